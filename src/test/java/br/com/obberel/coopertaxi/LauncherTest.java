/*
 * Checks that the launcher path works end to end and provides launch, which AppStart reuses.
 * launch resolves the manifest's launcher intent, loads that class by name and drives it through
 * Robolectric's setup lifecycle.
 */
package br.com.obberel.coopertaxi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import br.com.obberel.coopertaxi.activities.HomeActivity;
import br.com.obberel.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Opens the manifest's launcher activity as a phone would: the manifest's application, and
     * the injector built from its modules fill the screen (a guest's drawer).
     */
    @Test
    public void launcherOpensHomeThroughTheApplicationAndItsInjector() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Guards that Robolectric loaded the manifest's application class rather than a plain
        // Application.
        assertTrue(application instanceof BaseApplication);

        Activity activity = launch(application);

        assertTrue(activity instanceof HomeActivity);
        TextView email = (TextView) activity.findViewById(R.id.material_drawer_account_header_email);
        // With no one logged in, the drawer header shows the start-session text where an email
        // would be.
        assertEquals(activity.getString(R.string.start_session), email.getText().toString());
    }

    /**
     * Starts the activity that the manifest names as the launcher.
     */
    static Activity launch(Application application) throws ClassNotFoundException {
        // getLaunchIntentForPackage returns null when no activity has the launcher category, and
        // then the next line throws NullPointerException.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the activity returned is
        // already on screen.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }
}

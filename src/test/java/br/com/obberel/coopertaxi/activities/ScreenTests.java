/*
 * Static helpers shared by the screen tests: pumping the main looper until a condition holds,
 * registering a logged-in user, fetching the race service, laying out a RecyclerView row and
 * reaching the text field of the topmost dialog. Every helper takes its services from the
 * RoboGuice injector of the Robolectric application, so it sees the same instances as the
 * activities under test.
 */
package br.com.obberel.coopertaxi.activities;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.services.ServiceListener;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share. */
class ScreenTests {

    /** Runs the main looper, where the answers of the servers arrive, until the condition holds. */
    static void idleUntil(BooleanSupplier done) {
        // Wall-clock deadline of 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Unlike OpenedFromHomeTest.waitFor, idle runs only the tasks already due without
            // moving the looper clock; Thread.yield lets other threads that deliver answers make
            // progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // A final check so that a deadline miss fails here with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    static IRaceService races() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IRaceService.class);
    }

    /** Registers, and so logs in, a user on the dispatch stand-in. */
    static IUserService register() {
        IUserService users = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IUserService.class);
        // A one-element array because the listener may only capture effectively final locals, yet
        // it must set the flag.
        final boolean[] done = {false};
        users.register("Maria", "maria@example.com", "61999990000", "segredo", new ServiceListener() {
            public void onSuccess() { done[0] = true; }
            // A failure leaves the flag false, so idleUntil times out and the test fails instead
            // of going on with no user.
            public void onFailure(String message) { }
        });
        idleUntil(() -> done[0]);
        return users;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The row at the position, laid out as on screen. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 480 by 1600 pixels first. A position outside what fits yields no holder, and the
        // call then fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text field of the dialog on top. */
    static EditText field(FragmentActivity activity) {
        // Runs pending main-looper work so that a just-shown dialog fragment is committed before
        // the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last fragment as the dialog on top; it must be a DialogFragment whose dialog
        // is a material Dialog, or the casts fail.
        Dialog dialog = (Dialog) ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
        return (EditText) dialog.findViewById(R.id.addressText);
    }

    /** Types into the dialog on top and taps its positive action. */
    static void answer(FragmentActivity activity, String typed) {
        EditText field = field(activity);
        field.setText(typed);
        // The positive action lives in the dialog's view tree, so it is looked up from the field's
        // root view.
        field.getRootView().findViewById(Dialog.ACTION_POSITIVE).performClick();
    }
}

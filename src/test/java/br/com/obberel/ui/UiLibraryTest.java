/*
 * Robolectric tests for the ui library: SnackBarFactory's info bar placement and the background
 * colours of its four snackbar styles, BaseApplication's foreground flag with its CHECK_DELAY
 * grace period, and UtilsUI.hideKeyboard. JUnit creates a new instance for each test, so every
 * test gets a fresh activity controller and brings it up itself with setup().
 */
package br.com.obberel.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import br.com.obberel.coopertaxi.ui.UtilsUI;
import br.com.obberel.ui.snackbars.SnackBarFactory;

import com.rey.material.widget.SnackBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ui library's parts that no screen test reaches (ProgressDialog is in FoursquareActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UiLibraryTest {

    /**
     * Not set up here: each test calls setup, and the foreground test also drives pause and resume
     * through it.
     */
    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);

    @Test
    public void infoSnackBarSitsAtTheBottomAndSnackbarsTakeTheirColours() {
        AppCompatActivity activity = controller.setup().get();
        SnackBar info = SnackBarFactory.createInfo(activity, R.string.message_wait, SnackBarFactory.DurationShort);
        // The cast expects the info bar to be laid out in a FrameLayout; anything else fails with
        // a ClassCastException, not an assertion.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) info.getLayoutParams()).gravity);

        Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), "x", Snackbar.LENGTH_SHORT);
        // The same bar is restyled four times in a row, so each check reads the background set by
        // the most recent factory call.
        assertEquals(0xFF2195F3, colour(SnackBarFactory.info(bar)));
        assertEquals(0xFFFFC107, colour(SnackBarFactory.warning(bar)));
        assertEquals(0xFFF44336, colour(SnackBarFactory.alert(bar)));
        assertEquals(0xFF4CAF50, colour(SnackBarFactory.confirm(bar)));
    }

    /**
     * Works only for a background that is a plain ColorDrawable; any other drawable throws here.
     */
    private static int colour(Snackbar bar) {
        return ((ColorDrawable) bar.getView().getBackground()).getColor();
    }

    @Test
    public void foregroundEndsOnlyAfterAPauseLongerThanTheDelay() {
        // The manifest's application must be a BaseApplication for this cast to succeed.
        BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
        controller.setup();
        assertTrue(application.foreground);
        assertSame(controller.get(), application.currentActivity);

        controller.pause();
        // The activity stays paused for 100 ms less than CHECK_DELAY, so it resumes before the
        // pending background check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseApplication.CHECK_DELAY - 100));
        controller.resume();
        // Running a full CHECK_DELAY more lets any check queued at the pause run; it must find the
        // activity resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseApplication.CHECK_DELAY));
        assertTrue(application.foreground);

        controller.pause();
        // A pause of exactly CHECK_DELAY is enough for foreground to turn false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseApplication.CHECK_DELAY));
        assertFalse(application.foreground);
    }

    @Test
    public void hideKeyboardHidesItAndBearsNoFocus() {
        AppCompatActivity activity = controller.setup().get();
        // Called before any view has focus; this must not throw.
        UtilsUI.hideKeyboard(activity);

        EditText field = new EditText(activity);
        activity.setContentView(field);
        // Robolectric's activity reports the focus it is told.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        // Shows the keyboard first, so that the false reading afterwards proves hideKeyboard
        // closed it.
        keyboard.showSoftInput(field, 0);
        UtilsUI.hideKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}

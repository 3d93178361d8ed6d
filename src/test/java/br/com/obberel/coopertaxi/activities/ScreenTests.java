package br.com.obberel.coopertaxi.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.services.ServiceListener;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: waiting for answers delivered on the main looper, and rows.
 */
class ScreenTests {

    /** Runs the main looper until the condition holds (10 s at most). */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Registers (and so logs in) a user on the dispatch stand-in that digitaxi.url names. */
    static IUserService register() {
        IUserService users = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IUserService.class);
        final boolean[] done = {false};
        users.register("Maria", "maria@example.com", "61999990000", "segredo", new ServiceListener() {
            public void onSuccess() { done[0] = true; }
            public void onFailure(String message) { }
        });
        idleUntil(() -> done[0]);
        return users;
    }

    /** The row at the position, laid out as on screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

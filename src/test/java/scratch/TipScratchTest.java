package scratch;
import android.os.Looper; import android.os.SystemClock; import android.view.MotionEvent; import android.widget.PopupWindow; import android.widget.TextView;
import android.app.Activity;
import it.sephiroth.android.library.tooltip.Tooltip;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.*; import java.time.Duration;
import static org.junit.Assert.*; import static org.robolectric.Shadows.shadowOf;
@RunWith(RobolectricTestRunner.class)
public class TipScratchTest {
  Tooltip make(Activity a, TextView anchor) { return Tooltip.make(a, new Tooltip.Builder(1).anchor(anchor, Tooltip.Gravity.BOTTOM).closePolicy(new Tooltip.ClosePolicy().insidePolicy(true,false).outsidePolicy(true,false), 10000).activateDelay(2000).showDelay(300).text("hi").withArrow(true).withOverlay(true).build()); }
  @Test public void t() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    TextView anchor = new TextView(a); a.setContentView(anchor); shadowOf(Looper.getMainLooper()).idle();
    make(a, anchor).show(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    PopupWindow q = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    long t = SystemClock.uptimeMillis();
    q.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)); assertTrue(q.isShowing());
    q.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 1, 1, 0)); assertTrue(q.isShowing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); t = SystemClock.uptimeMillis();
    q.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)); assertFalse(q.isShowing());
    make(a, anchor).show(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
    PopupWindow r = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); assertNotSame(q, r); assertTrue(r.isShowing()); t = SystemClock.uptimeMillis();
    r.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 1, 1, 0)); assertFalse(r.isShowing());
    assertEquals(0, anchor.getOverlay() == null ? -1 : 0);
  }
}

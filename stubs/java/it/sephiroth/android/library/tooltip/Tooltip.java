// Stand-in for the target-tooltip library's (it.sephiroth.android.library.tooltip) Tooltip: shows a
// text in a popup beside an anchor view, closing on a touch or after a given time.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    private static final int ARROW_SIZE = 24; // px

    /**
     * Where the tooltip is placed relative to its anchor.
     */
    public enum Gravity {
        /**
         * Only BOTTOM here; the library also offers TOP, LEFT, RIGHT and CENTER.
         */
        BOTTOM
    }

    /**
     * Which touches close the tooltip: inside it or outside it. A closing inside touch is also
     * consumed when asked; touches outside always reach the views below.
     */
    public static class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        /**
         * The consume argument is ignored, so outside touches are never consumed, whereas the
         * library can consume them.
         */
        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            return this;
        }
    }

    public static class Builder {
        final int id;
        View anchor;
        Gravity gravity;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration;
        long activateDelay;
        long showDelay;
        int styleId;
        CharSequence text;
        boolean arrow;
        boolean overlay;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /**
         * @param milliseconds how long the tooltip stays up; 0 keeps it until a touch closes it
         */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.showDuration = milliseconds;
            return this;
        }

        /**
         * Touches within this many milliseconds of showing don't close the tooltip.
         */
        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        /**
         * A style for the text (android:background, android:textColor, android:padding,
         * android:textAppearance...).
         */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /**
         * Marks the anchor with a translucent circle while the tooltip is up.
         */
        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private final Context context;
    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow popup;
    private Drawable overlay;
    private long activeAt;

    private Tooltip(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * Gives a Tooltip whose hide is private, where the library's make gives a TooltipView that
     * callers can hide or remove.
     */
    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    /**
     * Shows the tooltip below its anchor after the show delay, unless the anchor has left its
     * window by then.
     */
    public void show() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (builder.anchor.getWindowToken() != null)
                    open();
            }
        }, builder.showDelay);
    }

    private void open() {
        final View anchor = builder.anchor;

        TextView textView = new TextView(context, null, 0, builder.styleId);
        textView.setText(builder.text);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (builder.arrow) {
            // A triangle pointing up at the anchor, in the colour of the text's background.
            Path path = new Path();
            path.moveTo(0, ARROW_SIZE);
            path.lineTo(ARROW_SIZE / 2, 0);
            path.lineTo(ARROW_SIZE, ARROW_SIZE);
            path.close();
            ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, ARROW_SIZE, ARROW_SIZE));
            Drawable background = textView.getBackground();
            triangle.getPaint().setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.DKGRAY);
            View arrow = new View(context);
            arrow.setBackground(triangle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ARROW_SIZE, ARROW_SIZE);
            params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
            content.addView(arrow, params);
        }
        content.addView(textView);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean active = SystemClock.uptimeMillis() >= activeAt;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (active && builder.closePolicy.outsideClose)
                        hide();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && active && builder.closePolicy.insideClose) {
                    hide();
                    return builder.closePolicy.insideConsume;
                }
                return false;
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
                if (overlay != null)
                    anchor.getOverlay().remove(overlay);
            }
        });

        if (builder.overlay) {
            overlay = new ShapeDrawable(new OvalShape());
            ((ShapeDrawable) overlay).getPaint().setColor(0x66FFFFFF);
            overlay.setBounds(0, 0, anchor.getWidth(), anchor.getHeight());
            anchor.getOverlay().add(overlay);
        }

        activeAt = SystemClock.uptimeMillis() + builder.activateDelay;
        // Centred under the anchor.
        popup.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2, 0);

        if (builder.showDuration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, builder.showDuration);
        }
    }

    private void hide() {
        if (popup.isShowing())
            popup.dismiss();
    }
}

/*
 * Makes and tints two kinds of snack bar. createInfo builds a material-widget SnackBar with text,
 * duration and the InfoSnackbar style. The info, warning, alert and confirm methods recolor an
 * existing design-support Snackbar. They all go through colorSnackBar, which paints the bar's view
 * and turns the action text white, and they return the same instance so calls can be chained. A
 * null Snackbar passes through as null.
 */
package br.com.obberel.ui.snackbars;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import br.com.obberel.ui.R;

import com.rey.material.widget.SnackBar;

public class SnackBarFactory
{
    /**
     * Preset values that callers can pass as the duration argument of createInfo; they are not
     * used inside this class.
     */
    public static int DurationShort = 250;
    public static int DurationMedium = 500;
    public static int DurationLong = 1000;

    public static SnackBar createInfo(Context context, String message, int duration) {
        SnackBar snackbar = new SnackBar(context).text(message).duration(duration);
        snackbar.applyStyle(R.style.InfoSnackbar);
        return snackbar;
    }

    public static SnackBar createInfo(Context context, int message, int duration) {
        SnackBar snackbar = new SnackBar(context).text(message).duration(duration);
        snackbar.applyStyle(R.style.InfoSnackbar);
        // Only this overload pins the bar to the bottom. A new SnackBar has no layout params until
        // it is shown, so they are made here.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        snackbar.setLayoutParams(layoutParams);
        return snackbar;
    }

    /**
     * Opaque ARGB colors (alpha byte 0xFF), used as bar backgrounds and as the action text color.
     */
    private static final int blue = 0xFF2195F3;
    private static final int orange = 0xFFFFC107;
    private static final int red = 0xFFF44336;
    private static final int green = 0xFF4CAF50;
    private static final int white = 0xFFFFFFFF;

    /**
     * Returns null for a null Snackbar, so colorSnackBar skips the tinting instead of failing.
     */
    private static View getSnackBarLayout(Snackbar snackbar) {
        if (snackbar != null) {
            return snackbar.getView();
        }
        return null;
    }

    private static Snackbar colorSnackBar(Snackbar snackbar, int backgroundColor)
    {
        View snackBarView = getSnackBarLayout(snackbar);
        if (snackBarView != null) {
            snackBarView.setBackgroundColor(backgroundColor);
            snackbar.setActionTextColor(white);
        }
        return snackbar;
    }

    public static Snackbar info(Snackbar snackbar) {
        return colorSnackBar(snackbar, blue);
    }

    public static Snackbar warning(Snackbar snackbar) {
        return colorSnackBar(snackbar, orange);
    }

    public static Snackbar alert(Snackbar snackbar) {
        return colorSnackBar(snackbar, red);
    }

    public static Snackbar confirm(Snackbar snackbar) {
        return colorSnackBar(snackbar, green);
    }
}

/*
 * Supplies Android Bootstrap widgets with a fixed set of app colors. Each constant holds one color
 * resource and one text color resource, and each state color is resolved from those two against
 * the caller's Context. Fill and edge shades for the default, pressed and disabled states all
 * derive from the same base resource through ColorUtils, so changing one resource recolors every
 * state.
 */
package br.com.obberel.coopertaxi.ui;

import android.content.Context;
import android.support.annotation.ColorInt;

import br.com.obberel.coopertaxi.R;

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;
import com.beardedhen.androidbootstrap.utils.ColorUtils;

public enum DigitaxiBootstrapBrand implements BootstrapBrand {

    // brand colors
    Blue(R.color.bootstrap_app_variant),
    Transparent(R.color.bootstrap_app_transparent),
    Orange(R.color.bootstrap_app_orange),
    Green(R.color.bootstrap_app_green),
    ActionCancel(R.color.bootstrap_action_cancel);

    private final int color;
    private final int textColor;

    /**
     * @param color the color resource applied to this brand
     */
    private DigitaxiBootstrapBrand(int color) {
        this.color = color;
        // Constants built with one argument get white text in every state.
        this.textColor = android.R.color.white;
    }

    /**
     * @param color the color resource applied to this brand
     * @param textColorRes the color resource applied to the text
     */
    private DigitaxiBootstrapBrand(int color, int textColorRes) {
        this.color = color;
        this.textColor = textColorRes;
    }

    public static DigitaxiBootstrapBrand fromAttributeValue(int attributeValue) {
        // Only 0 maps to Blue; any other value, negatives included, yields Orange.
        return attributeValue == 0 ? Blue : Orange;
    }

    @Override
    @ColorInt
    public int defaultFill(Context context) {
        return ColorUtils.resolveColor(color, context);
    }

    @Override
    @ColorInt
    public int defaultEdge(Context context) {
        // The edge and pressed shades pass growing factors (0.025, 0.125, 0.15) to
        // decreaseRgbChannels, all on the same base resource.
        return ColorUtils.decreaseRgbChannels(context, color, 0.025f);
    }

    @Override
    @ColorInt
    public int activeFill(Context context) {
        return ColorUtils.decreaseRgbChannels(context, color, 0.125f);
    }

    @Override
    @ColorInt
    public int activeEdge(Context context) {
        return ColorUtils.decreaseRgbChannels(context, color, 0.15f);
    }

    @Override
    @ColorInt
    public int disabledFill(Context context) {
        // Disabled fill and edge pass 165 and -25 to increaseOpacity on the same base resource.
        return ColorUtils.increaseOpacity(context, color, 165);
    }

    @Override
    @ColorInt
    public int disabledEdge(Context context) {
        return ColorUtils.increaseOpacity(context, color, -25);
    }

    @Override
    @ColorInt
    public int defaultTextColor(Context context) {
        // All three text states resolve the same resource, so the text keeps one color whether the
        // widget is idle, pressed or disabled.
        return ColorUtils.resolveColor(textColor, context);
    }

    @Override
    @ColorInt
    public int activeTextColor(Context context) {
        return ColorUtils.resolveColor(textColor, context);
    }

    @Override
    @ColorInt
    public int disabledTextColor(Context context) {
        return ColorUtils.resolveColor(textColor, context);
    }

    /**
     * @return the color resource applied to this brand
     */
    @Override
    public int getColor() {
        // Returns the resource id, not a resolved color; callers resolve it with a Context, as
        // defaultFill does.
        return color;
    }
}

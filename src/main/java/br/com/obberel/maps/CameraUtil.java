/*
 * Builds a camera update that frames every given geographical object, converting padding given in
 * dp into screen pixels with the context's display metrics.
 */
package br.com.obberel.maps;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import br.com.obberel.core.utils.GeographicalObject;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class CameraUtil {

    public static CameraUpdate build(List<? extends GeographicalObject> objects, Context context, int padding) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (GeographicalObject object : objects) {
            builder.include(object.getPosition());
        }
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // an empty list fails here.
        LatLngBounds bounds = builder.build();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                padding,
                metrics);

        // Example: a padding of 16 at density 2.0 becomes 32 pixels around the bounds.
        return CameraUpdateFactory.newLatLngBounds(bounds, pixels);
    }
}

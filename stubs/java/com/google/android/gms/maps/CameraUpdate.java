// Stand-in for Google Play services' CameraUpdate (play-services-maps), which can't be had here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A change of the camera, made by CameraUpdateFactory and applied by GoogleMap: a new target
 * (null keeps it), a new zoom (NaN keeps it), or bounds to fit with a padding in pixels.
 */
public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    final LatLngBounds bounds;

    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}

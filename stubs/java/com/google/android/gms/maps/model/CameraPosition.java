// Stand-in for Google Play services' CameraPosition (play-services-maps), which can't be had here.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks: its target and zoom level.
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    /**
     * Google's constructor also takes tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

// Stand-in for Google Play services' MarkerOptions (play-services-maps), which can't be had here.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes a marker from.
 */
public final class MarkerOptions {

    private LatLng position;

    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        // Null is kept here, whereas Google's MarkerOptions.position throws on null.
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

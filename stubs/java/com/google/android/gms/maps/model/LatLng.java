// Stand-in for Google Play services' LatLng (play-services-maps), which can't be had here.
package com.google.android.gms.maps.model;

/**
 * A point on the earth, in degrees.
 */
public final class LatLng {

    public final double latitude;

    public final double longitude;

    /**
     * Unlike Google's LatLng, latitude isn't clamped and longitude isn't wrapped into range.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}

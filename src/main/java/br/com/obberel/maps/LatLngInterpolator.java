/*
 * Defines how a point is chosen between two LatLngs for a given fraction. Linear is the plain
 * implementation, the one MarkerAnimation can be given.
 */
package br.com.obberel.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the points between two positions, used by {@link MarkerAnimation} to move markers.
 */
public interface LatLngInterpolator {

    /**
     * @param fraction 0 gives a, 1 gives b
     */
    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight line in degrees of latitude and longitude.
     */
    public class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Each axis moves on its own: for example, fraction 0.5 between latitudes -10 and -20
            // gives -15.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}

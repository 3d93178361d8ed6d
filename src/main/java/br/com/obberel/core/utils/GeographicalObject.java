package br.com.obberel.core.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Objects that contain geographical coordinates, should implement this
 * interface in order to be able to display on maps. Its the interface used
 * on {@link br.com.obberel.maps.MarkerTarget} to animate markers.
 *
 */
public interface GeographicalObject {

    public LatLng getPosition();

    /**
     * URL of the marker icon. MarkerTarget loads it and compares it case-insensitively.
     */
    String getMarkerUrl();
}

// Stand-in for Google Play services' UiSettings (play-services-maps), which can't be had here.
package com.google.android.gms.maps;

/**
 * The map's own controls. The stand-in's placeholder shows none: it keeps the settings.
 */
public final class UiSettings {

    /**
     * Unlike Google's class, no getters such as isZoomControlsEnabled read these back.
     */
    private boolean zoomControlsEnabled = true;

    private boolean myLocationButtonEnabled = true;

    private boolean mapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}

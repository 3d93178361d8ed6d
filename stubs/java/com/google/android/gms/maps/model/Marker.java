// Stand-in for Google Play services' Marker (play-services-maps), which can't be had here.
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap. The stand-in draws nothing: it keeps the marker's state.
 */
public final class Marker {

    private LatLng position;

    private BitmapDescriptor icon;

    private boolean draggable;

    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Stored only: there is no isDraggable to read it back, unlike Google's Marker.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}

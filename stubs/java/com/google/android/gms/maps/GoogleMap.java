// Stand-in for Google Play services' GoogleMap (play-services-maps), which can't render a map here.
// It keeps the map's markers, camera and settings; camera animations end at once.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GoogleMap {

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    /** The world is 256 dp wide at zoom 0, twice as wide at each further level. */
    private static final float WORLD_DP = 256;

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final ArrayList<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnMarkerDragListener onMarkerDragListener;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Play services throws SecurityException here when no location permission has been
        // granted; this method checks none.
        myLocationEnabled = enabled;
    }

    /**
     * The device's last known location while the my-location layer is enabled, else null.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        GoogleApiClient client = new GoogleApiClient.Builder(fragment.getActivity())
                .addApi(LocationServices.API)
                .build();
        return LocationServices.FusedLocationApi.getLastLocation(client);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getMaxZoomLevel() {
        // Fixed here, whereas in Play services the maximum zoom depends on the map type and the
        // camera's location.
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, update.padding, zoom);
        }
        cameraPosition = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(zoom, MAX_ZOOM)));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The largest zoom at which the bounds fit in the map view, less the map's padding and padding
     * pixels on every side (Mercator projection). Before the view has a size, zoom is kept.
     */
    private float zoomToFit(LatLngBounds bounds, int padding, float zoom) {
        View view = fragment.getView();
        if (view == null) {
            // Play services throws IllegalStateException for a bounds update before the map has
            // been laid out; here the zoom is simply kept.
            return zoom;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float width = (view.getWidth() - paddingLeft - paddingRight - 2 * padding) / density;
        float height = (view.getHeight() - paddingTop - paddingBottom - 2 * padding) / density;
        if (width <= 0 || height <= 0) {
            return zoom;
        }
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = Math.log(width / (WORLD_DP * lngFraction)) / Math.log(2);
        double zoomY = Math.log(height / (WORLD_DP * latFraction)) / Math.log(2);
        return (float) Math.min(zoomX, zoomY);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}

/*
 * There are two paths. The current location goes through a GoogleApiClient that is built on
 * demand, connected, read once for its last known fix and then dropped, and it answers every
 * caller queued meanwhile. Addresses go through geocoding requests that stay in a list until their
 * answer is posted back. The two lists are the state that cancel() empties. A location caller that
 * wants an address also gets a reverse geocode, so its onLocationAddress comes after its
 * onLocationArrived.
 */
package br.com.obberel.coopertaxi.services;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.core.Constants;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.GeocodingApiRequest;
import com.google.maps.PendingResult;
import com.google.maps.model.GeocodingResult;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Finds the device's location through the fused location API and addresses through the Google
 * Geocoding API. The web calls run off the main thread; every listener call runs on the main
 * thread. Each geocoding answer goes to the listener of its own call, with the first result only.
 */
public class GoogleTrackerService implements GpsTrackerService,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Builds the GoogleApiClient and reads the Maps key string.
     */
    private Context context;

    /**
     * Built once in the constructor and shared by every geocoding request.
     */
    private GeoApiContext geoApiContext;

    /**
     * Built by findCurrentLocation and dropped once it has answered.
     */
    private GoogleApiClient googleApiClient;

    /**
     * findCurrentLocation callers waiting for the client to connect.
     */
    private ArrayList<Listener> locationListeners = new ArrayList<Listener>();

    /**
     * Geocoding requests not yet answered. cancel() empties it, so their answers reach no one.
     */
    private ArrayList<GeocodingApiRequest> geocodingRequests = new ArrayList<GeocodingApiRequest>();

    /**
     * Bound to the main looper, so answer() runs listener code there whatever thread the library
     * calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public GoogleTrackerService(Context context) {
        this.context = context;

        // This also writes a static field, so every reader of Constants.GeoApiContext_KEY sees the
        // key of the most recently built instance.
        Constants.GeoApiContext_KEY = context.getString(R.string.google_maps_key);
        geoApiContext = new GeoApiContext().setApiKey(Constants.GeoApiContext_KEY);
        // geocoding.url points the web geocoder at another host; unset, Google's is kept.
        if (System.getProperty("geocoding.url") != null) {
            try {
                // The method is looked up by name and made accessible by reflection. If it is
                // missing or throws, the constructor throws IllegalStateException and the service
                // is never built.
                Method setBaseUrl = GeoApiContext.class.getDeclaredMethod("setBaseUrlForTesting", String.class);
                setBaseUrl.setAccessible(true);
                setBaseUrl.invoke(geoApiContext, System.getProperty("geocoding.url"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void findCurrentLocation(Listener listener) {
        // Added before the client check, so even the call that builds the client finds its own
        // listener queued when onConnected runs.
        locationListeners.add(listener);

        // A client still connecting answers this caller too.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // Connects asynchronously; the answer comes back to this object through onConnected or
            // onConnectionFailed.
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Reads only the last known fix and asks for no new one. With no cached location this is
        // null, and every waiting caller gets onError.
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        googleApiClient.disconnect();
        // Dropped before the callers are answered, so the next findCurrentLocation builds and
        // connects a fresh client.
        googleApiClient = null;

        for (Listener listener : locationListeners) {
            if (location == null) {
                listener.onError(new Error("Location not found"));
            } else {
                listener.onLocationArrived(location);
                if (listener.requestAddress()) {
                    // Reverse geocoding runs with withLocation false, so this caller's
                    // onLocationArrived isn't called a second time. Its address comes later
                    // through onLocationAddress.
                    findLocationAddress(new LatLng(location.getLatitude(), location.getLongitude()), listener);
                }
            }
        }
        // Cleared after the loop, so callers already answered aren't answered again on the next
        // connection.
        locationListeners.clear();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once; onConnected then answers the waiting callers.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only the reference is dropped; a later findCurrentLocation starts over with a new
        // client.
        googleApiClient = null;
        for (Listener listener : locationListeners) {
            // Every waiting caller gets the same failure, carrying ConnectionResult's error code
            // in its text.
            listener.onError(new Error("Location failed: " + result.getErrorCode()));
        }
        locationListeners.clear();
    }

    @Override
    public void findLocation(String address, Listener listener) {
        // Forward geocoding with withLocation true: the first result's coordinates arrive as
        // onLocationArrived, before its onLocationAddress.
        geocode(GeocodingApi.geocode(geoApiContext, address), listener, true);
    }

    @Override
    public void findLocationAddress(LatLng location, Listener listener) {
        // Converts the Android maps LatLng into the web library's own LatLng type, field by field.
        geocode(GeocodingApi.reverseGeocode(geoApiContext,
                new com.google.maps.model.LatLng(location.latitude, location.longitude)), listener, false);
    }

    @Override
    public void cancel() {
        for (GeocodingApiRequest request : geocodingRequests) {
            // An answer already posted to the handler is still stopped, because the request is
            // missing from the list when answer() runs.
            request.cancel();
        }
        geocodingRequests.clear();
        // Pending findCurrentLocation callers are dropped unanswered.
        locationListeners.clear();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    /**
     * Sends the request on google-maps-services' own threads. The answer is the first result, to
     * onLocationArrived (its location, when withLocation) and to onLocationAddress; no result or a
     * failure goes to onError.
     */
    private void geocode(final GeocodingApiRequest request, final Listener listener, final boolean withLocation) {
        // Added before setCallback, since setCallback starts the request and its answer must find
        // it in the list.
        geocodingRequests.add(request);
        request.setCallback(new PendingResult.Callback<GeocodingResult[]>() {
            @Override
            public void onResult(GeocodingResult[] results) {
                answer(request, listener, results, null, withLocation);
            }

            @Override
            public void onFailure(Throwable e) {
                answer(request, listener, null, e, withLocation);
            }
        });
    }

    private void answer(final GeocodingApiRequest request, final Listener listener, final GeocodingResult[] results,
                        final Throwable failure, final boolean withLocation) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelled requests answer no one.
                if (!geocodingRequests.remove(request)) {
                    return;
                }

                // A failure arrives with null results, and an empty answer arrives as a
                // zero-length array. Both become "Address not found", with the failure as the
                // cause, or a null cause for the empty case.
                if (results == null || results.length == 0) {
                    listener.onError(new Error("Address not found", failure));
                    return;
                }

                if (withLocation) {
                    // A Location with an empty provider name that holds only the first result's
                    // latitude and longitude, with no accuracy or time.
                    Location location = new Location("");
                    location.setLatitude(results[0].geometry.location.lat);
                    location.setLongitude(results[0].geometry.location.lng);
                    listener.onLocationArrived(location);
                }
                // Only results[0] is passed on; any further results are dropped.
                listener.onLocationAddress(results[0]);
            }
        });
    }
}

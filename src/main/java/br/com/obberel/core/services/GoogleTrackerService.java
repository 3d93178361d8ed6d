package br.com.obberel.core.services;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.util.Log;

import br.com.obberel.core.Constants;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;

/**
 * One shared instance. geocoderListeners holds the waiting callers of all three lookup methods.
 * Each lookup has its own receiver, whose result answers only its own callers still waiting and
 * removes them.
 */
@Singleton
public class GoogleTrackerService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GpsTrackerService {

    public static final String NOTIFICATION_MOCK_LOCATION_DETECTED = "br.com.obberel.core.services.trackerservice.mock_location_detected";
    private static final String TAG = "GoogleTrackerService";

    protected GoogleApiClient mGoogleApiClient;

    protected Location mLastLocation;
    ArrayList<Listener> geocoderListeners = new ArrayList<Listener>();
    ArrayList<LocationChangesListener> trackerListeners = new ArrayList<LocationChangesListener>();
    private AddressResultReceiver mResultReceiver;
    private LocationResultReceiver mLocationResultReceiver;
    LocationRequest mLocationRequest;
    @Inject
    private Context context;

    @Inject private ApplicationBus bus;

    /**
     * True while any findCurrentLocation caller is still waiting for a location or an address.
     */
    protected boolean addressRequested() {
        return mResultReceiver != null;
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Inject
    public GoogleTrackerService(Context context) {
        this.context = context;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mLocationRequest = new LocationRequest();
        // Updates about every 10 s, and never faster than every 5 s.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // If there is no last fix or no Geocoder, waiting listeners stay queued until a later
        // findCurrentLocation answers them.
        if (mLastLocation != null && Geocoder.isPresent()) {
            if (addressRequested()) {
                ArrayList<Listener> currentLocationListeners = new ArrayList<Listener>();
                for (Listener listener : mResultReceiver.listeners) {
                    listener.onLocationArrived(mLastLocation);
                    // Callers that want only a location are done at this point and are removed.
                    // The others stay queued for the address.
                    if (listener.requestAddress() == false) {
                        currentLocationListeners.add(listener);
                    }
                }

                geocoderListeners.removeAll(currentLocationListeners);
                mResultReceiver.listeners.removeAll(currentLocationListeners);
                startFetchAddressService(mLastLocation, mResultReceiver);
                // Later callers wait for a lookup of their own.
                mResultReceiver = null;
            }
        }
    }

    protected void startFetchAddressService(Location location, ResultReceiver receiver) {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(context, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constants.RECEIVER, receiver);

        // Pass the location data as an extra to the service.
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, location);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running.
        context.startService(intent);
    }

    protected void startFetchLocationService(String address) {
        // Create an intent for passing to the intent service responsible for fetching the location.
        Intent intent = new Intent(context, FetchLocationIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constants.RECEIVER, mLocationResultReceiver);

        // Pass the address as an extra to the service.
        intent.putExtra(Constants.ADDRESS_DATA_EXTRA, address);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running.
        context.startService(intent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
        // Only the findCurrentLocation callers are failed. Tracker listeners stay registered, and
        // the next find or listener call builds a new client.
        mGoogleApiClient = null;
        if (mResultReceiver != null) {
            for (Listener listener : mResultReceiver.listeners) {
                listener.onError(new Error("Location failed"));
                geocoderListeners.remove(listener);
            }
            mResultReceiver = null;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        // Reconnects at once. onConnected then registers location updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void findCurrentLocation(Listener listener) {
        geocoderListeners.add(listener);

        // Callers share one receiver until onConnected starts their lookup. First use builds the
        // client, and onConnected answers. A client that exists but is not yet connected also
        // leaves the caller for onConnected; a connected one answers at once from its newest fix.
        if (mResultReceiver == null) {
            mResultReceiver = new AddressResultReceiver(new Handler());
        }
        mResultReceiver.listeners.add(listener);
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
        else if (mGoogleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    public void findLocationAddress(LatLng location, Listener listener) {
        geocoderListeners.add(listener);

        // A receiver of its own, which answers only this caller.
        AddressResultReceiver receiver = new AddressResultReceiver(new Handler());
        receiver.listeners.add(listener);

        // The empty provider string is only a carrier for the coordinates.
        Location loc = new Location("");
        loc.setLatitude(location.latitude);
        loc.setLongitude(location.longitude);

        startFetchAddressService(loc, receiver);
    }

    @Override
    public void findLocation(String address, Listener listener) {
        // Replaced on every call, so that each result answers only its own caller.
        mLocationResultReceiver = new LocationResultReceiver(new Handler());
        mLocationResultReceiver.listeners.add(listener);

        geocoderListeners.add(listener);

        startFetchLocationService(address);
    }

    @Override
    public void cancel() {
        // The next find or listener call builds a new client. Results of lookups still running
        // answer no one.
        synchronized (this) {
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }

            trackerListeners.clear();
            geocoderListeners.clear();
            mGoogleApiClient = null;
            mResultReceiver = null;
        }
    }

    @Override
    public void addLocationChangesListener(LocationChangesListener listener) {
        trackerListeners.add(listener);

        // A client that already exists keeps serving, so the listener is simply added.
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
    }

    private void notifyMockLocation() {
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, location.toString());

        boolean isMockLocation = false;

        Bundle b = location.getExtras();
        // A fix is flagged as mocked through its "mockLocation" extra.
        if (b != null && b.getBoolean("mockLocation", false)) {
            isMockLocation = true;
        }

        if (isMockLocation) {
            Log.d(TAG, "is mock location");
            notifyMockLocation();
        }

        String allowMockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);

        // Any value other than "0" means the device setting allows mock locations.
        if (!allowMockLocation.equals("0")) {
            Log.d(TAG, "mock locations enabled");
            notifyMockLocation();
        }

        ArrayList<LocationChangesListener> toBeRemoved = new ArrayList<LocationChangesListener>();
        for (LocationChangesListener listener : trackerListeners) {
            boolean remove = listener.onLocationChanged(location);
            if (remove) {
                toBeRemoved.add(listener);
            }
        }

        // Removal is done after the loop so the list is not changed while it is being iterated.
        trackerListeners.removeAll(toBeRemoved);
    }


    /**
     * A Handler made with new Handler() is bound to the calling thread's Looper, so results run on
     * that thread.
     */
    class AddressResultReceiver extends ResultReceiver {
        /**
         * The callers of this receiver's lookup.
         */
        ArrayList<Listener> listeners = new ArrayList<Listener>();

        public AddressResultReceiver() {
            super(new Handler());
        }

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The client is dropped only while no tracker listener needs its updates.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && trackerListeners.isEmpty()) {
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }

            // Callers that cancel() dropped are no longer waiting.
            listeners.retainAll(geocoderListeners);
            if (resultCode == Constants.SUCCESS_RESULT) {
                Address address = resultData.getParcelable(Constants.RESULT_DATA_KEY);
                for (Listener listener : listeners) {
                    listener.onLocationAddress(address);
                }
            }
            else {
                for (Listener listener : listeners) {
                    listener.onError(new Error("Location failed"));
                }
            }

            for (Listener listener : listeners) {
                geocoderListeners.remove(listener);
            }
        }
    }

    class LocationResultReceiver extends ResultReceiver {
        /**
         * The callers of this receiver's lookup.
         */
        ArrayList<Listener> listeners = new ArrayList<Listener>();

        public LocationResultReceiver() {
            super(new Handler());
        }

        public LocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The service sends code 0 only with an address present. The Location is rebuilt from
            // that address's coordinates.
            listeners.retainAll(geocoderListeners);
            if (resultCode == Constants.SUCCESS_RESULT) {
                Address address = resultData.getParcelable(Constants.RESULT_DATA_KEY);
                Location location = new Location("");
                location.setLatitude(address.getLatitude());
                location.setLongitude(address.getLongitude());
                for (Listener listener : listeners) {
                    listener.onLocationArrived(location);

                    // Every caller gets the location. Only callers that asked for it also get the
                    // address.
                    if (listener.requestAddress()) {
                        listener.onLocationAddress(address);
                    }
                }
            }
            else {
                for (Listener listener : listeners) {
                    listener.onError(new Error("Location failed"));
                }
            }

            for (Listener listener : listeners) {
                geocoderListeners.remove(listener);
            }
        }
    }
}

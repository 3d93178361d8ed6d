// Stand-in for Google Play services' GoogleApiClient (play-services-base), which can't run without
// the Play services app. Every API is at hand here: connect() answers onConnected on the main
// looper, and a connection never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Kept out: the stand-in's connection never fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Every API is at hand in the stand-in.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            // The Play services builder throws IllegalArgumentException when addApi was never
            // called; this one builds the client anyway.
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    /**
     * The LocationManager listeners that FusedLocationApi registered through this client, by the
     * caller's listener; disconnect removes them, as Play services does.
     */
    public final HashMap<LocationListener, android.location.LocationListener> locationUpdates =
            new HashMap<LocationListener, android.location.LocationListener>();

    private final Context context;
    private final ArrayList<ConnectionCallbacks> connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private final Runnable connection = new Runnable() {
        @Override
        public void run() {
            connected = true;
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        // In Play services, connect() does nothing on a client that is already connected or
        // connecting; here each call posts another round of onConnected.
        handler.post(connection);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Also drops a connect() not yet answered.
     */
    public void disconnect() {
        handler.removeCallbacks(connection);
        connected = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (android.location.LocationListener listener : locationUpdates.values()) {
            locationManager.removeUpdates(listener);
        }
        locationUpdates.clear();
    }
}

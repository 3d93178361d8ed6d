// Stand-in for Google Play services' fused location provider (play-services-location), which can't
// run without the Play services app. It hands on to Android's LocationManager: the last known fix
// of its providers, and updates from its enabled providers, delivered on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * The newest last known fix of all providers, or null if none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        // Play services throws IllegalStateException for a client that is not yet connected; this
        // reads LocationManager whatever the client's state.
        LocationManager locationManager = locationManager(client);
        Location last = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Listens to every enabled provider but the passive one, which only repeats the others' fixes.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        LocationManager locationManager = locationManager(client);
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // The request's interval and priority are not used here, and the minimum distance
                // is always 0.
                locationManager.requestLocationUpdates(provider, request.fastestInterval, 0, updates, Looper.getMainLooper());
            }
        }
        client.locationUpdates.put(listener, updates);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener updates = client.locationUpdates.remove(listener);
        if (updates != null) {
            locationManager(client).removeUpdates(updates);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}

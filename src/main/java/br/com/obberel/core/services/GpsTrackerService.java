/*
 * Contract for location lookups: the current position, an address from coordinates and coordinates
 * from an address, each answered through Listener. It also offers continuous updates through
 * LocationChangesListener, which GoogleTrackerService unsubscribes when it returns true.
 */
package br.com.obberel.core.services;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public interface GpsTrackerService {

    public interface Listener {
        boolean requestAddress();
        void onLocationArrived(Location location);
        void onLocationAddress(Address address);
        void onError(Error error);
    }

    public interface LocationChangesListener {
        boolean onLocationChanged(Location location);
    }


    void findCurrentLocation(Listener listener);
    void findLocationAddress(LatLng location, Listener listener);
    void findLocation(String address, Listener listener);
    void cancel();
    void addLocationChangesListener(LocationChangesListener listener);
}

package br.com.obberel.coopertaxi.services;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.GeocodingResult;

/**
 * Watches the device GPS looking for a location
 *
 */
public interface GpsTrackerService {

    /**
     * Listens for location changes
     */
    public interface Listener {

        /**
         * Called when the location was found
         *
         * @param location the location information
         */
        void onLocationArrived(Location location);

        /**
         * Called if an error occurs
         *
         * @param error the occurred error
         */
        void onError(Error error);

        /**
         * Called if there is the need to request an address
         *
         * @return true if the address must be requested
         */
        boolean requestAddress();

        /**
         * Called when the address is found
         *
         * @param address the address found
         */
        void onLocationAddress(GeocodingResult address);

    }


    /**
     * Finds the current location
     *
     * @param listener the listener
     */
    void findCurrentLocation(Listener listener);

    /**
     * Finds the location for the specified address
     *
     * @param address  the address to find the location
     * @param listener the listener
     */
    void findLocation(String address, Listener listener);

    /**
     * Finds the address for the specified location
     *
     * @param location the location to find the address
     * @param listener the listener
     */
    void findLocationAddress(LatLng location, Listener listener);

    /**
     * Cancel any running operation
     */
    void cancel();

}

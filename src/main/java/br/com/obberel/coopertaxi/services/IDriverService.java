package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.Driver;

/**
 * Driver lookups are asynchronous. The result arrives on DriverListener, and the failure gets only
 * a message.
 */
public interface IDriverService {

    public interface DriverListener {

        /**
         * Called when the service responds the previous request
         *
         * @param driver the driver data
         */
        void onSuccess(Driver driver);

        /**
         * The given error ocurred
         *
         * @param error the error message
         */
        void onFailure(String error);

    }

    /**
     * Gets a driver information
     *
     * @param driverId the driver id
     * @param listener the listener
     */
    void getDriver (Long driverId, DriverListener listener);

    /**
     * Cancels any pending client operations
     */
    void cancelPendingOperations();
}

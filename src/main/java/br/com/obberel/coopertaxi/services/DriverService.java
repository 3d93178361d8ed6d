/*
 * Fetches a driver through IDriverClient. On success it caches the driver through the driver
 * cache, then hands it to the caller's listener. Failure messages pass through unchanged.
 */
package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.network.IDriverClient;

import com.google.inject.Inject;

public class DriverService extends BaseService implements  IDriverService {

    @Inject
    IDriverClient driverClient;

    @Override
    public void getDriver(Long driverId, final DriverListener listener) {

        driverClient.getDriver(driverId, new IDriverClient.DriverListener() {
            @Override
            public void onSuccess(Driver driver) {
                //cache the driver
                cacheService.getDriverCacheService().saveDriver(driver);
                // saveDriver's result is not checked, so the caller gets the driver whether or not
                // it was cached.
                listener.onSuccess(driver);
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure(message);
            }
        });
    }

    @Override
    public void cancelPendingOperations() {
        driverClient.cancelPendingOperations();
    }
}

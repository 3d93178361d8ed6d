/*
 * Contract for fetching a driver by id through a listener callback, plus a way to cancel requests
 * that are still pending.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.Driver;

public interface IDriverClient {

    public interface DriverListener {
        public void onSuccess(Driver driver);
        public void onFailure(String message);
    }

    void getDriver(Long driverId, DriverListener listener);

    void cancelPendingOperations();

}

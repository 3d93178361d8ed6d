/*
 * Contract for a race's server calls: confirming it, fetching its status, cancelling the pending
 * request, sending a cancellation reason and rating the driver. Results arrive through listener
 * callbacks rather than return values, and cancelPendingOperations drops whatever this client
 * still has in flight.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.Filter;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatus;

public interface IRaceClient {

    public interface ConfirmationListener {
        public void raceConfirmed(Long raceId);
        /**
         * This failure callback carries no error detail, unlike the other failure callbacks here.
         */
        public void raceConfirmationFailed();
    }

    public interface RaceStatusListener {
        public void onSuccess(RaceStatus raceStatus);
        public void onFailure(String message);
    }

    public interface RaceCancelationListener {
        public void onSuccess();
        public void onFailure(String message);
    }

    void confirmRace(Race race, Filter filter, ConfirmationListener listener);

    void getRaceStatus(Race race, RaceStatusListener listener);

    void cancelRaceConfirmationRequest(Race race, RaceCancelationListener listener);

    void cancelRaceReason(Race race, String reason, RequestListener listener);

    void rateDriver(Race race, Float service, Float timing, Float clean, String comments, RequestListener listener);

    void cancelPendingOperations();

}

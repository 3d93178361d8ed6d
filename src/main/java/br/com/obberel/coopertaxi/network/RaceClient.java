/*
 * Sends each race operation to its server endpoint through the injected BaseNetworkClient with
 * securePost. Each method wraps the matching request type, then unpacks the matching response type
 * before calling the caller's listener. Every request is tagged with this object so that
 * cancelPendingOperations can cancel them together. Because this is a Guice singleton, all callers
 * share one instance and therefore one tag, so a cancel from any caller drops every pending race
 * request.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.Filter;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.services.PreferenceService;
import br.com.obberel.core.network.client.BaseNetworkClient;
import br.com.obberel.core.network.client.ResponseListener;
import br.com.obberel.core.network.client.ServerResponseError;

import com.android.volley.Request;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class RaceClient implements IRaceClient {

    @Inject
    BaseNetworkClient networkClient;

    @Inject
    PreferenceService preferenceService;

    @Override
    public void confirmRace(Race race, Filter filters, final ConfirmationListener listener) {
        Request<?> request = networkClient.securePost("confirmarPedido", new ConfirmRaceRequest(race, filters), ConfirmRaceResponse.class, new ResponseListener<ConfirmRaceResponse>() {
            @Override
            public void onSuccess(ConfirmRaceResponse response) {
                // Passes on the id from the reply, which is null if the server omitted
                // "idCorrida".
                listener.raceConfirmed(response.getResponse().getRaceId());
            }

            @Override
            public void onFailure(ServerResponseError error) {
                // The ServerResponseError is dropped here, because ConfirmationListener has no
                // parameter to receive it.
                listener.raceConfirmationFailed();
            }
        });
        request.setTag(this);
    }

    @Override
    public void getRaceStatus(Race race, final RaceStatusListener listener) {
        Request<?> request = networkClient.securePost("statusPedido", new RaceStatusRequest(race), RaceStatusResponse.class, new ResponseListener<RaceStatusResponse>() {
            @Override
            public void onSuccess(RaceStatusResponse response) {
                // Hands over the status mapped by RaceStatusResponse; the request itself carries
                // only the race's id.
                listener.onSuccess(response.getResponse().getRaceStatus());
            }

            @Override
            public void onFailure(ServerResponseError error) {
                listener.onFailure(error.getMessage());
            }
        });
        request.setTag(this);
    }

    @Override
    public void cancelRaceConfirmationRequest(Race race, final RaceCancelationListener listener) {
        // Only race.getId() is sent, and it is not checked here.
        Request<?> request = networkClient.securePost("cancelarPedido", new CancelRaceRequest(race.getId()), CancelRaceResponse.class, new ResponseListener<CancelRaceResponse>() {
            @Override
            public void onSuccess(CancelRaceResponse response) {
                // The response body is not inspected; its arrival alone counts as success.
                listener.onSuccess();
            }

            @Override
            public void onFailure(ServerResponseError error) {
                listener.onFailure(error.getMessage());
            }
        });
        request.setTag(this);
    }

    @Override
    public void cancelRaceReason(Race race, String reason, final RequestListener listener) {
        // Unlike cancelRaceConfirmationRequest, this call goes to a different endpoint and sends
        // the reason text together with the race id.
        Request<?> request = networkClient.securePost("motivoCancelamento", new CancelRaceReasonRequest(race.getId(), reason), CancelRaceReasonResponse.class, new ResponseListener<CancelRaceReasonResponse>() {
            @Override
            public void onSuccess(CancelRaceReasonResponse response) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(ServerResponseError error) {
                listener.onFailure(error.getMessage());
            }
        });
        request.setTag(this);
    }

    @Override
    public void rateDriver(Race race, Float service, Float timing, Float clean, String comments, final RequestListener listener) {
        // Requires race.getDriver() to be non-null, since the driver id is read from it. The three
        // scores and the comments are passed through unchanged.
        Request<?> request = networkClient.securePost("avaliacaoMotorista",
                new RateDriverRequest(race.getId(), race.getDriver().getId(), service, timing, clean, comments),
                RateDriverResponse.class,
                new ResponseListener<RateDriverResponse>() {
                    @Override
                    public void onSuccess(RateDriverResponse response) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(ServerResponseError error) {
                        listener.onFailure(error.getMessage());
                    }
                });
        request.setTag(this);
    }

    @Override
    public void cancelPendingOperations() {
        // Cancels every request tagged with this instance, including ones started by other callers
        // of the shared singleton.
        networkClient.cancelRequest(this);
    }
}

/*
 * Fetches one driver's details by id through the "dadosMotorista" endpoint and reports the Driver,
 * or the error message, to a DriverListener. Requests are tagged with this instance so that
 * cancelPendingOperations can drop the ones still in flight.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.BaseNetworkClient;
import br.com.obberel.core.network.client.ResponseListener;
import br.com.obberel.core.network.client.ServerResponseError;

import com.android.volley.Request;
import com.google.inject.Inject;

public class DriverClient implements IDriverClient {

    @Inject
    BaseNetworkClient networkClient;

    @Override
    public void getDriver(Long driverId, final DriverListener listener) {
        Request<?> request = networkClient.securePost("dadosMotorista", new DriverRequest(driverId), DriverResponse.class, new ResponseListener<DriverResponse>() {
            @Override
            public void onSuccess(DriverResponse response) {
                listener.onSuccess(response.getResponse().getDriver());
            }

            @Override
            public void onFailure(ServerResponseError error) {
                listener.onFailure(error.getMessage());
            }
        });
        // The tag is set on the request securePost returned, and cancelRequest(this) below matches
        // on this same object.
        request.setTag(this);
    }

    @Override
    public void cancelPendingOperations() {
        networkClient.cancelRequest(this);
    }
}

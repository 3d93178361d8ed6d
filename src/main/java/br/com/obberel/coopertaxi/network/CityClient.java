/*
 * Fetches the list of cities by posting an empty ListCitiesRequest to the "listaCidades" endpoint.
 * It relays the outcome to a CitiesListener as either the city list or the error message.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.BaseNetworkClient;
import br.com.obberel.core.network.client.ResponseListener;
import br.com.obberel.core.network.client.ServerResponseError;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class CityClient implements ICityClient {

    @Inject
    BaseNetworkClient networkClient;

    public void getCities(final CitiesListener listener) {
        // This call uses post rather than securePost, matching the plain ServerRequest body. The
        // returned request is neither kept nor tagged.
        networkClient.post("listaCidades", new ListCitiesRequest(), ListCitiesResponse.class, new ResponseListener<ListCitiesResponse>() {
            public void onSuccess(ListCitiesResponse response) {
                listener.success(response.getResponse().getCities());
            }

            public void onFailure(ServerResponseError error) {
                listener.failed(error.getMessage());
            }
        });
    }

}

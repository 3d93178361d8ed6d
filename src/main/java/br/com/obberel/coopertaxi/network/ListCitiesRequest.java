/*
 * Builds the city-list body: an InternalRequest with no fields of its own, nested under
 * "listaCidadesRequest". It is a plain ServerRequest rather than a SecureServerRequest, and
 * CityClient sends it with post.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ListCitiesRequest extends ServerRequestWrapper<ServerRequest> {

    @JsonProperty("listaCidadesRequest")
    protected InternalRequest request;

    @Override
    public ServerRequest getRequest() {
        return request;
    }

    public ListCitiesRequest() {
        this.request = new InternalRequest();
    }

    public class InternalRequest extends ServerRequest {

    }
}

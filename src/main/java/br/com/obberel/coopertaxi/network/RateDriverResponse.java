/*
 * Wraps the server's reply to a driver rating. The "avaliacaoMotoristaResponse" object is bound to
 * an InternalResponse, which adds no fields of its own to ServerResponse.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RateDriverResponse extends ServerResponseWrapper<RateDriverResponse.InternalResponse> {

    @JsonProperty("avaliacaoMotoristaResponse")
    protected InternalResponse response;

    public RateDriverResponse() {}

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {}
}

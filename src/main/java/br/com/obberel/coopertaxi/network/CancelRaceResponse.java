/*
 * Reads the reply to a race cancellation from the "cancelarPedidoResponse" key. The inner type
 * declares no fields of its own, and RaceClient only uses the arrival of this response to report
 * success.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CancelRaceResponse extends ServerResponseWrapper<CancelRaceResponse.InternalResponse> {

    @JsonProperty("cancelarPedidoResponse")
    protected InternalResponse response;

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

    }
}

/*
 * Maps the server's reply to a cancellation-reason call, read from the
 * "motivoCancelamentoResponse" key. The inner type adds no fields, so only what ServerResponse
 * carries is available, and RaceClient ignores even that on success.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CancelRaceReasonResponse extends ServerResponseWrapper<CancelRaceReasonResponse.InternalResponse> {

    @JsonProperty("motivoCancelamentoResponse")
    protected InternalResponse response;

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

    }
}

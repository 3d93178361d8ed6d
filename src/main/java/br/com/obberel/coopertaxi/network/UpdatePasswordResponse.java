/*
 * Wraps the reply that UserClient.updatePassword expects. The "atualizarClienteResponse" object
 * binds to InternalResponse, which adds nothing beyond ServerResponse.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdatePasswordResponse extends ServerResponseWrapper<UpdatePasswordResponse.InternalResponse> {

    @JsonProperty("atualizarClienteResponse")
    protected InternalResponse response;

    public UpdatePasswordResponse() {}

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

    }
}

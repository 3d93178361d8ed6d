/*
 * Wraps the server's reply to client registration. The "registrarClienteResponse" object binds to
 * InternalResponse, which adds no fields, so only what ServerResponse declares is read.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterResponse extends ServerResponseWrapper<RegisterResponse.InternalResponse> {

    @JsonProperty("registrarClienteResponse")
    protected InternalResponse response;

    public RegisterResponse() {}

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

    }
}

/*
 * Wraps the reply to a phone validation request. The "validarCelularResponse" object binds to an
 * InternalResponse that adds no fields to ServerResponse.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidatePhoneResponse
        extends ServerResponseWrapper<ValidatePhoneResponse.InternalResponse> {

    @JsonProperty("validarCelularResponse")
    protected InternalResponse response;

    public ValidatePhoneResponse() {}

    @Override
    public InternalResponse getResponse() {
        return response;
    }


    public class InternalResponse extends ServerResponse {

    }

}

/*
 * Unwraps the token-generation reply, reading the gerarTokenResponse member into a
 * GenerateTokenResponse that getResponse returns with that narrower type.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GenerateTokenResponseWrapper extends ServerResponseWrapper<ServerResponse> {

    @JsonProperty("gerarTokenResponse")
    protected GenerateTokenResponse response;


    @Override
    public GenerateTokenResponse getResponse() {
        return response;
    }
}

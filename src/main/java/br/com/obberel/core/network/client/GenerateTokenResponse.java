/*
 * Carries the session token from the token call: Jackson fills token from the "token" key, and
 * getToken returns it.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to "gerarToken", read from under "gerarTokenResponse". It carries the new session token.
 */
public class GenerateTokenResponse extends ServerResponse {

    @JsonProperty("token")
    protected String token;

    public String getToken() {
        return token;
    }
}

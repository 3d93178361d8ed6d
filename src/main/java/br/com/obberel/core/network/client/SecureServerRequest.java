/*
 * Adds the session token to a ServerRequest. The token field is written under the "token" key.
 * ignoreToken is kept out of the JSON by @JsonIgnore and only decides where the token goes.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request of the calls that need a session. BaseNetworkClient.securePost sets the session token
 * before sending it: in the body as "token", or in the custom headers when ignoreToken is true.
 */
public class SecureServerRequest extends ServerRequest {

    @JsonProperty("token")
    protected String token;

    /**
     * When true the token travels in the custom headers, not in the body.
     */
    @JsonIgnore
    protected boolean ignoreToken;

    public void setToken(String token) {
        this.token = token;
    }
}

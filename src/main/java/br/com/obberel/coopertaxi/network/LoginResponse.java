/*
 * Jackson target for the login reply. The wrapper exposes the inner response, whose error code
 * BaseNetworkClient checks before the listener gets the token, name and e-mail.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to "login", read from the "loginResponse" key. It carries the new session token and the
 * user's name and e-mail.
 */
public class LoginResponse extends ServerResponseWrapper<LoginResponse.InternalResponse> {

    @JsonProperty("loginResponse")
    protected InternalResponse response;

    /**
     * Jackson needs this no-argument constructor to create the wrapper.
     */
    public LoginResponse() {}

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

        /**
         * Nothing here stores the token; it reaches BaseNetworkClient only if the caller passes it
         * to setSessionToken.
         */
        @JsonProperty("token")
        protected String token;

        /**
         * Absent keys leave these fields null.
         */
        @JsonProperty("nome")
        protected String name;

        @JsonProperty("email")
        protected String email;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

    }
}

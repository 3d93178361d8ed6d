/*
 * Password-change body. The constructor puts the phone and the new password into an inner object,
 * which Jackson writes under the wrapper's key. getRequest gives that object to the client for its
 * header lookup. As a wrapper of a plain ServerRequest, it can only be sent through post, not
 * securePost.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body for the "atualizarCliente" call. The phone names the user whose password changes; both are
 * nested under "atualizarClienteRequest".
 */
public class UpdatePasswordRequest extends ServerRequestWrapper<ServerRequest> {

    @JsonProperty("atualizarClienteRequest")
    protected InternalRequest request;

    /**
     * Phone first, then the new password. Both are Strings, so swapped arguments compile and send
     * the password as the phone.
     */
    public UpdatePasswordRequest(String phone, String password) {
        request = new InternalRequest(phone, password);
    }

    @Override
    public ServerRequest getRequest() {
        // Returns the inner object itself, not a copy.
        return request;
    }

    /**
     * The annotated keys are what the server reads. Keep them when renaming the fields.
     */
    public class InternalRequest extends ServerRequest {

        @JsonProperty("telefone")
        protected String phone;

        @JsonProperty("senha")
        protected String password;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Stores both values unchecked; nulls are passed on to the serializer.
         */
        public InternalRequest(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

    }
}

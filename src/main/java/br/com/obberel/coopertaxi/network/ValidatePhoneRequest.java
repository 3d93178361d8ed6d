/*
 * Body for the phone-check SMS call. The constructor puts the phone and the message into an inner
 * object, which Jackson writes under the wrapper's key. getRequest exposes that object to the
 * client. As a wrapper of a plain ServerRequest, it goes through post only, not securePost.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body for the "validarCelular" call, nested under "validarCelularRequest". The message is the
 * text the server sends to the phone, with the code already in it.
 */
public class ValidatePhoneRequest extends ServerRequestWrapper<ServerRequest> {

    @JsonProperty("validarCelularRequest")
    protected InternalRequest request;

    /**
     * Nothing here creates or checks the code; the message is sent exactly as the caller built it.
     */
    public ValidatePhoneRequest(String phone, String message) {
        request = new InternalRequest(phone, message);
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

        /**
         * "mensagem" carries the whole text, code included.
         */
        @JsonProperty("mensagem")
        protected String message;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public InternalRequest(String phone, String message) {
            this.phone = phone;
            this.message = message;
        }

    }
}

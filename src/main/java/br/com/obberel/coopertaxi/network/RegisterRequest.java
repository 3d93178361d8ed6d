/*
 * Registration body built from a User. The constructor reads four getters once into an inner
 * object, which Jackson writes under the wrapper's key, and getRequest hands that object to the
 * client. Later edits to the User don't change the request, since it keeps its own references. Its
 * type argument is a plain ServerRequest, so only post accepts it, not securePost.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.User;
import br.com.obberel.core.network.client.ServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body for the "registrarCliente" call. The user's data is nested under
 * "registrarClienteRequest".
 */
public class RegisterRequest extends ServerRequestWrapper<ServerRequest> {

    @JsonProperty("registrarClienteRequest")
    protected InternalRequest request;

    /**
     * Only name, e-mail, phone and password are taken from user, and user must not be null.
     */
    public RegisterRequest(User user) {
        // A null field goes into the body as it is; nothing is validated here.
        request = new InternalRequest(user.getName(), user.getEmail(), user.getPhone(), user.getPassword());
    }

    @Override
    public ServerRequest getRequest() {
        return request;
    }

    /**
     * The JSON keys in the annotations are what the server reads. Java field names can change
     * freely, but the annotated keys cannot.
     */
    public class InternalRequest extends ServerRequest {

        /**
         * Same key that LoginResponse reads the name back from.
         */
        @JsonProperty("nome")
        protected String name;

        @JsonProperty("email")
        protected String email;

        @JsonProperty("telefone")
        protected String phone;

        /**
         * The password goes out as the User holds it, under the same "senha" key that LoginRequest
         * uses.
         */
        @JsonProperty("senha")
        protected String password;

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
         * The order is name, e-mail, phone, password. All four are Strings, so swapped arguments
         * still compile but send the values under the wrong keys.
         */
        public InternalRequest(String name, String email, String phone, String password) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.password = password;
        }

    }
}

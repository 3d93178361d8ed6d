/*
 * Sends the user account calls (login, phone validation, registration and password update) through
 * the injected BaseNetworkClient. Each call is a POST to a named endpoint with a request object
 * and the expected response class. Every post passes this instance as its last argument, the same
 * object cancelPendingOperations later hands to cancelRequest. Server errors reach the caller's
 * listener unchanged. Only login does extra work on success.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.User;
import br.com.obberel.coopertaxi.services.PreferenceService;
import br.com.obberel.core.network.client.BaseNetworkClient;
import br.com.obberel.core.network.client.ResponseListener;
import br.com.obberel.core.network.client.ServerResponseError;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * With singleton scope, every injection point shares this instance and so the same object passed
 * to post and cancelRequest.
 */
@Singleton
public class UserClient implements IUserClient {

    @Inject
    BaseNetworkClient networkClient;

    @Inject
    PreferenceService preferenceService;

    @Override
    public void login(String phone, String password, final LoginListener listener) {
        networkClient.post("login", new LoginRequest(phone, password), LoginResponse.class,
                new ResponseListener<LoginResponse>() {

                    @Override
                    public void onSuccess(LoginResponse response) {
                        // The token is set on networkClient for later calls and stored through
                        // preferenceService. Both happen before the listener is told, so code
                        // reacting to success already has the token in place.
                        networkClient.setSessionToken(response.getResponse().getToken());
                        preferenceService.setCurrentToken(response.getResponse().getToken());
                        // Only name and email reach the caller; getResponse() is read again for
                        // each value.
                        listener.onSuccess(response.getResponse().getName(), response.getResponse().getEmail());

                    }

                    @Override
                    public void onFailure(ServerResponseError error) {
                        listener.onFailure(error);
                    }
                }, this);
    }

    @Override
    public void validatePhone(String phone, String message, final NetworkListener listener) {
        networkClient.post("validarCelular", new ValidatePhoneRequest(phone, message),
                ValidatePhoneResponse.class, new ResponseListener<ValidatePhoneResponse>() {

            @Override
            public void onSuccess(ValidatePhoneResponse response) {
                // The reply carries nothing the caller uses, so only the success signal is
                // forwarded.
                listener.onSuccess();
            }

            @Override
            public void onFailure(ServerResponseError error) {
                listener.onFailure(error);
            }
        }, this);
    }

    @Override
    public void register(User user, final NetworkListener listener) {
        networkClient.post("registrarCliente", new RegisterRequest(user), RegisterResponse.class,
                new ResponseListener<RegisterResponse>() {

                    @Override
                    public void onSuccess(RegisterResponse response) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(ServerResponseError error) {
                        listener.onFailure(error);
                    }
                }, this);
    }

    @Override
    public void updatePassword(String phone, String password, final NetworkListener listener) {
        networkClient.post("atualizarCliente", new UpdatePasswordRequest(phone, password), UpdatePasswordResponse.class,
                new ResponseListener<UpdatePasswordResponse>() {

                    @Override
                    public void onSuccess(UpdatePasswordResponse response) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(ServerResponseError error) {
                        listener.onFailure(error);
                    }
                }, this);
    }

    @Override
    public void cancelPendingOperations() {
        // Cancels requests posted with this instance as their last argument, which covers all four
        // operations above.
        networkClient.cancelRequest(this);
    }
}

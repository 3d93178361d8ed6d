package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.User;

public interface IUserClient {

    public interface LoginListener {
        /**
         * A successful login yields two tokens: a session token and a separate location token.
         */
        public void onSuccess(String token, String locationToken);
        public void onFailure(Exception exception);
    }

    void register(User user, NetworkListener listener);

    void validatePhone(String phone, String confirmationCode, NetworkListener listener);

    void updatePassword(String phone, String password, NetworkListener listener);

    void login(String phone, String password, LoginListener listener);

    void cancelPendingOperations();

}

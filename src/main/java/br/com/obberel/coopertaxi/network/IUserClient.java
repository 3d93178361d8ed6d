/*
 * Contract for account calls: registration, phone validation, password update and login. Each call
 * reports through NetworkListener or LoginListener, and pending calls can be cancelled.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.User;

public interface IUserClient {

    public interface LoginListener {
        /**
         * A successful login yields the user's name and e-mail.
         */
        public void onSuccess(String name, String email);
        /**
         * Failures arrive as an Exception rather than a message string.
         */
        public void onFailure(Exception exception);
    }

    void register(User user, NetworkListener listener);

    void validatePhone(String phone, String message, NetworkListener listener);

    void updatePassword(String phone, String password, NetworkListener listener);

    void login(String phone, String password, LoginListener listener);

    void cancelPendingOperations();

}

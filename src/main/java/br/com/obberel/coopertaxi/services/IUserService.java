package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.User;

/**
 * User account operations. The phone serves as the user id for login, registration and validation,
 * and remote results arrive on the listeners.
 */
public interface IUserService {


    /**
     * The listener for phone validation
     */
    interface ValidatePhoneListener {

        /**
         * Validation succeeded
         *
         * @param code the code sent to the user
         */
        void onValidationSuccess (String code);


        /**
         * The validation failed
         *
         * @param message  the error message
         */
        void onValidationFailed (String message);

    }

    /**
     * The login listener
     */
    interface LoginListener {

        /**
         * Called when the login succeeded
         *
         */
        void loginSuccess();


        /**
         * Called when the login failed
         *
         * @param message the error message
         */
        void loginFailed (String message);
    }

    /**
     * Login the user
     *
     * @param phone    the user phone
     * @param password the user password
     * @param listener the login listener
     */
    void login (String phone, String password, LoginListener listener);

    /**
     * Logoff the current user
     */
    void logoff();

    /**
     * Validates the given code
     *
     * @param phone    the phone the request was generated
     * @param message  the text sent to the user, with %s where the code goes
     * @param listener the onVerified listener
     */
    void validatePhone(String phone, String message, ValidatePhoneListener listener);

    /**
     * Register a new user
     *
     * @param name     the user name
     * @param email    the user e-mail
     * @param phone    the user phone - it is used as user id
     * @param password the user requested password
     * @param listener the request listener
     */
     void register (String name,String email,String phone, String password, ServiceListener listener);

    /**
     * Updates the current user password
     *
     * @param phone    the user phone
     * @param password the new user password
     * @param listener the request listener
     */
     void updatePassword(String phone, String password, ServiceListener listener);

    /**
     * Loads the previous user and token
     */
    void loadSession();

    /**
     * Checks if a user is logged
     *
     * @return true if a user is logged
     */
    boolean isUserLogged();

    /**
     * Gets the current logged user
     *
     * @return  the current user
     */
    User getLoggedUser();

    /**
     * Generate the random code to send to the user
     */
    String generateRandomCode();

    /**
     * Cancels current user asynchronous operations
     */
    void cancelPendingOperations();

}

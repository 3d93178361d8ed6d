/*
 * Holds the logged-in user's session and calls the user server client for login, registration,
 * phone validation and password change. The logged phone is kept in the preferences and the full
 * user in the user cache; loadSession rebuilds loggedUser from both, and isUserLogged and
 * getLoggedUser call it every time. Registration and password change log in again after the server
 * succeeds, so the caller's listener reports success only once the new session exists.
 */
package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.User;
import br.com.obberel.coopertaxi.network.IUserClient;
import br.com.obberel.coopertaxi.network.NetworkListener;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.security.SecureRandom;

/**
 * Serviço de usuários.
 */
@Singleton
public class UserService extends BaseService implements IUserService{

    /**
     * Instância da camada de acesso ao servidor
     */
    @Inject
    IUserClient userClient;

    /**
     * Session user shared by every caller of this singleton; set by login and loadSession, cleared
     * by logoff.
     */
    User loggedUser;

    /**
     * Idica se há algum usuário logado
     * @return TRUE se há usuário logado
     */
    public boolean isUserLogged(){

        loadSession();
        return loggedUser != null;
    }

    /**
     * Obter o usuário logado
     * @return Usuário logado
     */
    public User getLoggedUser(){
        loadSession();
        return loggedUser;
    }

    /**
     * Carregar a sessão do cache
     */
    public void loadSession()
    {
        // Reads the cache only when a phone is stored; otherwise loggedUser keeps its previous
        // value, so logoff clears it itself.
        if(preferenceService.getCurrentUser().length() > 0) {
            loggedUser = cacheService.getUserCacheService().getUser(preferenceService.getCurrentUser());
        }
    }

    /**
     * Login de usuário
     * @param phone Telefone
     * @param password Senha
     * @param listener Listener para retorno
     */
    public void login(final String phone, final String password, final LoginListener listener) {

        userClient.login(phone, password, new IUserClient.LoginListener() {

            @Override
            public void onSuccess(String name, String email) {

                // The phone becomes the session key: loadSession later finds the cached user by
                // this same value.
                preferenceService.setCurrentUser(phone);

                // Built from the server's name and email plus the phone and password given, then
                // saved to the cache.
                User user = new User();
                user.setName(name);
                user.setEmail(email);
                user.setPhone(phone);
                user.setPassword(password);

                cacheService.getUserCacheService().saveUser(user);

                loggedUser = user;
                listener.loginSuccess();

            }

            @Override
            public void onFailure(Exception error) {
                listener.loginFailed(error.getMessage());
            }
        });
    }

    /**
     * Gerar um código aleatório
     * @return Código gerado
     */
    public String generateRandomCode(){

        String randomCode = "";

        String numbers = "0123456789";

        SecureRandom r = new SecureRandom();

        // Six digits drawn independently from 0-9, so leading zeros stay in the string, e.g.
        // "045193".
        for(int i=0;i<6;i++){
            int pos = r.nextInt(numbers.length());
            randomCode += numbers.charAt(pos);
        }

        return randomCode;
    }

    /**
     * Método para checar se seu telefone é válido
     * @param phone Telefone a ser validado
     * @param message Mensagem a ser enviada ao telefone
     * @param listener Listener para callback
     */
    public void validatePhone(final String phone, final String message, final ValidatePhoneListener listener) {

        final String code = generateRandomCode();

        // message is a format string that receives the code, so it needs one placeholder such as
        // %s; the code reaches the listener only if the server accepts the request.
        userClient.validatePhone(phone, String.format(message, code), new NetworkListener() {

            @Override
            public void onSuccess() {
                listener.onValidationSuccess(code);
            }

            @Override
            public void onFailure(Exception error) {
                listener.onValidationFailed(error.getMessage());
            }

        });

    }

    /**
     * Método para registrar um usuário
     */
    public void register(final String name, final String email, final String phone, final String password, final ServiceListener listener) {

        final User user = new User();
        user.setName(name);
        user.setEmail(email);
        user.setPhone(phone);
        user.setPassword(password);

        userClient.register(user, new NetworkListener() {

            @Override
            public void onSuccess() {

                // A successful registration is followed by a login with the same credentials; a
                // failed login is reported through onFailure even though the account was created.
                login(user.getPhone(), user.getPassword(), new LoginListener() {

                    @Override
                    public void loginSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void loginFailed(String errorMessage) {
                        listener.onFailure(errorMessage);
                    }

                });

            }

            @Override
            public void onFailure(Exception error) {

                listener.onFailure(error.getMessage());

            }

        });

    }

    /**
     * Método para atualizar a senha
     */
    public void updatePassword(final String phone, final String password, final ServiceListener listener) {

        userClient.updatePassword(phone, password, new NetworkListener() {

            @Override
            public void onSuccess() {

                // The session is refreshed with the new password; if that login fails the caller
                // sees a failure although the server already changed the password.
                login(phone, password, new LoginListener() {

                    @Override
                    public void loginSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void loginFailed(String errorMessage) {
                        listener.onFailure(errorMessage);
                    }

                });
            }

            @Override
            public void onFailure(Exception error) {
                listener.onFailure(error.getMessage());
            }

        });

    }

    @Override
    public void logoff() {

        // Clearing the stored phone makes loadSession skip the cache, and loggedUser is nulled
        // here because loadSession would not reset it.
        this.preferenceService.setCurrentUser("");
        this.loggedUser = null;
    }

    @Override
    public void cancelPendingOperations() {
        userClient.cancelPendingOperations();
    }
}

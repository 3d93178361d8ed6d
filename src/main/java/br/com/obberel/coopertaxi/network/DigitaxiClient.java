/*
 * Configures the app's network client. It picks the server base URL, restores a saved session
 * token at construction, and supplies the base client's hooks for obtaining a new token and for
 * the session error code. Token renewal logs in with the stored user's phone and password, then
 * keeps the resulting token both in the client and in PreferenceService, so later instances start
 * with it.
 */
package br.com.obberel.coopertaxi.network;

import android.content.Context;

import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.services.PreferenceService;
import br.com.obberel.core.network.client.BaseNetworkClient;
import br.com.obberel.core.network.client.GenerateTokenListener;
import br.com.obberel.core.network.client.ResponseListener;
import br.com.obberel.core.network.client.ServerResponseError;

import com.android.volley.Request;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

@Singleton
public class DigitaxiClient extends BaseNetworkClient {

    private static String PROD_URL = "https://dispatch.example/radiotaxi/rest/mobile/";

    @Inject
    IUserService userService;

    @Inject
    PreferenceService preferenceService;

    @Inject
    public DigitaxiClient(Context context, PreferenceService preferenceService) {
        // The "digitaxi.url" system property overrides the built-in address when it is set;
        // otherwise PROD_URL is used.
        super(context, System.getProperty("digitaxi.url", PROD_URL));
        // Uses the constructor parameter, not the injected field, because field injection only
        // happens after the constructor returns. An empty stored token leaves the session token
        // unset.
        if (preferenceService.getCurrentToken().length() > 0) setSessionToken(preferenceService.getCurrentToken());
    }

    static private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    static private SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            ctx.init(null, null, new SecureRandom());
            sslSocketFactory = ctx.getSocketFactory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sslSocketFactory;
    }

    @Override
    protected Request<?> generateToken(final GenerateTokenListener listener) {
        // Requires a logged-in user, since that user's phone and password form the login body.
        return post("login", new LoginRequest(userService.getLoggedUser().getPhone(), userService.getLoggedUser().getPassword()), LoginResponse.class, new ResponseListener<LoginResponse>() {
            public void onSuccess(LoginResponse response) {
                // The token is stored in the client and in preferences before the listener is
                // notified, so both already hold it when the listener runs.
                DigitaxiClient.this.setSessionToken(response.getResponse().getToken());
                preferenceService.setCurrentToken(response.getResponse().getToken());
                listener.onSuccess(response.getResponse().getToken());
            }

            public void onFailure(ServerResponseError error) {
                listener.onFailure(error);
            }
        });
    }

    @Override
    protected Integer getInvalidSessionErrorCode() {
        return 2;
    }

}

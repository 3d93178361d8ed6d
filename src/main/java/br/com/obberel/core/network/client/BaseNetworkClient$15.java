package br.com.obberel.core.network.client;

import com.android.volley.Request;

/**
 * Success listener. Only errorCode 0 reaches listener.onSuccess. Any other code goes to
 * access$100, even when the HTTP call itself succeeded.
 */
class BaseNetworkClient$15 implements UnwrappedJacksonRequest.JacksonRequestListener {
    BaseNetworkClient$15(BaseNetworkClient client, UnwrappedResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Request request, ServerResponse response) {
        // Errors in success response
        if (!response.getErrorCode().equals(0))
            BaseNetworkClient.access$100(client, response, listener);
            else
                listener.onSuccess(response);
    }

    final BaseNetworkClient client;
    final UnwrappedResponseListener listener;
}

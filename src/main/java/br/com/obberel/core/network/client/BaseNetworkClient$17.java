package br.com.obberel.core.network.client;

import com.android.volley.Request;

/**
 * Success listener. Only errorCode 0 reaches listener.onSuccess. Any other code goes to
 * access$100, even when the HTTP call itself succeeded.
 */
class BaseNetworkClient$17
    implements UnwrappedJacksonRequest.JacksonRequestListener
{

    BaseNetworkClient$17(BaseNetworkClient client, UnwrappedResponseListener listener)
    {
        this.client = client;
        this.listener = listener;
    }

    public void onSuccess(Request request, ServerResponse response)
    {
        if(!response.getErrorCode().equals(Integer.valueOf(0)))
        {
            BaseNetworkClient.access$100(client, response, listener);
        } else
        {
            listener.onSuccess(response);
        }
    }

    final BaseNetworkClient client;
    final UnwrappedResponseListener listener;
}

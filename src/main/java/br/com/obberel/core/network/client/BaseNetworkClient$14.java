package br.com.obberel.core.network.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error listener. It forwards every error, together with the listener, to
 * BaseNetworkClient.access$000.
 */
class BaseNetworkClient$14
    implements Response.ErrorListener
{

    BaseNetworkClient$14(BaseNetworkClient client, UnwrappedResponseListener listener)
    {
        this.client = client;
        this.listener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        BaseNetworkClient.access$000(client, error, listener);
    }

    final BaseNetworkClient client;
    final UnwrappedResponseListener listener;
}

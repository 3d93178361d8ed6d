/*
 * Callback pair that receives either a parsed ServerResponse or a ServerResponseError.
 */
package br.com.obberel.core.network.client;

public interface UnwrappedResponseListener<T extends ServerResponse> {
    void onSuccess(T response);
    void onFailure(ServerResponseError error);
}

/*
 * Callback for token generation: gets the token text on success or a ServerResponseError on
 * failure.
 */
package br.com.obberel.core.network.client;

public interface GenerateTokenListener {
    void onSuccess(String token);
    void onFailure(ServerResponseError error);
}

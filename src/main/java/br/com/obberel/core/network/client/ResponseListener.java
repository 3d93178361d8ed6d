/*
 * Typed callback receiving a parsed response wrapper on success or a ServerResponseError on
 * failure.
 */
package br.com.obberel.core.network.client;

public interface ResponseListener<T extends ServerResponseWrapper> {
    void onSuccess(T result);
    void onFailure(ServerResponseError error);
}

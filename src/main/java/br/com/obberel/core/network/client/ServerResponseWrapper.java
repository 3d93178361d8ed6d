/*
 * Base for top-level reply bodies that nest one ServerResponse, which subclasses return from
 * getResponse.
 */
package br.com.obberel.core.network.client;

public abstract class ServerResponseWrapper<T extends ServerResponse> {
    public abstract T getResponse();
}

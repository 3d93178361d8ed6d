/*
 * Base for top-level request bodies that nest one ServerRequest, which subclasses return from
 * getRequest.
 */
package br.com.obberel.core.network.client;

public abstract class ServerRequestWrapper<T extends ServerRequest> {

    public abstract T getRequest();
}

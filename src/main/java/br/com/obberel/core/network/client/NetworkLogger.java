/*
 * Sink for network log text; JacksonRequest passes it each outgoing request body.
 */
package br.com.obberel.core.network.client;

public interface NetworkLogger {
    public void log(String message);
}

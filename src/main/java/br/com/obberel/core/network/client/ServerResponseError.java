/*
 * Checked exception that pairs an error code with a description, which becomes the exception
 * message. getCode returns the code, which can be null because it is a boxed Integer.
 */
package br.com.obberel.core.network.client;

/**
 * Error of a server call. The message is the server's description and the code is its error code,
 * as read from "erro" ("code|description"). Failures that never got a reply (network, parse) carry
 * code -1 and the error's text.
 */
public class ServerResponseError extends Exception {

    private Integer code;

    public ServerResponseError(Integer code, String description) {
        super(description);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

/*
 * Request base that sets the inherited ignoreToken flag to true whenever an instance is created.
 */
package br.com.obberel.core.network.client;

public class HeaderSecuredServerRequest extends SecureServerRequest {

    public HeaderSecuredServerRequest() {
        ignoreToken = true;
    }
}

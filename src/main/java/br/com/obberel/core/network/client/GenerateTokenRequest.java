/*
 * Body for the token-generation call: the app key becomes the inner request's key, and the
 * annotations nest it as {"gerarTokenRequest": {"chave": appKey}} when Jackson serializes the
 * wrapper.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GenerateTokenRequest extends ServerRequestWrapper<ServerRequest> {

    @JsonProperty("gerarTokenRequest")
    protected ServerRequest request;



    public GenerateTokenRequest(String appKey) {
            request = new ServerRequest(appKey);
    }


    @Override
    public ServerRequest getRequest() {
        return this.request;
    }
}

/*
 * Header-secured request that also carries an app key in the body, serialized under "appKey", and
 * keeps ignoreToken set to true.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HeaderSecuredWithBodyAppKeyServerRequest extends HeaderSecuredServerRequest {

    @JsonProperty("appKey")
    protected String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public HeaderSecuredWithBodyAppKeyServerRequest() {
        ignoreToken = true;
    }
}

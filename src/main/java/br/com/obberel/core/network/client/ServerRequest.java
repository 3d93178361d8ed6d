/*
 * Base for request bodies: the key is serialized as "chave", null fields are left out of the JSON,
 * and the custom headers travel with the object but are kept out of the body.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServerRequest implements Serializable {

    @JsonProperty("chave")
    protected String key;

    @JsonIgnore
    protected HashMap<String, String> customHeaders;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ServerRequest() {
        customHeaders = new HashMap<String, String>();
    }

    /**
     * Unlike the no-argument constructor, this one leaves customHeaders null, so getCustomHeaders
     * returns null for such instances.
     */
    public ServerRequest(String key) {
        this.key = key;
    }

    public HashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }

}

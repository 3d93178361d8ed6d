/*
 * Base for server replies mapped by Jackson, ignoring unknown members. The error code comes from
 * "error" and defaults to 0, and getError packs the code and description into a
 * ServerResponseError.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponse implements Serializable {

    @JsonProperty(value="description", required=false)
    protected String description;

    @JsonProperty(value="erro")
    protected String internalError;

    public String getInternalError() {
        return internalError;
    }

    public void setInternalError(String internalError) {
        this.internalError = internalError;

        // Expects "code|description": "42|Invalid key" sets errorCode to 42 and description to
        // "Invalid key", and for "7|a|b" only "a" is kept. The pipe is escaped because split takes
        // a regex.
        String[] items = internalError.split("\\|");
        this.errorCode = Integer.parseInt(items[0]);
        this.description = items[1];

    }

    @JsonProperty(value="error", required = false)
    protected Integer errorCode = 0;

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public ServerResponseError getError() {
        return new ServerResponseError(getErrorCode(), getDescription());
    }

    public void setErrorCode(Integer error) {
        this.errorCode = error;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

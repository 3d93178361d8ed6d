/*
 * Reads the reply to a driver lookup. The outer object takes the "dadosMotoristaResponse" key, and
 * the inner one maps "taxista" to a Driver, which DriverClient passes to its listener.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DriverResponse extends ServerResponseWrapper<DriverResponse.InternalResponse> {

    @JsonProperty("dadosMotoristaResponse")
    protected DriverResponse.InternalResponse response;

    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

        @JsonProperty("taxista")
        protected Driver driver;

        /**
         * Null when the reply had no "taxista" entry.
         */
        public Driver getDriver() {
            return driver;
        }

        public void setDriver(Driver driver) {
            this.driver = driver;
        }
    }
}

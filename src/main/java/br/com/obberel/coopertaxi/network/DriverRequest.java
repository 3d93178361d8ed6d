/*
 * Builds the body for looking up a driver: the driver id goes out as "idMotorista" inside an
 * InternalRequest nested under "dadosMotoristaRequest".
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.SecureServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DriverRequest extends ServerRequestWrapper<SecureServerRequest> {

    @JsonProperty("dadosMotoristaRequest")
    protected InternalRequest request;

    /**
     * The id is stored as given, with no check for null.
     */
    public DriverRequest(Long driverId) {
        request = new InternalRequest(driverId);
    }

    @Override
    public SecureServerRequest getRequest() {
        return request;
    }

    /**
     * Typed as SecureServerRequest, which matches the securePost call that DriverClient makes with
     * it.
     */
    public class InternalRequest extends SecureServerRequest {

        @JsonProperty("idMotorista")
        protected Long driverId;

        public Long getDriverId() {
            return driverId;
        }

        public void setDriverId(Long driverId) {
            this.driverId = driverId;
        }

        public InternalRequest(Long driverId) {
            this.driverId = driverId;
        }

    }
}

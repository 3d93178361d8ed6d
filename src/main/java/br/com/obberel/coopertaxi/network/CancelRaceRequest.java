/*
 * Builds the body for cancelling a pending race request: the race id goes out as "idCorrida"
 * inside an InternalRequest, which the outer object exposes under "cancelarPedidoRequest".
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.SecureServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CancelRaceRequest extends ServerRequestWrapper<SecureServerRequest> {

    @JsonProperty("cancelarPedidoRequest")
    protected InternalRequest request;

    /**
     * The id is taken as given, with no check here; RaceClient passes race.getId().
     */
    public CancelRaceRequest(Long raceId) {
        request = new InternalRequest(raceId);
    }

    @Override
    public SecureServerRequest getRequest() {
        return request;
    }

    public class InternalRequest extends SecureServerRequest {

        @JsonProperty("idCorrida")
        protected Long raceId;

        public Long getRaceId() {
            return raceId;
        }

        public void setRaceId(Long raceId) {
            this.raceId = raceId;
        }

        public InternalRequest(Long raceId) {
            this.raceId = raceId;
        }

    }
}

/*
 * Builds the status query for a race: only the race's id is taken, and it is sent as "idCorrida"
 * inside an InternalRequest nested under "statusPedidoRequest".
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.core.network.client.SecureServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RaceStatusRequest extends ServerRequestWrapper<SecureServerRequest> {

    @JsonProperty("statusPedidoRequest")
    protected InternalRequest request;

    /**
     * Reads race.getId() once, at construction, so later changes to the Race do not affect this
     * request. A null race throws here.
     */
    public RaceStatusRequest(Race race) {
        request = new InternalRequest(race.getId());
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

/*
 * Reads the confirmation reply from the "confirmarPedidoResponse" key. Its only field is the new
 * race id, sent as "idCorrida", which RaceClient hands to ConfirmationListener.raceConfirmed.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfirmRaceResponse extends ServerResponseWrapper<ConfirmRaceResponse.InternalResponse> {

    @JsonProperty("confirmarPedidoResponse")
    protected InternalResponse response;

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

        @JsonProperty("idCorrida")
        protected Long raceId;

        /**
         * Null when the reply carried no "idCorrida" entry; callers receive it unchanged.
         */
        public Long getRaceId() {
            return raceId;
        }

        public void setRaceId(Long raceId) {
            this.raceId = raceId;
        }

    }
}

/*
 * Maps the server's race status reply. Jackson binds the JSON object under "statusPedidoResponse"
 * to the nested InternalResponse, filling each field from its @JsonProperty key. getResponse
 * exposes that object to the ServerResponseWrapper contract. InternalResponse.getRaceStatus copies
 * the six fields into a RaceStatus model, so callers work with the model rather than with the wire
 * type.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.RaceStatus;
import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RaceStatusResponse extends ServerResponseWrapper<RaceStatusResponse.InternalResponse>{

    /**
     * Filled from the top-level key. If the reply lacks that key, the field keeps its default null
     * and getResponse returns null.
     */
    @JsonProperty("statusPedidoResponse")
    protected InternalResponse response;

    /**
     * No-argument constructor, so the object exists before Jackson binds its fields.
     */
    public RaceStatusResponse(){}

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    /**
     * Status payload. Any key missing from the JSON leaves its field null.
     */
    public  class InternalResponse extends ServerResponse {

        @JsonProperty("idMotoristaAceito")
        protected Long acceptDriverId;

        @JsonProperty("pxAceito")
        protected Long acceptDriverPx;

        @JsonProperty("lat")
        protected Double latitude;

        @JsonProperty("lng")
        protected Double longitude;

        @JsonProperty("pxEscolhido")
        protected Long selectedDriverPx;

        @JsonProperty("status")
        protected String status;

        public InternalResponse() {
        }

        public Long getSelectedDriverPx() {
            return selectedDriverPx;
        }

        public void setSelectedDriverPx(Long selectedDriverPx) {
            this.selectedDriverPx = selectedDriverPx;
        }

        public Long getAcceptDriverPx() {
            return acceptDriverPx;
        }

        public void setAcceptDriverPx(Long acceptDriverPx) {
            this.acceptDriverPx = acceptDriverPx;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public Long getAcceptDriverId() {
            return acceptDriverId;
        }

        public void setAcceptDriverId(Long acceptDriverId) {
            this.acceptDriverId = acceptDriverId;
        }

        /**
         * Builds a new RaceStatus on every call and copies each field as it stands, nulls
         * included.
         */
        public RaceStatus getRaceStatus() {
            RaceStatus raceStatus = new RaceStatus();
            raceStatus.setAcceptDriverId(acceptDriverId);
            raceStatus.setAcceptDriverPx(acceptDriverPx);
            raceStatus.setLatitude(latitude);
            raceStatus.setLongitude(longitude);
            raceStatus.setSelectedDriverPx(selectedDriverPx);
            raceStatus.setStatus(status);
            return  raceStatus;
        }
    }
}

/*
 * Builds the body sent to rate a driver. The constructor packs race id, driver id, three scores
 * and free-text comments into the nested InternalRequest, which is serialized under the
 * "avaliacaoMotoristaRequest" key. getRequest hands that object to the ServerRequestWrapper
 * contract, typed as SecureServerRequest, the base class InternalRequest extends.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.SecureServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RateDriverRequest extends ServerRequestWrapper<SecureServerRequest>{

    @JsonProperty("avaliacaoMotoristaRequest")
    protected InternalRequest request;

    /**
     * Every argument passes straight through with no range check on the scores. Nulls are kept, so
     * what the caller supplies is what gets serialized.
     */
    public RateDriverRequest(Long raceId, Long driverId, Float service,
                             Float timing, Float clean, String comments) {
        request = new InternalRequest(raceId, driverId, service, timing, clean, comments);
    }

    /**
     * Returns the instance built in the constructor, not a copy, so setters called on it change
     * what is sent.
     */
    @Override
    public SecureServerRequest getRequest() {
        return request;
    }

    public class InternalRequest extends SecureServerRequest {

        @JsonProperty("idCorrida")
        protected Long raceId;

        @JsonProperty("idMotorista")
        protected Long driverId;

        @JsonProperty("atendimento")
        protected Float service;

        @JsonProperty("pontualidade")
        protected Float timing ;

        @JsonProperty("higieneVeiculo")
        protected Float clean ;

        @JsonProperty("observacao")
        protected String comments;

        public Long getRaceId() {
            return raceId;
        }

        public void setRaceId(Long raceId) {
            this.raceId = raceId;
        }

        public Long getDriverId() {
            return driverId;
        }

        public void setDriverId(Long driverId) {
            this.driverId = driverId;
        }

        public Float getService() {
            return service;
        }

        public void setService(Float service) {
            this.service = service;
        }

        public Float getTiming() {
            return timing;
        }

        public void setTiming(Float timing) {
            this.timing = timing;
        }

        public Float getClean() {
            return clean;
        }

        public void setClean(Float clean) {
            this.clean = clean;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        /**
         * Assigns all six fields at once. The setters above can still overwrite any of them before
         * the request is serialized.
         */
        public InternalRequest(Long raceId, Long driverId, Float service,
                               Float timing, Float clean, String comments) {
            this.raceId = raceId;
            this.driverId = driverId;
            this.service = service;
            this.timing = timing;
            this.clean = clean;
            this.comments = comments;

        }
    }

}

/*
 * Builds the body sent when a rider gives a reason for cancelling a race. The outer wrapper nests
 * an InternalRequest under the "motivoCancelamentoRequest" key, and that inner object carries the
 * race id and the reason text.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.core.network.client.SecureServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CancelRaceReasonRequest extends ServerRequestWrapper<SecureServerRequest> {

    @JsonProperty("motivoCancelamentoRequest")
    protected InternalRequest request;

    /**
     * Both values are stored as given and are not checked for null here.
     */
    public CancelRaceReasonRequest(Long raceId, String reason) {
        request = new InternalRequest(raceId, reason);
    }

    @Override
    public SecureServerRequest getRequest() {
        return request;
    }

    /**
     * InternalRequest is a non-static inner class, so it can only be created through an enclosing
     * CancelRaceReasonRequest, as the constructor does.
     */
    public class InternalRequest extends SecureServerRequest {

        @JsonProperty("idCorrida")
        protected Long raceId;

        @JsonProperty("motivo")
        protected String reason;

        public Long getRaceId() {
            return raceId;
        }

        public void setRaceId(Long raceId) {
            this.raceId = raceId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public InternalRequest(Long raceId, String reason) {
            this.raceId = raceId;
            this.reason = reason;
        }

    }
}

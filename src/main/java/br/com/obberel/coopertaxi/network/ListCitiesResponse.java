/*
 * Jackson target for the city-list reply. The wrapper holds the inner response under its key, and
 * getResponse hands that inner object to BaseNetworkClient. The client checks its error code
 * before a listener ever sees the cities.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.City;
import br.com.obberel.core.network.client.ServerResponse;
import br.com.obberel.core.network.client.ServerResponseWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply to "listaCidades". The cities arrive under "listaCidadesResponse".
 */
public class ListCitiesResponse extends ServerResponseWrapper<ListCitiesResponse.InternalResponse> {

    @JsonProperty("listaCidadesResponse")
    protected InternalResponse response;

    /**
     * Jackson needs this no-argument constructor to create the wrapper before it fills response.
     */
    public ListCitiesResponse() {}

    @Override
    public InternalResponse getResponse() {
        return response;
    }

    public class InternalResponse extends ServerResponse {

        /**
         * The server names this list "cidades". Jackson maps each entry to City.
         */
        @JsonProperty("cidades")
        protected List<City> cities;

        /**
         * Null when the reply has no "cidades" key; otherwise the entries in the order the server
         * sent them.
         */
        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> cities) {
            this.cities = cities;
        }
    }
}

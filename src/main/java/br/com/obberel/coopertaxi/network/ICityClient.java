/*
 * Contract for loading cities, with the result delivered through a CitiesListener as either the
 * list or an error message.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.City;

import java.util.List;

public interface ICityClient {

    public interface CitiesListener {
        public void success(List<City> cities);
        public void failed(String message);
    }

    void getCities(CitiesListener listener);

}

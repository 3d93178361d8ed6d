/*
 * Declares the user preference store the services depend on: the session token and user, the last
 * map location, the driver filter, and a flag for a tip shown once, each as a setter/getter pair.
 */
package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.Filter;

import com.google.android.gms.maps.model.LatLng;

/**
 * Classe responsável por manipular as preferências do usuário
 */
public interface PreferenceService {

    public void setCurrentToken(String token);
    public String getCurrentToken();
    public void setCurrentUser(String user);
    public String getCurrentUser();
    public void setLastKnownLocation(LatLng location);
    public LatLng getLastKnownLocation();
    public void setCurrentFilter(Filter filter);
    public Filter getCurrentFilter();
    public boolean isFoursquareTipAlreadyDisplayed();
    public void setFoursquareTipAlreadyDisplayed(boolean value);

}

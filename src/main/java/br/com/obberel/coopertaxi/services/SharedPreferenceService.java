/*
 * Stores the user preferences in the app's default SharedPreferences, each value under a fixed
 * key. Setters write through an editor and commit, which writes synchronously, except the tip
 * flag, which uses apply; getters fall back to a default when a key is absent.
 */
package br.com.obberel.coopertaxi.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.obberel.coopertaxi.model.Filter;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;

/**
 * Classe responsável por manipular as preferências do usuário
 */
public class SharedPreferenceService implements PreferenceService {

    /**
     * Default preferences of the injected context, so every instance reads and writes the same
     * store.
     */
    private SharedPreferences sharedPreferences;

    @Inject
    public SharedPreferenceService(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCurrentToken(String token) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString("currentToken", token);
        editor.commit();
    }

    public String getCurrentToken() {
        // Returns an empty string, not null, when no token has been saved.
        return this.sharedPreferences.getString("currentToken", "");
    }

    public void setCurrentUser(String user) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString("user", user);
        editor.commit();
    }

    public String getCurrentUser() {
        // Empty string when no user is saved, which UserService.loadSession treats as nobody
        // logged in.
        return this.sharedPreferences.getString("user", "");
    }

    public void setLastKnownLocation(LatLng location) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        // Kept as one string, latitude and longitude joined by a semicolon, e.g. -15.79 and -47.88
        // become "-15.79;-47.88".
        editor.putString("lastKnownLocation", location.latitude + ";" + location.longitude);
        editor.commit();
    }

    public LatLng getLastKnownLocation() {
        String values = this.sharedPreferences.getString("lastKnownLocation", null);
        // Splits that string back into two doubles; returns null when no location was ever saved.
        return (values != null) ? new LatLng(Double.parseDouble(values.split(";")[0]), Double.parseDouble(values.split(";")[1])) : null;
    }

    /**
     * Salvar o filtro atual para filtrar os motoristas
     *
     * @param filter Filtro a ser salvo
     */
    public void setCurrentFilter(Filter filter) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        // Only the five requirement flags are persisted; the card options are not.
        editor.putBoolean("airConditionedRequired", filter.isAirConditionedRequired());
        editor.putBoolean("accessibilityRequired", filter.isAccessibilityRequired());
        editor.putBoolean("allowAnimalsRequired", filter.isAllowAnimalsRequired());
        editor.putBoolean("allowSmokeRequired", filter.isAllowSmokeRequired());
        editor.putBoolean("bigTrunkRequired", filter.isBigTrunkRequired());

        editor.commit();
    }

    /**
     * Retornar o filtro atual para filtrar os motoristas
     *
     * @return Filtro atual
     */
    public Filter getCurrentFilter() {
        Filter filter = new Filter();

        filter.setAccessibilityRequired(this.sharedPreferences.getBoolean("accessibilityRequired", false));
        filter.setAirConditionedRequired(this.sharedPreferences.getBoolean("airConditionedRequired", false));
        filter.setAllowAnimalsRequired(this.sharedPreferences.getBoolean("allowAnimalsRequired", false));
        filter.setAllowSmokeRequired(this.sharedPreferences.getBoolean("allowSmokeRequired", false));
        filter.setBigTrunkRequired(this.sharedPreferences.getBoolean("bigTrunkRequired", false));
        // Credit and debit card acceptance are always true on read, since they are never stored.
        filter.setAllowCreditCard(true);
        filter.setAllowDebitCard(true);

        return filter;
    }

    @Override
    public boolean isFoursquareTipAlreadyDisplayed() {
        return sharedPreferences.getBoolean("FoursquareTipAlreadyDisplayed", false);
    }

    @Override
    public void setFoursquareTipAlreadyDisplayed(boolean value) {
        // apply writes asynchronously, unlike the commit used by the other setters.
        sharedPreferences.edit().putBoolean("FoursquareTipAlreadyDisplayed", value).apply();
    }
}

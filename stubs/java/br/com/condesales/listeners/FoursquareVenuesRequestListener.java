// Stand-in for the EasyFoursquare library's (br.com.condesales) FoursquareVenuesRequestListener.
package br.com.condesales.listeners;

import br.com.condesales.models.Venue;

import java.util.ArrayList;

/**
 * Gets the answer of a venue search, always on the main thread.
 */
public interface FoursquareVenuesRequestListener {

    void onVenuesFetched(ArrayList<Venue> venues);

    void onError(String errorMsg);
}

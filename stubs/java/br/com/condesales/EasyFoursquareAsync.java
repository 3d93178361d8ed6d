// Stand-in for the EasyFoursquare library's (br.com.condesales) EasyFoursquareAsync: searches
// Foursquare venues over HTTP. The API host comes from the system property foursquare.url.
package br.com.condesales;

import android.app.Activity;
import android.os.Handler;

import br.com.condesales.criterias.VenuesCriteria;
import br.com.condesales.listeners.FoursquareVenuesRequestListener;
import br.com.condesales.models.Venue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EasyFoursquareAsync {

    private static final String DEFAULT_URL = "https://api.foursquare.com";

    private final Handler handler;
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public EasyFoursquareAsync(Activity activity) {
        handler = new Handler(activity.getMainLooper());
    }

    /**
     * Searches off the main thread for the venues within the criteria's radius (meters) of its
     * location, for its intent. The listener gets the venues, or onError with a message, on the
     * main thread.
     */
    public void getVenuesNearby(final FoursquareVenuesRequestListener listener, VenuesCriteria criteria) {
        // The query carries only ll, radius and intent, whereas calls to the real Foursquare v2
        // API need client credentials or an OAuth token and a v version parameter.
        final String url = System.getProperty("foursquare.url", DEFAULT_URL)
                + "/v2/venues/search?ll=" + criteria.getLocation().getLatitude() + "," + criteria.getLocation().getLongitude()
                + "&radius=" + criteria.getRadius()
                + "&intent=" + criteria.getIntent().getValue();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    JsonNode reply;
                    try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        reply = mapper.readTree(in);
                    }
                    JsonNode meta = reply.path("meta");
                    if (meta.path("code").asInt() != 200) {
                        answerError(listener, meta.path("errorDetail").asText("Foursquare answered " + code));
                        return;
                    }
                    final ArrayList<Venue> venues = mapper.convertValue(reply.path("response").path("venues"),
                            new TypeReference<ArrayList<Venue>>() {});
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVenuesFetched(venues);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    answerError(listener, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        }).start();
    }

    private void answerError(final FoursquareVenuesRequestListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });
    }
}

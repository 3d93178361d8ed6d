// Stand-in for Google's Geocoding API (GET /maps/api/geocode/json), which can't be reached from
// here. It answers the requests google-maps-services sends, signed with a key or with a client id
// and signature alike, from the entries of the class-path file geocoding-gazetteer.json.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Answers GET /maps/api/geocode/json in Google's format, {"status":"OK","results":[...]}:
 * with address=TEXT, every gazetteer entry whose formatted_address holds the text (ignoring case);
 * with latlng=LAT,LNG, the nearest entry. Nothing found gives {"status":"ZERO_RESULTS","results":[]}.
 * Start it with start(port) (0 = a free port) or from main with the port as the first argument;
 * point the app at url() through the system property geocoding.url.
 */
public class GeocodingServer extends StubServer {

    private final ArrayNode gazetteer;

    private GeocodingServer(int port) throws IOException {
        super(port);
        gazetteer = read("/geocoding-gazetteer.json");
        serve("/maps/api/geocode/json", this::geocode);
    }

    public static GeocodingServer start(int port) throws IOException {
        return new GeocodingServer(port);
    }

    private void geocode(HttpExchange exchange) throws IOException {
        // No key, client id or signature is checked, whereas Google answers REQUEST_DENIED then.
        Map<String, String> params = query(exchange);

        ArrayNode results = mapper.createArrayNode();
        if (params.containsKey("address")) {
            String text = params.get("address").toLowerCase(Locale.ROOT);
            for (JsonNode entry : gazetteer) {
                if (entry.get("formatted_address").asText().toLowerCase(Locale.ROOT).contains(text))
                    results.add(entry);
            }
        } else if (params.containsKey("latlng")) {
            String[] latlng = params.get("latlng").split(",");
            double lat = Double.parseDouble(latlng[0]);
            double lng = Double.parseDouble(latlng[1]);
            JsonNode nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (JsonNode entry : gazetteer) {
                JsonNode location = entry.get("geometry").get("location");
                double distance = distance(lat, lng, location.get("lat").asDouble(), location.get("lng").asDouble());
                if (distance < nearestDistance) {
                    nearest = entry;
                    nearestDistance = distance;
                }
            }
            // Only the nearest entry is returned; Google's reverse geocoding gives several, from
            // street address up to country.
            if (nearest != null)
                results.add(nearest);
        }

        ObjectNode reply = mapper.createObjectNode();
        // Neither address nor latlng gives ZERO_RESULTS here, where Google answers
        // INVALID_REQUEST.
        reply.put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.set("results", results);

        send(exchange, 200, mapper.writeValueAsBytes(reply));
    }

    public static void main(String[] args) throws IOException {
        GeocodingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Geocoding stand-in listening on " + server.url());
    }
}

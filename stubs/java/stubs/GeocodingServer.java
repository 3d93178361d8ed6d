// Stand-in for Google's Geocoding API (GET /maps/api/geocode/json), which can't be reached from
// here. It answers the requests google-maps-services sends, signed with a key or with a client id
// and signature alike, from the entries of the class-path file geocoding-gazetteer.json.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers GET /maps/api/geocode/json in Google's format, {"status":"OK","results":[...]}:
 * with address=TEXT, every gazetteer entry whose formatted_address holds the text (ignoring case);
 * with latlng=LAT,LNG, the nearest entry. Nothing found gives {"status":"ZERO_RESULTS","results":[]}.
 * Start it with start(port) (0 = a free port) or from main with the port as the first argument;
 * point the app at url() through the system property geocoding.url.
 */
public class GeocodingServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final ArrayNode gazetteer;

    private GeocodingServer(int port) throws IOException {
        try (InputStream in = GeocodingServer.class.getResourceAsStream("/geocoding-gazetteer.json")) {
            gazetteer = (ArrayNode) mapper.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/geocode/json", this::geocode);
        server.start();
    }

    public static GeocodingServer start(int port) throws IOException {
        return new GeocodingServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the system property geocoding.url.
     */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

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
            if (nearest != null)
                results.add(nearest);
        }

        ObjectNode reply = mapper.createObjectNode();
        reply.put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.set("results", results);

        byte[] body = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Angle between two points on the sphere (haversine), enough to rank distances.
     */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * Math.asin(Math.sqrt(h));
    }

    public static void main(String[] args) throws IOException {
        GeocodingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Geocoding stand-in listening on " + server.url());
    }
}

// Stand-in for Foursquare's venue search API (GET /v2/venues/search), which can't be reached from
// here. It answers from the venues in the class-path file foursquare-venues.json.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers GET /v2/venues/search?ll=LAT,LNG[&radius=METERS][&intent=checkin] with
 * {"meta":{"code":200},"response":{"venues":[...]}}: the venues of the data file whose distance
 * from ll is within the radius (all of them without one), nearest first, each location carrying
 * its "distance" in meters. A request without a valid ll gets a 400 with meta.errorDetail.
 * Start it with start(port) (0 = a free port) or from main with the port as the first argument;
 * point the app at url() through the system property foursquare.url.
 */
public class FoursquareServer {

    private static final double EARTH_RADIUS = 6371000; // meters

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final ArrayNode venues;

    private FoursquareServer(int port) throws IOException {
        try (InputStream in = FoursquareServer.class.getResourceAsStream("/foursquare-venues.json")) {
            venues = (ArrayNode) mapper.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/venues/search", this::search);
        server.start();
    }

    public static FoursquareServer start(int port) throws IOException {
        return new FoursquareServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the system property foursquare.url.
     */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        ObjectNode reply = mapper.createObjectNode();
        ObjectNode meta = reply.putObject("meta");
        int status = 200;
        try {
            String[] ll = params.get("ll").split(",");
            double lat = Double.parseDouble(ll[0]);
            double lng = Double.parseDouble(ll[1]);
            double radius = params.containsKey("radius") ? Double.parseDouble(params.get("radius")) : Double.MAX_VALUE;

            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode venue : venues) {
                ObjectNode copy = venue.deepCopy();
                ObjectNode location = (ObjectNode) copy.get("location");
                double distance = distance(lat, lng, location.get("lat").asDouble(), location.get("lng").asDouble());
                if (distance <= radius) {
                    location.put("distance", Math.round(distance));
                    found.add(copy);
                }
            }
            found.sort(Comparator.comparingLong(venue -> venue.get("location").get("distance").asLong()));
            meta.put("code", 200);
            reply.putObject("response").putArray("venues").addAll(found);
        } catch (RuntimeException e) {
            status = 400;
            meta.put("code", 400);
            meta.put("errorType", "param_error");
            meta.put("errorDetail", "Must provide a valid parameter ll (latitude,longitude)");
            reply.putObject("response");
        }

        byte[] body = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Great-circle (haversine) distance in meters.
     */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    public static void main(String[] args) throws IOException {
        FoursquareServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Foursquare stand-in listening on " + server.url());
    }
}

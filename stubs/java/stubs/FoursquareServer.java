// Stand-in for Foursquare's venue search API (GET /v2/venues/search), which can't be reached from
// here. It answers from the venues in the class-path file foursquare-venues.json.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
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
public class FoursquareServer extends StubServer {

    private final ArrayNode venues;

    private FoursquareServer(int port) throws IOException {
        super(port);
        venues = read("/foursquare-venues.json");
        serve("/v2/venues/search", this::search);
    }

    public static FoursquareServer start(int port) throws IOException {
        return new FoursquareServer(port);
    }

    private void search(HttpExchange exchange) throws IOException {
        // Only ll and radius are read; credentials, v and intent are ignored, where Foursquare
        // refuses a call without credentials.
        Map<String, String> params = query(exchange);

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
            // Every venue in range is returned; Foursquare caps the list with its limit parameter.
            reply.putObject("response").putArray("venues").addAll(found);
        } catch (RuntimeException e) {
            status = 400;
            meta.put("code", 400);
            meta.put("errorType", "param_error");
            meta.put("errorDetail", "Must provide a valid parameter ll (latitude,longitude)");
            reply.putObject("response");
        }

        send(exchange, status, mapper.writeValueAsBytes(reply));
    }

    public static void main(String[] args) throws IOException {
        FoursquareServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Foursquare stand-in listening on " + server.url());
    }
}

// Stand-in for the Digitaxi dispatch server (DigitaxiClient's PROD_URL), which registers clients and
// dispatches taxis and can't be reached from here. It keeps everything in memory and answers from
// what it was sent, the cities of dispatch-cities.json and the drivers of dispatch-drivers.json.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Every call is a POST of {"&lt;endpoint&gt;Request": {...}} to url() + endpoint, answered with
 * {"&lt;endpoint&gt;Response": {...}}; a refused call answers {"erro": "code|description"} inside it.
 * Plain calls: registrarCliente, validarCelular, login, atualizarCliente, listaCidades. Secure
 * calls (confirmarPedido, statusPedido, cancelarPedido, motivoCancelamento, avaliacaoMotorista,
 * dadosMotorista) need a session token that login handed out, else they get code 2. Each
 * validarCelular message is printed and kept, see sentMessage. Start it with start(port)
 * (0 = a free port) or from main with the port as the first argument; point the app at url()
 * through the system property digitaxi.url.
 */
public class DispatchServer extends StubServer {

    /** Where the endpoints live, as on the real server. */
    private static final String PATH = "/radiotaxi/rest/mobile/";

    /** Key of the session token in the inner request of a secure call (SecureServerRequest). */
    private static final String TOKEN = "token";

    private static final int INVALID_DATA = 1, INVALID_SESSION = 2, NOT_FOUND = 3;

    /** Status of a race no driver has taken yet; the app's RaceStatus has no code for it. */
    private static final String WAITING = "AGUARDANDO";

    private final ArrayNode cities;
    private final ArrayNode drivers;

    // All state, guarded by this.
    private final Map<String, ObjectNode> users = new HashMap<>();    // by phone
    private final Map<String, String> messages = new HashMap<>();     // last message by phone
    private final Map<String, String> sessions = new HashMap<>();     // phone by token
    private final Map<Long, RaceRecord> races = new HashMap<>();
    private long lastRaceId;

    /**
     * A confirmed race: its order, how many times its status was asked, and what came after.
     */
    private static class RaceRecord {
        JsonNode order;
        int statusCalls;
        JsonNode driver;
        boolean canceled;
        String reason;
        JsonNode rating;
    }

    /**
     * A call the server refuses, answered as "erro": "code|description".
     */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private DispatchServer(int port) throws IOException {
        super(port);
        cities = read("/dispatch-cities.json");
        drivers = read("/dispatch-drivers.json");
        serve(PATH, this::handle);
    }

    public static DispatchServer start(int port) throws IOException {
        return new DispatchServer(port);
    }

    /**
     * The value for the system property digitaxi.url.
     */
    @Override
    public String url() {
        return super.url() + PATH;
    }

    /**
     * The last message validarCelular was given for the phone, or null.
     */
    public synchronized String sentMessage(String phone) {
        return messages.get(phone);
    }

    /**
     * The order confirmarPedido was sent for the race, or null when there is no such race.
     */
    public synchronized JsonNode order(long raceId) {
        RaceRecord race = races.get(raceId);
        return race == null ? null : race.order;
    }

    /**
     * Drops every session token handed out, as when the server's sessions expire.
     */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        ObjectNode reply = mapper.createObjectNode();
        try {
            JsonNode body = mapper.readTree(exchange.getRequestBody());
            JsonNode request = body == null ? mapper.createObjectNode() : body.path(endpoint + "Request");
            ObjectNode response = reply.putObject(endpoint + "Response");
            try {
                synchronized (this) {
                    answer(endpoint, request, response);
                }
            } catch (Refusal refusal) {
                response.removeAll();
                response.put("erro", refusal.code + "|" + refusal.getMessage());
            }
        } catch (IOException e) {
            status = 400;
        } catch (IllegalArgumentException e) {
            status = 404;
        }

        send(exchange, status, status == 200 ? mapper.writeValueAsBytes(reply) : new byte[0]);
    }

    /**
     * Fills response for one call, or throws Refusal; an unknown endpoint throws
     * IllegalArgumentException.
     */
    private void answer(String endpoint, JsonNode request, ObjectNode response) throws Refusal {
        String phone = request.path("telefone").asText();
        switch (endpoint) {
            case "registrarCliente":
                if (users.containsKey(phone)) throw new Refusal(INVALID_DATA, "Telefone já cadastrado");
                ObjectNode user = mapper.createObjectNode();
                user.put("nome", request.path("nome").asText());
                user.put("email", request.path("email").asText());
                user.put("senha", request.path("senha").asText());
                users.put(phone, user);
                return;
            case "validarCelular":
                messages.put(phone, request.path("mensagem").asText());
                System.out.println("validarCelular " + phone + ": " + request.path("mensagem").asText());
                return;
            case "login":
                user = users.get(phone);
                if (user == null || !user.get("senha").asText().equals(request.path("senha").asText()))
                    throw new Refusal(INVALID_DATA, "Telefone ou senha inválidos");
                String token = UUID.randomUUID().toString();
                sessions.put(token, phone);
                response.put("token", token);
                response.put("nome", user.get("nome").asText());
                response.put("email", user.get("email").asText());
                return;
            case "atualizarCliente":
                user = users.get(phone);
                if (user == null) throw new Refusal(NOT_FOUND, "Cliente não encontrado");
                user.put("senha", request.path("senha").asText());
                return;
            case "listaCidades":
                response.putArray("cidades").addAll(cities);
                return;
            case "confirmarPedido":
            case "statusPedido":
            case "cancelarPedido":
            case "motivoCancelamento":
            case "avaliacaoMotorista":
            case "dadosMotorista":
                if (!sessions.containsKey(request.path(TOKEN).asText()))
                    throw new Refusal(INVALID_SESSION, "Sessão inválida");
                answerSecure(endpoint, request, response);
                return;
            default:
                throw new IllegalArgumentException(endpoint);
        }
    }

    private void answerSecure(String endpoint, JsonNode request, ObjectNode response) throws Refusal {
        if (endpoint.equals("confirmarPedido")) {
            RaceRecord race = new RaceRecord();
            race.order = request;
            races.put(++lastRaceId, race);
            response.put("idCorrida", lastRaceId);
            return;
        }
        if (endpoint.equals("dadosMotorista")) {
            ObjectNode driver = findDriver(request.path("idMotorista").asLong()).deepCopy();
            driver.remove("px");
            response.set("taxista", driver);
            return;
        }

        RaceRecord race = races.get(request.path("idCorrida").asLong());
        if (race == null) throw new Refusal(NOT_FOUND, "Corrida não encontrada");
        switch (endpoint) {
            case "statusPedido":
                // One step per call: waiting, the nearest driver's data downloaded, started,
                // finished. A cancelled race stays cancelled.
                if (race.canceled) {
                    response.put("status", "CLIENTE_CANCELOU");
                    return;
                }
                race.statusCalls++;
                if (race.statusCalls == 1) {
                    response.put("status", WAITING);
                    return;
                }
                if (race.driver == null) race.driver = nearestDriver(race.order);
                response.put("status", race.statusCalls == 2 ? "DADOS_BAIXADOS" : race.statusCalls == 3 ? "INICIADA" : "FINALIZADA");
                response.put("idMotoristaAceito", race.driver.get("idMotorista").asLong());
                response.put("pxAceito", race.driver.get("px").asLong());
                response.put("lat", race.driver.get("lat").asDouble());
                response.put("lng", race.driver.get("lng").asDouble());
                return;
            case "cancelarPedido":
                race.canceled = true;
                return;
            case "motivoCancelamento":
                if (!race.canceled) throw new Refusal(INVALID_DATA, "Corrida não cancelada");
                race.reason = request.path("motivo").asText();
                return;
            default: // avaliacaoMotorista
                if (race.driver == null || race.driver.get("idMotorista").asLong() != request.path("idMotorista").asLong())
                    throw new Refusal(INVALID_DATA, "Motorista não atendeu esta corrida");
                race.rating = request;
        }
    }

    private JsonNode findDriver(long id) throws Refusal {
        for (JsonNode driver : drivers) {
            if (driver.get("idMotorista").asLong() == id) return driver;
        }
        throw new Refusal(NOT_FOUND, "Motorista não encontrado");
    }

    /**
     * The driver of the data file closest to the order's latitude and longitude.
     */
    private JsonNode nearestDriver(JsonNode order) {
        double lat = order.path("latitude").asDouble(), lng = order.path("longitude").asDouble();
        JsonNode nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonNode driver : drivers) {
            double distance = distance(lat, lng, driver.get("lat").asDouble(), driver.get("lng").asDouble());
            if (distance < nearestDistance) {
                nearest = driver;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    public static void main(String[] args) throws IOException {
        DispatchServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Dispatch stand-in listening on " + server.url());
    }
}

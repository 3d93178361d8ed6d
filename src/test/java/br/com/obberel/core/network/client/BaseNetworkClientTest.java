/*
 * Tests BaseNetworkClient and related helpers against a JDK HttpServer on an ephemeral loopback
 * port. Each test installs a reply function mapping the request path and body to JSON, with null
 * meaning 404. The server handler records every request in seen and answers accordingly. Clients
 * come either from the RoboGuice injector, which takes the base URL from the digitaxi.url
 * property, or from client(), which fixes the invalid-session code, app key and logger. Listener
 * callbacks land in results on the main looper, so every call is followed by await, which idles
 * the Robolectric looper until the expected count of answers arrives.
 */
package br.com.obberel.core.network.client;

import android.content.Context;
import android.os.Looper;

import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.RaceStatus;
import br.com.obberel.coopertaxi.network.CancelRaceRequest;
import br.com.obberel.coopertaxi.network.CancelRaceResponse;
import br.com.obberel.coopertaxi.network.DriverRequest;
import br.com.obberel.coopertaxi.network.DriverResponse;
import br.com.obberel.core.network.AsyncGetJson;
import br.com.obberel.core.network.HttpHelper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3's jobs: the core network client against an HTTP server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNetworkClientTest {

    /**
     * Created in start and stopped in stop for each test; one test also stops it midway to make
     * the client meet a network failure.
     */
    private HttpServer server;
    /**
     * Ends in a slash so paths such as dadosMotorista can be appended directly.
     */
    private String url;
    /** "path body" of every request the server got. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /** JSON answer to (path, body); null answers 404. */
    private volatile BiFunction<String, String, String> reply;
    /** What the client's NetworkLogger got. */
    private final List<String> logs = new CopyOnWriteArrayList<>();
    /** What the listeners got, on the main thread. */
    private final List<Object> results = new ArrayList<>();

    /**
     * Response type for the unwrapped calls and the Jackson checks; the last test shows lista, a
     * one-element array of objects, read into a map by HashMapAsArrayDeserializer.
     */
    public static class Result extends ServerResponse {
        @JsonProperty("result")
        public HashMap<String, Object> result;

        @JsonProperty("lista")
        @JsonDeserialize(using = HashMapAsArrayDeserializer.class)
        public HashMap<String, Object> list;
    }

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token; an empty body has
            // no token, hence the hasNext check.
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // Dropping the leading slash makes paths compare as plain names, e.g. dadosMotorista.
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = scanner.hasNext() ? scanner.next() : "";
            seen.add(path + " " + body);
            // reply is set on the test thread and read here on the server's thread, which is why
            // the field is volatile.
            String json = reply.apply(path, body);
            byte[] bytes = json == null ? new byte[0] : json.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // A length of -1 tells HttpServer that no body follows, which the empty 404 answer
            // needs; otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(json == null ? 404 : 200, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Clearing digitaxi.url keeps the property from reaching later tests.
        server.stop(0);
        System.clearProperty("digitaxi.url");
    }

    @Test
    public void postAnswersSuccessServerErrorAndNetworkFailure() throws Exception {
        // Set before getInstance so the injected client is built against this server.
        System.setProperty("digitaxi.url", url);
        BaseNetworkClient client = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BaseNetworkClient.class);
        client.setLogger(logs::add);
        // Only a body carrying idMotorista 9 gets a driver; any other gets an erro field in
        // code|text form, which the second post expects split into code 7 and its message.
        reply = (path, body) -> body.contains("\"idMotorista\":9")
                ? "{\"dadosMotoristaResponse\":{\"taxista\":{\"idMotorista\":9,\"nomeMotorista\":\"João\"}}}"
                : "{\"dadosMotoristaResponse\":{\"erro\":\"7|Texto\"}}";
        client.post("dadosMotorista", new DriverRequest(9L), DriverResponse.class, record());
        await(1);
        assertEquals("João", ((DriverResponse) results.get(0)).getResponse().getDriver().getName());
        assertEquals("dadosMotorista {\"dadosMotoristaRequest\":{\"idMotorista\":9}}", seen.get(0));
        assertTrue(logs.contains("Request \n{\"dadosMotoristaRequest\":{\"idMotorista\":9}}"));

        client.post("dadosMotorista", new DriverRequest(1L), DriverResponse.class, record());
        await(2);
        ServerResponseError error = (ServerResponseError) results.get(1);
        assertEquals(7, (int) error.getCode());
        assertEquals("Texto", error.getMessage());

        // With the server stopped the third post cannot connect, yet the listener must still
        // receive a ServerResponseError.
        server.stop(0);
        client.post("dadosMotorista", new DriverRequest(9L), DriverResponse.class, record());
        await(3);
        assertTrue(results.get(2) instanceof ServerResponseError);
    }

    @Test
    public void securePostSendsTheTokenAndRenewsItOnce() throws Exception {
        // A one-element array so the lambda reads a token the test changes later.
        String[] valid = {"T1"};
        // gerarToken always issues T1; cancelarPedido succeeds only when the body carries the
        // currently valid token and otherwise returns code 2, the invalid-session code client()
        // declares.
        reply = (path, body) -> path.equals("gerarToken") ? "{\"gerarTokenResponse\":{\"token\":\"T1\"}}"
                : body.contains("\"token\":\"" + valid[0] + "\"") ? "{\"cancelarPedidoResponse\":{}}"
                : "{\"cancelarPedidoResponse\":{\"erro\":\"2|Sessão expirada\"}}";
        BaseNetworkClient client = client();
        client.securePost("cancelarPedido", new CancelRaceRequest(5L), CancelRaceResponse.class, record());
        await(1);
        client.setSessionToken("velho");
        client.securePost("cancelarPedido", new CancelRaceRequest(5L), CancelRaceResponse.class, record());
        await(2);
        assertTrue(results.get(0) instanceof CancelRaceResponse && results.get(1) instanceof CancelRaceResponse);
        String token = "gerarToken {\"gerarTokenRequest\":{\"chave\":\"K\"}}";
        // Expected traffic: the first secure post holds no token, so one is fetched and T1 is
        // sent; the second sends the stale token velho, is refused with code 2, and the client
        // renews once and retries with T1.
        assertEquals(Arrays.asList(token, sent("T1"), sent("velho"), token, sent("T1")), seen);

        // Now no issued token is accepted, so the retry after renewal fails as well; the client
        // must stop after one renewal and pass code 2 to the listener, with exactly three requests
        // sent.
        valid[0] = "nenhum";
        seen.clear();
        client.securePost("cancelarPedido", new CancelRaceRequest(5L), CancelRaceResponse.class, record());
        await(3);
        assertEquals(2, (int) ((ServerResponseError) results.get(2)).getCode());
        assertEquals(Arrays.asList(sent("T1"), token, sent("T1")), seen);
    }

    @Test
    public void unwrappedRequestsReachTheirListener() throws Exception {
        // falha returns an erro field at the top level, dados a plain object, and any other path
        // 404.
        reply = (path, body) -> path.equals("falha") ? "{\"erro\":\"3|Falhou\"}" : path.equals("dados") ? "{\"nome\":\"João\"}" : null;
        UnwrappedResponseListener<Result> listener = new UnwrappedResponseListener<Result>() {
            public void onSuccess(Result response) {
                results.add(response.result.get("nome"));
            }

            public void onFailure(ServerResponseError error) {
                results.add(error.getCode() + " " + error.getMessage());
            }
        };
        BaseNetworkClient client = client();
        client.unwrappedGet("dados", Result.class, listener);
        await(1);
        client.unwrappedPost("falha", Collections.singletonMap("a", 1), Result.class, listener);
        await(2);
        client.unwrappedGet("nada", Result.class, listener);
        await(3);
        assertEquals(Arrays.asList("João", "3 Falhou"), results.subList(0, 2));
        // The 404 for nada reaches the listener as code -1 followed by some message.
        assertTrue(((String) results.get(2)).startsWith("-1 "));
        assertEquals("falha {\"a\":1}", seen.get(1));
        assertTrue(logs.containsAll(Arrays.asList("Request \n{\"a\":1}", "Response \n{\"erro\":\"3|Falhou\"}")));

        // A bound socket that never accepts, so no HTTP reply ever comes; the listener must still
        // receive a -1 error, or get(3) below throws.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new BaseNetworkClient(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + silent.getLocalPort() + "/") {
            }.unwrappedGet("mudo", Result.class, listener);
            await(4);
        }
        assertTrue(((String) results.get(3)).startsWith("-1 "));
    }

    @Test
    public void jsonGetsAnswerObjectArrayAndBatchOnce() throws Exception {
        // objeto answers an object, any path starting with lista answers a one-element array
        // holding the path itself, and the rest get 404.
        reply = (path, body) -> path.equals("objeto") ? "{\"a\":1}" : path.startsWith("lista") ? "[\"" + path + "\"]" : null;
        BaseNetworkClient client = client();
        client.getJson(url + "objeto", new JsonResponseListener() {
            public void onSuccess(JSONObject result) {
                results.add(result.optInt("a"));
            }

            public void onFailure(Exception error) {
                results.add(error);
            }
        });
        await(1);
        client.getJsonArray(url + "lista1", new JsonArrayResponseListener() {
            public void onSuccess(JSONArray result) {
                results.add(result.optString(0));
            }

            public void onFailure(Exception error) {
                results.add(error);
            }
        });
        await(2);
        BatchJsonArrayResponseListener batch = new BatchJsonArrayResponseListener() {
            public void onSuccess(HashMap<String, JSONArray> arrays) {
                // Concatenates the x and y entries, so a batch of lista2 and lista3 records
                // lista2lista3.
                results.add(arrays.get("x").optString(0) + arrays.get("y").optString(0));
            }

            public void onFailure(Exception error) {
                results.add(error);
            }
        };
        HashMap<String, String> urls = new HashMap<>();
        urls.put("x", url + "lista2");
        urls.put("y", url + "lista3");
        client.getJsonArrays(urls, batch);
        await(3);
        assertEquals(Arrays.asList(1, "lista1", "lista2lista3"), results);

        // Two missing URLs make two requests of the batch fail, yet the batch listener must be
        // told only once.
        urls.put("z", url + "falta1");
        urls.put("w", url + "falta2");
        client.getJsonArrays(urls, batch);
        await(4);
        // settle(8) waits for all eight requests of this test (one, one, two, then four) and then
        // idles a little longer, so a late second failure would appear in results.
        settle(8);
        assertEquals(4, results.size());
        assertTrue(results.get(3) instanceof Exception);
    }

    @Test
    public void cancelRequestDropsTheTaggedRequest() throws Exception {
        reply = (path, body) -> "{\"dadosMotoristaResponse\":{}}";
        BaseNetworkClient client = client();
        Object tag = new Object();
        // The tagged post is cancelled right after being queued, so only the untagged post b may
        // reach results.
        client.post("a", new DriverRequest(1L), DriverResponse.class, record(), tag);
        client.cancelRequest(tag);
        client.post("b", new DriverRequest(2L), DriverResponse.class, record());
        await(1);
        // settle(0) skips the request wait and only idles about thirty more times, giving an
        // answer to the cancelled request time to show up.
        settle(0);
        assertEquals(1, results.size());
    }

    @Test
    public void httpHelperAndAsyncGetJsonFetchText() throws Exception {
        // A non-JSON body, used to check that non-ASCII text survives UTF-8 decoding.
        reply = (path, body) -> path.equals("texto") ? "ação" : null;
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("ação", HttpHelper.loadUTF8String(context, url + "texto"));
        assertNull(HttpHelper.loadUTF8String(context, url + "falta"));
        // 11 and 22 come back as requestId and from, so the recorded string is the text followed
        // by 1122.
        new AsyncGetJson(context, (data, requestId, from) -> results.add(data + requestId + from), url + "texto", -1, 11, 22).execute();
        await(1);
        assertEquals("ação1122", results.get(0));
    }

    @Test
    public void yesNoFlagsWrittenByJacksonMapperReadBack() throws Exception {
        // Round-trips both a true and a false flag through JacksonMapper's string form.
        Driver driver = new Driver();
        driver.setCarHasAirCond(true);
        driver.setAcceptCreditCard(false);
        Driver read = JacksonMapper.objectOrThrow(JacksonMapper.string(driver), Driver.class);
        assertEquals(Boolean.TRUE, read.getCarHasAirCond());
        assertEquals(Boolean.FALSE, read.getAcceptCreditCard());

        // pxAceito and idMotoristaAceito feed the accepted-driver getters; pxEscolhido is present
        // to show it does not feed getAcceptDriverPx, which reads 4, not 3.
        RaceStatus status = JacksonMapper.objectOrThrow("{\"pxEscolhido\":3,\"pxAceito\":4,\"idMotoristaAceito\":9}", RaceStatus.class);
        assertEquals(Long.valueOf(4), status.getAcceptDriverPx());
        assertEquals(Long.valueOf(9), status.getAcceptDriverId());
        // The error field is read by the ServerResponse base class as the error code.
        Result listed = JacksonMapper.objectOrThrow("{\"lista\":[{\"a\":1}],\"error\":3}", Result.class);
        assertEquals(1, listed.list.get("a"));
        assertEquals(3, (int) listed.getErrorCode());
    }

    private BaseNetworkClient client() {
        // Built directly against this test's server, overriding the invalid-session code with 2,
        // the code the secure-post reply uses for a stale token.
        BaseNetworkClient client = new BaseNetworkClient(RuntimeEnvironment.getApplication(), url) {
            @Override
            protected Integer getInvalidSessionErrorCode() {
                return 2;
            }
        };
        // K is what the gerarToken request carries as chave.
        client.appKey = "K";
        client.setLogger(logs::add);
        return client;
    }

    private static String sent(String token) {
        return "cancelarPedido {\"cancelarPedidoRequest\":{\"token\":\"" + token + "\",\"idCorrida\":5}}";
    }

    /**
     * One helper for any wrapper type; successes and errors go into results in arrival order.
     */
    private <T extends ServerResponseWrapper> ResponseListener<T> record() {
        return new ResponseListener<T>() {
            public void onSuccess(T result) {
                results.add(result);
            }

            public void onFailure(ServerResponseError error) {
                results.add(error);
            }
        };
    }

    /** Runs the main looper until the listeners got count answers (10 s at most). */
    private void await(int count) throws InterruptedException {
        // Sleeps 10 ms between idles so server and network threads can deliver; after ten seconds
        // it returns silently, leaving the following assertions to fail.
        for (long end = System.currentTimeMillis() + 10000; results.size() < count && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the server got requests and a little longer, for late answers. */
    private void settle(int requests) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; seen.size() < requests && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        // About thirty more idles 10 ms apart, roughly 300 ms, catch answers that arrive after the
        // last request.
        for (int i = 0; i < 30; i++, Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
    }
}

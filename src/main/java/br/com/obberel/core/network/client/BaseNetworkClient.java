/*
 * Request wrappers become JacksonRequest POSTs, and each reply is routed by its error code. Plain
 * calls use post. Calls that need a session use securePost, which gets a token through
 * generateToken when none is held and keeps it in sessionToken for every later secure call.
 * Unwrapped calls apply the same error-code rule without a wrapper. The getJson family sends bare
 * GETs whose Volley errors reach the listener unchanged. Subclasses supply appKey and, by
 * overriding getInvalidSessionErrorCode, turn on securePost's retry.
 */
package br.com.obberel.core.network.client;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the server clients. Every call goes through one Volley queue, POSTing a request wrapper
 * to baseUrl + path. A reply whose error code isn't 0 reaches the listener's onFailure with the
 * server's error, and so do network and parse errors (code -1).
 */
public abstract class BaseNetworkClient {

    protected Context context;

    /**
     * Joined to each path by plain concatenation, so it needs its own trailing "/". Without it,
     * "login" runs into the last segment of the base.
     */
    protected String baseUrl;

    /**
     * Null until a token is generated or set. It is shared by every securePost and replaced
     * whenever a new token arrives.
     */
    protected String sessionToken;

    /**
     * Sent as "chave" by the default generateToken. Subclasses that use it set it.
     */
    protected String appKey;

    /**
     * Optional. It is set on every request, which log their bodies to it.
     */
    protected NetworkLogger logger;

    /**
     * One queue per client, so cancelRequest only reaches requests added through this instance.
     */
    private RequestQueue requestQueue;

    public BaseNetworkClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        // newRequestQueue also starts the queue, so requests are sent as soon as they are added.
        requestQueue = Volley.newRequestQueue(context);
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setLogger(NetworkLogger logger) {
        this.logger = logger;
    }

    /**
     * Cancels the queued requests with this tag. Their listeners are not called.
     */
    public void cancelRequest(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public <T extends ServerResponseWrapper> Request<?> post(String path, ServerRequestWrapper request, Class<T> responseType, ResponseListener<T> listener) {
        // The tag is null, so cancelRequest has no tag to find this request by.
        return post(path, request, responseType, listener, null);
    }

    public <T extends ServerResponseWrapper> Request<?> post(String path, ServerRequestWrapper request, Class<T> responseType, ResponseListener<T> listener, Object tag) {
        JacksonRequest<T> jacksonRequest = createRequest(path, request, responseType, listener);
        // Tagged before queuing, so cancelRequest(tag) can reach it.
        jacksonRequest.setTag(tag);
        return requestQueue.add(jacksonRequest);
    }

    /**
     * Posts with the session token set on the request. When there is no token yet, or the reply
     * has getInvalidSessionErrorCode(), a new token is generated and the request sent again, once.
     */
    public <T extends ServerResponseWrapper> Request<?> securePost(final String path, final ServerRequestWrapper<? extends SecureServerRequest> request,
                                                                   final Class<T> responseType, final ResponseListener<T> listener) {
        // Built like post's request, but its default listener is replaced below by one that checks
        // for an expired session before handleResponse.
        JacksonRequest<T> jacksonRequest = createRequest(path, request, responseType, listener);
        jacksonRequest.setListener(new JacksonRequest.JacksonRequestListener<T>() {
            @Override
            public void onSuccess(Request sent, T response) {
                // With the default getInvalidSessionErrorCode, equals(null) is false. Every reply
                // then goes to handleResponse and no retry happens.
                if (response.getResponse().getErrorCode().equals(getInvalidSessionErrorCode())) {
                    // The resent request answers the listener directly, so it is sent only once
                    Request<?> again = createRequest(path, request, responseType, listener);
                    // Keeps the first request's tag on the resent one.
                    again.setTag(sent.getTag());
                    sendWithNewToken(again, request.getRequest(), listener);
                } else
                    handleResponse(response, listener);
            }
        });

        // With no token, the request waits for generateToken. If that fails, listener.onFailure is
        // called and the request is never queued.
        if (sessionToken == null)
            sendWithNewToken(jacksonRequest, request.getRequest(), listener);
        else
            sendSecure(jacksonRequest, request.getRequest());
        // Returned even while it waits for a token, so it may not be queued yet. On a retry, the
        // answer comes from a different request.
        return jacksonRequest;
    }

    /**
     * Gets a new session token. This form posts the app key to "gerarToken".
     */
    protected Request<?> generateToken(final GenerateTokenListener listener) {
        // Uses post, not securePost, since asking for a token needs no session. A reply with a
        // non-zero code reaches listener.onFailure through handleResponse.
        return post("gerarToken", new GenerateTokenRequest(appKey), GenerateTokenResponseWrapper.class,
                new ResponseListener<GenerateTokenResponseWrapper>() {
                    @Override
                    public void onSuccess(GenerateTokenResponseWrapper result) {
                        listener.onSuccess(result.getResponse().getToken());
                    }

                    @Override
                    public void onFailure(ServerResponseError error) {
                        listener.onFailure(error);
                    }
                });
    }

    /**
     * Error code of the replies to an expired session, or null when the server has none.
     */
    protected Integer getInvalidSessionErrorCode() {
        return null;
    }

    /**
     * GET of a URL as a JSONObject.
     */
    public Request<?> getJson(String url, final JsonResponseListener listener) {
        // No tag or logger is set on these GETs. Their VolleyError reaches the listener unchanged,
        // unlike the wrapped calls, which turn errors into ServerResponseError.
        return requestQueue.add(new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * GET of a URL as a JSONArray.
     */
    public Request<?> getJsonArray(String url, final JsonArrayResponseListener listener) {
        // Same as getJson, but for a top-level JSON array.
        return requestQueue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * GETs every URL of the map as a JSONArray. The listener is answered once: with every array
     * under its URL's key, or with onFailure as soon as one of them fails.
     */
    public void getJsonArrays(final HashMap<String, String> urls, final BatchJsonArrayResponseListener listener) {
        // Filled under each request's key. Once its size equals the map's, every array is in. With
        // three URLs, onSuccess fires on the third non-null array, whatever order they arrive in.
        final HashMap<String, JSONArray> results = new HashMap<String, JSONArray>();
        BatchJsonArrayRequest.BatchJsonArrayRequestListener batchListener = new BatchJsonArrayRequest.BatchJsonArrayRequestListener() {
            // Shared by the whole batch, so after the first failure any later answer, success or
            // not, is ignored.
            boolean failed = false;

            @Override
            public void onResponse(BatchJsonArrayRequest request, JSONArray response) {
                if (failed)
                    return;
                // A null response is taken as this URL failing.
                if (response == null) {
                    failed = true;
                    listener.onFailure(new Exception("Request failed: " + request.getUrl()));
                    return;
                }
                results.put(request.getKey(), response);
                if (results.size() == urls.size())
                    listener.onSuccess(results);
            }
        };
        // All requests are queued at once and may finish in any order. With an empty map nothing
        // is queued and the listener is never called.
        for (String key : urls.keySet())
            requestQueue.add(new BatchJsonArrayRequest(key, urls.get(key), batchListener));
    }

    /**
     * GET of baseUrl + path whose reply is unwrapped (see UnwrappedJacksonRequest).
     */
    public <T extends ServerResponse> Request<?> unwrappedGet(String path, Class<T> responseType, final UnwrappedResponseListener<T> listener) {
        // It forwards every error, together with the listener, to onUnwrappedError.
        UnwrappedJacksonRequest<T> unwrappedRequest = new UnwrappedJacksonRequest<T>(Request.Method.GET, baseUrl + path, null, responseType, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUnwrappedError(error, listener);
            }
        });
        // Only errorCode 0 reaches listener.onSuccess. Any other code goes to onUnwrappedFailure,
        // even when the HTTP call itself succeeded.
        unwrappedRequest.setListener(new UnwrappedJacksonRequest.JacksonRequestListener<T>() {
            @Override
            public void onSuccess(Request request, T response) {
                // Errors in success response
                if (!response.getErrorCode().equals(0))
                    onUnwrappedFailure(response, listener);
                    else
                        listener.onSuccess(response);
            }
        });
        // The logger is read now; a later setLogger doesn't change requests already built.
        unwrappedRequest.setLogger(logger);
        return requestQueue.add(unwrappedRequest);
    }

    /**
     * POST of requestData as JSON to baseUrl + path whose reply is unwrapped (see
     * UnwrappedJacksonRequest).
     */
    public <T extends ServerResponse> Request<?> unwrappedPost(String path, Object requestData, Class<T> responseType, final UnwrappedResponseListener<T> listener) {
        // Same flow as unwrappedGet, with requestData as the JSON body instead of null.
        UnwrappedJacksonRequest<T> unwrappedRequest = new UnwrappedJacksonRequest<T>(Request.Method.POST, baseUrl + path, requestData, responseType, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error)
            {
                onUnwrappedError(error, listener);
            }
        });
        unwrappedRequest.setListener(new UnwrappedJacksonRequest.JacksonRequestListener<T>() {
            public void onSuccess(Request request, T response)
            {
                if(!response.getErrorCode().equals(0))
                {
                    onUnwrappedFailure(response, listener);
                } else
                {
                    listener.onSuccess(response);
                }
            }
        });
        unwrappedRequest.setLogger(logger);
        return requestQueue.add(unwrappedRequest);
    }

    /**
     * A Volley error of an unwrapped request reaches the listener as a ServerResponseError.
     */
    private void onUnwrappedError(VolleyError error, UnwrappedResponseListener listener) {
        // No server code exists for a transport error, so it gets the same -1 as createRequest's
        // errors, with VolleyError's text.
        listener.onFailure(new ServerResponseError(-1, error.toString()));
    }

    /**
     * A reply whose error code isn't 0 reaches the listener as the server's error.
     */
    private void onUnwrappedFailure(ServerResponse response, UnwrappedResponseListener listener) {
        listener.onFailure(response.getError());
    }

    private <T extends ServerResponseWrapper> JacksonRequest<T> createRequest(String path, ServerRequestWrapper request, Class<T> responseType, final ResponseListener<T> listener) {
        // Network and parse errors become a ServerResponseError before they reach the listener, so
        // callers handle one error type.
        JacksonRequest<T> jacksonRequest = new JacksonRequest<T>(Request.Method.POST, baseUrl + path, request, responseType, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(new ServerResponseError(-1, error.toString()));
            }
        });
        // The default success path; securePost replaces this listener with its own session check.
        jacksonRequest.setListener(new JacksonRequest.JacksonRequestListener<T>() {
            @Override
            public void onSuccess(Request sent, T response) {
                handleResponse(response, listener);
            }
        });
        // JacksonRequest reads its custom headers on every send, and ServerRequest(String key)
        // leaves them null.
        HashMap<String, String> headers = request.getRequest().getCustomHeaders();
        jacksonRequest.setCustomHeaders(headers != null ? headers : new HashMap<String, String>());
        jacksonRequest.setLogger(logger);
        return jacksonRequest;
    }

    private <T extends ServerResponseWrapper> void handleResponse(T response, ResponseListener<T> listener) {
        // Only 0 counts as success. For example, a code of 3 goes to onFailure with the server's
        // own error object.
        if (response.getResponse().getErrorCode().equals(0))
            listener.onSuccess(response);
        else
            listener.onFailure(response.getResponse().getError());
    }

    private void sendWithNewToken(final Request<?> jacksonRequest, final SecureServerRequest request, final ResponseListener<?> listener) {
        generateToken(new GenerateTokenListener() {
            @Override
            public void onSuccess(String token) {
                // Stored before resending, so this request and every later securePost use the new
                // token.
                setSessionToken(token);
                sendSecure(jacksonRequest, request);
            }

            @Override
            public void onFailure(ServerResponseError error) {
                // With no token to be had, the waiting request is dropped unsent.
                listener.onFailure(error);
            }
        });
    }

    /**
     * Sets the session token on the request, in its custom headers when it ignores the token in
     * the body, and queues it.
     */
    private void sendSecure(Request<?> jacksonRequest, SecureServerRequest request) {
        if (request.ignoreToken)
            request.getCustomHeaders().put("token", sessionToken);
        else
            request.setToken(sessionToken);
        // Queued only after the token is in place, so the first send already carries it.
        requestQueue.add(jacksonRequest);
    }
}

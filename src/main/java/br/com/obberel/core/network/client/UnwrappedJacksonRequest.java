/*
 * Sends a Volley request with an optional object as a UTF-8 JSON body and parses the reply into a
 * ServerResponse subclass through JacksonMapper. Volley calls getHeaders and getBody to send, then
 * parseNetworkResponse off the main thread, then deliverResponse, which hands the parsed object to
 * the listener from setListener; with no listener a success is dropped. Replies without an error
 * envelope are rewritten into {"error":0,"result":...} first, so every reply fits the response
 * type. Request and response text goes to logcat and, when set, to the NetworkLogger.
 */
package br.com.obberel.core.network.client;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UnwrappedJacksonRequest<T extends ServerResponse> extends Request<T> {
    private static String TAG = "NetworkClient";

    public static String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private Class<T> responseType;
    private JacksonRequestListener mListener;
    private Object requestData;
    private HashMap<String, String> query;
    private HashMap<String, String> customHeaders;
    NetworkLogger logger;

    public NetworkLogger getLogger() {
        return logger;
    }

    public void setLogger(NetworkLogger logger) {
        this.logger = logger;
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        HTTP method of the request
     * @param url           URL of the request to make
     * @param requestData   Object sent as the JSON body, or null for no body
     * @param clazz         Relevant class object, for Jackson's reflection
     * @param errorListener Error listener, or null to ignore errors.
     */
    public UnwrappedJacksonRequest(int method, String url, Object requestData, Class<T> clazz, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestData = requestData;
        this.responseType = clazz;
        query = new HashMap<String, String>();
        // Volley's default timeout, zero retries and zero backoff, so each request is sent only
        // once and given up when the server doesn't answer.
        setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                0f));
    }

    public void setListener(JacksonRequestListener listener) {
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resp;
        try {
            // The charset comes from the Content-Type header, with utf-8 when the header names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            // An empty body becomes a bare success envelope, so a reply with no content still
            // parses instead of failing in Jackson.
            if (json.length() == 0) {
                json = "{\"error\":0}";
            }

            // Example: {"id":5} has no "erro" text, so substring(1) drops its opening brace and
            // the result is {"error":0, "result": {"id":5}}, where the reply's own closing brace
            // closes result and the added one closes the outer object. Any object holding the text
            // "erro anywhere, even inside a value, is left unwrapped.
            if (json.startsWith("{")
                    && !json.contains("\"erro")) {
                json = "{\"error\":0, \"result\": {" + json.substring(1) + "}";
            }

            android.util.Log.v(TAG, getUrl());
            android.util.Log.v(TAG, "Response");
            android.util.Log.v(TAG, json);

            if (logger != null) {
                logger.log("Response \n" + json);
            }

            // Arrays are wrapped only after logging, so the logs show the raw array; [1,2] becomes
            // {"error":0, "result":[1,2]}.
            if (json.startsWith("[")) {
                json = "{\"error\":0, \"result\":" + json + "}";
            }

            resp = Response.success(JacksonMapper.objectOrThrow(json, this.responseType), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (Exception e) {
            // Any failure, from decoding or from mapping, becomes a ParseError, which Volley hands
            // to the error listener.
            resp = Response.error(new ParseError(e));
        }
        return resp;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onSuccess(this, response);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // The body is serialized again on every call; a null requestData gives a null body, which
        // means no body is sent, and "null" is logged.
        String body = (requestData == null) ? null : JacksonMapper.string(requestData);
        byte[] bodyData = null;
        try {
            android.util.Log.v(TAG, "Body");
            android.util.Log.v(TAG, String.valueOf(body));

            if (logger != null) {
                logger.log("Request \n" + body);
            }

            bodyData = (body == null ? null : body.getBytes(PROTOCOL_CHARSET));
        }
        catch (UnsupportedEncodingException uee) {
            // On this failure the method returns null, so the request goes out without a body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, PROTOCOL_CHARSET);
        }
        return bodyData;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Content-Type goes in first, so a custom header with the same key replaces it.
        headers.put("Content-Type", PROTOCOL_CONTENT_TYPE);

        if (customHeaders != null && customHeaders.size() > 0) {
            headers.putAll(customHeaders);
        }

        android.util.Log.v(TAG, getUrl());
        android.util.Log.v(TAG, "Request");
        android.util.Log.v(TAG, "Headers ---");
        for (String key : headers.keySet()) {
            android.util.Log.v(TAG, key + ": " + headers.get(key));
        }
        android.util.Log.v(TAG, "Headers end ---");
        return headers;
    }

    public interface JacksonRequestListener<T extends ServerResponse> {
        public void onSuccess(Request request, T response);
    }

    public Object getRequestData() {
        return requestData;
    }

    public void setRequestData(Object requestData) {
        this.requestData = requestData;
    }

    public HashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }

    public void setCustomHeaders(HashMap<String, String> customHeaders) {
        this.customHeaders = customHeaders;
    }

    public HashMap<String, String> getQuery() {
        return query;
    }

    public void setQuery(HashMap<String, String> query) {
        this.query = query;
    }
}

/*
 * Volley request whose JSON body and parsed reply both go through JacksonMapper. getBody
 * serializes requestData as UTF-8 and logs the URL, header names and body, and getHeaders sends a
 * copy of the custom headers. parseNetworkResponse maps the reply into the wrapper class given at
 * construction. Successful results go to the JacksonRequestListener set with setListener, while
 * parse failures go to the Volley error listener from the constructor. setCustomHeaders must be
 * called before the request is queued, because getBody and getHeaders both read that map.
 */
package br.com.obberel.core.network.client;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JacksonRequest<T extends ServerResponseWrapper> extends Request<T> {

    public static String TAG = "NetworkClient";

    protected static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private JacksonRequestListener mListener;

    /**
     * Any object JacksonMapper can serialize; null means the request has no body.
     */
    private Object requestData;

    private HashMap<String, String> customHeaders;

    private NetworkLogger logger;

    /** Class type for the response **/
    private Class<T> responseType;

    public Object getRequestData() {
        return requestData;
    }

    public void setRequestData(Object requestData) {
        this.requestData = requestData;
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Jackson's reflection
     */
    public JacksonRequest(int method, String url, Object requestData, Class<T> clazz,  Response.ErrorListener listener) {
        super(method, url, listener);
        this.requestData = requestData;
        this.responseType = clazz;
    }

    public void setListener(JacksonRequestListener listener) {
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, with Volley's default when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Uses Jackson to map to object
            return Response.success(JacksonMapper.objectOrThrow(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Every exception, mapping errors included, becomes a ParseError that Volley hands to
            // the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Overrides the base hook with an empty body, so nothing runs here when the request finishes.
     */
    @Override
    protected void onFinish() {
    }

    @Override
    protected void deliverResponse(T response) {
        // Without a listener, the parsed response is discarded.
        if (mListener != null) {
            mListener.onSuccess(this, response);
        }
    }

    /**
     * Gets the originating request along with the parsed wrapper, so one listener can serve
     * several requests.
     */
    public interface JacksonRequestListener<T extends ServerResponseWrapper> {
        public void onSuccess(Request request, T response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        String requestBody = requestData == null ? null : JacksonMapper.string(requestData);
        try {
            Log.v(TAG, getUrl());
            Log.v(TAG, "Request");
            Log.v(TAG, "Headers ---");
            for (String key : getCustomHeaders().keySet()) {
                // Header values may carry credentials, so only the names are logged
                Log.v(TAG, key + ": ***");
            }
            Log.v(TAG, "Body");
            // String.valueOf logs "null" when there is no body.
            Log.v(TAG, String.valueOf(requestBody));

            // The optional logger receives the body after a "Request" line.
            if (logger != null)
                logger.log("Request \n" + requestBody);

            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET);

            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a fresh map on each call, so callers who change the result leave customHeaders
        // untouched.
        HashMap<String, String> headers = new HashMap<String, String>();

        if (customHeaders.size() > 0)
            headers.putAll(customHeaders);

        return headers;
    }

    public HashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }

    public void setCustomHeaders(HashMap<String, String> customHeaders) {
        // Keeps the caller's map itself, so later changes to it show up in the headers and the
        // logs.
        this.customHeaders = customHeaders;
    }

    public NetworkLogger getLogger() {
        return logger;
    }

    public void setLogger(NetworkLogger logger) {
        this.logger = logger;
    }
}

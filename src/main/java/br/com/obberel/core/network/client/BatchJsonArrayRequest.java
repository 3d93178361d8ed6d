/*
 * Volley JSON-array GET tagged with a caller-chosen key. It reports success and failure alike to
 * one BatchJsonArrayRequestListener, passing the request itself so the receiver can match results
 * by getKey.
 */
package br.com.obberel.core.network.client;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class BatchJsonArrayRequest extends JsonArrayRequest {
	public String getKey() {
		return key;
	}
	String key;
	
	BatchJsonArrayRequestListener listener;
	public BatchJsonArrayRequest(String key, String url, BatchJsonArrayRequestListener listener) {
		super(url, null, null);
		this.key = key;
		this.listener = listener;
	}
	
	@Override
	protected void deliverResponse(JSONArray response) {
		super.deliverResponse(response);
		listener.onResponse(this, response);
	}
	
	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
		// A failure reaches the listener as a null array; the VolleyError itself is not passed on.
		listener.onResponse(this, null);
	}
	
	interface BatchJsonArrayRequestListener {
		void onResponse(BatchJsonArrayRequest request, JSONArray response);
	}
}

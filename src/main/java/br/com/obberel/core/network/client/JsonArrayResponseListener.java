/*
 * Callback receiving a parsed JSON array on success or the exception on failure.
 */
package br.com.obberel.core.network.client;

import org.json.JSONArray;

public interface JsonArrayResponseListener {
    void onSuccess(JSONArray result);
    void onFailure(Exception error);
}

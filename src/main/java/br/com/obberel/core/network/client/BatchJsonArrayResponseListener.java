/*
 * Receives either a map of JSON arrays keyed by string or an exception.
 */
package br.com.obberel.core.network.client;

import java.util.HashMap;

import org.json.JSONArray;

public interface BatchJsonArrayResponseListener {
    void onSuccess(HashMap<String, JSONArray> results);
    void onFailure(Exception error);
}

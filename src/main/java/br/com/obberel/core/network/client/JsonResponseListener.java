/*
 * Callback receiving a parsed JSON object on success or the exception on failure.
 */
package br.com.obberel.core.network.client;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onSuccess(JSONObject result);
    void onFailure(Exception error);
}

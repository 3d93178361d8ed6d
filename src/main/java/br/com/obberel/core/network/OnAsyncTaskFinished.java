/*
 * Callback for AsyncGetJson: receives the fetched text with the request id and from value the task
 * was created with.
 */
package br.com.obberel.core.network;

public interface OnAsyncTaskFinished {
    void onAsyncTaskFinished(String data, int requestId, int from);
}

/*
 * Callback for calls that either succeed with no result or fail with an Exception.
 */
package br.com.obberel.coopertaxi.network;

public interface NetworkListener {

    public void onSuccess();
    public void onFailure(Exception exception);

}

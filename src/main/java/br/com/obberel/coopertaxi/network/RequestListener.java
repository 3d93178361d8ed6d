package br.com.obberel.coopertaxi.network;

/**
 * Success carries no payload, and failure carries only a message.
 */
public interface RequestListener {

    /**
     * The request was processed
     */
    void onSuccess();


    /**
     * There was an error processing the request
     * @param message the message
     */
    void onFailure (String message);

}

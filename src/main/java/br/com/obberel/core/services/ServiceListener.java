/*
 * Completion callback with no value on success and an error message string on failure.
 */
package br.com.obberel.core.services;

public interface ServiceListener {
    void onSuccess();
    void onFailure(String error);
}

/*
 * Base for event results, carrying an integer result code to compare against Success and Failed,
 * plus an optional error object set by a constructor or setter.
 */
package br.com.obberel.core.events;

public abstract class EventResponse {

    public static int Success = 0;
    public static int Failed = 1;

    protected int result;
    protected Error error;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * Leaves result at 0, which equals Success while that static keeps its initial value.
     */
    public EventResponse() {

    }

    public EventResponse(int result) {
        this.result = result;
    }

    public EventResponse(int result, Error error) {
        this.result = result;
        this.error = error;
    }
}

/*
 * Abstract base adding one sync flag, false until setSync(true) is called.
 */
package br.com.obberel.coopertaxi.model;

public abstract class ModelObject {
    protected boolean sync;

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}

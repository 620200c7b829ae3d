/*
 * Control methods for a component with an ActionQueue callback: start, pause, stop and release.
 */
package net_62v.meta;

public interface Lifecycle {
    public abstract void setCallback(ActionQueue cb);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();
}

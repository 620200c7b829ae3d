package net_62v.meta;

import java.io.Serializable;

public final class LazyValue implements Serializable {
    public Initializer initializer;
    public final Object lock;
    public volatile Object value;

    public LazyValue(Initializer source) {
        initializer = source;
        value = UninitializedMarker.UNINITIALIZED;
        lock = this;
    }

    /**
     * Double-checked: the volatile read avoids locking once set. The initializer is dropped
     * afterwards. If it throws, value stays unset and the next call retries.
     */
    public final Object getValue() {
        Object cached = value;
        if (cached != UninitializedMarker.UNINITIALIZED) {
            return cached;
        }
        synchronized (lock) {
            cached = value;
            if (cached == UninitializedMarker.UNINITIALIZED) {
                Initializer init = initializer;
                Checks.checkNotNull(init);
                Object result = init.initialize();
                cached = result;
                value = result;
                initializer = null;
            }
        }
        return cached;
    }

    @Override
    public final String toString() {
        Object v = value;
        // Reports without forcing initialization.
        return v != UninitializedMarker.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

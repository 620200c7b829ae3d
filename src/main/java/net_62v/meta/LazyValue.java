/*
 * Computes a value once, on the first getValue call that succeeds. It invokes a Function0 under
 * double-checked locking, with Kotlin's UNINITIALIZED_VALUE as the unset marker; toString never
 * triggers the computation.
 */
package net_62v.meta;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LazyValue implements Serializable {
    public Function0 initializer;
    public final Object lock;
    public volatile Object value;

    public LazyValue(Function0 source) {
        initializer = source;
        value = UNINITIALIZED_VALUE.INSTANCE;
        lock = this;
    }

    public final Object getValue() {
        Object cached = value;
        if (cached != UNINITIALIZED_VALUE.INSTANCE) {
            return cached;
        }
        synchronized (lock) {
            // The value is read again under the lock because another thread may have set it in the
            // meantime.
            cached = value;
            if (cached == UNINITIALIZED_VALUE.INSTANCE) {
                Function0 init = initializer;
                Intrinsics.checkNotNull(init);
                Object result = init.invoke();
                cached = result;
                value = result;
                // The initializer is cleared only after invoke returns, so an initializer that
                // throws leaves the value unset and a later call retries.
                initializer = null;
            }
        }
        return cached;
    }

    @Override
    public final String toString() {
        Object v = value;
        return v != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

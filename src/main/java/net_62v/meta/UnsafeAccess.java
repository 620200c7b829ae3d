/*
 * Fetches sun.misc.Unsafe once, during class initialization, through a reflective call to
 * getUnsafe with access forced. Any failure propagates unchecked, and class initialization fails.
 */
package net_62v.meta;

import java.lang.reflect.Method;

import sun.misc.Unsafe;

public abstract class UnsafeAccess {

    /**
     * The sun.misc.Unsafe instance, obtained reflectively.
     */
    public static final Unsafe UNSAFE;

    static {
        try {
            Method method = Unsafe.class.getDeclaredMethod("getUnsafe", EmptyArrays.NO_TYPES);
            method.setAccessible(true);
            UNSAFE = (Unsafe) method.invoke(null, EmptyArrays.NO_ARGS);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Throws any Throwable unchecked through an erased generic cast; the return type exists only
     * so callers can write it as a throw expression.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
                RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}

/*
 * Shared zero-length arrays, so callers need not allocate a new empty array each time.
 */
package net_62v.meta;

public final class EmptyArrays
{
    public static final Class[]  NO_TYPES   = new Class[0];
    public static final Object[] NO_ARGS    = new Object[0];
    public static final String[] NO_STRINGS = new String[0];
}

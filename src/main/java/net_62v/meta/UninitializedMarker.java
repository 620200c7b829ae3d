package net_62v.meta;

/**
 * UNINITIALIZED is a LazyValue's value before its first computation; INSTANCE is what a call that
 * only performs an action returns.
 */
public final class UninitializedMarker
{
    public static final UninitializedMarker UNINITIALIZED = new UninitializedMarker();
    public static final UninitializedMarker INSTANCE = new UninitializedMarker();
}

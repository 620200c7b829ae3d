package net_62v.meta;

public final class ObjectPool
{
    public static final ObjectPool INSTANCE = new ObjectPool();

    /**
     * Gives a fresh empty table.
     */
    public HookRegistry2 acquire()
    {
        return new HookRegistry2(0);
    }
}

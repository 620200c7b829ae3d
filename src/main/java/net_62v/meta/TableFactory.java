package net_62v.meta;

public final class TableFactory
{
    public static final TableFactory INSTANCE = new TableFactory();

    /**
     * Gives a fresh empty table.
     */
    public IntKeyTable create()
    {
        // The table starts at capacity 0, so the first add must grow both arrays.
        return new IntKeyTable(0);
    }
}

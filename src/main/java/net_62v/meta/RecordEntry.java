/*
 * Holds two untyped values as a fixed, immutable pair.
 */
package net_62v.meta;

public final class RecordEntry
{
    public final Object first;
    public final Object second;

    public RecordEntry(Object first, Object second)
    {
        this.first  = first;
        this.second = second;
    }
}

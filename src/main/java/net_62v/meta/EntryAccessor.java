/*
 * Static getters for the first and second values of a RecordEntry.
 */
package net_62v.meta;

public final class EntryAccessor
{
    public static Object first(RecordEntry entry)
    {
        return entry.first;
    }

    public static Object second(RecordEntry entry)
    {
        return entry.second;
    }
}

package net_62v.meta;

import java.util.Arrays;

/**
 * A table of values sorted by int key; keys and values stay index-aligned over the first size
 * slots.
 */
public final class IntKeyTable
{
    public int[]    keys;
    public Object[] values;
    public int      size;

    public IntKeyTable(int capacity)
    {
        keys   = new int[capacity];
        values = new Object[capacity];
    }

    public Object get(int key)
    {
        int index = ArrayUtils.binarySearch(size, key, keys);
        return index >= 0 ? values[index] : null;
    }

    /**
     * Returns true when the key was there.
     */
    public boolean remove(int key)
    {
        int index = ArrayUtils.binarySearch(size, key, keys);
        if(index < 0)
            return false;
        // Shifts the later entries one slot left. The freed last value slot is cleared so it keeps
        // no reference.
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        values[--size] = null;
        return true;
    }

    /**
     * Replaces the value of a key that is already there.
     */
    public void add(int key, Object value)
    {
        int index = ArrayUtils.binarySearch(size, key, keys);
        if(index >= 0)
        {
            values[index] = value;
            return;
        }
        // A miss gives the complement of the insertion point. For example, with keys {2, 5, 9},
        // key 7 goes to slot 2.
        index = ~index;
        keys = ContainerHelpers.insert(keys, size, index, key);
        // values grows to the new keys length, so both arrays keep room for size + 1 entries.
        if(size + 1 > values.length)
            values = Arrays.copyOf(values, keys.length);
        System.arraycopy(values, index, values, index + 1, size - index);
        values[index] = value;
        size++;
    }
}

/*
 * Holds ints in an array, with a separate count of the slots in use.
 */
package net_62v.meta;

public final class IntList
{
    /**
     * Starts at zero; the constructor only sizes the array and adds no elements.
     */
    public int   size;
    public int[] elements;

    public IntList(int capacity)
    {
        elements = new int[capacity];
    }
}

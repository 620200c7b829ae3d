package net_62v.meta;

public final class ContainerHelpers
{
    /**
     * Gives the array holding value at index after the first size elements. A full array is
     * replaced by one of capacity 4, or twice size from 4 elements on.
     */
    public static int[] insert(int[] array, int size, int index, int value)
    {
        // With room left, the elements from index on shift right by one in place; index must lie
        // in 0..size.
        if(size + 1 <= array.length)
        {
            System.arraycopy(array, index, array, index + 1, size - index);
            array[index] = value;
            return array;
        }
        // Size 3 grows to capacity 4, size 10 to 20.
        int[] grown = new int[size < 4 ? 4 : size * 2];
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = value;
        System.arraycopy(array, index, grown, index + 1, size - index);
        return grown;
    }

    /**
     * Scopes an id to a package: "com.app" and "news" give "com.app:news".
     */
    public static String qualify(String packageName, String id)
    {
        return packageName + ":" + id;
    }
}

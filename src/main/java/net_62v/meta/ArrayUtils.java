package net_62v.meta;

public final class ArrayUtils
{
    /**
     * Searches the first size keys, which are sorted; gives the index of key, or ~insertionPoint
     * when it is absent.
     */
    public static int binarySearch(int size, int key, int[] keys)
    {
        int low = 0;
        // A size of 0 gives high -1, so the loop is skipped and the answer is ~0.
        int high = size - 1;
        while(low <= high)
        {
            // The unsigned shift gives the right midpoint even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int value = keys[mid];
            if(value < key)
                low = mid + 1;
            else if(value > key)
                high = mid - 1;
            else
                return mid;
        }
        // ~low is negative even for insertion point 0 (~0 is -1), so a result of 0 or more always
        // means found.
        return ~low;
    }
}

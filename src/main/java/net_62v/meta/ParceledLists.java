package net_62v.meta;

import android.content.pm.ParceledListSlice;

import java.util.List;

public final class ParceledLists
{
    /**
     * The list inside a ParceledListSlice, a list as it is, null for anything else.
     */
    public static List unwrap(Object value)
    {
        if(value instanceof ParceledListSlice)
            return ((ParceledListSlice) value).getList();
        // A null value, or any value that is neither a slice nor a list, gives null.
        return value instanceof List ? (List) value : null;
    }

    public static ParceledListSlice wrap(List list)
    {
        // The slice needs Parcelable elements once it is written to a parcel.
        return new ParceledListSlice(list);
    }
}

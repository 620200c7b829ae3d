package net_62v.meta;

import android.os.UserHandle;

public abstract class ArgumentUtils implements MethodHandler
{
    /**
     * Points a trailing user id, at index from or later, at this process's user, so the call runs
     * for the user the app lives in.
     */
    public static void fixArguments(Object[] args, int from)
    {
        // With 3 args and from 1 only index 2 is changed, and only when it holds an Integer; empty
        // args give last -1 and nothing changes.
        int last = args.length - 1;
        if(last >= from && args[last] instanceof Integer)
            args[last] = UserHandle.myUserId();
    }
}

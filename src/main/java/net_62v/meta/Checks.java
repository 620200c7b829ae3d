package net_62v.meta;

import java.util.Arrays;

/**
 * Null checks and equality shared by the runtime's classes.
 */
public final class Checks
{
    public static void checkNotNull(Object value)
    {
        if(value == null)
            throw sanitizeStackTrace(new NullPointerException(), Checks.class.getName());
    }

    public static void checkNotNullExpressionValue(Object value, String expression)
    {
        if(value == null)
            throw sanitizeStackTrace(new NullPointerException(expression + " must not be null"), Checks.class.getName());
    }

    public static void checkNotNullParameter(Object value, String name)
    {
        if(value == null)
            throw sanitizeStackTrace(new NullPointerException("Parameter specified as non-null is null: " + name), Checks.class.getName());
    }

    public static boolean areEqual(Object first, Object second)
    {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Drops the frames down to and including the last one of className, so the trace starts at
     * its caller.
     */
    public static <T extends Throwable> T sanitizeStackTrace(T throwable, String className)
    {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for(int i = 0; i < trace.length; i++)
            if(className.equals(trace[i].getClassName()))
                last = i;
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }
}

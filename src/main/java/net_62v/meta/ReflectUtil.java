package net_62v.meta;

public final class ReflectUtil
{
    /**
     * Calls the public no-argument method of that name, giving defaultValue when there is none or
     * it throws.
     */
    public static Object invokeMethod(Object target, String name, Object defaultValue)
    {
        try
        {
            return target.getClass().getMethod(name, EmptyArrays.NO_TYPES).invoke(target, EmptyArrays.NO_ARGS);
        }
        catch(Exception e)
        {
            // A null target also ends here, through the caught NullPointerException.
            return defaultValue;
        }
    }
}

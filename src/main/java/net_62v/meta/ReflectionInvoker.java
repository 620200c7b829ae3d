/*
 * Makes a reflective call that an ArgumentSpec describes: a constructor of spec.owner when
 * spec.method is null, else a method of that name.
 */
package net_62v.meta;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectionInvoker
{
    /**
     * Calls what spec names with the arguments in args, an Object[].
     */
    public static Object invoke(Object args, ArgumentSpec spec) throws ReflectiveOperationException
    {
        // A null method name means an instance of spec.owner is built.
        if(spec.method == null)
        {
            Constructor constructor = spec.owner.getDeclaredConstructor(spec.types);
            constructor.setAccessible(true);
            return constructor.newInstance((Object[]) args);
        }
        Method method = spec.owner.getDeclaredMethod(spec.method, spec.types);
        method.setAccessible(true);
        // The receiver is null, so only a static method works here; setAccessible also lets
        // private ones through.
        return method.invoke(null, (Object[]) args);
    }
}

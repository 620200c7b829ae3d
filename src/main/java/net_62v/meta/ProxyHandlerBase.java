package net_62v.meta;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A handler that makes the original call on the target.
 */
public class ProxyHandlerBase extends ArgumentUtils
{
    /**
     * The id names the hook; the call does not depend on it.
     */
    public ProxyHandlerBase(int id)
    {
    }

    @Override
    public Object invoke(Object target, Method method, Object[] args)
    {
        try
        {
            return method.invoke(target, args);
        }
        catch(InvocationTargetException e)
        {
            // This rethrows the target's own exception, checked or not, as a direct call would.
            // Checked exceptions the interface does not declare reach proxy callers as
            // UndeclaredThrowableException.
            throw sneakyThrow(e.getCause());
        }
        catch(IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

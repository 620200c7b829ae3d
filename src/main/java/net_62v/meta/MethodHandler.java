package net_62v.meta;

import java.lang.reflect.Method;

/**
 * Handles a call made on target through a proxy.
 */
public interface MethodHandler
{
    /**
     * args is null when the method takes no arguments, as Proxy passes it.
     */
    Object invoke(Object target, Method method, Object[] args);
}

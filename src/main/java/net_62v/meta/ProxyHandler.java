/*
 * Wraps a target in a dynamic proxy and routes each call by method name. A MethodHandler
 * registered in handlerMap under the name's hashCode() takes the call; otherwise the call passes
 * straight to the target. Callers build the handler, register entries in handlerMap, then hand out
 * proxy in place of the target.
 */
package net_62v.meta;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * A proxy over every interface of the target. A call goes to the handler registered under its
 * method name's hashCode(), else to the target.
 */
public final class ProxyHandler implements InvocationHandler
{
    public final Object                          target;
    public final Object                          proxy;
    public final HashMap<Integer, MethodHandler> handlerMap = new HashMap<>();

    /**
     * Stateless fallback shared by every instance; it makes the original call on the target
     * reflectively.
     */
    private static final ProxyHandlerBase ORIGINAL_CALL = new ProxyHandlerBase(0);

    public ProxyHandler(Object target, ClassLoader loader)
    {
        this.target = target;
        // Walks the class and each superclass, since getInterfaces() lists only what a class
        // declares itself; the LinkedHashSet drops repeats and keeps their order.
        LinkedHashSet<Class<?>> interfaces = new LinkedHashSet<>();
        for(Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
            for(Class<?> declared : type.getInterfaces())
                interfaces.add(declared);
        this.proxy = Proxy.newProxyInstance(loader, interfaces.toArray(new Class<?>[0]), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // Keyed by hashCode alone, so overloads of one name share a handler, and any two names
        // with equal hashes share one too.
        MethodHandler handler = handlerMap.get(method.getName().hashCode());
        return (handler != null ? handler : ORIGINAL_CALL).invoke(target, method, args);
    }
}

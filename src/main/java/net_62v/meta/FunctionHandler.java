package net_62v.meta;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

/**
 * Answers a call with its function applied to the call's arguments.
 */
public final class FunctionHandler extends ArgumentUtils
{
    public final Function1 function;

    /**
     * The owner and id name the hook; the answer does not depend on them.
     */
    public FunctionHandler(Function1 function, HookInvocationHandler owner, int id)
    {
        this.function = function;
    }

    @Override
    public Object invoke(Object target, Method method, Object[] args)
    {
        // The function gets the whole argument array as its one argument; target and method are
        // not passed.
        return function.invoke(args);
    }
}

package net_62v.meta;

import java.lang.reflect.Method;

/**
 * Handles getVolumeList: the call is made in the host package's name, since the system knows no
 * other package in this process.
 */
public final class StaticHandler extends ProxyHandlerBase
{
    public static final StaticHandler INSTANCE = new StaticHandler();

    private StaticHandler()
    {
        super(0);
    }

    @Override
    public Object invoke(Object target, Method method, Object[] args)
    {
        // Every String argument is replaced in place, whatever its position. args is null for
        // no-argument methods.
        for(int i = 0; args != null && i < args.length; i++)
            if(args[i] instanceof String)
                args[i] = HostConfig.hostPackage;
        return super.invoke(target, method, args);
    }
}

package net_62v.meta;

/**
 * What the binder-call functions build their proxies and reflective calls with.
 */
public final class HookTarget
{
    public static final ClassLoader             proxyConfig       = HookTarget.class.getClassLoader();
    public static final HookInvocationHandler   hookHandler       = new HookInvocationHandler(new ComponentInfoLookup());
    /**
     * method is null, so ReflectionInvoker builds SessionParams through its constructor taking
     * ArgumentTypes.sessionParams.
     */
    public static final ArgumentSpec            sessionParamsSpec = new ArgumentSpec(android.content.pm.PackageInstaller.SessionParams.class, ArgumentTypes.sessionParams, null);
}

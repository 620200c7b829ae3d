/*
 * Wraps RemoteService.getComponentInfo as a two-argument Kotlin function reference. invoke casts
 * its first argument to the service and its second to a ComponentName, then returns the component
 * info; arguments of other types fail with ClassCastException.
 */
package net_62v.meta;

import android.content.ComponentName;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * RemoteService.getComponentInfo as a function of the service and the component's name.
 */
public final class ComponentInfoLookup extends FunctionReferenceImpl implements Function2
{
    public ComponentInfoLookup()
    {
        super(2, RemoteService.class, "getComponentInfo", "getComponentInfo(Landroid/content/ComponentName;)Landroid/content/pm/ComponentInfo;", 0);
    }

    @Override
    public Object invoke(Object service, Object name)
    {
        return ((RemoteService) service).getComponentInfo((ComponentName) name);
    }
}

package net_62v.meta;

import android.content.ComponentName;

/**
 * RemoteService.getComponentInfo as a function of the service and the component's name.
 */
public final class ComponentInfoLookup extends FunctionReference
{
    @Override
    public Object invoke(Object service, Object name)
    {
        return ((RemoteService) service).getComponentInfo((ComponentName) name);
    }
}

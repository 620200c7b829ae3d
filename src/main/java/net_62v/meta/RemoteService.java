package net_62v.meta;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;

/**
 * The binder of the runtime's core service.
 */
public interface RemoteService
{
    /**
     * The activity or service of that name, or null.
     */
    ComponentInfo getComponentInfo(ComponentName name);
}

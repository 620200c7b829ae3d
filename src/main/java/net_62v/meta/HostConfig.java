package net_62v.meta;

import android.content.Context;

/**
 * Set by the application when it starts.
 */
public final class HostConfig
{
    public static String  hostPackage;
    public static Context context;
}

package net_62v.meta;

import android.content.Context;

/**
 * The host's package and context, set by the application when it starts, and the runtime's
 * settings.
 */
public final class HostConfig
{
    /**
     * hostPackage and context stay null until MundoApplication.onCreate sets them, and nothing
     * here resets them.
     */
    public static String  hostPackage;
    public static Context context;
    /**
     * The package of the app that the runtime runs.
     */
    public static String  targetPackage;
    public static boolean patchDisabled;
    public static boolean patchNotificationChannels;
}

package net_62v.meta;

import android.view.View;

/**
 * The runtime's settings, and the base of the containers that views are looked up in.
 */
public abstract class StringDecoder
{
    /**
     * The package of the app that the runtime runs.
     */
    public static String   targetPackage;
    public static boolean  patchDisabled;
    public static boolean  patchNotificationChannels;
    public static final String[] emptyStrings = new String[0];

    public abstract View findViewById(int id);

    public abstract boolean isActive();
}

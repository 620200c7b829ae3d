package net_62v.meta;

import android.content.pm.ApplicationInfo;
import android.os.Process;

public final class ApplicationInfoPatcher
{
    /**
     * Gives the info this process's uid, the one every app of the runtime runs under.
     */
    public static void patch(ApplicationInfo info)
    {
        info.uid = Process.myUid();
    }
}

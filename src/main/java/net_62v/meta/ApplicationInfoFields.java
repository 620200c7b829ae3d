/*
 * Holds a reflective accessor for ApplicationInfo's sharedLibraryInfos field, built once on class
 * load.
 */
package net_62v.meta;

import android.content.pm.ApplicationInfo;

public final class ApplicationInfoFields
{
    public static final ReflectFieldAccessor sharedLibraryInfos = new ReflectFieldAccessor(ApplicationInfo.class, "sharedLibraryInfos");
}

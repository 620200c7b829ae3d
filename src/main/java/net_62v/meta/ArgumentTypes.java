/*
 * Parameter type lists used to pick a constructor by its signature.
 */
package net_62v.meta;

public final class ArgumentTypes
{
    /**
     * PackageInstaller.SessionParams(int mode).
     */
    public static final Class[] sessionParams = { int.class };
}

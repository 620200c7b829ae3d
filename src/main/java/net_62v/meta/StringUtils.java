/*
 * Small string helpers; contains answers false for a null string.
 */
package net_62v.meta;

public final class StringUtils
{
    public static int indexOfSlash(String s)
    {
        return s.indexOf('/');
    }

    public static boolean contains(String s, String part)
    {
        return s != null && s.contains(part);
    }
}

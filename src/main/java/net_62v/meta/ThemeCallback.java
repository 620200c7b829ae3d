package net_62v.meta;

/**
 * Only its name is used, to trim stack traces.
 */
public final class ThemeCallback
{
}

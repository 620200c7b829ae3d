package net_62v.meta;

/**
 * Settings of the binder-call functions.
 */
public final class FeatureFlags
{
    public static boolean featureEnabled         = true;
    public static boolean sessionParamsSupported = true;
}

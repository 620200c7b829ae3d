package net_62v.meta;

public final class Globals
{
    /**
     * Gives the application's context, whatever its argument.
     */
    public static final AppContext APP_CONTEXT = ignored -> HostConfig.context;
}

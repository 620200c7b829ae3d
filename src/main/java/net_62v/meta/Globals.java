package net_62v.meta;

import kotlin.jvm.functions.Function1;

/**
 * APP_CONTEXT gives null until MundoApplication.onCreate sets HostConfig.context.
 */
public final class Globals
{
    /**
     * Gives the application's context, whatever its argument.
     */
    public static final Function1 APP_CONTEXT = ignored -> HostConfig.context;
}

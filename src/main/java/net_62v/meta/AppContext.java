package net_62v.meta;

/**
 * A function of one argument.
 */
public interface AppContext
{
    Object apply(Object argument);
}

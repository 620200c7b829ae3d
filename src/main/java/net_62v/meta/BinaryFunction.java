package net_62v.meta;

/**
 * A function of two arguments.
 */
public interface BinaryFunction
{
    Object invoke(Object first, Object second);
}

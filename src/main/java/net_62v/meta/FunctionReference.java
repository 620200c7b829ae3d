package net_62v.meta;

/**
 * A two-argument function that stands for a named method.
 */
public abstract class FunctionReference implements BinaryFunction
{
}

package net_62v.meta;

/**
 * Names a constructor (method null) or static method of owner by its parameter types.
 */
public final class ArgumentSpec
{
    public final Class   owner;
    public final Class[] types;
    public final String  method;

    public ArgumentSpec(Class owner, Class[] types, String method)
    {
        this.owner  = owner;
        this.types  = types;
        this.method = method;
    }
}

package net_62v.meta;

/**
 * A field found by name; accessor reads and writes it.
 */
public final class ReflectFieldAccessor
{
    public final Object accessor;

    public ReflectFieldAccessor(Class owner, String name)
    {
        try
        {
            // getDeclaredField sees only fields declared on owner itself, not inherited ones.
            accessor = new FieldAccessor(owner.getDeclaredField(name));
        }
        catch(NoSuchFieldException e)
        {
            throw new IllegalStateException(e);
        }
    }
}

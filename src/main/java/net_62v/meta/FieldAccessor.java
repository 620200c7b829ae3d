/*
 * Wraps one reflected Field, made accessible once at construction; get and set read and write it
 * on an owner object, which is null for a static field, and turn an IllegalAccessException into an
 * IllegalStateException.
 */
package net_62v.meta;

import java.lang.reflect.Field;

/**
 * Reads and writes one field, hidden or not.
 */
public final class FieldAccessor
{
    public final Field field;

    public FieldAccessor(Field field)
    {
        field.setAccessible(true);
        this.field = field;
    }

    public Object get(Object owner)
    {
        try
        {
            return field.get(owner);
        }
        catch(IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void set(Object owner, Object value)
    {
        try
        {
            field.set(owner, value);
        }
        catch(IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }
}

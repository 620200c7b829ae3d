/*
 * Corner measurer that returns one fixed radius whatever rectangle it is given, and compares equal
 * to another instance with the same radius.
 */
package net_62v.meta;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedCornerSize implements RectMeasurer
{
    public final float	radius;

    @Override
    public final float measure(RectF rect)
    {
        return this.radius;
    }

    @Override
    public final boolean equals(Object other)
    {
        var equal	= false;
        if(this == other)
            return true;
        if(!(other instanceof FixedCornerSize))
            return false;
        float	r	= ((FixedCornerSize)other).radius;
        if(this.radius == r)
            equal = true;
        return equal;
    }

    @Override
    public final int hashCode()
    {
        // Boxes the radius so Arrays.hashCode yields 31 plus the Float hash.
        Object[]	a	= new Object[1];
        a[0] = Float.valueOf(this.radius);
        return Arrays.hashCode(a);
    }

    public FixedCornerSize(float radius)
    {
        super();
        this.radius	= radius;
    }

}//class FixedCornerSize

package net_62v.meta;

import android.view.WindowInsets;

/**
 * Window insets as WindowInsetsListener sees them: a.f(typeMask) gives the insets of those
 * types, whose b is the top.
 */
public final class pl
{
    public final Types a;

    public pl(WindowInsets insets)
    {
        a = new Types(insets);
    }

    public static final class Types
    {
        private final WindowInsets insets;

        Types(WindowInsets insets)
        {
            this.insets = insets;
        }

        public Edges f(int typeMask)
        {
            return new Edges(insets.getInsets(typeMask).top);
        }
    }

    public static final class Edges
    {
        /** The top inset. */
        public final int b;

        Edges(int top)
        {
            b = top;
        }
    }
}

package net_62v.meta;

import top.bienvenido.mundo.R;

/**
 * TypedArray indices follow the array's order: 0 is the id and 1 is the constraints.
 */
public final class StyleableAttrs
{
    /**
     * The attributes of a constraint state: its id and the layout that holds its constraints.
     */
    public static final int[] constraintState = { android.R.attr.id, R.attr.constraints };
}

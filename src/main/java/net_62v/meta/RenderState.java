package net_62v.meta;

import android.graphics.Paint;

/**
 * What the drawers paint with.
 */
public final class RenderState
{
    /**
     * Every drawer shares this paint, and PathDrawer leaves its alpha set on it.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}

package net_62v.meta;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Draws itself under a matrix, with the state's paint at the given alpha.
 */
public abstract class MatrixDrawer
{
    /**
     * alpha is a Paint alpha from 0 to 255, as PathDrawer passes it to setAlpha.
     */
    public abstract void draw(Matrix matrix, RenderState state, int alpha, Canvas canvas);
}

/*
 * Draws a group of MatrixDrawer children one after another in list order, handing each the same
 * render state, alpha and canvas.
 */
package net_62v.meta;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class PathGroup extends MatrixDrawer {
    public final ArrayList children;
    public final Matrix matrix2;

    public PathGroup(ArrayList children, Matrix matrix2) {
        this.children = children;
        this.matrix2 = matrix2;
    }

    @Override
    public final void draw(Matrix matrix1, RenderState state, int alpha, Canvas canvas) {
        // Children are drawn with this group's own matrix, not the one passed in.
        Matrix newMatrix = matrix2;

        // Every element must be a MatrixDrawer, or the cast throws ClassCastException partway
        // through drawing.
        for (Object child : children) {
            ((MatrixDrawer) child).draw(newMatrix, state, alpha, canvas);
        }
    }
}

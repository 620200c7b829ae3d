/*
 * Fills a stored path on a canvas after mapping it through a matrix, using the shared paint at an
 * alpha the caller gives.
 */
package net_62v.meta;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Fills a path under the matrix.
 */
public final class PathDrawer extends MatrixDrawer
{
    public final Path path;

    public PathDrawer(Path path)
    {
        this.path = path;
    }

    @Override
    public void draw(Matrix matrix, RenderState state, int alpha, Canvas canvas)
    {
        // A fresh path on each call keeps the stored path untouched, so repeated draws never
        // compound the matrix.
        Path transformed = new Path();
        path.transform(matrix, transformed);
        // Changes the shared paint, so later users of this RenderState see this alpha.
        state.paint.setAlpha(alpha);
        canvas.drawPath(transformed, state.paint);
    }
}

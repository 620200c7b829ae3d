/*
 * Reduces a rectangle to a single float measure.
 */
package net_62v.meta;

import android.graphics.RectF;

public interface RectMeasurer
{
    float measure(RectF rect);
}

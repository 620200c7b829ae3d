/*
 * Configures StaticLayout builders from a TextView and reads its horizontal scrolling flag
 * reflectively.
 */
package net_62v.meta;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class TextLayoutFactory
{
    public boolean isHorizontallyScrolling(TextView view)
    {
        // Boolean.FALSE is the fallback handed to ReflectUtil.
        return (Boolean) ReflectUtil.invokeMethod(view, "getHorizontallyScrolling", Boolean.FALSE);
    }

    public abstract void applyToBuilder(StaticLayout.Builder builder, TextView view);
}

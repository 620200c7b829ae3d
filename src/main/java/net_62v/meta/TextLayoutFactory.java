package net_62v.meta;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class TextLayoutFactory
{
    /**
     * Passes false to invokeMethod as the default value for the reflected getter.
     */
    public boolean isHorizontallyScrolling(TextView view)
    {
        var name	= "getHorizontallyScrolling";
        var defaultValue		= Boolean.FALSE;
        Boolean	horizontallyScrolling	= (Boolean) ReflectUtil.invokeMethod(view, name, defaultValue);
        return horizontallyScrolling;
    }

    /**
     * Subclasses set builder options for the given view.
     */
    public abstract void applyToBuilder(StaticLayout.Builder builder, TextView view);
}

package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for androidx's ConstraintLayout: only a layout that can be inflated and holds children.
 */
public class ConstraintLayout extends FrameLayout
{
    /**
     * Children stack as in FrameLayout and constraints are ignored.
     */
    public ConstraintLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}

/*
 * Unlike androidx, where changes go to each child's Behavior, this stub compares every child's
 * bounds with the last pass and reports any change to one public listener.
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import net_62v.meta.CoordinatorPreDrawListener;

import java.util.HashMap;

/**
 * Stand-in for androidx's CoordinatorLayout: before each draw it tells its listener which children
 * moved or resized since the last pass. It keeps only onChildViewsChanged, the member that
 * CoordinatorPreDrawListener uses.
 */
public class CoordinatorLayout extends FrameLayout
{
    public interface OnChildChangedListener
    {
        void onChildChanged(View child, int type);
    }

    public OnChildChangedListener               listener;
    private final HashMap<View, Rect>           lastBounds = new HashMap<>();
    private final CoordinatorPreDrawListener    preDrawListener = new CoordinatorPreDrawListener(this);

    public CoordinatorLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    public void onChildViewsChanged(int type)
    {
        for(int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if(!bounds.equals(lastBounds.put(child, bounds)) && listener != null)
                listener.onChildChanged(child, type);
        }
    }
}

/*
 * Before each draw, tells the CoordinatorLayout its children may have changed, with event type 0,
 * and lets the draw go ahead.
 */
package net_62v.meta;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    public final CoordinatorLayout layout;

    public CoordinatorPreDrawListener(final CoordinatorLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onPreDraw() {
        this.layout.onChildViewsChanged(0);
        // Returning true keeps the current drawing pass; false would cancel it.
        return true;
    }
}

package net_62v.meta;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Reads the constraints of a layout: the layout parameters of each child with an id.
 */
public final class ConstraintsLoader
{
    /**
     * Keyed by view id.
     */
    public final SparseArray<ViewGroup.LayoutParams> constraints = new SparseArray<>();

    public void load(ConstraintLayout layout)
    {
        for(int i = 0; i < layout.getChildCount(); i++)
        {
            View child = layout.getChildAt(i);
            // Children without an id are skipped; a later child with the same id replaces the
            // earlier one.
            if(child.getId() != View.NO_ID)
                constraints.put(child.getId(), child.getLayoutParams());
        }
    }
}

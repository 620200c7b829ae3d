package net_62v.meta;

import android.view.View;

/**
 * Looks views up in a fragment's view, while it has one.
 */
public class ParentContainer extends FragmentContainer
{
    public View view;

    @Override
    public View findViewById(int id)
    {
        // This gives null rather than throwing while the fragment has no view.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public boolean isActive()
    {
        return view != null;
    }
}

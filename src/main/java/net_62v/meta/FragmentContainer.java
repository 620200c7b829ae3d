package net_62v.meta;

import android.view.View;

/**
 * The base of the containers that a fragment's views are looked up in.
 */
public abstract class FragmentContainer
{
    public abstract View findViewById(int id);

    public abstract boolean isActive();
}

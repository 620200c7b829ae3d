/*
 * Callbacks for attachment to a view and for being shown or hidden.
 */
package net_62v.meta;

import android.view.View;

public interface ViewCallbacks
{
    public void onAttach(View view);

    public void onShow();
    public void onHide();
}

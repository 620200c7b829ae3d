/*
 * Finds views for a dialog-hosting fragment by asking the parent container first and, when it is
 * not active, the host's dialog. isActive follows the same order: true when the parent is active
 * or the host has created its dialog.
 */
package net_62v.meta;

import android.app.Dialog;
import android.view.View;

public final class DialogFragmentDelegate extends FragmentContainer
{
    public final ParentContainer fragment;
    public final DialogHostFragment dialogHost;

    public DialogFragmentDelegate(final DialogHostFragment dialogHost, final ParentContainer fragment) {
        this.dialogHost = dialogHost;
        this.fragment = fragment;
    }

    @Override
    public final View findViewById(final int n) {
        final ParentContainer fragment = this.fragment;
        if (fragment.isActive()) {
            return fragment.findViewById(n);
        }
        // Gives null when the parent is inactive and the host has no dialog.
        final Dialog dialog = this.dialogHost.dialog;
        View view;
        if (dialog != null) {
            view = dialog.findViewById(n);
        }
        else {
            view = null;
        }
        return view;
    }

    @Override
    public final boolean isActive() {
        boolean b = true;
        final ParentContainer fragment = this.fragment;
        // The dialog flag is checked only when the parent is inactive.
        if (!fragment.isActive()) {
            final DialogHostFragment dialogHost = this.dialogHost;
            if (!dialogHost.dialogCreated) {
                b = false;
            }
        }
        return b;
    }
}

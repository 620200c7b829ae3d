package net_62v.meta;

import android.app.Dialog;

/**
 * A fragment's dialog, once created.
 */
public class DialogHostFragment
{
    public Dialog  dialog;
    public boolean dialogCreated;
}

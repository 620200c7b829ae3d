/*
 * Holds, for one observer that a change reaches, its node, its binder and the selfChange flag sent
 * along with the change.
 */
package net_62v.meta;

import android.os.IBinder;

/**
 * One observer that a change reaches.
 */
public final class ObserverRecord
{
    public final UriTreeNode node;
    public final IBinder     binder;
    /**
     * Fixed at construction, like the other fields.
     */
    public final boolean     selfChange;

    public ObserverRecord(UriTreeNode node, IBinder binder, boolean selfChange)
    {
        this.node       = node;
        this.binder     = binder;
        this.selfChange = selfChange;
    }
}

package net_62v.meta;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * An observer registered on a node; when its binder dies it takes itself off that node.
 */
public final class ObserverEntry implements IBinder.DeathRecipient
{
    public final UriTreeNode node;
    public final IBinder     binder;
    public final boolean     recursive;

    public ObserverEntry(UriTreeNode node, IBinder binder, boolean recursive)
    {
        this.node      = node;
        this.binder    = binder;
        this.recursive = recursive;
        // The fields are set before linking, because binderDied can run on a binder thread once
        // the link is made.
        try
        {
            // A binder that is already dead throws here instead, and binderDied then never runs
            // for this entry.
            binder.linkToDeath(this, 0);
        }
        catch(RemoteException e)
        {
            // The binder is already dead.
        }
    }

    @Override
    public void binderDied()
    {
        node.removeBinder(binder);
    }
}

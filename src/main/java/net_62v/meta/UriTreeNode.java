/*
 * Stores observer entries in a tree of URI parts: the root's children are authorities, each deeper
 * level is one path segment, and an entry sits on the node where its URI ends. collectMatches
 * follows a changed URI's path. It takes only recursive entries from nodes above the URI's end,
 * and all entries from the end node and every node below it. removeBinder deletes a binder's
 * entries and prunes nodes left empty.
 */
package net_62v.meta;

import android.net.Uri;
import android.os.IBinder;

import java.util.ArrayList;

public final class UriTreeNode {

    public final String segment;
    public final ArrayList children = new ArrayList();
    public final ArrayList receivers = new ArrayList();

    public UriTreeNode(String seg) {
        segment = seg;
    }

    public final void insert(Uri uri, int depth, IBinder binder, boolean recursive) {
        int segCount = uri == null ? 0 : uri.getPathSegments().size() + 1;
        if (depth == segCount) {
            receivers.add(new ObserverEntry(this, binder, recursive));
            return;
        }
        String seg = uri == null ? null : (depth == 0 ? uri.getAuthority() : (String) uri.getPathSegments().get(depth - 1));
        ArrayList ch = children;
        int chCount = ch.size();
        for (int i = 0; i < chCount; i++) {
            UriTreeNode child = (UriTreeNode) ch.get(i);
            if (child.segment.equals(seg)) {
                child.insert(uri, depth + 1, binder, recursive);
                return;
            }
        }
        UriTreeNode child = new UriTreeNode(seg);
        ch.add(child);
        child.insert(uri, depth + 1, binder, recursive);
    }

    public final void collectMatches(Uri uri, int depth, IBinder binder, boolean recursive, ArrayList out) {
        int segCount = uri == null ? 0 : uri.getPathSegments().size() + 1;
        String filterSeg;
        if (depth >= segCount) {
            filterSeg = null;
            collectReceivers(true, binder, recursive, out);
        } else {
            filterSeg = uri == null ? null : (depth == 0 ? uri.getAuthority() : (String) uri.getPathSegments().get(depth - 1));
            collectReceivers(false, binder, recursive, out);
        }
        // Past the end of the URI every child is visited; otherwise only the child for the next segment.
        ArrayList ch = children;
        int ci = 0;
        int cc = ch.size();
        while (ci < cc) {
            UriTreeNode child = (UriTreeNode) ch.get(ci);
            ci++;
            if (filterSeg == null || child.segment.equals(filterSeg)) {
                child.collectMatches(uri, depth + 1, binder, recursive, out);
                // insert reuses a child with an equal segment, so at most one child can match and
                // the search stops there.
                if (filterSeg != null) {
                    break;
                }
            }
        }
    }

    public final void collectReceivers(boolean exact, IBinder excludeBinder, boolean skipOwn, ArrayList out) {
        ArrayList rcv = receivers;
        int si = 0;
        int rc = rcv.size();
        while (si < rc) {
            ObserverEntry e = (ObserverEntry) rcv.get(si);
            si++;
            IBinder b = e.binder;
            // An entry whose binder is excludeBinder is left out unless skipOwn is true; kept
            // entries record whether they belong to that binder.
            if (b == excludeBinder && !skipOwn) {
                continue;
            }
            if (exact || e.recursive) {
                out.add(new ObserverRecord(this, b, b == excludeBinder));
            }
        }
    }

    public final boolean removeBinder(IBinder binder) {
        ArrayList ch = children;
        int i = 0;
        int count = ch.size();
        while (i < count) {
            UriTreeNode child = (UriTreeNode) ch.get(i);
            // A child that reports itself empty is removed, and i and count step back so the child
            // shifted into slot i is not skipped.
            if (child.removeBinder(binder)) {
                ch.remove(i);
                i--;
                count--;
            }
            i++;
        }
        ArrayList rcv = receivers;
        int si = 0;
        int rc = rcv.size();
        while (si < rc) {
            ObserverEntry e = (ObserverEntry) rcv.get(si);
            if (e.binder == binder) {
                // Only the first entry for the binder in this node is removed, and its death link
                // is undone with that entry as the recipient.
                rcv.remove(si);
                binder.unlinkToDeath(e, 0);
                break;
            }
            si++;
        }
        return ch.isEmpty() && rcv.isEmpty();
    }
}

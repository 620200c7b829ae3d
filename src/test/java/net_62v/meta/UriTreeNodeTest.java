/*
 * Checks the observer tree built by UriTreeNode: insert registers a binder at a URI path,
 * collectMatches gathers the records a change reaches, and removeBinder or a binder's death takes
 * it out again. MortalBinder keeps the death recipients that insert links, so each test can count
 * them and trigger death itself. The helper reached turns the collected records into a set of
 * binders and checks each record's selfChange flag.
 */
package net_62v.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UriTreeNodeTest
{
    /**
     * JUnit builds a new test instance for each test method, so every test starts from an empty
     * tree rooted at the empty segment.
     */
    private final UriTreeNode root = new UriTreeNode("");

    /** A binder whose death the test decides. */
    private static final class MortalBinder extends Binder
    {
        final ArrayList<DeathRecipient> recipients = new ArrayList<>();

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags)
        {
            recipients.add(recipient);
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags)
        {
            return recipients.remove(recipient);
        }

        void die()
        {
            // Iterates over a copy because binderDied unlinks the recipient, as
            // dyingBinderLeavesTheTree checks, and removing from the list being walked would throw
            // ConcurrentModificationException.
            for(DeathRecipient recipient : new ArrayList<>(recipients))
                recipient.binderDied();
        }
    }

    private HashSet<IBinder> reached(String uri, IBinder changer, boolean selfNotify)
    {
        // A raw list because collectMatches fills it with ObserverRecord objects, which are cast
        // one by one below.
        ArrayList out = new ArrayList();
        root.collectMatches(Uri.parse(uri), 0, changer, selfNotify, out);
        // A set, so the checks ignore the order the records come back in and count each binder
        // once.
        HashSet<IBinder> binders = new HashSet<>();
        for(Object record : out)
        {
            // Only the changing observer's record is flagged as its own change.
            assertEquals(((ObserverRecord) record).binder == changer, ((ObserverRecord) record).selfChange);
            binders.add(((ObserverRecord) record).binder);
        }
        return binders;
    }

    @Test
    public void changeReachesRecursiveAncestorsAndEveryObserverAtOrBelow()
    {
        MortalBinder parentRecursive = new MortalBinder(), parentPlain = new MortalBinder(), exact = new MortalBinder(), below = new MortalBinder(), sibling = new MortalBinder();
        root.insert(Uri.parse("content://a/b"), 0, parentRecursive, true);
        root.insert(Uri.parse("content://a/b"), 0, parentPlain, false);
        root.insert(Uri.parse("content://a/b/c"), 0, exact, false);
        root.insert(Uri.parse("content://a/b/c/d"), 0, below, false);
        root.insert(Uri.parse("content://a/x"), 0, sibling, true);

        HashSet<IBinder> expected = new HashSet<>();
        expected.add(parentRecursive);
        expected.add(exact);
        expected.add(below);
        // For a change at a/b/c, parentPlain is not recursive and sibling lies off the path, so
        // only parentRecursive, exact and below are reached.
        assertEquals(expected, reached("content://a/b/c", null, false));

        // The changing observer is left out unless it asks for its own changes.
        expected.remove(exact);
        assertEquals(expected, reached("content://a/b/c", exact, false));
        expected.add(exact);
        assertEquals(expected, reached("content://a/b/c", exact, true));
    }

    @Test
    public void removeBinderPrunesEmptiedNodesAndUnlinks()
    {
        MortalBinder deep = new MortalBinder(), top = new MortalBinder();
        root.insert(Uri.parse("content://a/b/c"), 0, deep, false);
        root.insert(Uri.parse("content://a"), 0, top, false);
        assertEquals(1, deep.recipients.size());

        // False here because top still keeps the tree non-empty; removing top, the last binder,
        // returns true below.
        assertEquals(false, root.removeBinder(deep));
        assertTrue(deep.recipients.isEmpty());
        // The only child is the a node; the b and c nodes were pruned because deep was all they
        // held.
        UriTreeNode authority = (UriTreeNode) root.children.get(0);
        assertTrue(authority.children.isEmpty());
        assertEquals(1, authority.receivers.size());

        assertTrue(root.removeBinder(top));
        assertTrue(root.children.isEmpty());
    }

    @Test
    public void dyingBinderLeavesTheTree()
    {
        MortalBinder dying = new MortalBinder(), living = new MortalBinder();
        root.insert(Uri.parse("content://a/b"), 0, dying, true);
        root.insert(Uri.parse("content://a/b"), 0, living, true);
        dying.die();
        HashSet<IBinder> expected = new HashSet<>();
        expected.add(living);
        assertEquals(expected, reached("content://a/b", null, false));
        assertTrue(dying.recipients.isEmpty());
    }
}

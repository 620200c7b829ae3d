/*
 * Exercises ResolveInfoMatcher, which files FilterSpec intent filters into IntKeyTable tables
 * keyed by the hashCode of actions, schemes, full MIME types and MIME base types. Its queryIntent
 * answers with one ResolveInfo per matching filter. Tests add filters, query with intents that
 * vary in action, data and type, and check which filters come back. They also check table sizes
 * after removals and key order after growth. JUnit builds a new instance for each test, so every
 * test starts with an empty matcher.
 */
package net_62v.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class IntentFilterMatcherTest
{
    private final ResolveInfoMatcher matcher = new ResolveInfoMatcher();

    /**
     * Gives each filter one action and the default category, adding a scheme and a type only when
     * they are non-null; addDataType can throw a malformed-type exception, hence throws Exception.
     */
    private static FilterSpec filter(int priority, String action, String scheme, String type) throws Exception
    {
        FilterSpec filter = new FilterSpec();
        filter.setPriority(priority);
        filter.addAction(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if(scheme != null)
            filter.addDataScheme(scheme);
        if(type != null)
            filter.addDataType(type);
        return filter;
    }

    /**
     * Collects each result's filter and fails if any filter appears in two results, so the set
     * comparisons below cannot hide duplicates.
     */
    private static HashSet<IntentFilter> filters(ArrayList results)
    {
        HashSet<IntentFilter> found = new HashSet<>();
        for(Object result : results)
            found.add(((ResolveInfo) result).filter);
        assertEquals("each filter once", results.size(), found.size());
        return found;
    }

    @Test
    public void actionOnlyIntentFindsFiltersWithoutSchemeOrType() throws Exception
    {
        FilterSpec plain = filter(1, "a.VIEW", null, null);
        FilterSpec typed = filter(2, "a.VIEW", null, "text/plain");
        FilterSpec other = filter(3, "a.EDIT", null, null);
        matcher.addFilter(plain);
        matcher.addFilter(typed);
        matcher.addFilter(other);

        // A bare action matches only the filter with neither scheme nor type: typed needs a type
        // on the intent and other has a different action. The single result carries the filter's
        // priority and a non-negative match value.
        ArrayList results = matcher.queryIntent(new Intent("a.VIEW"), null, false, 0);
        assertEquals(1, results.size());
        ResolveInfo info = (ResolveInfo) results.get(0);
        assertSame(plain, info.filter);
        assertEquals(1, info.priority);
        assertTrue(info.match >= 0);
    }

    @Test
    public void typedContentIntentFindsExactBaseWildcardAndSchemeFilters() throws Exception
    {
        FilterSpec png = filter(1, "a.VIEW", null, "image/png");
        FilterSpec image = filter(2, "a.VIEW", null, "image/*");
        FilterSpec any = filter(3, "a.VIEW", null, "*/*");
        FilterSpec scheme = filter(4, "a.VIEW", "content", null);
        FilterSpec text = filter(5, "a.VIEW", null, "text/plain");
        FilterSpec schemeAndType = filter(6, "a.VIEW", "content", "image/png");
        for(FilterSpec f : new FilterSpec[] { png, image, any, scheme, text, schemeAndType })
            matcher.addFilter(f);

        Intent intent = new Intent("a.VIEW").setDataAndType(Uri.parse("content://media/1"), "image/png");
        HashSet<IntentFilter> found = filters(matcher.queryIntent(intent, "image/png", false, 0));
        // The scheme filter matches only a typeless intent, so it is searched but rejected here.
        HashSet<IntentFilter> expected = new HashSet<>();
        expected.add(png);
        expected.add(image);
        expected.add(any);
        expected.add(schemeAndType);
        assertEquals(expected, found);

        Intent untyped = new Intent("a.VIEW", Uri.parse("content://media/1"));
        // With no type, only the scheme-only filter matches, because every typed filter needs a
        // type on the intent.
        assertEquals(java.util.Collections.singleton(scheme), filters(matcher.queryIntent(untyped, null, false, 0)));
    }

    @Test
    public void defaultOnlyLimitsResultsButSharedPriorityDoesNot() throws Exception
    {
        // Built without the default category, unlike the filters made by filter().
        FilterSpec noDefault = new FilterSpec();
        noDefault.addAction("a.SEND");
        noDefault.setPriority(7);
        matcher.addFilter(noDefault);
        assertEquals(1, matcher.queryIntent(new Intent("a.SEND"), null, false, 0).size());
        // With defaultOnly true, a filter lacking the default category is dropped.
        assertEquals(0, matcher.queryIntent(new Intent("a.SEND"), null, true, 0).size());

        // Two filters of one priority both give a result.
        matcher.addFilter(filter(7, "a.SEND", null, null));
        assertEquals(2, matcher.queryIntent(new Intent("a.SEND"), null, false, 0).size());
    }

    @Test
    public void removeFilterTakesItOutOfEveryTable() throws Exception
    {
        FilterSpec both = filter(1, "a.VIEW", "content", "image/png");
        FilterSpec kept = filter(2, "a.VIEW", null, "image/jpeg");
        matcher.addFilter(both);
        matcher.addFilter(kept);
        // Both image filters sit in one base-type bucket, a nested IntKeyTable holding two
        // entries.
        assertEquals(2, ((IntKeyTable) matcher.mimeWildcards.get("image".hashCode())).size);

        // Keys used only by both disappear outright, while the shared "image" and "a.VIEW" buckets
        // shrink to the remaining filter's entry.
        matcher.removeFilter(both);
        assertNull(matcher.schemes.get("content".hashCode()));
        assertNull(matcher.mimeTypes.get("image/png".hashCode()));
        assertEquals(1, ((IntKeyTable) matcher.mimeWildcards.get("image".hashCode())).size);
        assertEquals(1, ((IntKeyTable) matcher.wildcardActions.get("a.VIEW".hashCode())).size);
        // A query that matched both before now finds nothing, because kept is image/jpeg.
        assertEquals(0, matcher.queryIntent(new Intent("a.VIEW").setDataAndType(Uri.parse("content://x"), "image/png"), "image/png", false, 0).size());

        matcher.removeFilter(kept);
        // Once the last filter is gone, the emptied buckets are removed as well, leaving the outer
        // tables at size 0.
        assertEquals(0, matcher.mimeWildcards.size);
        assertEquals(0, matcher.wildcardActions.size);
    }

    @Test
    public void tablesGrowAndStaySorted() throws Exception
    {
        String[] actions = { "e", "b", "d", "a", "c", "f" };
        // The priority is the action's character code, so each filter's priority differs.
        for(String action : actions)
            matcher.addFilter(filter(action.charAt(0), action, null, null));
        IntKeyTable table = matcher.actions;
        assertEquals(6, table.size);
        // The key array has length 8 for 6 entries, so it holds spare slots; the loop checks that
        // keys are strictly ascending even though they were added as e, b, d, a, c, f.
        assertEquals(8, table.keys.length);
        for(int i = 1; i < table.size; i++)
            assertTrue(table.keys[i - 1] < table.keys[i]);
        for(String action : actions)
        {
            // After the growth, each action still finds exactly its own filter.
            ArrayList results = matcher.queryIntent(new Intent(action), null, false, 0);
            assertEquals(1, results.size());
            assertTrue(((ResolveInfo) results.get(0)).filter.hasAction(action));
        }
    }
}

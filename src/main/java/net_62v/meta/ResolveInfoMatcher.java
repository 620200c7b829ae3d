/*
 * Gives the filter's own priority and builds a ResolveInfo for each matched filter. The userId is
 * not used.
 */
package net_62v.meta;

import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

/**
 * Answers queries with a ResolveInfo per matching filter.
 */
public final class ResolveInfoMatcher extends IntentFilterMatcher
{
    @Override
    public int getPriority(IntentFilter filter)
    {
        return filter.getPriority();
    }

    @Override
    public Object newResult(IntentFilter filter, int match, int userId)
    {
        ResolveInfo info = new ResolveInfo();
        info.filter   = filter;
        info.match    = match;
        // Copies the filter's priority, the same value getPriority returns.
        info.priority = filter.getPriority();
        return info;
    }
}

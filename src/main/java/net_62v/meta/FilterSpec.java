package net_62v.meta;

import android.content.IntentFilter;

/**
 * An intent filter as the index stores it; removeFilter takes the object that was added.
 */
public class FilterSpec extends IntentFilter
{
}

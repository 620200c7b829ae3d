/*
 * Abstract base for Spannable text with only an empty constructor.
 */
package net_62v.meta;

import android.text.Spannable;

public abstract class SpannableBase  implements Spannable
{
    public SpannableBase()
    {
    }
}

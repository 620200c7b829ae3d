/*
 * Base for a drawable that wraps another and receives its callbacks.
 */
package net_62v.meta;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, DrawableHost
{
    public abstract void setWrappedDrawable(Drawable d);
}

/*
 * Abstract subclass of ViewStateBase adding only a no-argument constructor.
 */
package net_62v.meta;

public abstract class ViewBase extends ViewStateBase
{
    public ViewBase()
    {
    }
}

/*
 * Reports whether something is enabled and whether it is selected.
 */
package net_62v.meta;

public interface StateQuery
{
    public boolean isEnabled();
    public boolean isSelected();
}

/*
 * Empty marker interface with no members to implement.
 */
package net_62v.meta;

public interface ViewMarker
{
}

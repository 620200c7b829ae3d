package net_62v.meta;

/**
 * Tags maps that must not be changed.
 */
public interface ReadOnlyMarker
{
}

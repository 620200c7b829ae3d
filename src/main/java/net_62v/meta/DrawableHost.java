/*
 * Empty marker interface that declares no methods for its implementers.
 */
package net_62v.meta;

public interface DrawableHost
{
}

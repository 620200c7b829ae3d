/*
 * Empty abstract base class with no fields or methods of its own.
 */
package net_62v.meta;

public abstract class CollectionsBase
{
}

package runtime.meta;

/**
 * Marks the synthetic constructors of companion objects; it carries nothing.
 */
public final class ConstructorMarker
{
}

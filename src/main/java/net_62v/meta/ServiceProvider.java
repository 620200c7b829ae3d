package net_62v.meta;

/**
 * Gives a service's binder.
 */
public interface ServiceProvider
{
    /**
     * This may throw while the service is unavailable, as ServiceConnector does.
     */
    Object get();
}

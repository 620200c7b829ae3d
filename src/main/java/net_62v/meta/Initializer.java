package net_62v.meta;

public interface Initializer
{
    Object initialize();
}

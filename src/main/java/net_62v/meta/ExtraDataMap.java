package net_62v.meta;

import java.util.HashMap;

/**
 * The string map of an account's auth tokens or user data.
 */
public final class ExtraDataMap extends HashMap<String, String>
{
}

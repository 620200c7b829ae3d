/*
 * Gives reflective access to NotificationChannel's private id field.
 */
package net_62v.meta;

import android.app.NotificationChannel;

public final class NotificationChannelFields
{
    /**
     * Looked up when the class loads; if the field is absent, ReflectFieldAccessor throws
     * IllegalStateException there.
     */
    public static final ReflectFieldAccessor id = new ReflectFieldAccessor(NotificationChannel.class, "mId");
}

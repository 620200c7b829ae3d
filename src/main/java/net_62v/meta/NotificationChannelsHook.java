/*
 * Intercepts a call that carries notification channels as its second argument and, when channel
 * patching is on, rewrites every channel before passing the call to the base handler. Ids are
 * rewritten through ContainerHelpers and set by a field accessor, and audio attributes are kept
 * when the sound is swapped. Any failure during the rewrite is swallowed, and the call still goes
 * on with whatever was changed up to that point.
 */
package net_62v.meta;

import android.app.NotificationChannel;
import android.content.pm.ParceledListSlice;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.List;

public final class NotificationChannelsHook extends ProxyHandlerBase
{
    @Override
    public final Object invoke(Object o, final Method method, final Object[] array) {
        if (HostConfig.patchNotificationChannels) {
            try {
                final Object channelsArg = array[1];
                if (channelsArg != null) {
                    // The argument is unwrapped to a list; a null argument or list leaves the call
                    // as it was.
                    final List<NotificationChannel> channels = ParceledLists.unwrap(channelsArg);
                    if (channels != null) {
                        // prefix each channel id with the package and fall back to the default sound
                        for (final NotificationChannel notificationChannel : channels) {
                            final String packageName = HostConfig.targetPackage;
                            final ReflectFieldAccessor accessor = NotificationChannelFields.id;
                            final String channelId = ContainerHelpers.qualify(packageName, notificationChannel.getId());
                            ((FieldAccessor)accessor.accessor).set(notificationChannel, channelId);
                            // Channels with no sound are left silent.
                            if (notificationChannel.getSound() != null) {
                                notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, notificationChannel.getAudioAttributes());
                            }
                        }
                        // When the method's return type is ParceledListSlice, the edited list is
                        // also handed to wrap.
                        if (ParceledListSlice.class.isAssignableFrom(method.getReturnType())) {
                            ParceledLists.wrap(channels);
                        }
                    }
                }
            }
            catch (Throwable t) {}
        }
        return super.invoke(o, method, array);
    }

    /**
     * The int is passed to the base handler unchanged.
     */
    public NotificationChannelsHook(final int i) {
        super(i);
    }
}

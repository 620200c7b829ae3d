/*
 * Checks how the hook handlers change calls made through a system service interface. Each test
 * wraps the fake SystemService in a ProxyHandler proxy and registers one handler under the hash of
 * a method name. It then calls the proxy as an app would and inspects what the fake recorded or
 * returned. HostConfig fields are static and shared between tests, so resetSettings puts the
 * target package and both patch flags back after each test. The component test also binds a
 * Robolectric-built core service, so that a remote package manager client becomes reachable
 * partway through.
 */
package net_62v.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ParceledListSlice;
import android.content.pm.SharedLibraryInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.bienvenido.mundo.manifest.MundoService$Companion$STUB;

@RunWith(RobolectricTestRunner.class)
public class HookInvocationHandlerTest
{
    /** A system service as an app sees it. */
    public interface Service
    {
        Object call(Object first, Object second);

        ApplicationInfo getApplicationInfo(String packageName);

        ComponentInfo getActivityInfo(ComponentName name, long flags, int userId);

        void createNotificationChannels(String packageName, ParceledListSlice channels);
    }

    /**
     * Fake service whose answers are fixed: call returns "original", getApplicationInfo returns
     * info with two shared library entries, getActivityInfo logs its arguments and returns an
     * activity named "local", and createNotificationChannels keeps the list it was given. Tests
     * compare these against what the proxy hands back.
     */
    private static final class SystemService implements Service
    {
        /**
         * One entry per getActivityInfo call, as {name, flags, userId}; the component test reads
         * slot 2 to see which user a hook forwarded.
         */
        final ArrayList<Object[]> calls = new ArrayList<>();
        /**
         * The last list passed to createNotificationChannels, null until the first call.
         */
        List<NotificationChannel> channels;

        @Override
        public Object call(Object first, Object second)
        {
            return "original";
        }

        @Override
        public ApplicationInfo getApplicationInfo(String packageName)
        {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = packageName;
            // The first path and the first library entry are the ones the application-info hook is
            // expected to drop for the target package; the second of each must survive.
            info.sharedLibraryFiles = new String[] { "/system/HwEasyGo.apk", "/system/lib.apk" };
            // Wrapped in an ArrayList so the list can shrink in place, since a list from
            // Arrays.asList alone has a fixed size.
            info.sharedLibraryInfos = new ArrayList<>(Arrays.asList(library("com.huawei.easygo"), library("org.lib")));
            return info;
        }

        @Override
        public ComponentInfo getActivityInfo(ComponentName name, long flags, int userId)
        {
            calls.add(new Object[] { name, flags, userId });
            ActivityInfo info = new ActivityInfo();
            info.name = "local";
            info.applicationInfo = new ApplicationInfo();
            return info;
        }

        @Override
        public void createNotificationChannels(String packageName, ParceledListSlice channels)
        {
            this.channels = channels.getList();
        }
    }

    private static SharedLibraryInfo library(String name)
    {
        // A dynamic shared library with only its name and version 1 set; the tests read nothing
        // but getName, so every other argument is null or false.
        return new SharedLibraryInfo(null, null, null, name, 1, SharedLibraryInfo.TYPE_DYNAMIC, null, null, null, false);
    }

    private final SystemService system = new SystemService();

    /**
     * Registers the handler under method.hashCode(), the key the handler map uses, and returns the
     * proxy; a call to a method with no registered key reaches the fake, as the third check in
     * functionAndValueKinds shows.
     */
    private Service hooked(String method, MethodHandler handler)
    {
        ProxyHandler proxyHandler = new ProxyHandler(system, HookTarget.proxyConfig);
        proxyHandler.handlerMap.put(method.hashCode(), handler);
        return (Service) proxyHandler.proxy;
    }

    /**
     * Without this reset, a test that sets a static HostConfig field would change the outcome of
     * the next test.
     */
    @After
    public void resetSettings()
    {
        HostConfig.targetPackage = null;
        HostConfig.patchDisabled = false;
        HostConfig.patchNotificationChannels = false;
    }

    @Test
    public void functionAndValueKinds()
    {
        // A handler built from a function answers ("x", 42) with "42", so the caller sees the
        // function's result, not the fake's "original".
        assertEquals("42", hooked("call", new HookInvocationHandler(new BinderCallFunction(99))).call("x", 42));
        // Kind 1 answers with its stored value and the fake's answer never shows.
        assertEquals("stored", hooked("call", new HookInvocationHandler(1, "stored")).call("x", 42));
        // Registered under "other", the handler does not match call, so the fake answers.
        assertEquals("original", hooked("other", new HookInvocationHandler(1, "stored")).call("x", 42));
    }

    @Test
    public void applicationInfoKindDropsEasyGoOnlyForTheTargetPackage()
    {
        HostConfig.targetPackage = "com.guest";
        // Kind 2 post-processes the fake's ApplicationInfo; its result is checked for the target
        // package, for another package, and with patching disabled.
        Service service = hooked("getApplicationInfo", new HookInvocationHandler(2, new ProxyHandlerBase(0)));

        ApplicationInfo guest = service.getApplicationInfo("com.guest");
        assertArrayEquals(new String[] { "/system/lib.apk" }, guest.sharedLibraryFiles);
        assertEquals(1, guest.sharedLibraryInfos.size());
        assertEquals("org.lib", guest.sharedLibraryInfos.get(0).getName());

        // A package other than targetPackage keeps both library paths.
        assertEquals(2, service.getApplicationInfo("com.other").sharedLibraryFiles.length);
        // With patchDisabled set, even the target package keeps both library entries.
        HostConfig.patchDisabled = true;
        assertEquals(2, service.getApplicationInfo("com.guest").sharedLibraryInfos.size());
    }

    @Test
    public void componentKindResolvesLocallyRemotelyOrLeavesTheCallAlone()
    {
        Application app = (Application) HostConfig.context;
        HostConfig.targetPackage = "com.guest";
        // Uses the shared hookHandler from HookTarget, so this test exercises that handler's
        // routing for all three kinds of caller.
        Service service = hooked("getActivityInfo", HookTarget.hookHandler);

        // The host's own calls are left alone.
        assertEquals("local", service.getActivityInfo(new ComponentName(HostConfig.hostPackage, "A"), 0, 10).name);
        // The host's call reached the fake with the caller's user 10 unchanged.
        assertEquals(10, system.calls.get(0)[2]);

        // The target package is looked up locally, for this process's user and uid.
        ComponentInfo local = service.getActivityInfo(new ComponentName("com.guest", "A"), 0, 10);
        // For the target package the forwarded call carries user 0 instead of 10.
        assertEquals(0, system.calls.get(1)[2]);
        // The returned info has its uid replaced with this process's uid.
        assertEquals(Process.myUid(), local.applicationInfo.uid);

        // Other packages go to the core service; while it is not connected the call runs as it
        // was and the service is started.
        ServiceController<MundoService$Companion$STUB> core = Robolectric.buildService(MundoService$Companion$STUB.class).create();
        Intent bind = new Intent("MundoPackageManagerService").setPackage(HostConfig.hostPackage);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MundoService$Companion$STUB.class), core.get().onBind(bind));
        try
        {
            // The main looper has not run yet, so no connection has been delivered and reading
            // remoteService throws IllegalStateException.
            ServiceConnector.remoteService.get();
            fail();
        }
        catch(IllegalStateException expected)
        {
        }
        // While the service is disconnected, a call for another package falls through to the fake,
        // whose answer is "local". The hook also starts the core service, which is checked as the
        // most recently started service.
        assertEquals("local", service.getActivityInfo(new ComponentName("com.other", "B"), 0, 10).name);
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals(new ComponentName(app, MundoService$Companion$STUB.class), started.get(started.size() - 1).getComponent());

        // Idling the main looper delivers the service connection, after which the client is a
        // RemoteService.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PackageManagerServiceClient.INSTANCE.get() instanceof RemoteService);
        ComponentName remote = new ComponentName("com.other", "com.other.Main");
        // Registers the activity with the shadow package manager so that the remote lookup can
        // find it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(remote);
        // This lookup is answered remotely: the name comes from the package manager entry rather
        // than the fake, and the uid is again this process's uid.
        ComponentInfo found = service.getActivityInfo(remote, 0, 10);
        assertEquals("com.other.Main", found.name);
        assertEquals(Process.myUid(), found.applicationInfo.uid);
        // Three calls reached the fake: the host, the target, and the disconnected other-package
        // call. The remote lookup added none.
        assertEquals(3, system.calls.size());
    }

    @Test
    public void notificationChannelsAreQualifiedWhilePatching()
    {
        HostConfig.targetPackage = "com.guest";
        // The hook changes the channel list passed on only while patchNotificationChannels is set;
        // both channels are sent once with the flag off and once with it on.
        Service service = hooked("createNotificationChannels", new NotificationChannelsHook(0));
        NotificationChannel loud = new NotificationChannel("news", "News", NotificationManager.IMPORTANCE_DEFAULT);
        // One channel has a sound and one has none, to show that the hook treats a set sound and a
        // null sound differently.
        loud.setSound(Uri.parse("content://media/ring"), null);
        NotificationChannel silent = new NotificationChannel("quiet", "Quiet", NotificationManager.IMPORTANCE_LOW);
        silent.setSound(null, null);

        service.createNotificationChannels("com.guest", new ParceledListSlice<>(Arrays.asList(loud, silent)));
        // With the flag off, ids pass through unchanged.
        assertEquals("news", system.channels.get(0).getId());

        HostConfig.patchNotificationChannels = true;
        service.createNotificationChannels("com.guest", new ParceledListSlice<>(Arrays.asList(loud, silent)));
        // With the flag on, each id gets the package name and a colon in front, for example "news"
        // becomes "com.guest:news".
        assertEquals("com.guest:news", system.channels.get(0).getId());
        // A channel that had a sound now uses the default notification sound URI.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, system.channels.get(0).getSound());
        assertEquals("com.guest:quiet", system.channels.get(1).getId());
        // A channel with no sound still has none.
        assertNull(system.channels.get(1).getSound());
    }
}

/*
 * Robolectric tests that pin down what BinderCallFunction returns for each opcode, using a fresh
 * instance per call through apply. The opcodes are grouped by argument kind: argument arrays and
 * pairs, the account service, session params built by reflection, map clearing, proxies, file
 * deletion and activity tasks. Some tests change static flags in FeatureFlags and HostConfig.
 * Those flags stay set for later tests unless a test restores them.
 */
package net_62v.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.app.Activity;
import android.content.pm.PackageInstaller;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.markers.KMappedMarker;

import top.bienvenido.mundo.manifest.MundoService$Companion$STUB;

@RunWith(RobolectricTestRunner.class)
public class BinderCallFunctionTest
{
    private static Object apply(int opcode, Object argument)
    {
        // The opcode is fixed at construction; only the argument goes to invoke.
        return new BinderCallFunction(opcode).invoke(argument);
    }

    /**
     * The interface the proxies are built over; both methods take a string, so the hook's
     * rewriting of the package argument can be seen.
     */
    public interface Volumes
    {
        String getVolumeList(int userId, String callingPackage, int flags);

        String other(String value);
    }

    private static final class RecordingVolumes implements Volumes
    {
        @Override
        public String getVolumeList(int userId, String callingPackage, int flags)
        {
            // Echoes the package it receives, so a test can see whether the proxy replaced it.
            return callingPackage;
        }

        @Override
        public String other(String value)
        {
            return value;
        }
    }

    /**
     * KMappedMarker makes Kotlin treat the map as read-only, although HashMap itself is mutable.
     */
    private static final class ReadOnlyMap extends HashMap implements KMappedMarker
    {
    }

    @Test
    public void argumentArrayOpcodes()
    {
        // Opcode 18 gives the third element's boolean only while FeatureFlags.featureEnabled is
        // true; otherwise it gives false.
        FeatureFlags.featureEnabled = true;
        assertEquals(true, apply(18, new Object[] { null, null, Boolean.TRUE }));
        assertEquals(false, apply(18, new Object[] { null, null, Boolean.FALSE }));
        FeatureFlags.featureEnabled = false;
        assertEquals(false, apply(18, new Object[] { null, null, Boolean.TRUE }));
        // Turned back on so later tests see the flag set.
        FeatureFlags.featureEnabled = true;

        Map map = new HashMap();
        // Opcode 17 returns the fourth element itself, not a copy.
        assertSame(map, apply(17, new Object[] { 0, 1, 2, map }));
        // Opcode 99 gives the second element as a string, so 42 becomes "42". With opcode -1, a
        // null second element yields null.
        assertEquals("42", apply(99, new Object[] { "x", 42 }));
        assertNull(apply(-1, new Object[] { "x", null }));
        // Opcodes 7 and 8 read a RecordEntry's first and second value.
        assertEquals("a", apply(7, new RecordEntry("a", "b")));
        assertEquals("b", apply(8, new RecordEntry("a", "b")));
    }

    @Test
    public void accountOpcodesReadTheAccountService()
    {
        // Creating the core service sets AccountBridge.instance, which opcodes 14 and 16 read.
        Robolectric.buildService(MundoService$Companion$STUB.class).create();
        Account account = new Account("ana", "t");
        AccountBridge.instance.setAccountExplicitly(null, account, true);
        // Opcode 14 lists the bridge's stored accounts; opcode 16 gives an empty array here.
        assertArrayEquals(new Account[] { account }, (Object[]) apply(14, AccountBridge.instance));
        assertEquals(0, ((Object[]) apply(16, AccountBridge.instance)).length);
    }

    @Test
    public void sessionParamsAreBuiltThroughReflection()
    {
        // The single argument is the install mode handed to the SessionParams constructor.
        Object[] args = { PackageInstaller.SessionParams.MODE_INHERIT_EXISTING };
        assertEquals(PackageInstaller.SessionParams.MODE_INHERIT_EXISTING, ((PackageInstaller.SessionParams) apply(15, args)).mode);
        // With sessionParamsSupported off, opcode 15 still yields the same mode. The finally block
        // turns the flag back on for other tests.
        FeatureFlags.sessionParamsSupported = false;
        try
        {
            assertEquals(PackageInstaller.SessionParams.MODE_INHERIT_EXISTING, ((PackageInstaller.SessionParams) apply(15, args)).mode);
        }
        finally
        {
            FeatureFlags.sessionParamsSupported = true;
        }
    }

    @Test
    public void clearOpcodeRefusesReadOnlyMaps()
    {
        HashMap map = new HashMap();
        map.put(1, 2);
        // Opcode 13 empties a mutable map and returns Unit.
        assertSame(Unit.INSTANCE, apply(13, map));
        assertTrue(map.isEmpty());
        try
        {
            apply(13, new ReadOnlyMap());
            fail();
        }
        catch(ClassCastException e)
        {
            // A map marked read-only fails the cast to MutableMap with exactly this message; a
            // non-map fails with ClassCastException as well.
            assertEquals(ReadOnlyMap.class.getName() + " cannot be cast to kotlin.collections.MutableMap", e.getMessage());
        }
        try
        {
            apply(13, "not a map");
            fail();
        }
        catch(ClassCastException expected)
        {
        }
    }

    @Test
    public void proxyOpcodesHookOneMethodAndPassTheRest()
    {
        HostConfig.hostPackage = "top.bienvenido.mundo";
        // Opcode 11 proxies the target. getVolumeList gets the host package in place of its string
        // argument, and other methods pass through unchanged.
        Volumes volumes = (Volumes) apply(11, new RecordingVolumes());
        assertTrue(Proxy.isProxyClass(volumes.getClass()));
        assertEquals("top.bienvenido.mundo", volumes.getVolumeList(0, "com.guest", 0));
        assertEquals("com.guest", volumes.other("com.guest"));

        // Opcode 12 registers HookTarget.hookHandler as the only entry; a call through it still
        // returns the guest package.
        Object proxy = apply(12, new RecordingVolumes());
        ProxyHandler handler = (ProxyHandler) Proxy.getInvocationHandler(proxy);
        // The key is a method name's hashCode, as ProxyHandler looks handlers up.
        assertSame(HookTarget.hookHandler, handler.handlerMap.get(774213295));
        assertEquals(1, handler.handlerMap.size());
        assertEquals("com.guest", ((Volumes) proxy).getVolumeList(0, "com.guest", 0));
    }

    @Test
    public void fileOpcodesDeleteTreesButNotLinkTargets() throws Exception
    {
        File base = Files.createTempDirectory("tree").toFile();
        File target = new File(base, "target");
        new File(target, "sub").mkdirs();
        Files.write(new File(target, "sub/file").toPath(), new byte[] { 1 });
        File link = new File(base, "link");
        // The link points at a directory with content, to show that deletion stops at the link.
        Files.createSymbolicLink(link.toPath(), target.toPath());

        // Opcode 9 removes the link itself but leaves the tree it points to.
        assertEquals(true, apply(9, link));
        assertFalse(link.exists());
        assertTrue(new File(target, "sub/file").exists());

        Files.createSymbolicLink(link.toPath(), target.toPath());
        assertEquals(true, apply(10, link));
        // NOFOLLOW_LINKS checks the link itself; exists() would follow it to the surviving target.
        assertFalse(Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
        assertTrue(target.exists());

        // On real directories, opcodes 10 and 9 delete the whole tree and return true.
        assertEquals(true, apply(10, target));
        assertFalse(target.exists());
        assertEquals(true, apply(9, base));
        assertFalse(base.exists());
    }

    @Test
    public void taskOpcodesReachTheActivitysTask()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBinder token = activity.getActivityToken();
        int task = activity.getTaskId();
        // Opcodes 4, 5 and 6 each return the activity's task id.
        assertEquals(task, apply(4, token));
        assertEquals(task, apply(5, token));
        assertEquals(task, apply(6, token));
        // Opcodes 0 to 3 act on the token and return Unit.
        for(int opcode = 0; opcode <= 3; opcode++)
            assertSame(Unit.INSTANCE, apply(opcode, token));
    }
}

/*
 * Checks small runtime helpers under Robolectric: the application filling HostConfig, LazyValue's
 * once-only initialization with retry after failure, the CollectionsKt list functions on mixed and
 * null input, PriorityThread's priority and name, and UnsafeAccess failing to load in this JVM.
 */
package net_62v.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import top.bienvenido.mundo.MundoApplication;

@RunWith(RobolectricTestRunner.class)
public class RuntimeHelpersTest
{
    @Test
    public void applicationSetsHostConfig()
    {
        // The application created for the test is expected to have stored itself and its package
        // name in HostConfig.
        assertTrue(HostConfig.context instanceof MundoApplication);
        assertEquals("top.bienvenido.mundo", HostConfig.hostPackage);
    }

    @Test
    public void lazyValueInitializesOnceAndRetriesAfterAFailure()
    {
        AtomicInteger calls = new AtomicInteger();
        // The initializer throws on its first run and otherwise returns "v" plus the run count, so
        // a successful second run yields "v2".
        LazyValue value = new LazyValue(() ->
        {
            if(calls.incrementAndGet() == 1)
                throw new IllegalStateException("first");
            return "v" + calls.get();
        });
        // toString reports the uninitialized state without running the initializer, which the
        // final count of 2 confirms.
        assertEquals("Lazy value not initialized yet.", value.toString());
        try
        {
            value.getValue();
            fail();
        }
        catch(IllegalStateException expected)
        {
        }
        // A failed run leaves the value unset, so the next getValue retries and gets "v2"; later
        // reads return it without a third run.
        assertEquals("v2", value.getValue());
        assertEquals("v2", value.getValue());
        assertEquals(2, calls.get());
        // After success the initializer reference is set to null.
        assertNull(value.initializer);
    }

    @Test
    public void collectionsOnMixedInput() throws Exception
    {
        // Elements are joined with ";" and null is printed as "null".
        assertEquals("a;1;null;c", CollectionsKt.joinToString(new ArrayList<>(Arrays.asList("a", 1, null, 'c'))));
        assertEquals(Arrays.asList(1, "b", null), CollectionsKt.plus(Arrays.asList(1), Arrays.asList("b", null)));
        assertNull(CollectionsKt.firstOrNull(Collections.emptyList()));
        assertEquals("x", CollectionsKt.firstOrNull(Arrays.asList("x", "y")));
        try
        {
            // A null receiver throws NullPointerException whose message ends with the "<this>"
            // parameter name, and the test method is the second stack frame.
            CollectionsKt.plus(null, Arrays.asList());
            fail();
        }
        catch(NullPointerException expected)
        {
            assertTrue(expected.getMessage().endsWith("<this>"));
            assertEquals(RuntimeHelpersTest.class.getName(), expected.getStackTrace()[1].getClassName());
        }
    }

    @Test
    public void priorityThreadRunsAtItsPriority() throws Exception
    {
        int[] seen = new int[1];
        // The runnable records the priority the thread reports from inside itself.
        PriorityThread thread = new PriorityThread(() -> seen[0] = Process.getThreadPriority(Process.myTid()), "worker", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen[0]);
        assertEquals("worker", thread.getName());
    }

    @Test
    public void unsafeAccessFailsAsTheJvmMakesIt()
    {
        try
        {
            Object unsafe = UnsafeAccess.UNSAFE;
            fail("got " + unsafe);
        }
        catch(ExceptionInInitializerError e)
        {
            Throwable cause = e.getCause();
            // The initializer error may wrap the cause in further exceptions, so the loop walks
            // down to the root cause.
            while(cause.getCause() != null)
                cause = cause.getCause();
            assertSame(SecurityException.class, cause.getClass());
        }
    }
}

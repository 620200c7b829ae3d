/*
 * Packs many small one-argument operations into one Function1, chosen by the opcode fixed at
 * construction. invoke casts its argument to whatever the chosen branch needs: a Binder token for
 * the TaskServiceStub helpers, an account service, a file to delete, an object to wrap in a proxy,
 * a map to clear, or an Object[] whose elements it reads. Any opcode outside 0 to 18 reads element
 * 1 of an Object[] and returns its string form. Every Throwable, checked ones included, leaves
 * invoke unwrapped.
 */
package net_62v.meta;

import android.content.pm.PackageInstaller;
import android.os.IBinder;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class BinderCallFunction implements Function1
{
    /**
     * Selects the branch in invoke and never changes after construction.
     */
    public final int opcode;

    public BinderCallFunction(final int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(Object d) {
        try {
            final int opcode = this.opcode;
            boolean enabled = false;
            // An argument of the wrong type for the opcode throws ClassCastException, which the
            // catch below passes up as is.
            switch (opcode) {
                case 18: {
                    final Object[] array = (Object[])d;
                    // Case 18 gives true only when the flag is on and element 2 is exactly
                    // Boolean.TRUE; a null element gives false rather than an exception.
                    if (FeatureFlags.featureEnabled) {
                        enabled = Intrinsics.areEqual((Boolean)array[2], Boolean.TRUE);
                    }
                    return enabled;
                }
                case 17: {
                    // Element 3 must be a Map or null; any other type throws ClassCastException.
                    return (Map)((Object[])d)[3];
                }
                case 16: {
                    return ((IAccountService)d).getAuthenticatorTypes();
                }
                case 15: {
                    // When session params are supported, a new spec naming
                    // PackageInstaller.SessionParams is built on each call; otherwise the shared
                    // spec in HookTarget is reused.
                    if (FeatureFlags.sessionParamsSupported) {
                        return ReflectionInvoker.invoke(d, new ArgumentSpec(PackageInstaller.SessionParams.class, ArgumentTypes.sessionParams, null));
                    }
                    return ReflectionInvoker.invoke(d, HookTarget.sessionParamsSpec);
                }
                case 14: {
                    return ((IAccountService)d).getAccounts();
                }
                case 13: {
                    // Kotlin read-only maps carry this marker, so they are refused even if they
                    // implement Map; the message names the runtime class.
                    if (d instanceof KMappedMarker) {
                        String name;
                        if (d == null) {
                            name = "null";
                        }
                        else {
                            name = d.getClass().getName();
                        }
                        final ClassCastException ex = new ClassCastException(name.concat(" cannot be cast to kotlin.collections.MutableMap"));
                        TypeIntrinsics.throwCce(ex);
                        throw ex;
                    }
                    final Map map;
                    try {
                        map = (Map)d;
                    }
                    catch (ClassCastException ex2) {
                        TypeIntrinsics.throwCce(ex2);
                        throw ex2;
                    }
                    map.clear();
                    // Opcodes that only perform an action return Unit.INSTANCE
                    // instead of a value.
                    return Unit.INSTANCE;
                }
                case 12: {
                    // Builds a proxy over the argument with HookTarget's config and registers the
                    // shared hook handler under a fixed key; the proxy, not the argument, is
                    // returned.
                    final ProxyHandler proxyHandler = new ProxyHandler(d, HookTarget.proxyConfig);
                    final HookInvocationHandler handler = HookTarget.hookHandler;
                    proxyHandler.handlerMap.put(774213295, handler);
                    return proxyHandler.proxy;
                }
                case 11: {
                    // Same as case 12, but the StaticHandler singleton is registered under a
                    // different key.
                    final ProxyHandler proxyHandler2 = new ProxyHandler(d, HookTarget.proxyConfig);
                    final StaticHandler staticHandler = StaticHandler.INSTANCE;
                    proxyHandler2.handlerMap.put(-1850562866, staticHandler);
                    return proxyHandler2.proxy;
                }
                case 10: {
                    final File file = (File)d;
                    // Equal paths mean no link is involved, so the tree is deleted directly; e.g.
                    // /a/link pointing to /b gives different paths, delete removes the link entry,
                    // and only if that returns false is /b removed recursively.
                    if (Intrinsics.areEqual(file.getCanonicalPath(), file.getAbsolutePath())) {
                        return FileUtils.deleteRecursively(file);
                    }
                    return file.delete() || FileUtils.deleteRecursively(file.getCanonicalFile());
                }
                case 9: {
                    final File file2 = (File)d;
                    // A symbolic link is removed without following it, so the tree it points to is
                    // kept.
                    if (Files.isSymbolicLink(file2.toPath())) {
                        return file2.delete();
                    }
                    return FileUtils.deleteRecursively(file2);
                }
                case 8: {
                    // Cases 7 and 8 return the second and first parts of a RecordEntry through
                    // EntryAccessor.
                    return EntryAccessor.second((RecordEntry)d);
                }
                case 7: {
                    return EntryAccessor.first((RecordEntry)d);
                }
                case 6: {
                    // Cases 4 to 6 look up a task id for the token by three different
                    // TaskServiceStub routes.
                    return TaskServiceStub.getTaskIdViaManager((IBinder)d);
                }
                case 5: {
                    return TaskServiceStub.getTaskIdViaClient((IBinder)d);
                }
                case 4: {
                    return TaskServiceStub.getTaskIdForActivity((IBinder)d);
                }
                case 3: {
                    // Cases 0 to 3 ask TaskServiceStub to finish the activity or task behind the
                    // token, each by its own route.
                    TaskServiceStub.finishActivityBinder((IBinder)d);
                    return Unit.INSTANCE;
                }
                case 2: {
                    TaskServiceStub.finishActivityViaManager((IBinder)d);
                    return Unit.INSTANCE;
                }
                case 1: {
                    TaskServiceStub.finishActivityTask((IBinder)d);
                    return Unit.INSTANCE;
                }
                case 0: {
                    TaskServiceStub.finishActivityViaClient((IBinder)d);
                    return Unit.INSTANCE;
                }
            }
            // Fallback for every other opcode: element 1 as a string, or null when that element is
            // null; a non-array argument throws ClassCastException.
            d = ((Object[])d)[1];
            String s;
            if (d != null) {
                s = d.toString();
            }
            else {
                s = null;
            }
            return s;
        }
        catch (Throwable t) {
            // Rethrown without wrapping, so callers see the original IOException or
            // ClassCastException.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions such as IOException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked throwables pass through without a throws
        // clause; the method never returns.
        throw (T) thrown;
    }
}

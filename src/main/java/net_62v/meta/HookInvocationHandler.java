/*
 * Handles proxied service calls in one of several ways picked by kind. Kind 0 forwards to a
 * FunctionHandler built around a Function1; kind 1 returns the stored target for every call; kind
 * 2 runs a MethodHandler, then strips a vendor shared library from the target package's
 * ApplicationInfo. Any other kind, including the 3 set by the Function2 constructor, resolves
 * component info: the target package goes to the real method and gets its ApplicationInfo patched,
 * other non-host packages go to the remote service, and anything else ends at the plain call.
 * Every throwable is rethrown unchanged.
 */
package net_62v.meta;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.SharedLibraryInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

import top.bienvenido.mundo.manifest.MundoService$Companion$STUB;

public final class HookInvocationHandler extends ArgumentUtils
{
    /**
     * Must agree with the type held in target, since each branch casts target differently.
     */
    public final int kind;
    /**
     * Holds a FunctionHandler, a MethodHandler, a Function2 reference or a plain return value,
     * depending on kind.
     */
    public Object target;

    public HookInvocationHandler(Function1 function)
    {
        this.kind = 0;
        // The FunctionHandler also receives this handler; kind 0 then passes every call to it.
        this.target = new FunctionHandler(function, this, 0);
    }

    public HookInvocationHandler(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    public HookInvocationHandler(final Function2 binaryFunction)
    {
        this.kind = 3;
        // Kind 3 lands in the default branch, which casts target back to a Function2 for the
        // remote lookup.
        this.target = (FunctionReference)binaryFunction;
    }

    @Override
    public final Object invoke(final Object o, final Method method, final Object[] array)
    {
        try {
            switch (this.kind) {
                default: {
                    Object result;
                    try {
                        // A call with no arguments, a null or empty array, fails here and ends at
                        // the plain call below.
                        final Object first = array[0];
                        if (first instanceof ComponentName) {
                            final String packageName = ((ComponentName)first).getPackageName();
                            // Calls naming the host package itself skip all rewriting.
                            if (!Intrinsics.areEqual(packageName, HostConfig.hostPackage)) {
                                final boolean patchDisabled = HostConfig.patchDisabled;
                                ComponentInfo componentInfo = null;
                                result = null;
                                // For the target package with patching on, the array goes through
                                // fixArguments from index 1 before the real call; a null result is
                                // returned as null, not retried elsewhere.
                                if (!patchDisabled && Intrinsics.areEqual(packageName, HostConfig.targetPackage)) {
                                    ArgumentUtils.fixArguments(array, 1);
                                    final Object invoked = method.invoke(o, array);
                                    if (invoked != null) {
                                        ApplicationInfoPatcher.patch(((ComponentInfo)invoked).applicationInfo);
                                        result = invoked;
                                    }
                                    return result;
                                }
                                // Other packages are resolved by calling the Function2 held in
                                // target with the remote service and the component name.
                                final ServiceProvider provider = ServiceConnector.remoteService;
                                final ComponentName name = (ComponentName)first;
                                try {
                                    final RemoteService service = (RemoteService)provider.get();
                                    componentInfo = (ComponentInfo)((Function2)(FunctionReference)this.target).invoke(service, name);
                                    result = componentInfo;
                                }
                                catch (Exception e) {
                                    // the lookup failed, so make sure the service is running
                                    try {
                                        final Context context = HostConfig.context;
                                        context.startService(new Intent(context, MundoService$Companion$STUB.class));
                                    }
                                    catch (Exception e2) {}
                                }
                                // A null answer from the remote side falls through to the real
                                // call below.
                                if (result != null) {
                                    ApplicationInfoPatcher.patch(componentInfo.applicationInfo);
                                    return result;
                                }
                            }
                        }
                    }
                    catch (InvocationTargetException e) {
                        // the target package's own call failed: its error is not hidden by a second call
                        throw e;
                    }
                    catch (Exception e) {}
                    // Reached when the argument is not a ComponentName, names the host package,
                    // the remote lookup gave null, or any other step above threw.
                    result = method.invoke(o, array);
                    return result;
                }
                case 2: {
                    // The wrapped handler's result is returned even when the cleanup below fails,
                    // since errors there are swallowed.
                    final Object info = ((MethodHandler)this.target).invoke(o, method, array);
                    try {
                        // Only the target package's ApplicationInfo is edited, and only while
                        // patching is on.
                        if (info instanceof ApplicationInfo && Intrinsics.areEqual(((ApplicationInfo)info).packageName, HostConfig.targetPackage) && !HostConfig.patchDisabled) {
                            // The shared library list is read through a field accessor and edited
                            // in place, dropping every entry with that name.
                            final List list = (List)((FieldAccessor)ApplicationInfoFields.sharedLibraryInfos.accessor).get(info);
                            if (list != null) {
                                final Iterator iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    if ("com.huawei.easygo".equals(((SharedLibraryInfo)iterator.next()).getName())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            final String[] sharedLibraryFiles = ((ApplicationInfo)info).sharedLibraryFiles;
                            if (sharedLibraryFiles != null && sharedLibraryFiles.length != 0) {
                                // Paths containing the APK name are dropped; e.g. three paths with
                                // one match leave two, and the field is replaced only when
                                // something was removed, so an untouched array stays the same
                                // object.
                                final ArrayList list2 = new ArrayList(sharedLibraryFiles.length);
                                for (final String anObject : sharedLibraryFiles) {
                                    if (!StringUtils.contains(anObject, "HwEasyGo.apk")) {
                                        list2.add(anObject);
                                    }
                                }
                                if (sharedLibraryFiles.length != list2.size()) {
                                    ((ApplicationInfo)info).sharedLibraryFiles = (String[])list2.toArray(EmptyArrays.NO_STRINGS);
                                }
                            }
                        }
                    }
                    catch (Exception e) {}
                    return info;
                }
                case 1: {
                    // Whatever method was called, the stored object is the answer.
                    return this.target;
                }
                case 0: {
                    return ((ArgumentUtils)this.target).invoke(o, method, array);
                }
            }
        }
        catch (Throwable t) {
            // Reflective errors such as InvocationTargetException pass up unwrapped.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions of reflective calls unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

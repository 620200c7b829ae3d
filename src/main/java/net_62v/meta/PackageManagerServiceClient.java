/*
 * Holds one shared ServiceConnector, INSTANCE, built at class load from Globals.APP_CONTEXT and a
 * fixed action name.
 */
package net_62v.meta;

import kotlin.jvm.functions.Function1;

public final class PackageManagerServiceClient extends ServiceConnector {
    public static final PackageManagerServiceClient INSTANCE = new PackageManagerServiceClient(Globals.APP_CONTEXT, "MundoPackageManagerService");

    public PackageManagerServiceClient(Function1 context, String action) {
        super(context, action);
    }
}

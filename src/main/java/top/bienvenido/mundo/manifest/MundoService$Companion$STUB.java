package top.bienvenido.mundo.manifest;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import net_62v.meta.AccountBridge;
import net_62v.meta.RemoteService;

/**
 * Stand-in for the runtime's core service, whose engine is not part of this project: it holds the
 * account service and answers component lookups from the host's package manager.
 */
public final class MundoService$Companion$STUB extends Service
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Each service creation replaces AccountBridge.instance with one bound to this service.
        AccountBridge.instance = new AccountBridge(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder, and all of them ask the same package manager.
        return new CoreBinder(getPackageManager());
    }

    public static final class CoreBinder extends Binder implements RemoteService
    {
        private final PackageManager packageManager;

        CoreBinder(PackageManager packageManager)
        {
            this.packageManager = packageManager;
        }

        @Override
        public ComponentInfo getComponentInfo(ComponentName name)
        {
            try
            {
                // Activities are tried before services. Flags 0 leaves meta-data out of the
                // result.
                return packageManager.getActivityInfo(name, 0);
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // Not an activity: try the services.
            }
            try
            {
                return packageManager.getServiceInfo(name, 0);
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // This is null when no activity or service of that name exists.
                return null;
            }
        }
    }
}

package net_62v.meta;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import kotlin.jvm.functions.Function1;

/**
 * Binds to the app's own service that answers the action and gives its binder.
 */
public class ServiceConnector implements ServiceProvider, ServiceConnection
{
    /**
     * The core service, as HookInvocationHandler reaches it.
     */
    public static final ServiceProvider remoteService = PackageManagerServiceClient.INSTANCE;

    public final Function1     context;
    public final String         action;
    private volatile IBinder    binder;
    private boolean             binding;

    public ServiceConnector(Function1 context, String action)
    {
        this.context = context;
        this.action  = action;
    }

    /**
     * Throws IllegalStateException while the service is not connected, and starts binding to it
     * then.
     */
    @Override
    public Object get()
    {
        // The volatile field is read once, so the check and the return see the same binder.
        IBinder binder = this.binder;
        if(binder != null)
            return binder;
        synchronized(this)
        {
            // binding stays false when bindService fails, so the next get tries again. Once it is
            // true, it is never reset.
            if(!binding)
            {
                Context app = (Context) context.invoke(null);
                // setPackage keeps the intent inside this app, because bindService refuses
                // implicit intents.
                binding = app.bindService(new Intent(action).setPackage(app.getPackageName()), this, Context.BIND_AUTO_CREATE);
            }
        }
        // Even the call that starts binding throws. The connection arrives later on the main
        // thread.
        throw new IllegalStateException(action + " is not connected");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        binder = null;
    }
}

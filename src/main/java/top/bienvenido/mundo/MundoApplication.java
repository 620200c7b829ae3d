/*
 * Records the application and its package name in HostConfig at startup, for the shared code to
 * read.
 */
package top.bienvenido.mundo;

import android.app.Application;

import net_62v.meta.HostConfig;

public final class MundoApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        HostConfig.context     = this;
        HostConfig.hostPackage = getPackageName();
    }
}

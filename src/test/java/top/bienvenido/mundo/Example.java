/*
 * Prints results from four parts of the app under Robolectric: an intent-filter match for an https
 * VIEW intent, the observers a content URI change reaches, accounts written through AccountBridge
 * and read back by a second instance, and the value of a binder-call function. Each step only
 * prints, and nothing is asserted.
 */
package top.bienvenido.mundo;

import android.accounts.Account;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;

import net_62v.meta.AccountBridge;
import net_62v.meta.BinderCallFunction;
import net_62v.meta.FilterSpec;
import net_62v.meta.HostConfig;
import net_62v.meta.ObserverRecord;
import net_62v.meta.ResolveInfoMatcher;
import net_62v.meta.UriTreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import top.bienvenido.mundo.manifest.MundoService$Companion$STUB;

/**
 * Starts the app under Robolectric and uses a few of its jobs, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run()
    {
        System.out.println("host package: " + HostConfig.hostPackage);

        ResolveInfoMatcher index = new ResolveInfoMatcher();
        FilterSpec viewer = new FilterSpec();
        viewer.addAction(Intent.ACTION_VIEW);
        viewer.addDataScheme("https");
        index.addFilter(viewer);
        // The print reads the first result, so the https VIEW filter must match here or get(0)
        // throws.
        ArrayList results = index.queryIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org")), null, false, 0);
        System.out.println("filters for https VIEW: " + results.size() + ", match " + ((ResolveInfo) results.get(0)).match);

        UriTreeNode observers = new UriTreeNode("");
        observers.insert(Uri.parse("content://contacts/people"), 0, new Binder(), true);
        ArrayList reached = new ArrayList();
        observers.collectMatches(Uri.parse("content://contacts/people/7"), 0, null, false, reached);
        System.out.println("observers reached by content://contacts/people/7: " + reached.size() + " on " + ((ObserverRecord) reached.get(0)).node.segment);

        Robolectric.buildService(MundoService$Companion$STUB.class).create();
        Account account = new Account("ana", "com.example");
        AccountBridge.instance.addAccount(null, account, null, false);
        AccountBridge.instance.setPassword(account, "secret");
        System.out.println("accounts read back from the saved file: " + new AccountBridge(HostConfig.context).getAccounts()[0]);

        System.out.println("binder-call function 99 on {x, 42}: " + new BinderCallFunction(99).invoke(new Object[] { "x", 42 }));
    }
}

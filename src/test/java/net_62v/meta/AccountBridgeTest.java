/*
 * Robolectric tests of AccountBridge, the account service that the core service creates in
 * onCreate. Setup grants the account-manager permission and registers one authenticator type,
 * whose bound service is an in-process Authenticator. It then creates the service and takes
 * AccountBridge.instance. Each request goes out with a recording Response, and the main looper is
 * idled so asynchronous answers arrive before the asserts. The tests cover saving across fresh
 * bridges, removal decided by the authenticator, label requests and a type with no authenticator.
 */
package net_62v.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import top.bienvenido.mundo.manifest.MundoService$Companion$STUB;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest
{
    /**
     * The account type the test authenticator is registered for; accounts of any other type have
     * no authenticator.
     */
    private static final String TYPE = "com.example.account";
    private final Account account = new Account("ana", TYPE);
    private AccountBridge service;
    /**
     * Read by the authenticator on each removal request; a test flips it to change the answer.
     */
    private boolean removalAllowed;

    /** The authenticator of another app, reached by binding to its service. */
    private final class Authenticator extends AbstractAccountAuthenticator
    {
        Authenticator(Context context)
        {
            super(context);
        }

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
        {
            // Answers removal with KEY_BOOLEAN_RESULT set from removalAllowed as it stands at call
            // time.
            Bundle result = new Bundle();
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, removalAllowed);
            return result;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType)
        {
            // A distinct text, so a test can tell that the label came from this authenticator.
            return "Label of " + authTokenType;
        }

        /**
         * These operations are unused by the tests and return null.
         */
        @Override
        public Bundle editProperties(AccountAuthenticatorResponse r, String s) { return null; }
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse r, String s, String t, String[] f, Bundle o) { return null; }
        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account a, Bundle o) { return null; }
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse r, Account a, String s, Bundle o) { return null; }
        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse r, Account a, String s, Bundle o) { return null; }
        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse r, Account a, String[] f) { return null; }
    }

    /** The caller's response. */
    private static final class Response extends IAccountManagerResponse.Stub
    {
        /**
         * Keeps every onResult and onError, so tests can count the answers, for example that a
         * removal answers exactly once.
         */
        final ArrayList<Bundle> results = new ArrayList<>();
        final ArrayList<Integer> errors = new ArrayList<>();

        @Override
        public void onResult(Bundle result)
        {
            results.add(result);
        }

        @Override
        public void onError(int code, String message)
        {
            // Only the error code is kept; the message is not checked.
            errors.add(code);
        }
    }

    @Before
    public void setUp()
    {
        // Relies on HostConfig.context having been set when the test application started.
        Application app = (Application) HostConfig.context;
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // Registers the type with the shadow AccountManager, so the bridge finds an authenticator
        // description for TYPE.
        shadowOf(AccountManager.get(app)).addAuthenticator(new AuthenticatorDescription(TYPE, "com.example.auth", 0, 0, 0, 0));
        // Binding to the authenticator intent in that package hands back the in-process
        // Authenticator's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage("com.example.auth"),
                new ComponentName("com.example.auth", "com.example.auth.AuthenticatorService"),
                new Authenticator(app).getIBinder());
        // Creating the service runs onCreate, which replaces AccountBridge.instance with a fresh
        // bridge.
        Robolectric.buildService(MundoService$Companion$STUB.class).create();
        service = AccountBridge.instance;
    }

    private Response call(java.util.function.Consumer<Response> request)
    {
        Response response = new Response();
        request.accept(response);
        // Runs queued main-looper work, such as the service binding and the authenticator
        // callbacks, so the answers are recorded before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    @Test
    public void storedAccountsComeBackFromTheSavedFile() throws Exception
    {
        // User data given at add time. Size is set later, so both entries must be saved.
        Bundle userData = new Bundle();
        userData.putString("color", "red");
        Response added = call(r -> service.addAccount(r, account, userData, false));
        assertTrue(added.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        service.setPassword(account, "secret");
        service.setUserData(account, "size", "L");
        service.setAuthToken(account, "read", "t1");

        // A new bridge on the same context sees only what the first bridge saved.
        AccountBridge reread = new AccountBridge(HostConfig.context);
        assertArrayEquals(new Account[] { account }, reread.getAccountsByType(TYPE));
        assertEquals("secret", reread.getPassword(account, null));
        assertEquals("t1", reread.peekAuthToken(account, "read"));
        HashMap<String, String> expected = new HashMap<>();
        expected.put("color", "red");
        expected.put("size", "L");
        // The saved user data holds both the entry given with addAccount and the one set
        // afterwards.
        assertEquals(expected, reread.getUserDataMap("size", "L").get(account));
        // The first stored record keeps the account's type.
        assertEquals(TYPE, reread.records.get(0).type);

        // Invalidation is saved too: a further fresh bridge no longer sees the token.
        reread.invalidateAuthToken(TYPE, "t1");
        assertNull(new AccountBridge(HostConfig.context).peekAuthToken(account, "read"));
        // Adding an account that is already stored answers false.
        Response again = call(r -> service.addAccount(r, account, null, false));
        assertFalse(again.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
    }

    @Test
    public void removalFollowsTheAuthenticatorAndAnswersOnce() throws Exception
    {
        // Stores the account without any response object.
        service.setAccountExplicitly(null, account, true);

        // removalAllowed is still false here, so the authenticator refuses and the account stays.
        Response refused = call(r -> service.removeAccount(r, account));
        // Exactly one result per request, never a second one.
        assertEquals(1, refused.results.size());
        assertFalse(refused.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertEquals(1, service.getAccounts().length);

        removalAllowed = true;
        Response allowed = call(r -> service.removeAccount(r, account));
        assertEquals(1, allowed.results.size());
        assertTrue(allowed.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertEquals(0, service.getAccounts().length);
        // The removal is saved, as a fresh bridge finds no accounts either.
        assertEquals(0, new AccountBridge(HostConfig.context).getAccounts().length);
        // The bridge has unbound from the authenticator's service once it has answered.
        assertTrue(shadowOf((Application) HostConfig.context).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void labelRequestPassesOnlyTheLabel()
    {
        Response response = call(r -> service.getAuthTokenLabel(r, account, "read"));
        Bundle result = response.results.get(0);
        assertEquals("Label of read", result.getString(AccountManager.KEY_AUTH_TOKEN_LABEL));
        // The bundle carries only the label key, with none of the authenticator's other fields.
        assertEquals(1, result.size());
    }

    @Test
    public void typeWithoutAuthenticatorAnswersWithAnError()
    {
        // No authenticator is registered for this type.
        Response response = call(r -> service.getAuthTokenLabel(r, new Account("x", "no.such.type"), "read"));
        assertTrue(response.results.isEmpty());
        // The failure reaches the caller through onError with ERROR_CODE_REMOTE_EXCEPTION, and no
        // result is sent.
        assertEquals(Integer.valueOf(AccountManager.ERROR_CODE_REMOTE_EXCEPTION), response.errors.get(0));
    }
}

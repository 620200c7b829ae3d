/*
 * Keeps the accounts as an in-memory list of AccountRecords and writes the whole list back to the
 * file through save() after each change. Calls that only read or change stored data work on the
 * list directly and return at once. Calls that need an account type's authenticator build an
 * AccountRequest, register it in requests under the caller's response binder through start(), and
 * bind to the authenticator, whose answer reaches the caller through that request. getAuthToken
 * stores any token the authenticator returns, and FeatureQuery chains one hasFeatures call per
 * candidate account before it answers.
 */
package net_62v.meta;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * The account service. Keeps the accounts as AccountRecords in a file of the app's files folder,
 * and asks an account type's authenticator what only it can answer.
 */
public final class AccountBridge implements IAccountService
{
    /**
     * Passwords are kept among the auth tokens under this key.
     */
    public static final String PASSWORD = "password";

    /**
     * The shared service behind the static removeAccount; it stays null until assigned, so it must
     * be set before that call.
     */
    public static AccountBridge instance;

    /**
     * The path is fixed at construction, so every later save() writes over the same file.
     */
    public final File                                   file;
    /**
     * Accounts in insertion order; find() scans them one by one, and add() turns away an Account
     * already present.
     */
    public final ArrayList<AccountRecord>               records  = new ArrayList<>();
    /**
     * Open authenticator requests keyed by the caller's response binder; a second start() with the
     * same binder replaces the earlier entry, and entries leave the map only through
     * cancelRequest.
     */
    public final HashMap<IBinder, AccountRequest>       requests = new HashMap<>();

    /**
     * Reads back the accounts saved in the app's files folder.
     */
    public AccountBridge(Context context)
    {
        file = new File(context.getFilesDir(), "accounts");
        // Without a file there is nothing to load, and the list stays empty.
        if(!file.exists())
            return;
        // The bytes are a marshalled Parcel as save() writes it: a count, then each record's
        // fields.
        Parcel in = Parcel.obtain();
        try
        {
            byte[] data = Files.readAllBytes(file.toPath());
            in.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it is reset to 0 before
            // the count is read.
            in.setDataPosition(0);
            // A count of zero or less reads no records.
            for(int count = in.readInt(); count > 0; count--)
                records.add(new AccountRecord(in));
        }
        catch(IOException e)
        {
            // A read failure escapes as an unchecked exception, so construction fails.
            throw new UncheckedIOException(e);
        }
        finally
        {
            // The Parcel goes back to the pool whether or not the read succeeded.
            in.recycle();
        }
    }

    /**
     * Removes through the shared instance without asking an authenticator or answering a caller.
     */
    public static void removeAccount(Account account)
    {
        instance.removeAccountExplicitly(account);
    }

    /**
     * Writes each record in the order that AccountRecord(Parcel) reads it.
     */
    private void save()
    {
        Parcel out = Parcel.obtain();
        try
        {
            // The count comes first so that the reader knows how many records follow.
            out.writeInt(records.size());
            for(AccountRecord record : records)
            {
                out.writeParcelable(record.account, 0);
                out.writeString(record.type);
                // Both maps are written as plain HashMap copies, not as ExtraDataMap.
                out.writeSerializable(new HashMap<>(record.authTokens));
                out.writeSerializable(new HashMap<>(record.userData));
                out.writeLong(record.lastUpdate);
            }
            // The whole file is replaced on each save, so every call that changes data pays for
            // writing all accounts.
            Files.write(file.toPath(), out.marshall());
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
        finally
        {
            out.recycle();
        }
    }

    /**
     * Linear scan that compares with Account.equals; null when no record matches.
     */
    private AccountRecord find(Account account)
    {
        for(AccountRecord record : records)
            if(record.account.equals(account))
                return record;
        return null;
    }

    /**
     * Stores a record for a new account; gives false, without writing the file, when an equal
     * account already exists.
     */
    private boolean add(Account account, Bundle userData)
    {
        if(find(account) != null)
            return false;
        AccountRecord record = new AccountRecord(account);
        record.type       = account.type;
        // lastUpdate holds the creation time in milliseconds.
        record.lastUpdate = System.currentTimeMillis();
        putStrings(userData, record.userData);
        records.add(record);
        save();
        return true;
    }

    /**
     * A null bundle adds nothing; keys whose value is null or not a String are skipped, since
     * getString gives null for them.
     */
    private static void putStrings(Bundle bundle, ExtraDataMap map)
    {
        if(bundle != null)
            for(String key : bundle.keySet())
                if(bundle.getString(key) != null)
                    map.put(key, bundle.getString(key));
    }

    private static IAccountManagerResponse asResponse(IBinder response)
    {
        return IAccountManagerResponse.Stub.asInterface(response);
    }

    /**
     * Wraps a boolean as a Bundle whose KEY_BOOLEAN_RESULT holds it.
     */
    private static void answer(IBinder response, boolean value)
    {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, value);
        answer(response, result);
    }

    private static void answer(IBinder response, Bundle result)
    {
        try
        {
            // A null response binder means the caller wants no answer, so nothing is sent.
            if(response != null)
                asResponse(response).onResult(result);
        }
        catch(RemoteException e)
        {
            // The caller is gone.
        }
    }

    /**
     * Runs the request, which cancelRequest can stop by the caller's response binder.
     */
    private void start(IBinder response, AccountRequest request)
    {
        // The request is registered before binding, so cancelRequest can find it while the bind is
        // still pending.
        requests.put(response, request);
        request.bind();
    }

    /**
     * One authenticator call, run once the service is connected; it receives the request as the
     * authenticator's response.
     */
    private interface Call
    {
        void run(AccountRequest request, IAccountAuthenticator authenticator) throws RemoteException;
    }

    /**
     * Builds a request whose execute() forwards to call; the answer reaches the caller unchanged,
     * since stripAuthTokenFromResult is false.
     */
    private void request(IBinder response, String accountType, boolean expectActivity, Call call)
    {
        start(response, new AccountRequest(asResponse(response), accountType, expectActivity, false, null, false, false)
        {
            @Override
            public void execute() throws RemoteException
            {
                // authenticator is set by onServiceConnected; the check skips the call when it has
                // been cleared.
                if(authenticator != null)
                    call.run(this, authenticator);
            }
        });
    }

    @Override
    public void cancelRequest(IBinder key, String accountType, String authTokenType)
    {
        // Taking the response unbinds the service and drops the caller's response, so a late
        // answer from the authenticator is not forwarded; accountType and authTokenType are not
        // used.
        AccountRequest request = requests.remove(key);
        if(request != null)
            request.getResponse();
    }

    @Override
    public Account[] getAccounts()
    {
        // A null type matches every record.
        return getAccountsByType(null);
    }

    /**
     * A null type gives every account.
     */
    @Override
    public Account[] getAccountsByType(String type)
    {
        ArrayList<Account> accounts = new ArrayList<>();
        for(AccountRecord record : records)
            if(type == null || type.equals(record.account.type))
                accounts.add(record.account);
        return accounts.toArray(new Account[0]);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType)
    {
        AccountRecord record = find(account);
        // Null both for an unknown account and for a token type with no token.
        return record == null ? null : record.authTokens.get(authTokenType);
    }

    /**
     * Adds the account when explicitly is set and removes it otherwise; answers whether that
     * changed anything.
     */
    @Override
    public void setAccountExplicitly(IBinder response, Account account, boolean explicitly)
    {
        // add() with null user data gives an account with empty user data.
        answer(response, explicitly ? add(account, null) : removeAccountExplicitly(account));
    }

    @Override
    public void getAuthTokenLabel(IBinder response, Account account, String authTokenType)
    {
        // Goes through start() so that cancelRequest can stop it like the other requests.
        start(response, new AuthTokenLabelRequest(account.type, authTokenType, asResponse(response)));
    }

    @Override
    public void confirmCredentials(IBinder response, Account account, String type, boolean expectActivity, boolean expectResult, Bundle fallback)
    {
        // The type argument is not used; the account's own type picks the authenticator.
        request(response, account.type, expectActivity, (request, authenticator) -> authenticator.confirmCredentials(request, account, fallback));
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken)
    {
        AccountRecord record = find(account);
        // An unknown account is ignored without writing the file; a known one gets its token for
        // that type replaced.
        if(record != null)
        {
            record.authTokens.put(authTokenType, authToken);
            save();
        }
    }

    @Override
    public void editProperties(IBinder response, String type, boolean expectActivity)
    {
        // The type both picks the authenticator and is passed to it.
        request(response, type, expectActivity, (request, authenticator) -> authenticator.editProperties(request, type));
    }

    @Override
    public boolean removeAccountExplicitly(Account account)
    {
        AccountRecord record = find(account);
        if(record == null)
            return false;
        // Removing the record drops its tokens, password and user data with it.
        records.remove(record);
        save();
        return true;
    }

    /**
     * The authenticator decides; AccountRemovalResponse removes the account when it allows it.
     */
    @Override
    public void removeAccount(IBinder response, Account account)
    {
        start(response, new AccountRemovalResponse(asResponse(response), account, false));
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken)
    {
        // For each account of the type, removes every token whose value equals authToken,
        // including a password equal to it, since passwords live among the tokens.
        for(AccountRecord record : records)
            if(record.account.type.equals(accountType))
                record.authTokens.values().removeIf(authToken::equals);
        // The file is written even when nothing matched.
        save();
    }

    /**
     * The key is not used: an account has one password.
     */
    @Override
    public String getPassword(Account account, String key)
    {
        return peekAuthToken(account, PASSWORD);
    }

    /**
     * Maps each account whose user data holds key with that value to a copy of its user data.
     */
    @Override
    public HashMap getUserDataMap(String key, String value)
    {
        // Keys are the Accounts and values are copies, so changes to the result do not reach the
        // records.
        HashMap<Account, HashMap<String, String>> found = new HashMap<>();
        for(AccountRecord record : records)
            if(Intrinsics.areEqual(record.userData.get(key), value))
                found.put(record.account, new HashMap<>(record.userData));
        return found;
    }

    /**
     * Accounts are never renamed here, so none has a previous name.
     */
    @Override
    public String getPreviousName(Account account)
    {
        return null;
    }

    /**
     * A null value removes the key.
     */
    @Override
    public void setUserData(Account account, String key, String value)
    {
        AccountRecord record = find(account);
        if(record == null)
            return;
        if(value == null)
            record.userData.remove(key);
        else
            record.userData.put(key, value);
        save();
    }

    @Override
    public void setPassword(Account account, String password)
    {
        // Stored as a token of type PASSWORD, so peekAuthToken(account, "password") returns it
        // too.
        setAuthToken(account, PASSWORD, password);
    }

    /**
     * Puts the values and the extras' strings into the account's user data; the key is not used.
     * False when the account is unknown.
     */
    @Override
    public boolean updateAccountExtras(Account account, String key, Bundle extras, Map values)
    {
        AccountRecord record = find(account);
        if(record == null)
            return false;
        if(values != null)
            for(Object entry : values.entrySet())
                record.userData.put(String.valueOf(((Map.Entry) entry).getKey()), String.valueOf(((Map.Entry) entry).getValue()));
        // Extras are applied after values, so an extras string wins over a values entry with the
        // same key.
        putStrings(extras, record.userData);
        save();
        return true;
    }

    @Override
    public void startAddAccountSession(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle extras)
    {
        request(response, accountType, expectActivity, (request, authenticator) -> authenticator.startAddAccountSession(request, accountType, authTokenType, requiredFeatures, extras));
    }

    /**
     * The authenticators that the host knows.
     */
    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes()
    {
        // Asks the host's AccountManager on each call rather than keeping a copy.
        return AccountManager.get(HostConfig.context).getAuthenticatorTypes();
    }

    /**
     * Answers a stored token at once; otherwise asks the authenticator and keeps the token it gives.
     */
    @Override
    public void getAuthToken(IBinder response, Account account, String authTokenType, boolean notifyOnAuthFailure, Bundle extras)
    {
        String token = peekAuthToken(account, authTokenType);
        // A stored token answers at once without binding; the Bundle carries the account's name
        // and type with it.
        if(token != null)
        {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            answer(response, result);
            return;
        }
        // notifyOnAuthFailure fills the expectActivityLaunch slot; stripAuthTokenFromResult is
        // false, so the token reaches the caller.
        start(response, new AccountRequest(asResponse(response), account.type, notifyOnAuthFailure, false, account.name, false, false)
        {
            @Override
            public void execute() throws RemoteException
            {
                if(authenticator != null)
                    authenticator.getAuthToken(this, account, authTokenType, extras);
            }

            @Override
            public void onResult(Bundle result)
            {
                // The token is stored before the caller is answered, so a later getAuthToken for
                // the same type finds it without binding.
                if(result != null && result.getString(AccountManager.KEY_AUTHTOKEN) != null)
                    setAuthToken(account, authTokenType, result.getString(AccountManager.KEY_AUTHTOKEN));
                super.onResult(result);
            }
        });
    }

    @Override
    public void hasFeatures(IBinder response, Account account, String[] requiredFeatures)
    {
        request(response, account.type, false, (request, authenticator) -> authenticator.hasFeatures(request, account, requiredFeatures));
    }

    /**
     * Adds the account with the extras' strings as its user data; answers whether it is new.
     */
    @Override
    public void addAccount(IBinder response, Account account, Bundle extras, boolean expectActivity)
    {
        // expectActivity is ignored, and no authenticator is consulted.
        answer(response, add(account, extras));
    }

    /**
     * Answers whether some account of the type has all the features.
     */
    @Override
    public void hasFeatureSet(IBinder response, String accountType, String[] requiredFeatures)
    {
        // true asks for a single boolean answer.
        start(response, new FeatureQuery(response, accountType, requiredFeatures, true));
    }

    /**
     * Answers the accounts of the type that have all the features.
     */
    @Override
    public void getAccountsByFeatures(IBinder response, String accountType, String[] requiredFeatures)
    {
        // false asks for the array of matching accounts.
        start(response, new FeatureQuery(response, accountType, requiredFeatures, false));
    }

    /**
     * An account that this service holds may be removed.
     */
    @Override
    public boolean isAccountRemovalAllowed(Account account)
    {
        return find(account) != null;
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }

    /**
     * Asks the authenticator about each account of the type in turn, then answers.
     */
    private final class FeatureQuery extends AccountRequest
    {
        /**
         * Accounts of the type taken at construction; accounts added later are not asked about.
         */
        private final Account[]          candidates;
        private final String[]           features;
        private final boolean            any;
        /**
         * Accounts for which the authenticator answered true.
         */
        private final ArrayList<Account> found = new ArrayList<>();
        /**
         * Index of the account being asked; it moves on by one per answer.
         */
        private int                      next;

        FeatureQuery(IBinder response, String accountType, String[] features, boolean any)
        {
            super(asResponse(response), accountType, false, false, null, false, false);
            this.candidates = getAccountsByType(accountType);
            this.features   = features;
            this.any        = any;
        }

        @Override
        public void execute() throws RemoteException
        {
            if(authenticator == null)
                return;
            // Each call asks about one account and returns, and onResult starts the next: with
            // three candidates execute runs four times, and the fourth builds the answer.
            if(next < candidates.length)
            {
                authenticator.hasFeatures(this, candidates[next], features);
                return;
            }
            Bundle result = new Bundle();
            if(any)
                result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, !found.isEmpty());
            else
                result.putParcelableArray(AccountManager.KEY_ACCOUNTS, found.toArray(new Account[0]));
            // super.onResult, not this class's own, hands the final Bundle to the caller instead
            // of taking another step of the chain.
            super.onResult(result);
        }

        @Override
        public void onResult(Bundle result)
        {
            // A missing or false KEY_BOOLEAN_RESULT counts as no.
            if(result != null && result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT))
                found.add(candidates[next]);
            next++;
            try
            {
                // Asks about the next account, or answers when none are left.
                execute();
            }
            catch(RemoteException e)
            {
                // A failed call ends the whole query with an error.
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }
    }
}

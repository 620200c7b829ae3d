/*
 * Binder interface for an account service: listing accounts, reading and writing passwords, user
 * data and auth tokens, adding, confirming and removing accounts, and querying features and
 * authenticators. As an IInterface, an implementation also supplies asBinder. Every method that
 * takes an IBinder response or key returns void, so its outcome does not come back as a return
 * value; the rest return data or a flag directly. Only some methods declare RemoteException, so
 * callers of the others need not catch it.
 */
package net_62v.meta;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IAccountService	extends IInterface
{
    /**
     * Takes an IBinder key rather than a response, alongside the account type and token type.
     */
    void cancelRequest(IBinder key, String accountType, String authTokenType);

    Account[] getAccounts() throws RemoteException;

    Account[] getAccountsByType(String type) throws RemoteException;

    String peekAuthToken(Account account, String authTokenType) throws RemoteException;

    void setAccountExplicitly(IBinder response, Account account, boolean explicitly);

    void getAuthTokenLabel(IBinder response, Account account, String authTokenType);

    void confirmCredentials(IBinder response, Account account, String type, boolean expectActivity, boolean expectResult, Bundle fallback);

    void setAuthToken(Account account, String authTokenType, String authToken);

    void editProperties(IBinder response, String type, boolean expectActivity);

    boolean removeAccountExplicitly(Account account) throws RemoteException;

    void removeAccount(IBinder response, Account account) throws RemoteException;

    void invalidateAuthToken(String accountType, String authToken) throws RemoteException;

    String getPassword(Account account, String key) throws RemoteException;

    /**
     * Returns a raw HashMap with no declared key or value types, so callers must cast entries.
     */
    HashMap getUserDataMap(String key, String value) throws RemoteException;

    String getPreviousName(Account account) throws RemoteException;

    void setUserData(Account account, String key, String value);

    void setPassword(Account account, String password) throws RemoteException;


    /**
     * Takes a raw Map of values next to a Bundle of extras and reports a boolean.
     */
    boolean updateAccountExtras(Account account, String key, Bundle extras, Map values);

    void startAddAccountSession(IBinder response, String accountType, String authTokenType, String requiredFeatures[],
            boolean expectActivity, Bundle extras);

    AuthenticatorDescription[] getAuthenticatorTypes()	throws RemoteException;

    void getAuthToken(
            IBinder response,
            Account account,
            String authTokenType,
            boolean notifyOnAuthFailure,
            Bundle extras);

    void hasFeatures(
            IBinder response,
            Account   account,
            String[]  requiredFeatures)
            throws RemoteException;

    void addAccount(
            IBinder   response,
            Account   account,
            Bundle    extras,
            boolean   expectActivity);

    void hasFeatureSet(
            IBinder		response,
            String 		accountType,
            String[]	requiredFeatures)
            throws RemoteException;

    void getAccountsByFeatures(
            IBinder		response,
            String  	accountType,
            String[]	requiredFeatures)
            throws RemoteException;

    /**
     * Answers removal permission as a return value, unlike removeAccount, which returns void and
     * takes a response binder.
     */
    boolean isAccountRemovalAllowed(
            Account		account
    )
                throws RemoteException;

}//interface IAccountService

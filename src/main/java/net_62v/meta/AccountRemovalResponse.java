/*
 * Asks an account's authenticator whether the account may be removed, and acts on the answer.
 * execute sends the query with this object as the callback. onResult removes the account through
 * AccountBridge only on an explicit true answer that carries no intent, and forwards such answers
 * to the caller's response. It then always hands the result to the base class.
 */
package net_62v.meta;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

public final class AccountRemovalResponse	extends AccountRequest
{
    public        final Account         account;

    @Override
    public final void execute() throws RemoteException
    {
        IAccountAuthenticator	authenticator = this.authenticator;
        if(authenticator != null)
            authenticator.getAccountRemovalAllowed(this, this.account);
    }

    @Override
    public final void onResult(Bundle result)
    {
        // A result carrying an intent, or lacking booleanResult, skips removal and forwarding and
        // goes only to the base class.
        if(result != null && result.containsKey("booleanResult") && !result.containsKey("intent"))
        {
            if(result.getBoolean("booleanResult"))
            {
                var	bridge	= AccountBridge.instance;
                var account	= this.account;
                bridge.getClass();
                AccountBridge.removeAccount(account);
            }

            var response = getResponse();
            if(response != null)
            {
                // A failure in the caller's callback is swallowed so the base class still receives
                // the result.
                try
                {
                    response.onResult(result);
                }
                catch(Exception e)
                {
                    // Ignore.
                }
            }
        }

        super.onResult(result);
    }

    public AccountRemovalResponse(IAccountManagerResponse response, Account account, boolean notifyOnAuthFailure)
    {
        // Type and name come from the account, so account must not be null.
        super(response,
                account.type,
                notifyOnAuthFailure,
                true,
                account.name,
                false,
                false);
        this.account = account;
    }
}

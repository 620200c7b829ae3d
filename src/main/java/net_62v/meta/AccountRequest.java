package net_62v.meta;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * One request to the authenticator of an account type: binds to its service, runs execute() once
 * connected, and hands the answer to the caller's response.
 */
public abstract class AccountRequest extends IAccountAuthenticatorResponse.Stub implements ServiceConnection
{
    /**
     * Set to null once getResponse hands it over, so the caller is answered at most once.
     */
    public IAccountManagerResponse	response;
    public final String				accountType;
    public final boolean			stripAuthTokenFromResult;
    public IAccountAuthenticator	authenticator;
    /**
     * True only from a successful bindService until getResponse, so unbindService runs once and
     * only when bound.
     */
    private boolean					bound;

    /**
     * Of the flags, only stripAuthTokenFromResult changes what this request does.
     */
    public AccountRequest(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch,
            boolean stripAuthTokenFromResult, String accountName, boolean authDetailsRequired,
            boolean updateLastAuthenticatedTime)
    {
        this.response					= response;
        this.accountType				= accountType;
        this.stripAuthTokenFromResult	= stripAuthTokenFromResult;
    }

    /**
     * Sends the request to the connected authenticator.
     */
    public abstract void execute() throws RemoteException;

    /**
     * Binds to the authenticator service of the account type; a type without one is answered with
     * an error.
     */
    public void bind()
    {
        Context context = HostConfig.context;
        for(AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes())
        {
            // The first description of the type wins.
            if(description.type.equals(accountType))
            {
                // The service is chosen by action and package, not by component name.
                Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(description.packageName);
                bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                break;
            }
        }
        // Also reached when no authenticator has the type, since bound then stays false.
        if(!bound)
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        authenticator = IAccountAuthenticator.Stub.asInterface(service);
        try
        {
            execute();
        }
        catch(RemoteException e)
        {
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        authenticator = null;
        // Ends the request with an error; after an answer the response is null and nothing is
        // reported.
        onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected");
    }

    /**
     * Hands the caller's response over once: later calls give null. The service is unbound then.
     */
    public IAccountManagerResponse getResponse()
    {
        IAccountManagerResponse response = this.response;
        this.response = null;
        if(bound)
        {
            bound = false;
            HostConfig.context.unbindService(this);
        }
        return response;
    }

    @Override
    public void onResult(Bundle result)
    {
        IAccountManagerResponse response = getResponse();
        if(response == null)
            return;
        // Removes the token from the bundle passed in, which its sender also holds.
        if(result != null && stripAuthTokenFromResult)
            result.remove(AccountManager.KEY_AUTHTOKEN);
        try
        {
            response.onResult(result);
        }
        catch(RemoteException e)
        {
            // The caller is gone.
        }
    }

    /**
     * The caller's response has no such callback: the request just stays open.
     */
    @Override
    public void onRequestContinued()
    {
    }

    @Override
    public void onError(int errorCode, String errorMessage)
    {
        // Null when the request was already answered or cancelled; the error is then dropped.
        IAccountManagerResponse response = getResponse();
        try
        {
            if(response != null)
                response.onError(errorCode, errorMessage);
        }
        catch(RemoteException e)
        {
            // The caller is gone.
        }
    }
}

/*
 * Holds one account with its type, auth tokens, user data and last update time, rebuilt from a
 * Parcel by first creating the empty record and then filling it.
 */
package net_62v.meta;

import android.accounts.Account;
import android.os.Parcel;

import java.util.Map;

public final class AccountRecord
{
    public        Account                        account;

    public final  ExtraDataMap                    authTokens;
    public final  ExtraDataMap                    userData;

    public        String                        type;
    public        long                        lastUpdate;

    public AccountRecord(Parcel in)
    {
        // Reads must keep this order: account, type, token map, user data map, timestamp.
        this(readAccount(in));
        this.type            = in.readString();
        var authTokens =    (Map) in.readSerializable();
        // A null map keeps the empty one already created.
        if(authTokens != null)
            this.authTokens.putAll(authTokens);
        var userData =        (Map) in.readSerializable();
        if(userData != null)
            this.userData.putAll(userData);
        this.lastUpdate    = in.readLong();
    }

    // Reads the account as a parcelable, falling back to Account's own parcel constructor
    private static Account readAccount(Parcel in)
    {
        Account account = (Account) in.readParcelable(Account.class.getClassLoader());
        // A null parcelable makes Account read itself directly from the same parcel.
        return account == null ? new Account(in) : account;
    }

    public AccountRecord(Account account)
    {
        super();
        this.account = account;
        authTokens = new ExtraDataMap();
        userData = new ExtraDataMap();
    }

}//class AccountRecord

/*
 * Asks the bound authenticator for an auth token label and passes on a result bundle that keeps
 * only the "authTokenLabelKey" entry.
 */
package net_62v.meta;

import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

public final class AuthTokenLabelRequest extends AccountRequest {
    public final String label;

    public AuthTokenLabelRequest(String accountType, String label, IAccountManagerResponse callback) {
        super(callback, accountType, false, false, null, false, false);
        this.label = label;
    }

    @Override
    public final void execute() throws RemoteException {
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            // The request itself serves as the response object for this call.
            authenticator.getAuthTokenLabel(this, label);
        }
    }

    @Override
    public final void onResult(Bundle result) {

        // Any other keys the authenticator returned are dropped, and a null result is forwarded as
        // is.
        if (result != null) {
            String label = result.getString("authTokenLabelKey");
            Bundle bundle = new Bundle();
            bundle.putString("authTokenLabelKey", label);
            super.onResult(bundle);
        } else {
            super.onResult(result);
        }
    }
}

// Stand-in for Google+ Account API: the account name is the email set through GoogleSignInStandIn.
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {
    Account() {
    }

    /** null unless the client is connected with Plus.API and an account is set. */
    public String getAccountName(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignInStandIn.getSignedInAccount();
        if (account == null || !client.hasConnectedApi(Plus.API)) {
            return null;
        }
        return account.getEmail();
    }
}

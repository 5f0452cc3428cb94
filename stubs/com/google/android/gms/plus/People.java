// Stand-in for Google+ People API: the current person is the account set through GoogleSignInStandIn.
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    People() {
    }

    /** null unless the client is connected with Plus.API and an account is set. */
    public Person getCurrentPerson(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignInStandIn.getSignedInAccount();
        if (account == null || !client.hasConnectedApi(Plus.API)) {
            return null;
        }
        return new Person(account.getId(), account.getDisplayName());
    }
}

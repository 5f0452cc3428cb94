// Stand-in for Google sign-in's GoogleSignInApi: an empty sign-in Intent out, and a result read from GoogleSignInStandIn back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    /** Action of the stand-in's sign-in Intent; no activity handles it, and it carries no data. */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(SIGN_IN_ACTION);
    }

    /**
     * Ignores the Intent (it may be null) and reads the account set through GoogleSignInStandIn:
     * success with that account, or failure when none is set.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignInStandIn.getSignedInAccount());
    }
}

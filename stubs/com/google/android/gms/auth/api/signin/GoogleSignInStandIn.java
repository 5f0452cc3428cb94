// Stand-in switch for Google sign-in and Plus: the one place a run says which Google account is "signed in".
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStandIn {
    private static volatile GoogleSignInAccount account;

    private GoogleSignInStandIn() {
    }

    /**
     * Sets the account every Google sign-in (and Plus connection) will succeed with from now on.
     * A null id means no account: sign-in then reports failure and Plus reports SIGN_IN_REQUIRED.
     */
    public static void setSignedInAccount(String id, String displayName, String email) {
        account = id == null ? null : new GoogleSignInAccount(id, displayName, email);
    }

    /** The account set, or null. */
    public static GoogleSignInAccount getSignedInAccount() {
        return account;
    }
}

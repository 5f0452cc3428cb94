// Stand-in for Google sign-in's GoogleSignInResult: success with an account, or failure with none.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** The signed-in account, or null when isSuccess() is false. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

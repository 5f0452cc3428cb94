// Stand-in for Play services' Api: names an API added to a GoogleApiClient, and says whether connecting needs a signed-in Google account.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;
    private final boolean needsSignedInAccount;

    public Api(String name, boolean needsSignedInAccount) {
        this.name = name;
        this.needsSignedInAccount = needsSignedInAccount;
    }

    boolean needsSignedInAccount() {
        return needsSignedInAccount;
    }

    @Override
    public String toString() {
        return name;
    }
}

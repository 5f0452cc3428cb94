// Stand-in switch for the Facebook SDK: the one place a run says which Facebook account is "signed in".
package com.facebook;

public final class FacebookStandIn {

    /** The account a Facebook login succeeds with. */
    public static final class Account {
        public final String id;
        public final String name;
        public final String email;

        Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    private static volatile Account account;

    private FacebookStandIn() {
    }

    /**
     * Sets the account every Facebook login will succeed with from now on; a null id means none,
     * and logins then report onCancel(). Also ends any current session (AccessToken and Profile
     * go back to null), so a new account starts signed out.
     */
    public static void setSignedInAccount(String id, String name, String email) {
        account = id == null ? null : new Account(id, name, email);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The account set, or null. */
    public static Account getSignedInAccount() {
        return account;
    }
}

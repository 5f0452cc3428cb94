// Stand-in for the Facebook SDK's AccessToken: holds only the user id of the stand-in's account, no real token.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Tells the tracking AccessTokenTrackers when the token changes. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) {
            AccessTokenTracker.notifyChanged(old, token);
        }
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}

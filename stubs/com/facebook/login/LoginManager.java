// Stand-in for the Facebook SDK's LoginManager: a login posts its outcome (FacebookStandIn's account, or cancel) straight to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Keeps the callback; a later registration replaces it. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Shows nothing. Posts to the main looper, so a callback registered right after this call
     * still hears the outcome: with an account set, the current AccessToken and Profile become
     * that account's and onSuccess follows; with none, onCancel.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLogIn();
            }
        });
    }

    private void finishLogIn() {
        FacebookCallback<LoginResult> cb = callback;
        FacebookStandIn.Account account = FacebookStandIn.getSignedInAccount();
        if (account == null) {
            if (cb != null) {
                cb.onCancel();
            }
            return;
        }
        AccessToken token = new AccessToken(account.id);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(account.id, account.name));
        if (cb != null) {
            cb.onSuccess(new LoginResult(token));
        }
    }
}

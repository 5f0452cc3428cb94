// Stand-in for the Facebook SDK's CallbackManager: LoginManager delivers results itself, so no activity result is ever for it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    CallbackManager() {
    }

    /** Always false: the stand-in starts no activity, so no result belongs to Facebook. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

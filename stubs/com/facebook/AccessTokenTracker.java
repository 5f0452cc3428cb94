// Stand-in for the Facebook SDK's AccessTokenTracker: while tracking, hears AccessToken.setCurrentAccessToken changes (held weakly).
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, whose constructor already starts tracking, a tracker here hears nothing until
 * startTracking is called; changes reach live trackers in start order.
 */
public abstract class AccessTokenTracker {
    private static final List<WeakReference<AccessTokenTracker>> TRACKING =
            new ArrayList<WeakReference<AccessTokenTracker>>();

    private boolean tracking;

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (TRACKING) {
            if (!tracking) {
                tracking = true;
                TRACKING.add(new WeakReference<AccessTokenTracker>(this));
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKING) {
            tracking = false;
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        List<AccessTokenTracker> live = new ArrayList<AccessTokenTracker>();
        synchronized (TRACKING) {
            for (int i = TRACKING.size() - 1; i >= 0; i--) {
                AccessTokenTracker t = TRACKING.get(i).get();
                if (t == null || !t.tracking) {
                    TRACKING.remove(i);
                } else {
                    live.add(0, t);
                }
            }
        }
        for (AccessTokenTracker t : live) {
            t.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}

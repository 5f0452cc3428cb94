// Stand-in for the Facebook SDK's ProfileTracker: while tracking, hears Profile.setCurrentProfile changes (held weakly).
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, whose constructor already starts tracking, a tracker here hears nothing until
 * startTracking is called.
 */
public abstract class ProfileTracker {
    private static final List<WeakReference<ProfileTracker>> TRACKING =
            new ArrayList<WeakReference<ProfileTracker>>();

    private boolean tracking;

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (TRACKING) {
            if (!tracking) {
                tracking = true;
                TRACKING.add(new WeakReference<ProfileTracker>(this));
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

    static void notifyChanged(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> live = new ArrayList<ProfileTracker>();
        synchronized (TRACKING) {
            for (int i = TRACKING.size() - 1; i >= 0; i--) {
                ProfileTracker t = TRACKING.get(i).get();
                if (t == null || !t.tracking) {
                    TRACKING.remove(i);
                } else {
                    live.add(0, t);
                }
            }
        }
        for (ProfileTracker t : live) {
            t.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}

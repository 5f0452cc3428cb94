// Stand-in for Google Maps' UiSettings: remembers the flags the app sets; shows no controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    /** Stand-in only: the last value given to setAllGesturesEnabled (true until then). */
    public boolean areAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}

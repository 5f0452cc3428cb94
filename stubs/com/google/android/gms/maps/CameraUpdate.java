// Stand-in for Google Maps' CameraUpdate: the target/zoom, camera position or bounds/padding a CameraUpdateFactory call asked for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final CameraPosition cameraPosition;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, CameraPosition cameraPosition, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.cameraPosition = cameraPosition;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Stand-in only: the target asked for, or null for a bounds update. */
    public LatLng getTarget() {
        return target;
    }

    /** Stand-in only: the zoom asked for, or NaN for a bounds update. */
    public float getZoom() {
        return zoom;
    }

    /** Stand-in only: the position given to newCameraPosition, else null. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in only: the bounds given to newLatLngBounds, else null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** Stand-in only: the padding given to newLatLngBounds, else 0. */
    public int getPadding() {
        return padding;
    }

    /**
     * The camera after this update. A bounds update centres on the bounds with tilt and bearing 0
     * and keeps the zoom, since the stand-in has no view size to fit the bounds into.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (cameraPosition != null) {
            return cameraPosition;
        }
        if (bounds != null) {
            return new CameraPosition(bounds.getCenter(), current.zoom, 0, 0);
        }
        return new CameraPosition(target, zoom, current.tilt, current.bearing);
    }

    @Override
    public String toString() {
        if (cameraPosition != null) return "CameraUpdate{" + cameraPosition + "}";
        if (bounds != null) return "CameraUpdate{bounds=" + bounds + ", padding=" + padding + "}";
        return "CameraUpdate{target=" + target + ", zoom=" + zoom + "}";
    }
}

// Stand-in for Google Maps' BitmapDescriptor: holds the drawable resource id of a marker icon; no bitmap is loaded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the resource id given to BitmapDescriptorFactory.fromResource. */
    public int getResourceId() {
        return resourceId;
    }
}

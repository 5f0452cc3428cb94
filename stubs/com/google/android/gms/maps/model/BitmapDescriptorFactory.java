// Stand-in for Google Maps' BitmapDescriptorFactory: wraps a resource id in a BitmapDescriptor.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

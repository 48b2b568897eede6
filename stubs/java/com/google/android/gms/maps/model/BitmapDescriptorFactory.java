// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): BitmapDescriptorFactory,
// which makes marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

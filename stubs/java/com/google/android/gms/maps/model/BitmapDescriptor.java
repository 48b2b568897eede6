// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): BitmapDescriptor,
// a marker's icon, here a drawable resource that the placeholder marker view shows.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Shows the icon in a marker's placeholder view. */
    public void showIn(ImageView view) {
        view.setImageResource(mResourceId);
    }
}

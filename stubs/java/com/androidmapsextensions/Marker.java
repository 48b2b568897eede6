// Stand-in for Android Maps Extensions over the Google Maps Android API (a map renderer, not
// rebuilt): Marker, a marker on the map with the data attached to it; shown as a placeholder view.
package com.androidmapsextensions;

import android.view.View;

public class Marker {

    final MarkerOptions mOptions;
    /** The placeholder view while the map is shown, else null. */
    View mView;

    Marker(MarkerOptions options) {
        mOptions = options;
    }

    public Object getData() {
        return mOptions.mData;
    }
}

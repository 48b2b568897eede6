// Stand-in for Android Maps Extensions over the Google Maps Android API (a map renderer, not
// rebuilt): MarkerOptions, the position, icon and attached data of a marker to add.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {

    LatLng mPosition = new LatLng(0, 0);
    BitmapDescriptor mIcon;
    Object mData;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions data(Object data) {
        mData = data;
        return this;
    }
}

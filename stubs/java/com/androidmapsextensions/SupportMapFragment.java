// Stand-in for Android Maps Extensions over the Google Maps Android API (a map renderer, not
// rebuilt): SupportMapFragment, the map fragment whose map keeps data on its markers.
package com.androidmapsextensions;

public class SupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public GoogleMap getExtendedMap() {
        return (GoogleMap) getMap();
    }

    @Override
    protected com.google.android.gms.maps.GoogleMap createMap() {
        return new GoogleMap();
    }
}

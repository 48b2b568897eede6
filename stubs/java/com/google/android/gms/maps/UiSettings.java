// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): UiSettings,
// the map's control switches; the stand-in draws no controls and only keeps them.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}

// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): MapsInitializer.
// The stand-in's factories work without setup, so initialising does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        // Nothing to prepare.
    }
}

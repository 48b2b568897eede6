// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): FacebookSdk.
// Initialising needs no setup here, since the stand-in holds no keys or connections.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        // Nothing to set up: the stand-in signs in the device's account without any service.
    }
}

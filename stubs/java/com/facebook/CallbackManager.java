// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): CallbackManager.
// The stand-in's LoginButton answers its callback at once, so no activity result is ever waited for.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // No sign-in screen is started by the stand-in, so no result belongs to it.
                    return false;
                }
            };
        }
    }
}

// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): LoginManager.
// Keeps the signed-in account of this process: LoginButton signs in the account this device holds
// (system property facebook.user_id) with a fresh token, and logOut() forgets it.
package com.facebook.login;

import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.UUID;

public class LoginManager {

    private static LoginManager sInstance;

    private AccessToken mAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** Signs in the device's account; null when the device holds none. */
    public AccessToken logInDeviceAccount() {
        String userId = System.getProperty("facebook.user_id");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        mAccessToken = new AccessToken("token-" + UUID.randomUUID(), userId);
        return mAccessToken;
    }

    public void logOut() {
        mAccessToken = null;
    }
}

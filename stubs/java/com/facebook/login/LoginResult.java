// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): LoginResult,
// the outcome of a successful sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}

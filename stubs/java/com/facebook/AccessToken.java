// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): AccessToken,
// the token of the signed-in account and that account's user id.
package com.facebook;

public final class AccessToken {

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}

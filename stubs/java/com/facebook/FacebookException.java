// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): FacebookException,
// the error handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

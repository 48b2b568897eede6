// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): LoginButton.
// A plain button; its click signs in the account this device holds (see LoginManager) and calls
// the registered callback's onSuccess, or onError when the device holds no account.
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        // The device's account grants whatever is asked, so nothing is kept.
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    private void logIn() {
        if (mCallback == null) {
            return;
        }
        AccessToken token = LoginManager.getInstance().logInDeviceAccount();
        if (token == null) {
            mCallback.onError(new FacebookException("No Facebook account on this device"));
        } else {
            mCallback.onSuccess(new LoginResult(token));
        }
    }
}

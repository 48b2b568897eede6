// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): GraphRequest.
// A "me" request answers on the main thread with the account this device holds (system properties
// facebook.user_id, facebook.name, facebook.email), limited to the requested "fields".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = new JSONObject();
        // Without a "fields" parameter the account's id and name are given.
        String fields = mParameters.getString("fields", "id,name");
        Set<String> wanted = new HashSet<>();
        for (String field : Arrays.asList(fields.split(","))) {
            wanted.add(field.trim());
        }
        try {
            if (wanted.contains("id")) {
                object.putOpt("id", mAccessToken.getUserId());
            }
            if (wanted.contains("name")) {
                object.putOpt("name", System.getProperty("facebook.name"));
            }
            if (wanted.contains("email")) {
                object.putOpt("email", System.getProperty("facebook.email"));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(object, new GraphResponse());
            }
        });
    }
}

// Stand-in for Google Cloud Messaging (push service, not rebuilt): GoogleCloudMessaging.
// register() gives this install's registration id, made once and kept in the app's shared
// preferences; unregister() drops it. Messages reach the app as the broadcast
// com.google.android.c2dm.intent.RECEIVE with the data as extras; getMessageType reads its
// "message_type" extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = prefs();
        synchronized (GoogleCloudMessaging.class) {
            String id = prefs.getString(KEY_REGISTRATION_ID, null);
            if (id == null) {
                id = "gcm-" + UUID.randomUUID();
                prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
            }
            return id;
        }
    }

    public void unregister() throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            prefs().edit().remove(KEY_REGISTRATION_ID).commit();
        }
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

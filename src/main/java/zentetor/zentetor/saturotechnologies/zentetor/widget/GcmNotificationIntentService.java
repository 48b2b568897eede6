/*
 * Turns an incoming cloud message into a system notification. onHandleIntent copies the payload
 * strings into instance fields, then calls sendNotification, which reads those fields, not its
 * argument, to pick a tap target and build the notification. IntentService hands intents to one
 * worker thread one at a time, so the fields always hold the payload of the intent being handled.
 * Values needed after the tap are passed on through shared preferences, not intent extras.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.AllNotificationActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.OrderActivity;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

public class GcmNotificationIntentService extends IntentService {
	
	/**
	 * Set at the start of each handled message and read by sendNotification. A key missing from
	 * the payload leaves its field null, and a null notification type sends sendNotification to
	 * its last branch.
	 */
	private String mUserId,mTran_id,mVendorId,mItemId,mUserType,mMessage,mNotificationType;
	
	/**
	 * Every notification is posted with this one id, so a new message replaces the one still
	 * showing instead of adding a second entry.
	 */
	public static final int notifyID = 9001;
	NotificationCompat.Builder builder;
    public GcmNotificationIntentService() {
        super("GcmIntentService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType reads the type the library stored in the intent and returns null when the
        // intent carries none.
        String messageType = gcm.getMessageType(intent);

        // Only intents typed "gcm" are handled; any other intent goes straight to the completion
        // call at the end.
        if (messageType != null && messageType.equals("gcm")) {
        	// All seven fields are overwritten here, before the emptiness check, so no value from
        	// an earlier message carries over into this one.
        	mUserId =  extras.getString("user_id");
        	mTran_id =  extras.getString("tran_id");
        	mVendorId =  extras.getString("vendor_id");
        	mItemId =  extras.getString("item_id");
        	mUserType =  extras.getString("user_type");
        	mMessage =  extras.getString("message");
        	mNotificationType =  extras.getString("notification_type");
            if (!extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    sendNotification("Send error: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    sendNotification("Deleted messages on server: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    sendNotification("Message Received from Google GCM Server:\n\n" + extras.get("m"));
                }
            }
        }
        // Reached for every intent, handled or not, so the receiver that started this service is
        // told the work is finished.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Chooses the target by mNotificationType: "bike" opens OrderActivity, "update_app" opens the
     * store listing, and any other value, or none, opens AllNotificationActivity. The shown text is
     * always mMessage.
     */
    private void sendNotification(String msg) {
    	
    	// equals is called on the literal, so a null notification type does not throw and falls
    	// through to the last branch.
    	if("bike".equals(mNotificationType)){
            Intent resultIntent = new Intent(this, OrderActivity.class);
            // The tap target gets no extras. The payload goes into shared preferences under
            // "noti_" keys, along with a flag marking that the screen was opened from a
            // notification.
            SharedPreferencesUtil.putSharedPreferencesBoolean(this, "from_notification", true);
            SharedPreferencesUtil.putSharedPreferencesString(this, "noti_user_type", mUserType);
            SharedPreferencesUtil.putSharedPreferencesString(this, "noti_vendor_id", mVendorId);
            SharedPreferencesUtil.putSharedPreferencesString(this, "noti_item_id", mItemId);
            SharedPreferencesUtil.putSharedPreferencesString(this, "noti_user_id", mUserId);
            SharedPreferencesUtil.putSharedPreferencesString(this, "noti_tran_id", mTran_id);
            SharedPreferencesUtil.putSharedPreferencesString(this, "noti_user_type", mNotificationType);
            // FLAG_ONE_SHOT lets this pending intent be sent only once. Request code 0 is used in
            // all three branches.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle("ZenteTor").setContentText(mMessage).setSmallIcon(R.drawable.ic_logo);

            mNotifyBuilder.setContentIntent(resultPendingIntent);
            // The three default flags are OR-ed into one mask. With the platform values lights 4,
            // vibrate 2 and sound 1, defaults ends as 7, so the notification flashes, vibrates and
            // plays the default sound.
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;

            mNotifyBuilder.setDefaults(defaults);
            mNotifyBuilder.setContentText(mMessage);
            // Auto-cancel removes the notification as soon as the user taps it.
            mNotifyBuilder.setAutoCancel(true);
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    	
    	}else if("update_app".equals(mNotificationType)){

            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme is handled by an installed store app, which opens the listing for
            // this app's package.
            notificationIntent.setData(Uri.parse("market://details?id=zentetor.zentetor.saturotechnologies.zentetor"));
            // NEW_TASK lets the store activity start in its own task when the pending intent
            // fires.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle("ZenteTor").setContentText(mMessage).setSmallIcon(R.drawable.ic_logo);

            mNotifyBuilder.setContentIntent(resultPendingIntent);
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;

            mNotifyBuilder.setDefaults(defaults);
            mNotifyBuilder.setContentText(mMessage);
            mNotifyBuilder.setAutoCancel(true);
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());

    	}else{
    		// Only the latest general message is kept, because each one overwrites "all_msg"
    		// before its notification is posted.
    		SharedPreferencesUtil.putSharedPreferencesString(this, "all_msg", mMessage);
    		Intent resultIntent = new Intent(this, AllNotificationActivity.class);
    		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
    		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle("ZenteTor").setContentText(mMessage).setSmallIcon(R.drawable.ic_logo);

            mNotifyBuilder.setContentIntent(resultPendingIntent);
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;

            mNotifyBuilder.setDefaults(defaults);
            mNotifyBuilder.setContentText(mMessage);
            mNotifyBuilder.setAutoCancel(true);
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    		
    	}
    }
}

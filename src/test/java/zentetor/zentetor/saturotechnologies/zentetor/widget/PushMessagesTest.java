/*
 * Tests push messages end to end. push() plays the GCM receive broadcast, checks that the receiver
 * started GcmNotificationIntentService, runs that service at once, and returns the intent the
 * posted notification would send on a tap. The tests then open that intent. An order message leads
 * to OrderActivity loading the order from the server, and update_app leads to a view of the app's
 * store page. Any other type, or none, opens AllNotificationActivity showing the message.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.AllNotificationActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.OrderActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.OrdersTest;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessagesTest extends AppTestCase {

    /**
     * Delivers a GCM message as GCM does (the RECEIVE broadcast with the data as extras), runs the
     * service the receiver started, and gives the intent that a tap on the posted notification sends.
     * A null type leaves the notification_type key out of the payload.
     */
    private static Intent push(String type, String message, String... data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The broadcast carries the app's package as its category, as GCM receive broadcasts to an
        // app do.
        gcm.addCategory(app.getPackageName());
        if (type != null)
            gcm.putExtra("notification_type", type);
        gcm.putExtra("message", message);
        // data holds key, value pairs; an odd count reads past the end and throws.
        for (int i = 0; i < data.length; i += 2) {
            gcm.putExtra(data[i], data[i + 1]);
        }
        app.sendBroadcast(gcm);
        // Running the main looper delivers the broadcast, and the receiver then starts the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(GcmNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the started
        // intent and handleIntent runs it on the test thread.
        Robolectric.buildIntentService(GcmNotificationIntentService.class, started).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the service's notifyID, and its text must be the
        // message sent.
        Notification notification = shadowOf(manager).getNotification(GcmNotificationIntentService.notifyID);
        assertNotNull("no notification was posted", notification);
        assertEquals(message, shadowOf(notification).getContentText().toString());
        // The saved intent is the one the content PendingIntent would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A new order reaches the vendor; the notification opens the order, loaded from the server. */
    @Test
    public void orderMessageOpensTheOrder() throws Exception {
        // placeOrder leaves an order on the server, and the ids in the push point at it.
        OrdersTest.placeOrder();
        // The user type is set to Vendor, the side that receives a new order.
        SharedPreferencesUtil.putSharedPreferencesString(RuntimeEnvironment.getApplication(), "user_type", "Vendor");
        Intent tap = push("bike", "New order for Activa", "user_id", "2", "tran_id", "1", "vendor_id", "1",
                "item_id", "1", "user_type", "User");
        assertEquals(OrderActivity.class.getName(), tap.getComponent().getClassName());
        final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, tap).setup().get();
        // The order is fetched after the screen opens, so the test waits for the customer's name.
        waitUntil("the order is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(order.findViewById(android.R.id.content)).contains("Asha Rao");
            }
        });
        String shown = texts(order.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Honda\nBike name\nActiva"));
        // The vendor is offered the accept buttons.
        assertTrue(order.findViewById(R.id.btn_layout_accept).isShown());
        // The from_notification flag must be cleared once read; otherwise an order opened later
        // would be treated as this notification.
        assertFalse("a later order would open as this notification",
                SharedPreferencesUtil.getSharedPreferencesBoolean(order, "from_notification", false));
    }

    /** "update_app" opens the app's store page; any other type, or none, is stored and shown on its screen. */
    @Test
    public void otherMessagesOpenStoreOrMessageScreen() {
        Intent tap = push("update_app", "A new version is out");
        // update_app gives a view intent for the app's store page instead of a screen in the app.
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("market://details?id=zentetor.zentetor.saturotechnologies.zentetor", tap.getDataString());

        tap = push("offer", "Half price rides this weekend");
        assertEquals(AllNotificationActivity.class.getName(), tap.getComponent().getClassName());
        AllNotificationActivity screen = Robolectric.buildActivity(AllNotificationActivity.class, tap).setup().get();
        // Other types open AllNotificationActivity, which shows the message text.
        assertEquals("Half price rides this weekend", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        // A push without notification_type takes the same path as other types.
        tap = push(null, "Your ride starts at ten");
        assertEquals(AllNotificationActivity.class.getName(), tap.getComponent().getClassName());
    }
}

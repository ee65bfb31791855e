/*
 * Feeds MyFirebaseMessagingService data payloads whose "message" value is JSON text, then reads
 * what the shadow application recorded as broadcasts and what the shadow NotificationManager
 * holds. newBooking builds a complete new-booking payload, and push runs a fresh service on any
 * object's text under a chosen key. The tests cover three cases. In the foreground case a push
 * gives a package-scoped broadcast with renamed extras plus a notification. The payloads that are
 * dropped give nothing. In the background case only a notification appears, with the raw type as
 * its text and HomeActivity as its target.
 */
package com.talteria.avtransitdriver.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.activity.home.HomeActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static JSONObject newBooking() throws Exception {
        JSONObject p = new JSONObject().put("type", "NewBooking").put("booking_id", "41").put("driver_id", "7")
                .put("customer_id", "9").put("name", "Bo").put("mobile_no", "555").put("customer_image", "img.png")
                .put("pickuplocation", "A St").put("droplocation", "B St").put("distance", "3 km").put("duration", "9 min")
                .put("pickup_lat", "1.5").put("pickup_long", "2.5").put("drop_lat", "3.5").put("drop_long", "4.5");
        // The rating is put last and separately so the drop test can remove just this one key and
        // still send an otherwise complete payload.
        return p.put("rating", "4.5");
    }

    /**
     * The data key is the caller's choice: "message" is the key the service reads, and any other
     * key exercises the drop path. Each call sets up a new service instance.
     */
    private void push(String key, Object message) {
        Map<String, String> data = new HashMap<>();
        data.put(key, message.toString());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data));
    }

    /**
     * Broadcasts pile up across pushes within one test, so the second push's intent is at index 1.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" rather than throwing, so the assertion
        // reports the mismatch.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void foregroundPushesBroadcastToHomeUnderItsExtraNames() throws Exception {
        push("message", newBooking());
        Intent b = broadcasts().get(0);
        assertEquals("UPDATE_NOTIFY", b.getAction());
        assertEquals(app.getPackageName(), b.getPackage());
        // Each pair is an extra name and its expected value. Several names differ from the payload
        // keys: booking_id becomes book_id, customer_image becomes cus_image and rating becomes
        // user_rating.
        String[][] extras = {{"book_id", "41"}, {"driver_id", "7"}, {"customer_id", "9"}, {"name", "Bo"},
                {"mobile_no", "555"}, {"cus_image", "img.png"}, {"pickuplocation", "A St"}, {"droplocation", "B St"},
                {"distance", "3 km"}, {"duration", "9 min"}, {"type", "NewBooking"}, {"pickup_lat", "1.5"},
                {"pickup_long", "2.5"}, {"drop_lat", "3.5"}, {"drop_long", "4.5"}, {"user_rating", "4.5"}};
        // The extra name doubles as the failure message, so a failing pair names itself.
        for (String[] e : extras) assertEquals(e[0], e[1], b.getStringExtra(e[0]));
        // In the foreground the notification carries the text "New Booking", not the raw type
        // "NewBooking" the background test expects.
        assertEquals("New Booking", text(notifications().get(0)));

        // A rider cancellation uses other payload keys, which reach the broadcast as cus_name,
        // pic_loc and drop_loc.
        push("message", new JSONObject().put("type", "customer_cancel_job").put("booking_id", "41")
                .put("customer_name", "Bo").put("customer_image", "img.png").put("pickup_address", "A St")
                .put("drop_address", "B St"));
        Intent c = broadcasts().get(1);
        assertEquals("CANCEL_NOTIFY", c.getAction());
        assertEquals(app.getPackageName(), c.getPackage());
        assertEquals("41", c.getStringExtra("book_id"));
        assertEquals("Bo", c.getStringExtra("cus_name"));
        assertEquals("img.png", c.getStringExtra("cus_image"));
        assertEquals("A St", c.getStringExtra("pic_loc"));
        assertEquals("B St", c.getStringExtra("drop_loc"));
    }

    @Test
    public void pushWithoutMessageOrWithMissingKeyIsDropped() throws Exception {
        // Three bad pushes go in: the wrong data key, a payload lacking rating, and text that is
        // not JSON. The asserts then require that none of them left a trace.
        push("note", newBooking());
        JSONObject noRating = newBooking();
        noRating.remove("rating");
        push("message", noRating);
        push("message", "not json");
        assertTrue(broadcasts().isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void backgroundPushNotifiesWithTypeAndOpensHome() throws Exception {
        // A single process entry for this package with IMPORTANCE_CACHED makes the app look
        // backgrounded to anything that checks the running-process list.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.pkgList = new String[]{app.getPackageName()};
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));

        push("message", newBooking());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("NewBooking", text(shown.get(0)));
        // The shadow gives back the intent wrapped in the notification's PendingIntent, so its
        // target can be checked without firing it.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }
}

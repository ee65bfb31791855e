/*
 * Checks that a token refresh in MyFirebaseInstanceIDService stores the current Firebase token in
 * the app's live settings and in a freshly built AppSettings, and sends it exactly once as a local
 * "registrationComplete" broadcast. The receiver is registered before the service runs, and the
 * main looper is idled before any assertion.
 */
package com.talteria.avtransitdriver.FCM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseInstanceIDServiceTest extends AppTestBase {

    @Test
    public void refreshedTokenIsStoredAndBroadcast() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Filled by the receiver below; the final size check catches a second or a missing
        // broadcast.
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // LocalBroadcastManager hands broadcasts to receivers through a main-thread handler, so
        // without this idle the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getAppSettings().__fcmToken);
        // A second, freshly constructed AppSettings must give the same token as the app's own
        // instance.
        assertEquals(token, new AppSettings(app).__fcmToken);
        assertEquals(1, received.size());
        assertEquals(token, received.get(0));
    }
}

package com.talteria.avtransitdriver.FCM;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;

/**
 * Stores each new FCM token in the app settings and announces it inside the process.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    App app;
    /**
     * Receivers registered with LocalBroadcastManager must listen for this exact action to get the
     * token.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    SharedPreferences.Editor sharedPreferences;


    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("Refreshed_token: ", "" + refreshedToken);
        app = (App) getApplication();
        // A fresh AppSettings replaces the one on App before the token is written, so setSession
        // goes through the new instance.
        app.setAppSettings(new AppSettings(this));
        app.getAppSettings().setSession(refreshedToken);

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(refreshedToken);

        // Notify that the token has been created and is available
        broadcastToken(refreshedToken);
    }
    private void broadcastToken(String token) {
        Intent intent = new Intent(REGISTRATION_COMPLETE);
        intent.putExtra("token", token);
        // A local broadcast stays within this process and reaches no other app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Hook for sending the token to the app server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}

// Stand-in for Firebase Cloud Messaging: a received push message (data messages only).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    public static class Notification {
    }

    private final String from;
    private final Map<String, String> data;

    /** How a host (test, run) builds a data message to hand to FirebaseMessagingService.onMessageReceived. */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }
}

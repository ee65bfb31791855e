package com.talteria.avtransitdriver.networkApi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers connectivity questions from the system ConnectivityManager's active network, reading it
 * afresh on each call.
 */
public class NetworkConnection {

    private final ConnectivityManager connectivityManager;

    public NetworkConnection(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives false. A network that is still connecting also gives false here,
        // unlike the next method.
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnectingOrConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True for any active network, even one not yet connected.
     */
    public boolean isActive() {
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}

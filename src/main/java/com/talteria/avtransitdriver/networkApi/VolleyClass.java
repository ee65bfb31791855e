/*
 * Gives every instance access to one shared Volley RequestQueue, built from the application
 * context.
 */
package com.talteria.avtransitdriver.networkApi;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyClass {

    // One queue for the whole process, made on first use.
    private static RequestQueue requestQueue;

    public VolleyClass(Context context) {
        synchronized (VolleyClass.class) {
            if (requestQueue == null) {
                // The application context keeps the queue from holding an activity alive.
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Volley runs the request on its own threads and delivers results later.
        requestQueue.add(request);
    }
}

// Stand-in for GeoFire (com.firebase:geofire-android): stores [lat, lng] under the key in the given reference.
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;

public class GeoFire {
    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    private final DatabaseReference ref;

    public GeoFire(DatabaseReference ref) {
        this.ref = ref;
    }

    public void setLocation(final String key, GeoLocation location, final CompletionListener listener) {
        // Writes only [lat, lng], without GeoFire's geohash, and always reports success with no
        // error.
        ref.child(key).setValue(Arrays.asList(location.latitude, location.longitude));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(key, null);
            }
        });
    }
}

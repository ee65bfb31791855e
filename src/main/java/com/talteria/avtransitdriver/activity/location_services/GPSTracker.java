/*
 * Gives a caller a quick first fix from the last known position, then a stream of updates through
 * the GetLocation callbacks. detectLocation checks which of the GPS and network providers are on
 * and reports failure when neither is. Otherwise it reports a cached fix if one exists and
 * registers one listener with each enabled provider. onDestroy removes that listener.
 */
package com.talteria.avtransitdriver.activity.location_services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Position from LocationManager's GPS and network providers. The last position found is kept in
 * currLat and currLong by the callers.
 */
public class GPSTracker {

    public static double currLat;
    public static double currLong;

    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 1;

    private final LocationManager locationManager;
    private LocationListener listener;

    public interface GetLocation {
        void onLocationChange(double lat, double lng);

        void onLocationDetected(double lat, double lng);

        void onLocationDetectFailed();
    }

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only suppresses lint's permission warning; location permission must already be granted, or
     * requestLocationUpdates throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void detectLocation(final GetLocation getLocation) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !network) {
            getLocation.onLocationDetectFailed();
            return;
        }
        // The GPS cached fix is preferred; the network one is used only when GPS is off or has
        // none.
        Location last = gps ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (last == null && network) {
            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // With no cached fix, onLocationDetected is skipped, and the caller hears only the later
        // onLocationChange calls.
        if (last != null) {
            getLocation.onLocationDetected(last.getLatitude(), last.getLongitude());
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                getLocation.onLocationChange(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // One listener serves both providers, so their updates interleave in onLocationChange.
        // Each provider is asked for updates at most once a second and after at least 1 m of
        // movement.
        if (gps) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, listener);
        }
        if (network) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, listener);
        }
    }

    /**
     * Calling it again, or before detectLocation, does nothing, since listener is then null.
     */
    public void onDestroy() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }
}

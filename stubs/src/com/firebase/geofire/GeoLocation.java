// Stand-in for GeoFire (com.firebase:geofire-android): a latitude/longitude pair.
package com.firebase.geofire;

public class GeoLocation {
    public final double latitude, longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

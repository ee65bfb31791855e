// Stand-in for Google Maps (play-services-maps): what a new marker looks like.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The flat setting is ignored and not stored.
     */
    public MarkerOptions flat(boolean flat) {
        return this;
    }
}

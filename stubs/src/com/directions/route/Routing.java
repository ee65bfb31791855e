// Stand-in for the directions router (com.directions.route): no directions server here, so the route runs straight through the waypoints.
package com.directions.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Posts its work to the main looper, which reports a start and then one route whose points are the
 * given waypoints, joined by straight lines. It never reports a failure and makes no request to a
 * directions service, unlike the library, which asks Google's Directions API for the route. The
 * travel mode and the alternative-routes flag are ignored.
 */
public class Routing extends AbstractRouting {
    private final RoutingListener listener;
    private final LatLng[] waypoints;

    private Routing(RoutingListener listener, LatLng[] waypoints) {
        this.listener = listener;
        this.waypoints = waypoints;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutingStart();
                ArrayList<Route> routes = new ArrayList<>();
                routes.add(new Route(new ArrayList<>(Arrays.asList(waypoints))));
                listener.onRoutingSuccess(routes, 0);
            }
        });
    }

    public static class Builder {
        private RoutingListener listener;
        private LatLng[] waypoints;

        public Builder travelMode(TravelMode travelMode) {
            return this;
        }

        public Builder alternativeRoutes(boolean alternativeRoutes) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... waypoints) {
            this.waypoints = waypoints;
            return this;
        }

        public Routing build() {
            return new Routing(listener, waypoints);
        }
    }
}

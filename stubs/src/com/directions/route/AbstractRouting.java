// Stand-in for the directions router (com.directions.route): the travel modes.
package com.directions.route;

public abstract class AbstractRouting {
    public enum TravelMode {
        DRIVING
    }
}

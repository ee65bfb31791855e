// Stand-in for the directions router (com.directions.route): a routing failure.
package com.directions.route;

public class RouteException extends Exception {
}

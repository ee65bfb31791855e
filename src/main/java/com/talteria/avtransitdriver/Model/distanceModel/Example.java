package com.talteria.avtransitdriver.Model.distanceModel;

/**
 * Reply type of Apis.getDistanceDuration, which nothing calls.
 */
public class Example {
}

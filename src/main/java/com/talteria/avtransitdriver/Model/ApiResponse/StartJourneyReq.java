/*
 * Request body pairing a booking id with a journey start time, written as booking_id and
 * journey_start_time.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartJourneyReq {

    @SerializedName("booking_id")
    @Expose
    private String BookingId;
    @SerializedName("journey_start_time")
    @Expose
    private String StartTime;
}

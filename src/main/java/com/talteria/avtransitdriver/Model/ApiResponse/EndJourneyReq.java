/*
 * Request body pairing a booking id with a journey end time, which Gson writes as booking_id and
 * journey_end_time.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndJourneyReq {

    @SerializedName("booking_id")
    @Expose
    private String BookingId;
    /**
     * The end time is a plain String, so its format is whatever the caller supplies; nothing here
     * parses or checks it.
     */
    @SerializedName("journey_end_time")
    @Expose
    private String EndTime;

    public String getBookingId() {
        return BookingId;
    }

    public void setBookingId(String bookingId) {
        BookingId = bookingId;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}

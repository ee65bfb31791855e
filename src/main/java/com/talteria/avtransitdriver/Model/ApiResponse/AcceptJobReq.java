/*
 * Carries the booking, customer and driver ids plus an otp value, which Gson writes under the
 * snake_case keys named in each field's annotation.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptJobReq {

    @SerializedName("booking_id")
    @Expose
    private String BookingId;
    @SerializedName("customer_id")
    @Expose
    private String CustomerId;
    @SerializedName("driver_id")
    @Expose
    private String DriverId;
    @SerializedName("otp")
    @Expose
    private String OTP;
}

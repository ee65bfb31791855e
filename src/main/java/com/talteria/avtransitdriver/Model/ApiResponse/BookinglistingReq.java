/*
 * Request body holding one driver id, which Gson serializes under the key driver_id; with Gson's
 * default settings a null id is left out of the JSON.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookinglistingReq {

    // Driver Request Booking
    @SerializedName("driver_id")
    @Expose
    private String DriverID;

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }
}

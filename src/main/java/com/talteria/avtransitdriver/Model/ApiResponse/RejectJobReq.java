/*
 * Request body holding a driver id and a customer id, written by Gson as driver_id and
 * customer_id.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RejectJobReq {

    @SerializedName("driver_id")
    @Expose
    private String DriverId;
    @SerializedName("customer_id")
    @Expose
    private String CustomerId;
}

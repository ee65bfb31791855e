/*
 * Request body carrying one email address, written by Gson under the key email; the Java field
 * name plays no part in the JSON.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPassReq {

    // Forgot Password API
    @SerializedName("email")
    @Expose
    private String driverEmail;

    public String getDriverEmail() {
        return driverEmail;
    }

    public void setDriverEmail(String driverEmail) {
        this.driverEmail = driverEmail;
    }
}

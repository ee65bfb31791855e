/*
 * Request body for a login call: credentials, country code, a token id, device and user type, and
 * the device position. Gson writes each field under the key in its SerializedName annotation, so
 * Java names such as driver_Email never reach the JSON.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loginreq {

    // Driver Login API
    @SerializedName("email")
    @Expose
    private String driver_Email;
    @SerializedName("password")
    @Expose
    private String driver_Password;
    @SerializedName("country_code")
    @Expose
    private String driver_CountryCode;
    /**
     * The token id is copied into the body as given; this class neither creates nor checks it.
     */
    @SerializedName("token_id")
    @Expose
    private String driver_TokenId;
    @SerializedName("device_type")
    @Expose
    private String driver_DeviceType;
    @SerializedName("user_type")
    @Expose
    private String driver_UserType;
    /**
     * Longitude and latitude are boxed Double, so they can be null when no position is set; with
     * Gson's default settings, null fields are dropped from the output rather than written as
     * null.
     */
    @SerializedName("longitude")
    @Expose
    private Double driver_Longitude;
    @SerializedName("latitude")
    @Expose
    private Double driver_Latitude;

    public String getDriver_Email() {
        return driver_Email;
    }

    public void setDriver_Email(String driver_Email) {
        this.driver_Email = driver_Email;
    }

    /**
     * The password is held as a plain String and goes into the request body exactly as set.
     */
    public String getDriver_Password() {
        return driver_Password;
    }

    public void setDriver_Password(String driver_Password) {
        this.driver_Password = driver_Password;
    }

    public String getDriver_CountryCode() {
        return driver_CountryCode;
    }

    public void setDriver_CountryCode(String driver_CountryCode) {
        this.driver_CountryCode = driver_CountryCode;
    }

    public String getDriver_TokenId() {
        return driver_TokenId;
    }

    public void setDriver_TokenId(String driver_TokenId) {
        this.driver_TokenId = driver_TokenId;
    }

    public String getDriver_DeviceType() {
        return driver_DeviceType;
    }

    public void setDriver_DeviceType(String driver_DeviceType) {
        this.driver_DeviceType = driver_DeviceType;
    }

    public String getDriver_UserType() {
        return driver_UserType;
    }

    public void setDriver_UserType(String driver_UserType) {
        this.driver_UserType = driver_UserType;
    }

    public Double getDriver_Longitude() {
        return driver_Longitude;
    }

    public void setDriver_Longitude(Double driver_Longitude) {
        this.driver_Longitude = driver_Longitude;
    }

    public Double getDriver_Latitude() {
        return driver_Latitude;
    }

    public void setDriver_Latitude(Double driver_Latitude) {
        this.driver_Latitude = driver_Latitude;
    }
}

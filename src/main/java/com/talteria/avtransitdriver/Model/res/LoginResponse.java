/*
 * Gson target for the driver profile that a login call returns: id, names, contact details,
 * rating, location fields, car type, currency and availability. Each field maps one JSON key
 * through its SerializedName annotation and is stored as a String, whatever kind of value it
 * holds. Keys absent from the JSON leave the matching field null. The getters and setters pass
 * values through unchanged.
 */
package com.talteria.avtransitdriver.Model.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    // Driver Login Response
    @SerializedName("id")
    @Expose
    private String driverId;
    /**
     * name is held apart from first_name and last_name; this class neither joins nor splits them,
     * so all three can disagree if the server sends them that way.
     */
    @SerializedName("name")
    @Expose
    private String driverName;
    @SerializedName("email")
    @Expose
    private String driverEmail;
    /**
     * image is kept as whatever string the server sends; fetching the picture is left to the
     * caller.
     */
    @SerializedName("image")
    @Expose
    private String driverImage;
    @SerializedName("mobile_no")
    @Expose
    private String driverMobile;
    @SerializedName("address")
    @Expose
    private String driverAddress;
    /**
     * rating is text: a JSON number such as 4.5 arrives as "4.5" and must be parsed before any
     * arithmetic, and parsing throws if the key was missing.
     */
    @SerializedName("rating")
    @Expose
    private String driverRating;
    @SerializedName("first_name")
    @Expose
    private String driver_Firstname;
    @SerializedName("last_name")
    @Expose
    private String driver_Lastname;
    @SerializedName("zip")
    @Expose
    private String driverZip;
    @SerializedName("area")
    @Expose
    private String driverArea;
    @SerializedName("car_type")
    @Expose
    private String driverCarType;
    /**
     * currency_unicode is stored as received; nothing here turns it into a symbol.
     */
    @SerializedName("currency_unicode")
    @Expose
    private String driverCurrencyUnicode;
    /**
     * is_available is a String flag, so any check must compare it against the exact text the
     * server uses.
     */
    @SerializedName("is_available")
    @Expose
    private String isAvailable;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverEmail() {
        return driverEmail;
    }

    public void setDriverEmail(String driverEmail) {
        this.driverEmail = driverEmail;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverAddress() {
        return driverAddress;
    }

    public void setDriverAddress(String driverAddress) {
        this.driverAddress = driverAddress;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getDriver_Firstname() {
        return driver_Firstname;
    }

    public void setDriver_Firstname(String driver_Firstname) {
        this.driver_Firstname = driver_Firstname;
    }

    public String getDriver_Lastname() {
        return driver_Lastname;
    }

    public void setDriver_Lastname(String driver_Lastname) {
        this.driver_Lastname = driver_Lastname;
    }

    public String getDriverZip() {
        return driverZip;
    }

    public void setDriverZip(String driverZip) {
        this.driverZip = driverZip;
    }

    public String getDriverArea() {
        return driverArea;
    }

    public void setDriverArea(String driverArea) {
        this.driverArea = driverArea;
    }

    public String getDriverCarType() {
        return driverCarType;
    }

    public void setDriverCarType(String driverCarType) {
        this.driverCarType = driverCarType;
    }

    public String getDriverCurrencyUnicode() {
        return driverCurrencyUnicode;
    }

    public void setDriverCurrencyUnicode(String driverCurrencyUnicode) {
        this.driverCurrencyUnicode = driverCurrencyUnicode;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }
}

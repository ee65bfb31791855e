/*
 * Gson target for one booking record: ids, pickup and drop places, fare figures, and flags for
 * acceptance and completion. Every field is a String, numbers and coordinates included, so callers
 * get back the text from the JSON and must parse it themselves. A field whose key is absent from
 * the JSON stays null, and its getter returns that null as is. Getters and setters only read and
 * write the field; nothing is checked or derived here.
 */
package com.talteria.avtransitdriver.Model.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingListResponse {

    /**
     * id and booking_uni_id are separate keys, so the record carries two identifiers: getId
     * returns id and getBooking_Id returns booking_uni_id.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The JSON keys here are short (c_id, d_id) while the Java names are spelled out; renaming the
     * field is harmless, but changing the annotation value breaks the mapping.
     */
    @SerializedName("c_id")
    @Expose
    private String customer_Id;
    @SerializedName("d_id")
    @Expose
    private String driver_Id;
    @SerializedName("booking_uni_id")
    @Expose
    private String booking_Id;
    /**
     * date and date_time arrive as two separate strings; nothing here parses either one or keeps
     * them in step.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("date_time")
    @Expose
    private String date_Time;
    @SerializedName("car_type")
    @Expose
    private String car_Type;
    @SerializedName("pickup_address")
    @Expose
    private String pickup_Address;
    @SerializedName("drop_address")
    @Expose
    private String drop_Address;
    /**
     * Coordinates stay as text. Gson turns a JSON number such as 12.5 into the String "12.5", and
     * Double.parseDouble then gives 12.5 back, but it throws NullPointerException when the key was
     * missing and NumberFormatException on text that is not a number.
     */
    @SerializedName("pickup_latitude")
    @Expose
    private String pickup_Latitude;
    @SerializedName("pickup_longitude")
    @Expose
    private String pickup_Longitude;
    @SerializedName("drop_latitude")
    @Expose
    private String drop_Latitude;
    @SerializedName("drop_longitude")
    @Expose
    private String drop_Longitude;
    /**
     * distance and duration are kept without units, so whatever unit the server uses passes
     * through unchanged.
     */
    @SerializedName("distance")
    @Expose
    private String Distance;
    @SerializedName("duration")
    @Expose
    private String Duration;
    /**
     * is_accept is a String, not a boolean, so a caller must compare it against the exact text the
     * server sends rather than test it as true or false.
     */
    @SerializedName("is_accept")
    @Expose
    private String is_Accept;
    @SerializedName("cancle_user")
    @Expose
    private String cancle_User;
    @SerializedName("journey_start_time")
    @Expose
    private String journey_Start_Time;
    @SerializedName("journey_end_time")
    @Expose
    private String journey_End_Time;
    /**
     * The three amount fields are separate strings; total_amount is read from the JSON, not
     * computed here from distance_amount and time_amount.
     */
    @SerializedName("distance_amount")
    @Expose
    private String distance_Amount;
    @SerializedName("time_amount")
    @Expose
    private String time_Amount;
    @SerializedName("total_amount")
    @Expose
    private String total_Amount;
    /**
     * is_complete, like is_accept, is a status held as text.
     */
    @SerializedName("is_complete")
    @Expose
    private String is_Complete;
    /**
     * user_image holds whatever string the server sends for the picture; loading it is left to the
     * caller.
     */
    @SerializedName("user_image")
    @Expose
    private String user_Image;
    @SerializedName("user_name")
    @Expose
    private String user_Name;

    /**
     * Each accessor returns the stored reference with no copy or default, so a missing key shows
     * up as null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer_Id() {
        return customer_Id;
    }

    public void setCustomer_Id(String customer_Id) {
        this.customer_Id = customer_Id;
    }

    public String getDriver_Id() {
        return driver_Id;
    }

    public void setDriver_Id(String driver_Id) {
        this.driver_Id = driver_Id;
    }

    public String getBooking_Id() {
        return booking_Id;
    }

    public void setBooking_Id(String booking_Id) {
        this.booking_Id = booking_Id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_Time() {
        return date_Time;
    }

    public void setDate_Time(String date_Time) {
        this.date_Time = date_Time;
    }

    public String getCar_Type() {
        return car_Type;
    }

    public void setCar_Type(String car_Type) {
        this.car_Type = car_Type;
    }

    public String getPickup_Address() {
        return pickup_Address;
    }

    public void setPickup_Address(String pickup_Address) {
        this.pickup_Address = pickup_Address;
    }

    public String getDrop_Address() {
        return drop_Address;
    }

    public void setDrop_Address(String drop_Address) {
        this.drop_Address = drop_Address;
    }

    public String getPickup_Latitude() {
        return pickup_Latitude;
    }

    public void setPickup_Latitude(String pickup_Latitude) {
        this.pickup_Latitude = pickup_Latitude;
    }

    public String getPickup_Longitude() {
        return pickup_Longitude;
    }

    public void setPickup_Longitude(String pickup_Longitude) {
        this.pickup_Longitude = pickup_Longitude;
    }

    public String getDrop_Latitude() {
        return drop_Latitude;
    }

    public void setDrop_Latitude(String drop_Latitude) {
        this.drop_Latitude = drop_Latitude;
    }

    public String getDrop_Longitude() {
        return drop_Longitude;
    }

    public void setDrop_Longitude(String drop_Longitude) {
        this.drop_Longitude = drop_Longitude;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getIs_Accept() {
        return is_Accept;
    }

    public void setIs_Accept(String is_Accept) {
        this.is_Accept = is_Accept;
    }

    public String getCancle_User() {
        return cancle_User;
    }

    public void setCancle_User(String cancle_User) {
        this.cancle_User = cancle_User;
    }

    public String getJourney_Start_Time() {
        return journey_Start_Time;
    }

    public void setJourney_Start_Time(String journey_Start_Time) {
        this.journey_Start_Time = journey_Start_Time;
    }

    public String getJourney_End_Time() {
        return journey_End_Time;
    }

    public void setJourney_End_Time(String journey_End_Time) {
        this.journey_End_Time = journey_End_Time;
    }

    public String getDistance_Amount() {
        return distance_Amount;
    }

    public void setDistance_Amount(String distance_Amount) {
        this.distance_Amount = distance_Amount;
    }

    public String getTime_Amount() {
        return time_Amount;
    }

    public void setTime_Amount(String time_Amount) {
        this.time_Amount = time_Amount;
    }

    public String getTotal_Amount() {
        return total_Amount;
    }

    public void setTotal_Amount(String total_Amount) {
        this.total_Amount = total_Amount;
    }

    public String getIs_Complete() {
        return is_Complete;
    }

    public void setIs_Complete(String is_Complete) {
        this.is_Complete = is_Complete;
    }

    public String getUser_Image() {
        return user_Image;
    }

    public void setUser_Image(String user_Image) {
        this.user_Image = user_Image;
    }

    public String getUser_Name() {
        return user_Name;
    }

    public void setUser_Name(String user_Name) {
        this.user_Name = user_Name;
    }
}

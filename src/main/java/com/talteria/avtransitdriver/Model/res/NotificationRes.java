/*
 * Gson target for one notification: its id, sender and receiver ids, message text, a timestamp and
 * a status, all as Strings. It has getters only, so callers can read a parsed notification but
 * cannot change it through this class; Gson fills the private fields directly by reflection.
 */
package com.talteria.avtransitdriver.Model.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationRes {

    @SerializedName("id")
    @Expose
    private String notificationId;
    @SerializedName("from_id")
    @Expose
    private String fromId;
    @SerializedName("to_id")
    @Expose
    private String toId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("noti_datetime")
    @Expose
    private String noti_datetime;
    @SerializedName("status")
    @Expose
    private String status;

    public String getNotificationId() {
        return notificationId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getMessage() {
        return message;
    }

    public String getNoti_datetime() {
        return noti_datetime;
    }

    public String getStatus() {
        return status;
    }
}

package com.talteria.avtransitdriver.Model.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the Retrofit calls: Ack ("1" on success), msg and the payload under response.
 */
public class ObjectResponse<T> {

    @SerializedName("Ack")
    @Expose
    private String Ack;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("response")
    @Expose
    private T response;

    public String getAck() {
        return Ack;
    }

    public String getMsg() {
        return msg;
    }

    public T getResponse() {
        return response;
    }
}

/*
 * Holds an acknowledgement and a message; with no SerializedName annotations, Gson matches the
 * JSON keys Ack and Msg exactly, case included.
 */
package com.talteria.avtransitdriver.Model.ApiResponse;

public class GenResponse {

    private String Ack;
    private String Msg;

    public String getAck() {
        return Ack;
    }

    public void setAck(String ack) {
        Ack = ack;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}

package com.lorlezo.lib_model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope without a payload: {"code":"200","message":"...","server_time":"..."}.
 * code "200" means success; any other code is an error whose text is in message (LeaveMessageDialogHelper
 * reads the envelope's "code" and "message"; "msg" is accepted too).
 */
public class BaseDto {
    public String code = "";
    @SerializedName(value = "message", alternate = {"msg"})
    public String message = "";
    /** Server clock in seconds, as text. */
    public String server_time = "";

    public BaseDto() {
    }

    public BaseDto(String code, String message, String server_time) {
        this.code = code;
        this.message = message;
        this.server_time = server_time;
    }
}

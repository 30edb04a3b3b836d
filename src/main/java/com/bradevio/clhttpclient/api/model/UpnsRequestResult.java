package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a push subscription request: code 0 is success.
 */
public class UpnsRequestResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a business (smb/gb) request: code 0 is success, msg explains a failure.
 */
public class SMBRequestResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Plain holder filled through setters. sdkCode starts at -1, so a request that got no HTTP answer
 * keeps -1, with code 0 and message null.
 */
package com.bradevio.httpclient.http;

/**
 * Outcome of a blocking cloud request: sdkCode 0 once an HTTP answer came back (-1 before), code
 * the HTTP status and message the body.
 */
public class CLResponse {
    private int sdkCode = -1;
    private int code;
    private String message;

    public int getSdkCode() {
        return sdkCode;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

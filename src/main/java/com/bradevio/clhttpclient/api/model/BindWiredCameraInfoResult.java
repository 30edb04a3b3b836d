/*
 * Carries the binding answer as four raw fields read through getters only; data is kept as an
 * unparsed string.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.bindWiredCameraInfo: failflag 0 when bound; extra names the account that holds the camera (failflag 5019).
 */
public class BindWiredCameraInfoResult {
    private int failflag;
    private String failmsg;
    private String extra;
    private String data;

    /**
     * Compare with 0 before relying on the other fields.
     */
    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public String getExtra() {
        return extra;
    }

    public String getData() {
        return data;
    }
}

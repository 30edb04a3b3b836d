/*
 * Mutable holder with setters only, filled field by field. Fields that are never set keep Java
 * defaults: 0 for code and null for the rest.
 */
package com.bradevio.smartlinkopt.model;

/**
 * Outcome of a pairing step: code 0 for success, a message, the data of the step and, for QR
 * pairing, the texts of the QR codes to show.
 */
public class CLXSmartLinkResponse {
    private int code;
    private String msg;
    private String data;
    /**
     * Null unless setQrCodeString is called; the setter stores the array it is given, not a copy.
     */
    private String[] qrCodeString;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setQrCodeString(String[] qrCodeString) {
        this.qrCodeString = qrCodeString;
    }
}

/*
 * Holds a product key info reply: a failure flag that starts at -1, a message, and an attributes
 * value kept as a raw Gson JSON element.
 */
package com.bradevio.clhttpclient.api.model;

import com.google.gson.JsonElement;

import java.util.Locale;

public class GetProductKeyInfoResult {
    /**
     * The getter returns this same element, so callers that change it change this result.
     */
    JsonElement attributes;
    int failflag = -1;
    String failmsg;

    public JsonElement getAttributes() {
        return this.attributes;
    }

    public int getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public void setAttributes(JsonElement attributes) {
        this.attributes = attributes;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public String toString() {
        Object[] args = new Object[3];
        args[0] = Integer.valueOf(this.failflag);
        args[1] = this.failmsg;
        // Printed as compact JSON text, or as null when absent.
        args[2] = this.attributes == null ? null : this.attributes.toString();
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, attributes=%s]", args);
    }
}

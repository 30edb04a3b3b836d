/*
 * Registration answer with contact details, a status and a space value, read through getters only.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of an account registration.
 */
public class CloudRegisterResult extends CloudRequestResult {

    private String email;
    private String mobile;
    private int status;
    private long space;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public long getSpace() {
        return space;
    }
}

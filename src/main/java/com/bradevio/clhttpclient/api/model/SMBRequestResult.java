/*
 * Carries only the integer result code read from a business request's answer.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a business (smb/gb) request: code 0 is success.
 */
public class SMBRequestResult {

    private int code;

    public int getCode() {
        return code;
    }
}

/*
 * Holds only a string code, which is settable so callers can build a result without a server
 * answer.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the stream rate request for a stretch of a camera's recording; the device data layer
 * hands one with code "-1", "-2" or "-3" over when the stretch has no single storage region or no
 * answer came.
 */
public class StreamRateInfo {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}

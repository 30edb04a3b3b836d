/*
 * Raw clip storage answer, which toClipStorageResult converts into the value type other code
 * reads.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the cloud storage's clip storage request: {code, device_id, max_time, used_time},
 * times in seconds.
 */
public class ClipStorageUsedTime extends CloudRequestResult {

    private String device_id;
    private long max_time;
    private long used_time;

    public ClipStorageResult toClipStorageResult() {
        ClipStorageResult result = new ClipStorageResult(device_id, max_time, used_time);
        // The constructor takes only the three fields, so the code is copied separately. Error and
        // description are not carried over.
        result.setCode(getCode());
        return result;
    }
}

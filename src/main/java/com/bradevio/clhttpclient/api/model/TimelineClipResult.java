/*
 * Built by its constructor from the code, error, description and file ids, with the region added
 * later. Neither the file ids nor the region has a getter.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of a clip request: the ids of the files the clip was saved as (GsonUtils reads it).
 */
public class TimelineClipResult extends CloudRequestResult {

    private List<Long> fileIds;
    private String region;

    /**
     * Fills the inherited fields through their setters, then keeps the given list reference as it
     * is.
     */
    public TimelineClipResult(int code, String error, String description, List<Long> fileIds) {
        setCode(code);
        setError(error);
        setDescription(description);
        this.fileIds = fileIds;
    }

    /**
     * The storage server the clip was made on (set by the device data layer).
     */
    public void setRegion(String region) {
        this.region = region;
    }
}

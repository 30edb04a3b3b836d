/*
 * Value whose device id and times are fixed at construction; only the inherited code, error and
 * description can change afterwards.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * A camera's cloud clip storage: the clip time it may keep and the time it uses, in seconds,
 * with the code of the answer it came from.
 */
public class ClipStorageResult extends CloudRequestResult {

    private final String deviceId;
    private final long maxStorageTime;
    private final long usedStorageTime;

    /**
     * The free time is max minus used, for example 86400 - 3600 = 82800 seconds; the class does
     * not store that difference.
     */
    public ClipStorageResult(String deviceId, long maxStorageTime, long usedStorageTime) {
        this.deviceId = deviceId;
        this.maxStorageTime = maxStorageTime;
        this.usedStorageTime = usedStorageTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getMaxStorageTime() {
        return maxStorageTime;
    }

    public long getUsedStorageTime() {
        return usedStorageTime;
    }
}

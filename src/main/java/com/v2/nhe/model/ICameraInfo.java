/*
 * Serializable base record for a camera holding its name, online flag, schedule status, and source
 * and share ids, with fixed false answers for the public-camera and update checks.
 */
package com.v2.nhe.model;

import java.io.Serializable;

public class ICameraInfo implements Serializable {
    protected String name = "";
    protected boolean online = true;
    protected int deviceStatus = 1;
    protected String srcId;
    protected String shareId;

    public boolean isPublicCamera() {
        return false;
    }

    public boolean isHaveUpdate() {
        return false;
    }

    /**
     * Returns a single space when the name is null or empty, so callers never get null or an empty
     * string.
     */
    public String getName() {
        if (this.name == null || this.name.isEmpty()) {
            return " ";
        }
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return this.online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * True only when deviceStatus is 1; the default is 1, so a new object reports the schedule as
     * on until setDeviceStatus changes it.
     */
    public boolean isScheduleOn() {
        return this.deviceStatus == 1;
    }

    public boolean isForceUpdate() {
        return false;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getSrcId() {
        return this.srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareId() {
        return this.shareId;
    }
}

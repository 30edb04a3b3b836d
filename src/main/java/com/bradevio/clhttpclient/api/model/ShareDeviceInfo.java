/*
 * Read-only holder of one share record: the device, the share id, the target email and a per-share
 * error code.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * One share of a camera with another account: an element of the private share list and of the
 * answer to sharing by batch, where a non-zero errorCode says the share to that account failed.
 */
public class ShareDeviceInfo {

    /**
     * Zero means that share succeeded, so every element of a batch answer has to be checked on its
     * own.
     */
    private int errorCode;
    private String deviceid;
    private String shareid;
    private String useremail;

    public int getErrorCode() {
        return errorCode;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getShareid() {
        return shareid;
    }

    public String getUseremail() {
        return useremail;
    }

    @Override
    public String toString() {
        // Includes the account email, so any log line built from this carries it.
        return "ShareDeviceInfo{errorCode=" + errorCode + ", deviceid=" + deviceid + ", shareid=" + shareid
                + ", useremail=" + useremail + "}";
    }
}

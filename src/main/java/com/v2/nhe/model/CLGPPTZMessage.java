/*
 * Adds only the target camera's mac to the base message, and this class sets it but never reads
 * it.
 */
package com.v2.nhe.model;

import com.iot.industry.business.fulllink.model.CLGPBaseMessage;

/**
 * Full-link event 70025: a PTZ operation, sent to the camera with the given mac (device id).
 */
public class CLGPPTZMessage extends CLGPBaseMessage {
    private String mac;

    public void setMac(String mac) {
        this.mac = mac;
    }
}

/*
 * Carries a frame-capture report whose only own field is the related device.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPCaptureFrameMessage extends CLGPBaseMessage {

    //关联设备
    private CLGPDevice device;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }
}

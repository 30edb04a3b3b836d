/*
 * Carries a system-notification report with its device. requestId is static and shared by every
 * instance.
 */
package com.iot.industry.business.fulllink.model;

/**
 * 系统通知
 */
public class CLGPNotificationMessage extends CLGPBaseMessage {
    public static String requestId;

    //关联设备
    private CLGPDevice device;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }
}

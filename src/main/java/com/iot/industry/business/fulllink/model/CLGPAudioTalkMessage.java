/*
 * Carries a two-way talk report: the talk duration, which is set but not read back here, and the
 * related device.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPAudioTalkMessage extends CLGPBaseMessage {
    //对讲时长
    private long usedTime;

    //关联设备
    private CLGPDevice device;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }
}

/*
 * An immutable pair set once in the constructor. The battery text is kept as raw JSON and is not
 * parsed here, so readers decode its fields themselves.
 */
package com.v2.nhe.model;

/**
 * A battery camera's battery report, delivered with the BatteryStatusNotify camera message:
 * the device and a JSON text such as {"battery":1,"percent":80}.
 */
public class BatteryStatus {
    private final String deviceId;
    private final String batteryStatus;

    public BatteryStatus(String deviceId, String batteryStatus) {
        this.deviceId = deviceId;
        this.batteryStatus = batteryStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }
}

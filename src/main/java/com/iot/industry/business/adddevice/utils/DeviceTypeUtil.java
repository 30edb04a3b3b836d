/*
 * Integer device-type codes, with gateway, camera and relay in the 1000 range and two lower codes
 * below.
 */
package com.iot.industry.business.adddevice.utils;

public class DeviceTypeUtil {

    public static final int TYPE_GATEWAY = 1000;
    public static final int TYPE_CAMERA = 1001;
    public static final int TYPE_RELAY = 1002;

    /**
     * 门铃
     */
    public static final int TYPE_DOOR_BELL = 99;

    /**
     * 智能门锁
     */
    public static final int TYPE_DOOR_LOCK = 12;
}

/*
 * Holds a numeric code with key, value, label and extra strings.
 */
package com.iot.devicecomponents.model;

public class DeviceRecord {
    public int code = 0;
    public String key = null;
    public String value = null;
    public String label = null;
    public String extra = null;
}

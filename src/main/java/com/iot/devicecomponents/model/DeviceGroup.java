/*
 * Holds a count, an index and an array of DeviceItem values.
 */
package com.iot.devicecomponents.model;

public class DeviceGroup {
    public int count = 0;

    public int index = -1;

    public DeviceItem[] items = null;
}

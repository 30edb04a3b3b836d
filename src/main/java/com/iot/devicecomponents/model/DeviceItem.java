/*
 * A plain data holder with no methods: whatever builds it fills the public fields directly. Times
 * such as createTime, startTime and endTime are kept as strings, not parsed.
 */
package com.iot.devicecomponents.model;

/**
 * One device of the cloud device list as plain public fields: ids, name, service period and
 * status, relay endpoints and the raw setting/support JSON. Numbers the list leaves out are -1.
 */
public class DeviceItem {
    public String deviceId;
    public String deviceName;
    public String productKey;
    public String modelId;
    public String comment;
    public String region;
    public String timeZone;
    public String downloadServer;
    public String thumbnailFileIds;
    public String settingValues;
    public String supportValues;
    public String onlineStatus;
    public String shareId;
    public String deviceAddSource;

    /**
     * status, deviceStatus and serviceStatus are separate int codes, while onlineStatus above is a
     * String.
     */
    public int status;
    public int deviceStatus;
    public String serviceName;
    public int serviceStatus;
    public String createTime;
    public String startTime;
    public String endTime;
    public int dvrDays;
    public int remainingDays;

    public int shareStatus;
    public int shareToOtherCount;
    public int privView;
    public int deviceTag;
    public int channelNo;

    public int ipCount;
    /**
     * Relay endpoints as DeviceRecord entries, apart from downloadServer, which is a single
     * string.
     */
    public DeviceRecord[] relayIps;
}

/*
 * Plain data holder for one stored notification: device identity and name, message type and
 * content, time span, zone, locale, product key, phone and an extra string. It has no behaviour
 * beyond getters and setters. The empty constructor plus setters or the full constructor produce
 * the same object.
 */
package com.iot.industry.ui.fragment.notification.data;

/**
 * A stored push notification: entity of table "NOTIFICATION_MESSAGE" (see NotificationMessageDao,
 * whose column order the full constructor follows).
 */
public class NotificationMessage {

    /**
     * A boxed Long, so id, startTime and endTime may be null; unboxing them to long without a
     * check throws a NullPointerException.
     */
    private Long id;
    /**
     * startTime and endTime carry no unit here; the values are stored and returned as given.
     */
    private Long startTime;
    private Long endTime;
    private String deviceId;
    private String deviceName;
    private String type;
    private String content;
    private String zoneId;
    private String locale;
    private String productKey;
    private String phone;
    private String extra;

    /**
     * Leaves every field null.
     */
    public NotificationMessage() {
    }

    /**
     * Nine of the twelve parameters are Strings, so swapping two of them compiles silently and
     * stores the values in the wrong columns.
     */
    public NotificationMessage(Long id, Long startTime, Long endTime, String deviceId,
            String deviceName, String type, String content, String zoneId, String locale,
            String productKey, String phone, String extra) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.type = type;
        this.content = content;
        this.zoneId = zoneId;
        this.locale = locale;
        this.productKey = productKey;
        this.phone = phone;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setters store values as given, with no checks.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId and deviceName are independent; changing one does not update the other.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * extra is held as an uninterpreted string.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}

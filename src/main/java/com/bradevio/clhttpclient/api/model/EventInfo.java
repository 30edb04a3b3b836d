/*
 * Models one timeline event as parsed by Gson. @SerializedName maps the snake_case keys onto
 * camel-case fields, while tag, name, c_key, ext and status keep their key names. downloadServer
 * is never in the answer and is filled in through its setter after parsing. The setters let
 * callers adjust events after parsing, and toString prints only the identifying and timing fields.
 */
package com.bradevio.clhttpclient.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One event of a camera's cloud timeline (event_list of the timeline event answers). The download
 * server is not part of the answer: the device data layer stamps each event with the storage
 * server it came from, so later thumbnail and delete requests go there.
 */
public class EventInfo {

    @SerializedName("event_id")
    private String eventId;
    @SerializedName("event_type")
    private int eventType;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    private String tag;
    private String name;
    private String c_key;
    private String ext;
    private String status;
    /**
     * A single string, not a list; splitting it into ids is left to the caller.
     */
    @SerializedName("person_ids")
    private String personIds;
    /**
     * Has no answer key and stays null until setDownloadServer is called.
     */
    private String downloadServer;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getC_key() {
        return c_key;
    }

    public String getExt() {
        return ext;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPersonIds() {
        return personIds;
    }

    public void setPersonIds(String personIds) {
        this.personIds = personIds;
    }

    public String getDownloadServer() {
        return downloadServer;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    @Override
    public String toString() {
        // Leaves out tag, name, c_key, ext, status and personIds.
        return "EventInfo{eventId=" + eventId + ", eventType=" + eventType + ", startTime=" + startTime
                + ", endTime=" + endTime + ", downloadServer=" + downloadServer + "}";
    }
}

/*
 * Holds one timeline section's id and its start and end times under their snake_case JSON names.
 * The c_key and region are set afterwards by callers.
 */
package com.bradevio.clhttpclient.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One recorded section of a camera's cloud timeline (section_list of the timeline section
 * answers). The region is set by the device data layer to the storage server the section came
 * from.
 */
public class SectionInfo {

    /**
     * SerializedName maps the JSON key section_id onto this camelCase field. The field can be
     * renamed freely, but changing the annotation breaks parsing.
     */
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    /**
     * Has no JSON name mapping and no getter; it is written only through setC_key.
     */
    private String c_key;
    private String region;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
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

    public void setC_key(String c_key) {
        this.c_key = c_key;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // Leaves c_key out of the text.
        return "SectionInfo{sectionId=" + sectionId + ", startTime=" + startTime + ", endTime=" + endTime
                + ", region=" + region + "}";
    }
}

/*
 * Holds one page of a timeline query: the echoed device and time window, paging state, a download
 * server address, and the lists of sections and events. Gson fills the fields by reflection. The
 * @SerializedName pairs let one class accept either camelCase or snake_case keys, and msg or memo
 * for the error and description texts, while serialization writes only the value name. Callers
 * read the result through the getters; the setters and toString are for building an instance or
 * logging it.
 */
package com.bradevio.clhttpclient.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 功能描述：查询时间轴列表
 * 结果描述：
 * 查询时间轴列表结果对象
 *
 */
public class GetTimelineDataListResult {
    int code;
    /**
     * Gson reads the key error or, failing that, msg. If a response carries both, the later one in
     * the JSON wins, because each match overwrites the field.
     */
    @SerializedName(alternate = "msg", value = "error")
    String error;
    @SerializedName(alternate = "memo", value = "description")
    String description;
    @SerializedName(alternate = "device_id", value = "deviceId")
    String deviceId;
    /**
     * Both bounds are plain longs, so a missing key reads as 0 rather than null. Nothing here
     * converts units, so the value is whatever the server sent.
     */
    @SerializedName(alternate = "start_time", value = "startTime")
    long startTime;
    @SerializedName(alternate = "end_time", value = "endTime")
    long endTime;
    /**
     * It is a long here, while SectionListV3Result keeps the same kind of value as an int.
     */
    @SerializedName(alternate = "page_size", value = "pageSize")
    long pageSize;
    /**
     * A response without this key leaves it false, so it reads the same as a last page.
     */
    @SerializedName(alternate = "has_more", value = "hasMore")
    boolean hasMore;
    /**
     * It has no annotation, so download_server would not bind; only the key downloadServer fills
     * it.
     */
    String downloadServer;
    /**
     * Both lists stay null, not empty, when their keys are absent. Callers must null-check them
     * before iterating.
     */
    @SerializedName(alternate = "section_list", value = "sections")
    List<SectionInfo> sections;
    /**
     * 事件信息
     */
    @SerializedName(alternate = "event_list", value = "events")
    List<EventInfo> events;

    /**
     * 返回代码
     *
     * @return
     */
    public int getCode() {
        return code;
    }

    /**
     * 备注
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * 返回设备Id
     *
     * @return
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 下载录像服务器
     *
     * @return
     */
    public String getDownloadServer() {
        return downloadServer;
    }

    /**
     * 获取查询结束时间
     *
     * @return
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 错误信息
     *
     * @return
     */
    public String getError() {
        return error;
    }

    /**
     * 返回事件列表
     *
     * @return
     */
    public List<EventInfo> getEvents() {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // object.
        return events;
    }

    /**
     * 返回每页总数
     *
     * @return
     */
    public long getPageSize() {
        return pageSize;
    }

    /**
     * 返回段信息
     *
     * @return
     */
    public List<SectionInfo> getSections() {
        return sections;
    }

    /**
     * 查询开始时间
     *
     * @return
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 是否有更多
     *
     * @return
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setEvents(List<EventInfo> events) {
        this.events = events;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public void setSections(List<SectionInfo> sections) {
        this.sections = sections;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // A null list prints as "null". Otherwise each element's own toString is appended, so
        // large pages give long log lines.
        return "GetTimelineDataListResult{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", description='" + description + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", pageSize=" + pageSize +
                ", hasMore=" + hasMore +
                ", downloadServer='" + downloadServer + '\'' +
                ", sections=" + (sections == null ? null : sections.toString()) +
                ", events=" + (events != null ? events.toString() : null) +
                '}';
    }
}

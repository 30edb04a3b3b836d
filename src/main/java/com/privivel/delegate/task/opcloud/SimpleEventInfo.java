/*
 * Holds a serializable summary of one recorded clip for a device: start and end times, a display
 * title, a type string, an event id, a key and the download server. The TimelineEventInfo
 * constructors build the title from the start time. The explicit constructors do so only when the
 * given title is empty, formatting it as "yyyy-MM-dd HHmmss". Setters let callers fill or change
 * most fields after construction. The nested comparators sort TimelineEventInfo and ArchiveRecord
 * lists newest first.
 */
package com.privivel.delegate.task.opcloud;

import android.text.TextUtils;

import com.v2.nhe.model.TimelineEventInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SimpleEventInfo implements Serializable {

    /**
     * String constants in the same form as the type field that setType and getType handle.
     */
    public static final String EVENT_UNKNOWN = "-1";
    public static final String EVENT_MOTION = "1";
    public static final String EVENT_SOUND = "2";
    public static final String EVENT_FACE = "3";
    public static final String EVENT_PEOPLE = "4";
    public static final String EVENT_TK_RING_LIVING = "15";
    public static final String EVENT_TK_RING_CALLING = "18";
    public static final String EVENT_TK_RING_MISSED = "19";
    public static final String EVENT_SCHEDULE_TURN_OFF = "8";
    public static final String EVENT_MANUEL_TURN_OFF = "7";
    public static final String EVENT_DONTRECORDFACE = "6";

    public static final String EVENT_SUFFIX = ".mp4";

    /**
     * SimpleDateFormat is not thread safe, so each thread lazily gets its own instance through
     * initialValue.
     */
    private static final ThreadLocal<SimpleDateFormat> dateformat1 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            // The time part has no separators, so 14:05:09 prints as 140509; the default locale
            // and time zone apply, so one start time can give different titles on different
            // devices.
            return new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
        }
    };

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2965710117423641574L;

    private String deviceId;
    private String title;
    /**
     * Set only through setDate; no constructor fills it.
     */
    private String date;
    private long startTime;
    private long endTime;

    private boolean isEvent = true;
    private String typle;
    private String eventId;
    /**
     * Set only from getC_Key in the TimelineEventInfo constructors; there is no setter.
     */
    private String cKey;
    private String mDownloadServer;

    /**
     * Leaves every other field at its default: null strings, zero times and isEvent true.
     */
    public SimpleEventInfo(String downloadServer) {
        this.mDownloadServer = downloadServer;
    }

    public SimpleEventInfo(String deviceId, long startTime, long endTime, String title, boolean isEvent, String downloadServer) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the formatted start
        // time.
        this.title = TextUtils.isEmpty(title) ? dateformat1.get().format(new Date(startTime)) : title;
        this.isEvent = isEvent;
        this.mDownloadServer = downloadServer;
    }

    /**
     * Same as the constructor above, plus the type string.
     */
    public SimpleEventInfo(String deviceId, long startTime, long endTime, String title, boolean isEvent, String type, String downloadServer) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = TextUtils.isEmpty(title) ? dateformat1.get().format(new Date(startTime)) : title;
        this.isEvent = isEvent;
        this.typle = type;
        this.mDownloadServer = downloadServer;
    }

    /**
     * Copies times, event id, key and type from the event and always marks the record as an event;
     * the type is String.valueOf of the event type.
     */
    public SimpleEventInfo(String deviceId, TimelineEventInfo info, String downloadServer) {
        this.deviceId = deviceId;
        this.startTime = info.getStartTime();
        this.endTime = info.getEndTime();
        this.title = dateformat1.get().format(new Date(info.getStartTime()));
        this.isEvent = true;
        this.typle = String.valueOf(info.getEventType());
        this.eventId = info.getEventId();
        this.cKey = info.getC_Key();
        this.mDownloadServer = downloadServer;
    }

    public SimpleEventInfo(String deviceId, TimelineEventInfo info, String title, String downloadServer) {
        this.deviceId = deviceId;
        this.startTime = info.getStartTime();
        this.endTime = info.getEndTime();

        this.title = dateformat1.get().format(new Date(info.getStartTime()));
        this.isEvent = true;
        this.typle = String.valueOf(info.getEventType());
        this.eventId = info.getEventId();
        this.cKey = info.getC_Key();
        this.mDownloadServer = downloadServer;
    }

    public String getDownloadServer() {
        return mDownloadServer;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.typle = type;
    }

    public String getType() {
        return typle;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getCKey() {
        return cKey;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setIsEvent(boolean value) {
        this.isEvent = value;
    }

    public boolean IsEvent() {
        return isEvent;
    }

    /**
     * The status values are longs while the type constants are strings, so each compares only with
     * values of its own kind.
     */
    public static final long EVENT_STATUS_NO_THUMBNAIL = 3;
    public static final long EVENT_STATUS_SUCESSFUL = 4;
    public static final String EVENT_UPDATING = "121";// 上传
    public static final String EVENT_DELETED = "120";// 删除
    public static final String EVENT_PIR = "13";// PIR

    /**
     * Sorts events newest first: starts 2000 and 1000 give -1, so 2000 comes first, and equal
     * starts give 0.
     */
    public static class DesEventComparator implements Comparator<TimelineEventInfo> {
        @Override
        public int compare(TimelineEventInfo lhs, TimelineEventInfo rhs) {
            if (lhs.getStartTime() == rhs.getStartTime()) {
                return 0;
            } else if (lhs.getStartTime() > rhs.getStartTime()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Same newest-first order as ArchiveRecord.DesRecordComparator; longValue() makes the equality
     * test compare values rather than Long references.
     */
    public static class DesArchiveComparator implements Comparator<ArchiveRecord> {
        @Override
        public int compare(ArchiveRecord lhs, ArchiveRecord rhs) {
            if (lhs.startsAt().longValue() == rhs.startsAt().longValue()) {
                return 0;
            } else if (lhs.startsAt() > rhs.startsAt()) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}

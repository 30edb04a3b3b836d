/*
 * Plain data holders for the live-view timeline: a section-delete request, a version tag, query
 * inputs for sections or events, and several response shapes. `OutParam` uses Gson
 * `@SerializedName` with alternates so one class can read either camelCase or snake_case JSON
 * keys. The V3 and V5 response classes instead name their fields exactly as snake_case keys, with
 * the payload nested under `data`.
 */
package com.iot.industry.ui.live.timeline;

import com.google.gson.annotations.SerializedName;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.bradevio.clhttpclient.api.model.SectionInfo;

import java.util.List;

public class TimelineParam {
    public static class SectionDeleteParam {
        public String deviceId;
        public boolean deleteClip;
        public int channelId;
        public long startTime;
        public long endTime;
    }

    public static enum Version {
        V1,
        V2,
        V3,
        V4,
        V5
    }

    public static class InParam {
        /**
         * startTime, endTime and lastTime start at -1 rather than 0, and pageSize defaults to 100
         * items per request.
         */
        public long startTime = -1;
        public long endTime = -1;
        public long lastTime = -1;
        public long pageSize = 100;
        public int eventType;
        public boolean nSynchronized;
        public String shareId;
        public String shareToken;
        public String deviceId;
        public long channelId;
        public boolean useHttps = true;
        public String title;
        public boolean filterResult = false;
        public boolean isHighlights = false;
    }

    public static class OutParam {

        /**
         * Gson writes and prefers the key named in `value` and also accepts the `alternate` key
         * when reading, so both "description" and "memo" fill this field.
         */
        @SerializedName(alternate = {"memo"}, value = "description")
        public String description;
        @SerializedName(alternate = {"has_more"}, value = "hasMore")
        public boolean hasMore;
        public String downloadServer;

        @SerializedName(alternate = {"device_id"}, value = "deviceId")
        public String deviceId;

        @SerializedName(alternate = {"msg"}, value = "error")
        public String error;

        public int code;

        @SerializedName(alternate = {"page_size"}, value = "pageSize")
        public long pageSize;

        @SerializedName(alternate = {"start_time"}, value = "startTime")
        public long startTime;

        @SerializedName(alternate = {"end_time"}, value = "endTime")
        public long endTime;

        @SerializedName(alternate = {"section_list"}, value = "sections")
        public List<SectionInfo> sections;

        @SerializedName(alternate = {"event_list"}, value = "events")
        public List<EventInfo> events;
    }

    /**
     * There are no annotations here, so Gson matches JSON keys to field names directly, such as
     * "msg" and "memo".
     */
    public static class SectionOutParamV3 {

        public int code;
        public String msg;
        public String memo;
        public SectionOutDataV3 data;
    }

    /**
     * has_more together with start_time and end_time describe a single page of the result.
     */
    public static class SectionOutDataV3 {
        public boolean has_more;
        public int page_size;
        public long end_time;
        public long start_time;
        public List<SectionInfo> section_list;
        public List<EventInfo> event_list;
    }

    public static class EventOutParamsV5 {

        public int code;
        public String msg;
        public String memo;
        public EventOutDataV5 data;

    }

    /**
     * This class has the same paging fields as SectionOutDataV3 plus device_id, but it carries
     * only an event list and no sections.
     */
    public static class EventOutDataV5 {
        public boolean has_more;
        public String device_id;

        public long start_time;
        public long end_time;
        public int page_size;
        public List<EventInfo> event_list;

    }

}

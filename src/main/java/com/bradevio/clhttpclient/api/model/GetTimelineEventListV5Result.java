/*
 * Timeline event page as the storage server sends it: the top-level code, msg and memo, and a Data
 * block holding the page's range, paging flag and EventInfo list. Data is parsed with the same
 * snake_case keys.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * One page of a camera's timeline events from a storage server: {code, msg, memo, data:{device_id,
 * start_time, end_time, has_more, page_size, event_list:[...]}}.
 */
public class GetTimelineEventListV5Result {

    private int code;
    private String msg;
    private String memo;
    /**
     * Null when the answer has no data object.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMemo() {
        return memo;
    }

    public Data getData() {
        return data;
    }

    /**
     * The page: the time range it covers, whether more follow, and its events.
     */
    public static class Data {

        private String device_id;
        private long start_time;
        private long end_time;
        /**
         * While this is true, ask for the following page; the range fields show where this page
         * ends.
         */
        private boolean has_more;
        private int page_size;
        /**
         * Null when the answer omits event_list, so check before iterating.
         */
        private List<EventInfo> event_list;

        public String getDevice_id() {
            return device_id;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public boolean isHas_more() {
            return has_more;
        }

        public int getPage_size() {
            return page_size;
        }

        public List<EventInfo> getEvent_list() {
            return event_list;
        }
    }
}

/*
 * Section page envelope with the same code, msg and memo layout as the event page; the page itself
 * is a SectionListV3Result.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * One page of a camera's recorded sections from a storage server: {code, msg, memo,
 * data:{start_time, end_time, has_more, page_size, section_list:[...]}}.
 */
public class GetTimelineSectionListV3Result {

    private int code;
    private String msg;
    private String memo;
    /**
     * Null when the answer has no data object.
     */
    private SectionListV3Result data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMemo() {
        return memo;
    }

    public SectionListV3Result getData() {
        return data;
    }
}

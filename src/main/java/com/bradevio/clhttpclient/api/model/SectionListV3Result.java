/*
 * Holds one page of recording sections: the query window, page size, a has-more flag and the
 * section list. The fields use snake_case names, the same spellings GetTimelineDataListResult
 * accepts as alternates, so a mapper that binds by field name reads those keys here directly.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * 描述：录像段列表结果对象
 *
 */
public class SectionListV3Result {
    private long start_time;
    private long end_time;
    /**
     * An int here, while GetTimelineDataListResult keeps pageSize as a long.
     */
    private int page_size;
    /**
     * A missing key leaves it false.
     */
    private boolean has_more;
    private List<SectionInfo> section_list;
    private String vds_server;

    public long getEnd_time() {
        return end_time;
    }

    public int getPage_size() {
        return page_size;
    }

    /**
     * Returns the stored list itself; it is null when no section_list key was read.
     */
    public List<SectionInfo> getSection_list() {
        return section_list;
    }

    public long getStart_time() {
        return start_time;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setSection_list(List<SectionInfo> section_list) {
        this.section_list = section_list;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public String toString() {
        // Prints every field except vds_server, and shows a null list as null.
        return "SectionListV3Result{" +
                "start_time=" + start_time +
                ", end_time=" + end_time +
                ", page_size=" + page_size +
                ", has_more=" + has_more +
                ", section_list=" + (section_list == null ? null : section_list.toString()) +
                '}';
    }
}

/*
 * Groups three nested data classes: the request of a query, one page of its answer, and the
 * sections that page lists.
 */
package com.arcsoft.fullrelayjni;

/**
 * Parameters of the SD-card timeline queries of the native TCP buffer; times are in
 * milliseconds.
 */
public class TimelineDef {

    /**
     * What to query: the time range and how many sections one page holds.
     */
    public static class InTimeLineParam {
        /**
         * The start and end bound the searched range, in the same milliseconds as SectionInfo.
         */
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
    }

    /**
     * One page of the answer, filled in by the query.
     */
    public static class OutTimeLineParam {
        public SectionInfo[] sectionInfo;
        public boolean bHasMore;
    }

    /**
     * One recorded section on the SD card.
     */
    public static class SectionInfo {
        public String szSectionId;
        public long llStartTime;
        public long llEndTime;
    }
}

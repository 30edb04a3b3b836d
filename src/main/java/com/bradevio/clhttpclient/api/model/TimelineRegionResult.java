/*
 * Mirrors the nested JSON, with a data object wrapping the region list, so regions are reached by
 * calling getData().getRegionList().
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of the region list request: the storage regions a camera's recordings lie in, newest
 * first: {code, data:{regionList:[{region, cds_url, traffic_package, start_time, end_time,
 * vds_server, cds_server}]}}.
 */
public class TimelineRegionResult extends CloudRequestResult {

    private Data data;

    /**
     * This is null when the answer carried no data object, so check it before calling
     * getRegionList.
     */
    public Data getData() {
        return data;
    }

    /**
     * The regions of the answer.
     */
    public static class Data {

        private List<RegionInfo> regionList;

        public List<RegionInfo> getRegionList() {
            return regionList;
        }
    }
}

/*
 * Holds one timeline region: its start and end times, a region URL id, a region name and a traffic
 * package status.
 */
package com.iot.industry.ui.live.timeline;

public class CLRegionItem {

    public long startTime;
    public long endTime;
    public String regionUrl;
    public int trafficPackageStatus;
    public String region;
    public CLRegionItem() {
    }

    public CLRegionItem(long start, long end, String urlId) {
        startTime = start;
        endTime = end;
        regionUrl = urlId;
    }

    /**
     * Only the start time, end time and regionUrl are copied, so the clone's trafficPackageStatus
     * is 0 and its region is null.
     */
    protected CLRegionItem clone() {
        return new CLRegionItem(startTime, endTime, regionUrl);
    }
}

/*
 * Pairs a recording time range with its region, download URL, traffic package and the vds and cds
 * servers. Only the two times have setters, so clone gives a copy whose range can be cut or
 * shifted without changing the original.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * A time span of a device's cloud recordings and the servers that hold it.
 */
public class RegionInfo implements Cloneable {

    private String region;
    private String cds_url;
    private String traffic_package;
    private long start_time;
    private long end_time;
    private String vds_server;
    private String cds_server;

    public RegionInfo(String region, String cds_url, String traffic_package, long start_time, long end_time, String vds_server, String cds_server) {
        this.region = region;
        this.cds_url = cds_url;
        this.traffic_package = traffic_package;
        this.start_time = start_time;
        this.end_time = end_time;
        this.vds_server = vds_server;
        this.cds_server = cds_server;
    }

    public String getRegion() {
        return region;
    }

    public String getCds_url() {
        return cds_url;
    }

    public String getTraffic_package() {
        return traffic_package;
    }

    public long getStart_time() {
        return start_time;
    }

    /**
     * Start and end are set independently; keep start at or below end when narrowing a copy.
     */
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getVds_server() {
        return vds_server;
    }

    public String getCds_server() {
        return cds_server;
    }

    /**
     * super.clone copies the fields one by one, so the strings are shared; none of them can be
     * changed, so the sharing has no effect.
     */
    @Override
    public RegionInfo clone() {
        try {
            return (RegionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Leaves out traffic_package.
        return "RegionInfo{region=" + region + ", cds_url=" + cds_url + ", start_time=" + start_time
                + ", end_time=" + end_time + ", vds_server=" + vds_server + ", cds_server=" + cds_server + "}";
    }
}

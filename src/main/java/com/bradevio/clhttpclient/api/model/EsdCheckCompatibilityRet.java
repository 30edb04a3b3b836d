/*
 * App compatibility answer: a failure flag, the newest version with its download url and checksum,
 * the url and update types, and a description for the client.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.checkCompatibility: the newest app version; updatetype 0 none, 1 optional, 2 forced.
 */
public class EsdCheckCompatibilityRet {
    private int failflag;
    private String version;
    private String url;
    private int urltype;
    private int updatetype;
    /**
     * Kept as received; this class does no verification with it.
     */
    private String checksum;
    private String clientDesc;

    public int getFailflag() {
        return failflag;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getUrltype() {
        return urltype;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getClientDesc() {
        return clientDesc;
    }
}

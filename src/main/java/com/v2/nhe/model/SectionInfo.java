/*
 * Holds the two values every section shares and leaves timing and identity to subclasses.
 * getServer returns the download server given at construction.
 */
package com.v2.nhe.model;

/**
 * Base for recorded sections of the timeline, as EventInfo is for events: the server the section
 * is downloaded from and its channel; subclasses supply the times and ids.
 */
public abstract class SectionInfo {
    /**
     * Protected and not final, so subclasses may read or change the channel and server after
     * construction.
     */
    protected long channelid;
    protected String downloadServer;

    public SectionInfo(String downloadServer, long channelid) {
        this.downloadServer = downloadServer;
        this.channelid = channelid;
    }

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract String getC_Key();

    public abstract String getSectionId();

    public String getServer() {
        return downloadServer;
    }
}

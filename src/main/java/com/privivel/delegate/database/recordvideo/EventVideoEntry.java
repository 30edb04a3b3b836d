/*
 * Describes one row of the eventvideo table. Each public field is a column named by a Columns
 * constant, and SCHEMA, built once from this class, is what the provider registers for
 * eventvideos.
 */
package com.privivel.delegate.database.recordvideo;

@Entry.Table("eventvideo")
public class EventVideoEntry extends Entry {

    /**
     * One static schema per class, shared by every instance and passed to the provider's
     * eventvideos mapping.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(EventVideoEntry.class);

    /**
     * Annotations and callers share these column-name strings; DEV_ID is stored under the short
     * name did.
     */
    public static final class Columns {
        public static final String ACCOUNT = "account";
        public static final String EVENTID = "eventid";
        public static final String DEV_ID = "did";
        public static final String NAME = "name";
        public static final String THUMBPATH = "thumbpath";
        public static final String TYPE = "type";
        public static final String DURATION = "duration";
        public static final String STARTTIME = "starttime";
        public static final String ENDTIME = "endtime";
        public static final String DOWNLOAD_SERVER = "downloadserver";
        public static final String TIMESTAMP = "timestamp";

    }

    /**
     * Account, event id, device id, thumbnail path and timestamp are the five columns marked
     * indexed.
     */
    @Column(value = Columns.ACCOUNT, indexed = true)
    public String account;

    @Column(value = Columns.EVENTID, indexed = true)
    public String eventid;

    @Column(value = Columns.DEV_ID, indexed = true)
    public String did;

    @Column(Columns.NAME)
    public String name;

    @Column(value = Columns.THUMBPATH, indexed = true)
    public String thumbpath;

    @Column(Columns.TYPE)
    public String type;

    @Column(Columns.DURATION)
    public int duration;

    @Column(Columns.STARTTIME)
    public long starttime;

    @Column(Columns.ENDTIME)
    public long endtime;

    @Column(Columns.DOWNLOAD_SERVER)
    public int downloadserver;

    @Column(value = Columns.TIMESTAMP, indexed = true)
    public long timestamp;

}

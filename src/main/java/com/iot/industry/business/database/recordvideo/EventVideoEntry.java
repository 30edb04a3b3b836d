/*
 * Holds one row of the "eventvideo" table as public fields, each bound to its column by a @Column
 * annotation. Column names live in the nested Columns class, so the field bindings and any other
 * code share one spelling.
 */
package com.iot.industry.business.database.recordvideo;

@Entry.Table ("eventvideo")
public class EventVideoEntry extends Entry {
    // Built once from this class. A new column needs both an annotated field and a constant in
    // Columns.
    public static final EntrySchema SCHEMA = new EntrySchema(EventVideoEntry.class);

    @Column(Columns.DOWNLOAD_SERVER)
    public int downloadserver;

    @Column(Columns.DURATION)
    public int duration;

    @Column(Columns.ENDTIME)
    public long endtime;

    // The event id, thumbnail path, timestamp, account and device id columns are marked indexed.
    // Duration, times, name and type are not.
    @Column(value = Columns.EVENTID, indexed=true)
    public String eventid;

    @Column(Columns.NAME)
    public String name;

    @Column(Columns.STARTTIME)
    public long starttime;

    @Column(value = Columns.THUMBPATH, indexed=true)
    public String thumbpath;

    @Column(value = Columns.TIMESTAMP, indexed=true)
    public long timestamp;

    @Column(Columns.TYPE)
    public String type;

    @Column(value = Columns.ACCOUNT, indexed=true)
    public String account;

    // The Java field is did, and it is bound to the column named by DEV_ID.
    @Column(value = Columns.DEV_ID, indexed=true)
    public String did;

    public static final class Columns {

        public static final String ENDTIME = "endtime";

        public static final String DOWNLOAD_SERVER = "downloadserver";

        public static final String TIMESTAMP = "timestamp";

        public static final String DURATION = "duration";

        public static final String STARTTIME = "starttime";

        public static final String EVENTID = "eventid";

        public static final String NAME = "name";

        public static final String ACCOUNT = "account";

        public static final String TYPE = "type";

        public static final String DEV_ID = "did";

        public static final String THUMBPATH = "thumbpath";
    }
}

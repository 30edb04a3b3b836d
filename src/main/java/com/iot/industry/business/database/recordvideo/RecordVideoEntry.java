/*
 * Declares the recordvideo table. The @Column fields name each stored column and mark some of them
 * as indexed, and SCHEMA is built from this class. The annotations take their names from Columns,
 * and RecordVideoDataHelper uses the same constants in its selections, projections and sort
 * orders, so the table and the helper's SQL stay in step through these constants.
 */
package com.iot.industry.business.database.recordvideo;

@Entry.Table("recordvideo")
public class RecordVideoEntry extends Entry {
    public static final EntrySchema SCHEMA = new EntrySchema(RecordVideoEntry.class);

    /**
     * SQL column names, shared by the annotations below and by every query in
     * RecordVideoDataHelper.
     */
    public static final class Columns {
        public static final String ACCOUNT = "account";
        public static final String MAC_ID = "macid";
        public static final String MAC_NAME = "macname";
        public static final String NAS_ID = "nasid";
        public static final String NAS_NAME = "nasname";
        public static final String NAME = "name";
        public static final String DURATION = "duration";
        public static final String MODE = "mode";
        public static final String ORIGINAPATH = "originapath";
        public static final String STARTTIME = "starttime";
        public static final String TIMESTAMP = "timestamp";
        public static final String OWNERID = "ownerid";
        public static final String FILESIZE = "filesize";
        public static final String THUMBPATH = "thumbpath";
        public static final String HELPPATH = "helppath";
        public static final String ITEMID = "itemid";
        public static final String CREATETIME = "createtime";
        public static final String VERSION = "version";
        public static final String TIMEZONE = "timezone";
        public static final String FILETYPE = "filetype";
        public static final String NAMEFIRSTSPELL = "namefirstspell";
        public static final String NAMEFULLSPELL = "namefullspell";
        /**
         * Holds the date text that the helper groups on as gpdate and matches exactly in
         * getDateVideos and getSnapshots.
         */
        public static final String DATENAME = "datename";
        public static final String TIMEZONEID = "timezoneid";
        public static final String FILETIME = "filetime";
    }

    /**
     * The indexed columns cover the helper's account, NAS, camera, origin-path and itemId filters;
     * its mode, datename, namefirstspell and filetype filters are not indexed.
     */
    @Column(indexed = true, value = Columns.ACCOUNT)
    public String account;
    @Column(indexed = true, value = Columns.MAC_ID)
    public String macid;
    @Column(Columns.MAC_NAME)
    public String macname;
    @Column(indexed = true, value = Columns.NAS_ID)
    public String nasid;
    @Column(Columns.NAS_NAME)
    public String nasname;
    @Column(Columns.NAME)
    public String name;
    @Column(Columns.DURATION)
    public int duration;
    @Column(Columns.MODE)
    public int mode;
    @Column(indexed = true, value = Columns.ORIGINAPATH)
    public String originapath;
    @Column(Columns.STARTTIME)
    public long starttime;
    @Column(indexed = true, value = Columns.TIMESTAMP)
    public long timestamp;
    @Column(Columns.OWNERID)
    public String ownerid;
    @Column(Columns.FILESIZE)
    public String filesize;
    @Column(indexed = true, value = Columns.THUMBPATH)
    public String thumbpath;
    @Column(Columns.HELPPATH)
    public String helppath;
    @Column(indexed = true, value = Columns.ITEMID)
    public long itemid;
    @Column(Columns.CREATETIME)
    public long createtime;
    @Column(Columns.VERSION)
    public int version;
    /**
     * Stored as a double; dateAlphaOrder subtracts it from the device offset in hours, so it is
     * treated as hours.
     */
    @Column(Columns.TIMEZONE)
    public double timezone;
    @Column(Columns.FILETYPE)
    public int filetype;
    @Column(Columns.NAMEFIRSTSPELL)
    public String namefirstspell;
    @Column(Columns.NAMEFULLSPELL)
    public String namefullspell;
    @Column(Columns.DATENAME)
    public String datename;
    @Column(Columns.TIMEZONEID)
    public String timezoneid;
    @Column(Columns.FILETIME)
    public String filetime;
}

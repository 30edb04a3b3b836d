/*
 * Holds one row of the "peer" table. The row records a device's name, its devid and p2pdevid
 * identifiers, and integer category, platform and location codes. Column names live in Columns,
 * and SCHEMA is built once from this class.
 */
package com.iot.industry.business.database.recordvideo;

@Entry.Table ("peer")
public class PeerEntry extends Entry {
    public static final EntrySchema SCHEMA = new EntrySchema(PeerEntry.class);

    @Column(Columns.NAME)
    public String name;

    @Column(Columns.P2PDEVID)
    public String p2pDevID;

    @Column(Columns.DEVID)
    public String devID;

    @Column(Columns.CATEGORY)
    public int category;

    @Column(Columns.PLATFORM)
    public int platform;

    @Column(Columns.LOCATION)
    public int location;

    public static final class Columns {
        public static final String CATEGORY = "category";
        public static final String LOCATION = "location";
        public static final String DEVID = "devid";
        public static final String P2PDEVID = "p2pdevid";
        public static final String NAME = "name";
        public static final String PLATFORM = "platform";
    }

    public PeerEntry() {
    }

    // Integer peer type codes: 1 for P2P and 2 for DMS. This class does not bind them to any
    // particular column.
    public static final class PeerType {
        public static final int Type_P2P = 1;
        public static final int Type_DMS = 2;
    }
}

/*
 * Describes one row of the peer table, with a shared SCHEMA built from this class and registered
 * by the provider under peers.
 */
package com.privivel.delegate.database.recordvideo;

@Entry.Table("peer")
public class PeerEntry extends Entry {
    public static final EntrySchema SCHEMA = new EntrySchema(PeerEntry.class);


    /**
     * Integer codes for peer types: 1 for P2P, 2 for DMS.
     */
    public static final class PeerType {
        public static final int Type_P2P = 1;
        public static final int Type_DMS = 2;
    }

    public static final class Columns {
        public static final String DEVID = "devid";
        public static final String P2PDEVID = "p2pdevid";
        public static final String NAME = "name";
        public static final String CATEGORY = "category";
        public static final String PLATFORM = "platform";
        public static final String LOCATION = "location";
    }

    /**
     * These annotations repeat the literal names rather than using the Columns constants, so
     * renaming a column means editing both places.
     */
    @Column("devid")
    public String devID;

    @Column("p2pdevid")
    public String p2pDevID;

    @Column("name")
    public String name;

    @Column("category")
    public int category;

    @Column("platform")
    public int platform;

    @Column("location")
    public int location;
}

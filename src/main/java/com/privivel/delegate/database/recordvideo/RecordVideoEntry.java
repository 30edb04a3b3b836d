/*
 * Maps one row of the recordvideo table. Each public field has a @Column annotation whose name
 * comes from the Columns constants, and some of them are marked indexed. SCHEMA is built by
 * passing this class to EntrySchema once, when the class loads.
 */
package com.privivel.delegate.database.recordvideo;

@Entry.Table("recordvideo") 
public class RecordVideoEntry extends Entry {
	/**
	 * indexed = true appears on seven fields: itemid, thumbpath, originapath, account, nasid,
	 * macid and timestamp.
	 */
	@Column(value = Columns.ITEMID, indexed = true)
	public long itemid;
	@Column(Columns.STARTTIME)
	public long starttime;
	@Column(value = Columns.THUMBPATH, indexed = true)
	public String thumbpath;
	@Column(value = Columns.ORIGINAPATH, indexed = true)
	public String originapath;
	@Column(Columns.NAME)
	public String name;
	@Column(Columns.FILETYPE)
	public int filetype;
	@Column(Columns.DATENAME)
	public String datename;
	@Column(value = Columns.ACCOUNT, indexed = true)
	public String account;
	@Column(value = Columns.NAS_ID, indexed = true)
	public String nasid;
	@Column(Columns.NAS_NAME)
	public String nasname;
	@Column(value = Columns.MAC_ID, indexed = true)
	public String macid;
	@Column(Columns.MAC_NAME)
	public String macname;
	@Column(Columns.HELPPATH)
	public String helppath;
	/**
	 * filesize and filetime are String columns here, while RecordVideos holds size and fileTime as
	 * long values.
	 */
	@Column(Columns.FILESIZE)
	public String filesize;
	@Column(Columns.FILETIME)
	public String filetime;
	@Column(Columns.DURATION)
	public int duration;
	@Column(Columns.CREATETIME)
	public long createtime;
	@Column(value = Columns.TIMESTAMP, indexed = true)
	public long timestamp;
	
	@Column(Columns.TIMEZONE)
	public double timezone;
	@Column(Columns.TIMEZONEID)
	public String timezoneid;
	@Column(Columns.OWNERID)
	public String ownerid;
	@Column(Columns.VERSION)
	public int version;
	@Column(Columns.NAMEFIRSTSPELL)
	public String namefirstspell;
	@Column(Columns.NAMEFULLSPELL)
	public String namefullspell;
	@Column(Columns.MODE)
	public int mode;
	
	/**
	 * Static and final, so every user shares the single schema built from this class's declared
	 * fields.
	 */
	public static final EntrySchema SCHEMA = new EntrySchema(
			RecordVideoEntry.class);
	/**
	 * Each annotation above takes its column name from these constants, so changing a value here
	 * renames the column for that field.
	 */
	public static final class Columns {
		//查询字段
		public static final String ITEMID = "itemid";
		public static final String STARTTIME = "starttime";
		public static final String THUMBPATH = "thumbpath";
		public static final String ORIGINAPATH = "originapath";
		public static final String NAME = "name";
		public static final String FILETYPE = "filetype";
		public static final String DATENAME = "datename";
		
		public static final String NAS_ID = "nasid";
		public static final String NAS_NAME = "nasname";
		
		public static final String MAC_ID = "macid";
		public static final String MAC_NAME = "macname";
		public static final String HELPPATH = "helppath";
		public static final String FILESIZE = "filesize";
		public static final String FILETIME = "filetime";
		public static final String DURATION = "duration";
		public static final String CREATETIME = "createtime";
		public static final String ACCOUNT = "account";
		public static final String TIMESTAMP = "timestamp";
		
		
		public static final String TIMEZONE = "timezone";
		public static final String TIMEZONEID = "timezoneid";
		public static final String OWNERID = "ownerid";
		public static final String VERSION = "version";
		public static final String NAMEFIRSTSPELL = "namefirstspell";
		public static final String NAMEFULLSPELL = "namefullspell";
		public static final String MODE = "mode";
	}
}

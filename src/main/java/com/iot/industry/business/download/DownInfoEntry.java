/*
 * Describes one row of the "download" table. Each annotated public field maps to the named column,
 * and SCHEMA, built from this class, drives table creation in the database helper and the mapping
 * in the content provider. Step and Status hold the integer codes stored in the step and status
 * columns. The info helper treats a row whose step is Over and whose status is anything other than
 * Cancel as a finished download.
 */
package com.iot.industry.business.download;

import com.privivel.delegate.database.recordvideo.Entry;
import com.privivel.delegate.database.recordvideo.EntrySchema;

/**
 * Download record entry stored in the local database.
 */
@Entry.Table("download")
public class DownInfoEntry extends Entry
{
    /**
     * Built once from this class's annotations. The database helper uses it to create and drop
     * tables, and the content provider maps the downs path to it.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(DownInfoEntry.class);

	public static final class Columns extends Entry.Columns
    {
		public static final String TOKEN = "d_token";
		public static final String NAME = "d_name";
		public static final String DOWNURL = "d_downurl";
		public static final String SAVEPATH = "d_savepath";
		public static final String TOTALSIZE = "d_totalsize";
		public static final String CONVERTSIZE = "d_convertsize";
		public static final String DONESIZE = "d_donesize";
		public static final String STARTTIME = "d_starttime";
		public static final String DONETIME = "d_donetime";
		public static final String STATUS = "d_status";
		public static final String STEP = "d_step";
		public static final String TYPE = "d_type";
		public static final String THUMBPATH = "d_thumbpath";
		public static final String SERVERID = "d_serverid";
		public static final String SERVERNAME = "d_servername";

    }

	    /**
	     * Codes for the step column. Over (9) is the value the helper's finished-download query
	     * matches.
	     */
	    public static final class Step
	    {
	        public static final int Wait = 0;
	        public static final int Down = 1;
	        public static final int Convert = 2;
	        public static final int Over = 9;
	    }

	/**
	 * Codes for the status column. Cancel (7) keeps a row out of the finished-download query, and
	 * the helper's status callback starts a media scan when a request reaches Done (0).
	 */
	public static final class Status
	{
		public static final int Done = 0;
		public static final int Ready = 1;
		public static final int Run = 2;
		public static final int RunQuit = 3;
		public static final int Pauseing = 4;
		public static final int paused = 5;
		public static final int Resuming = 6;
		public static final int Cancel = 7;
		public static final int Error = 8;
	}


	@Column(Columns.TOKEN)
	public String token;

    @Column(Columns.NAME)
    public String name;

	@Column(Columns.DOWNURL)
	public String downUrl;

    @Column(Columns.SAVEPATH)
    public String savepath;

	@Column(Columns.THUMBPATH)
	public String thumbnailPath;

    @Column(Columns.TOTALSIZE)
    public long totalsize;

	@Column(Columns.CONVERTSIZE)
	public long convertsize;

	@Column(Columns.DONESIZE)
	public long donesize;

    @Column(Columns.STARTTIME)
    public long starttime;

    @Column(Columns.DONETIME)
    public long donetime;

    /**
     * Holds one of the Status codes.
     */
    @Column(Columns.STATUS)
    public int status;

    /**
     * Holds one of the Step codes.
     */
    @Column(Columns.STEP)
    public int step;

	@Column(Columns.TYPE)
	public int typeFlag;

	@Column(Columns.SERVERID)
	public String serverID;

	@Column(Columns.SERVERNAME)
	public int servername;


}

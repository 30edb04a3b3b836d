/*
 * Holds one thumbcache row as filled by formatCacheInfo: row id, source path, save path, read
 * time, saved size and a save status.
 */
package com.privivel.delegate.database.thumbcache;

public class ThumbCacheInfo {

	public static final int Status_Normal = 0;

	private int dbID;

	private String path;

	private String savePath;

	/**
	 * Kept as a string, matching the TEXT readtime column.
	 */
	private String readtime;

	private long saveSize;

	/**
	 * Starts at Status_Normal (0) until a row or setSaveStatus overwrites it.
	 */
	private int saveStatus = Status_Normal;

	public int getDBId() {
		return dbID;
	}

	public void setDBId(int dbId) {
		this.dbID = dbId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getReadTime() {
		return readtime;
	}

	public void setReadTime(String readtime) {
		this.readtime = readtime;
	}

	public long getSaveSize() {
		return saveSize;
	}

	public void setSaveSize(long saveSize) {
		this.saveSize = saveSize;
	}

	public int getSaveStatus() {
		return saveStatus;
	}

	public void setSaveStatus(int saveStatus) {
		this.saveStatus = saveStatus;
	}

}

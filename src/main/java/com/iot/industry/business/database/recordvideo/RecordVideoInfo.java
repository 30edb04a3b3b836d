/*
 * Holds the metadata of one recorded video or photo (paths, name, size, duration, times, cloud
 * ids, file type) as a plain bean that can be passed between Android components as a Parcelable.
 * Instances are built by hand through the setters, converted from a cloud listing entry by parse,
 * or rebuilt from a Parcel by CREATOR. writeToParcel and createFromParcel share one fixed field
 * order, so any field added to one must be added to the other at the same position.
 */
package com.iot.industry.business.database.recordvideo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RecordVideoInfo implements Parcelable {
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_PHOTO = 1;
	/**
	 * Local row id; parse sets it to -1 for entries that come from the cloud rather than a local
	 * row.
	 */
	private int _id;
	private String macId;
	private String macName;
	private String nasId;
	private String nasName;
	private String origPath;
	private String helpPath;
	private String name;
	private String datename;
	private String timezoneid;
	private String nameFirstSpell;
	private String nameFullSpell;
	private long size;
	private long duration;
	private long startTime;
	private long edittime;
	private String thumbpath;
	private int mode;
	private String idKey;
	private long itemId;
	private String ownerId;
	private int version;
	private double timezone;
	private String account;
	private int filetype;
	private long fileTime;
	
	/**
	 * Copies one cloud entry field by field into a new info and returns null for a null entry.
	 * Fields it never sets (nameFirstSpell, nameFullSpell, timezone, account, fileTime) keep their
	 * Java defaults of null or 0.
	 */
	public static RecordVideoInfo parse(CloudFileInfo e) {
		if (e != null) {
			RecordVideoInfo info = new RecordVideoInfo();
			// The fixed "NHECloud" names and null device and date fields below mark the record as
			// cloud-sourced, since there is no local device behind it.
			info.set_id(-1);
			info.setMacId(null);
			info.setMacName("NHECloud");
			info.setNasId("NHECloud");
			info.setNasName("NHECloud");
			info.setOrigPath(e.path);
			info.setHelpPath(e.downloadServer);
			info.setName(e.fileName);
			info.setDateName(null);
			info.setTimeZoneID(null);
			info.setSize(e.size);
			// An empty or null duration becomes 0; any other text must be a plain decimal number,
			// or Long.parseLong throws NumberFormatException and parse fails. For example, "125"
			// gives 125.
			info.setDuration((!TextUtils.isEmpty(e.duration)) ? Long.parseLong(e.duration) : 0);
			info.setStartTime(e.createTime);
			info.setEdittime(e.modifyTime);
			// When the entry has no thumbnail, thumbpath stays at its default null.
			if (e.thumbnail != null) {
				info.setThumbpath(e.thumbnail);	
			}
			info.setMode(2);
			info.setIdKey(null);
			// fileId must be numeric text, or Long.parseLong throws and no info is returned.
			info.setItemId(Long.parseLong(e.fileId));
			info.setOwnerId(e.parentId);
			info.setVersion(e.version);
			info.setFiletype(e.fileType);

			return info;
		}
		return null;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public String getMacId() {
		return macId;
	}

	public void setMacId(String macId) {
		this.macId = macId;
	}

	public String getMacName() {
		return macName;
	}

	public void setMacName(String macName) {
		this.macName = macName;
	}

	public String getNasId() {
		return nasId;
	}

	public void setNasId(String nasId) {
		this.nasId = nasId;
	}

	public String getNasName() {
		return nasName;
	}

	public void setNasName(String nasName) {
		this.nasName = nasName;
	}

	public String getOrigPath() {
		return this.origPath;
	}

	public void setOrigPath(String origPath) {
		this.origPath = origPath;
	}

	public String getHelpPath() {
		return this.helpPath;
	}

	public void setHelpPath(String helpPath) {
		this.helpPath = helpPath;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * get the pure name without the ext, like ".mp4"
	 */
	public String getPureNameNoExt() {
		// Strips only the last extension, and only when the name contains ".mp4" anywhere; the
		// name must not be null. For example, "clip.v2.mp4" gives "clip.v2", "a.mp4.bak" gives
		// "a.mp4", "x.jpg" is returned as is, and ".mp4" stays ".mp4" because the dot at index 0
		// fails the endIndex > 0 check.
		String name4Save = this.name;
		int endIndex = -1;
		if (name4Save.contains(".mp4")) {
			endIndex = name4Save.lastIndexOf('.');
			if (endIndex > 0) {
				name4Save = name4Save.substring(0, endIndex);
			}
		}

		return name4Save;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDateName() {
		return this.datename;
	}

	public void setDateName(String datename) {
		this.datename = datename;
	}

	public String getTimeZoneID() {
		return this.timezoneid;
	}

	public void setTimeZoneID(String timezoneid) {
		this.timezoneid = timezoneid;
	}

	public String getNameFirstSpell() {
		return nameFirstSpell;
	}

	public void setNameFirstSpell(String nameFirstSpell) {
		this.nameFirstSpell = nameFirstSpell;
	}

	public String getNameFullSpell() {
		return nameFullSpell;
	}

	public void setNameFullSpell(String nameFullSpell) {
		this.nameFullSpell = nameFullSpell;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * capture video - duration
	 */
	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEdittime() {
		return edittime;
	}

	public void setEdittime(long edittime) {
		this.edittime = edittime;
	}

	public String getIdKey() {
		return this.idKey;
	}

	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}

	public String getThumbpath() {
		return this.thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Persistent cloud storage id - itemId
	 */
	public long getItemId() {
		return itemId;
	}

	/**
	 * Persistent cloud storage id - itemId
	 */
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/**
	 * the id of the owner
	 */
	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * the id of the owner
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * the version of the data record
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * the version of the data record
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public double getTimezone() {
		return timezone;
	}

	public void setTimezone(double timezone) {
		this.timezone = timezone;
	}

	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getFiletype() {
		return this.filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public void setFileTime(long time) {
		this.fileTime = time;
	}
	
	public long getFileTime() {
		return this.fileTime;
	}

	/**
	 * Rebuilds an info by reading values in exactly the order writeToParcel writes them. Parcel
	 * values carry no names, so a swapped or missing read shifts every later field onto the wrong
	 * value.
	 */
	public static final Parcelable.Creator<RecordVideoInfo> CREATOR = new

	Parcelable.Creator<RecordVideoInfo>() {

		@Override
		public RecordVideoInfo createFromParcel(Parcel source) {
			RecordVideoInfo rvi = new RecordVideoInfo();
			// Fields are assigned directly instead of through the setters, so nothing here runs
			// the setters' code.
			rvi._id = source.readInt();
			rvi.macId = source.readString();
			rvi.macName = source.readString();
			rvi.nasId = source.readString();
			rvi.nasName = source.readString();
			rvi.origPath = source.readString();
			rvi.helpPath = source.readString();
			rvi.name = source.readString();
			rvi.datename = source.readString();
			rvi.timezoneid = source.readString();
			rvi.nameFirstSpell = source.readString();
			rvi.nameFullSpell = source.readString();
			rvi.size = source.readLong();
			rvi.duration = source.readLong();
			rvi.startTime = source.readLong();
			rvi.edittime = source.readLong();
			rvi.thumbpath = source.readString();
			rvi.mode = source.readInt();
			rvi.idKey = source.readString();
			rvi.itemId = source.readLong();
			rvi.ownerId = source.readString();
			rvi.version = source.readInt();
			rvi.timezone = source.readDouble();
			rvi.account = source.readString();
			rvi.filetype = source.readInt();
			// fileTime is the last value written, so it must stay the last value read.
			rvi.fileTime = source.readLong();
			return rvi;
		}

		@Override
		public RecordVideoInfo[] newArray(int size) {
			// Returns an array of nulls of the requested length, which the Parcelable machinery
			// fills in itself.
			return new RecordVideoInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: int _id, eleven strings, four longs, thumbpath, mode, idKey, itemId,
		// ownerId, version, the double timezone, account, filetype and fileTime. writeString
		// accepts null and createFromParcel reads it back as null, so unset string fields survive
		// the round trip.
		dest.writeInt(_id);
		dest.writeString(macId);
		dest.writeString(macName);
		dest.writeString(nasId);
		dest.writeString(nasName);
		dest.writeString(origPath);
		dest.writeString(helpPath);
		dest.writeString(name);
		dest.writeString(datename);
		dest.writeString(timezoneid);
		dest.writeString(nameFirstSpell);
		dest.writeString(nameFullSpell);
		dest.writeLong(size);
		dest.writeLong(duration);
		dest.writeLong(startTime);
		dest.writeLong(edittime);
		dest.writeString(thumbpath);
		dest.writeInt(mode);
		dest.writeString(idKey);
		dest.writeLong(itemId);
		dest.writeString(ownerId);
		dest.writeInt(version);
		dest.writeDouble(timezone);
		dest.writeString(account);
		dest.writeInt(filetype);
		dest.writeLong(fileTime);
	}

}

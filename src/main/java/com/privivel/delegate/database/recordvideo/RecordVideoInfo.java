/*
 * Holds the metadata of one recorded file and lets it travel between Android components as a
 * Parcelable. Records are filled through plain setters, or built from a CloudFileInfo by the
 * static parse method, which fills location fields with fixed labels and copies the file's own
 * values across. writeToParcel and CREATOR.createFromParcel move every field in one fixed order,
 * so the two must change together. getPureNameNoExt gives the file name without an .mp4 extension.
 */
package com.privivel.delegate.database.recordvideo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 类似电视剧的集数信息，NVR本地录像的一段文件信息
 *
 */
public class RecordVideoInfo implements Parcelable {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;
    /**
     * 将云端文件信息转换为录像信息，info 为 null 时返回 null
     */
    public static RecordVideoInfo parse(CloudFileInfo info) {
        // A null input returns null rather than throwing, so callers must null-check the result.
        if (info != null){
            RecordVideoInfo recordVideoInfo = new RecordVideoInfo();
            // An _id of -1 marks a record that was not read from a local database row.
            recordVideoInfo.set_id(-1);
            recordVideoInfo.setMacId(null);
            // The machine and storage names all get the same fixed label, while macId stays null,
            // so cloud records can be recognised by these values.
            recordVideoInfo.setMacName("NHECloud");
            recordVideoInfo.setNasId("NHECloud");
            recordVideoInfo.setNasName("NHECloud");
            recordVideoInfo.setOrigPath(info.path);
            // helpPath holds the download server for cloud records rather than a second local
            // path.
            recordVideoInfo.setHelpPath(info.downloadServer);
            recordVideoInfo.setName(info.fileName);
            recordVideoInfo.setDateName(null);
            recordVideoInfo.setTimeZoneID(null);
            recordVideoInfo.setSize(info.size);
            // An empty or null duration string becomes 0; any other value must be a decimal
            // number, or Long.parseLong throws NumberFormatException.
            recordVideoInfo.setDuration(TextUtils.isEmpty(info.duration) ? 0 : Long.parseLong(info.duration));
            recordVideoInfo.setStartTime(info.createTime);
            recordVideoInfo.setEdittime(info.modifyTime);
            // Leaving thumbpath untouched when the thumbnail is null keeps the field's default of
            // null.
            if (info.thumbnail != null) {
                recordVideoInfo.setThumbpath(info.thumbnail);
            }
            recordVideoInfo.setMode(2);
            recordVideoInfo.setIdKey(null);
            // The cloud fileId must be numeric text, for example "12345" becomes 12345L; null or
            // non-numeric text throws NumberFormatException out of parse.
            recordVideoInfo.setItemId(Long.parseLong(info.fileId));
            recordVideoInfo.setOwnerId(info.parentId);
            recordVideoInfo.setVersion(info.version);
            recordVideoInfo.setFiletype(info.fileType);
            return recordVideoInfo;
        }
        return null;
    }

    /**
     * Row id from local storage; parse sets it to -1.
     */
    private int _id;
    /**
     * 录像文件所在DVR的 ID
     */
    private String macId, macName, nasId, nasName, origPath, helpPath;

    /**
     * 文件的主要名称，例如 xxxxxxxxx_20150410130504.mp4 或者 xxxxxxxxxxxx_20150504.jpg
     */
    private String name, datename, timezoneid;

    /**
     * 实际名字的首字母全拼大写
     */
    private String nameFirstSpell;

    /**
     * 实际名字的全拼大写
     */
    private String nameFullSpell;

    /**
     * 录像文件大小 byte 单位
     */
    private long size;

    /**
     * 录像时长，单位--毫秒
     */
    private long duration;

    /**
     * 开始录像的时刻，单位--毫秒
     */
    private long startTime;

    /**
     * 上一次的编辑时间
     */
    private long edittime;

    /**
     * 缩略图的本地路径
     */
    private String thumbpath;


    /**
     * 云，ID由Server生成
     */
    private String idKey;

    /**
     * 0: DVR本地
     * 1：云端的个人对象
     * 2：云端的关注对象
     */
    private int mode;

    /**
     * For cloud records this is the numeric fileId; ownerId below takes the cloud parentId.
     */
    private long itemId;
    private String ownerId;
    private int version;
    /**
     * Stored as a double, so fractional hour offsets can be kept; it is carried through the parcel
     * but parse never sets it.
     */
    private double timezone;
    private String account;

    private int filetype;

    //原录像时间
    private long fileTime;

    /**
     * Rebuilds a record from a parcel by reading the 26 fields in exactly the order writeToParcel
     * wrote them. One field out of place would shift every later read and give wrong values or a
     * read failure.
     */
    public static final Parcelable.Creator<RecordVideoInfo> CREATOR
            = new Parcelable.Creator<RecordVideoInfo>() {
        public RecordVideoInfo[] newArray(int size) {
            return new RecordVideoInfo[size];
        }

        public RecordVideoInfo createFromParcel(Parcel in) {
            RecordVideoInfo afdo = new RecordVideoInfo();
            // Fields are assigned directly, bypassing the setters, so any logic added to a setter
            // later will not run on unparcelled records.
            afdo._id = in.readInt();
            afdo.macId = in.readString();
            afdo.macName = in.readString();
            afdo.nasId = in.readString();
            afdo.nasName = in.readString();
            afdo.origPath = in.readString();
            afdo.helpPath = in.readString();
            afdo.name = in.readString();
            afdo.datename = in.readString();
            afdo.timezoneid = in.readString();
            afdo.nameFirstSpell = in.readString();
            afdo.nameFullSpell = in.readString();
            afdo.size = in.readLong();
            afdo.duration = in.readLong();
            afdo.startTime = in.readLong();
            afdo.edittime = in.readLong();
            afdo.thumbpath = in.readString();
            afdo.mode = in.readInt();
            afdo.idKey = in.readString();
            afdo.itemId = in.readLong();
            afdo.ownerId = in.readString();
            afdo.version = in.readInt();
            afdo.timezone = in.readDouble();
            afdo.account = in.readString();
            afdo.filetype = in.readInt();
            afdo.fileTime = in.readLong();
            return afdo;
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the wire format. Add any new field at the same position in both
        // this method and createFromParcel.
        out.writeInt(_id);
        out.writeString(macId);
        out.writeString(macName);
        out.writeString(nasId);
        out.writeString(nasName);
        out.writeString(origPath);
        out.writeString(helpPath);
        out.writeString(name);
        out.writeString(datename);
        out.writeString(timezoneid);
        out.writeString(nameFirstSpell);
        out.writeString(nameFullSpell);
        out.writeLong(size);
        out.writeLong(duration);
        out.writeLong(startTime);
        out.writeLong(edittime);
        out.writeString(thumbpath);
        out.writeInt(mode);
        out.writeString(idKey);
        out.writeLong(itemId);
        out.writeString(ownerId);
        out.writeInt(version);
        // timezone is the only double in the layout; reading it with readLong or readInt would
        // misalign every later field.
        out.writeDouble(timezone);
        out.writeString(account);
        out.writeInt(filetype);
        // fileTime is last, so it is the natural place to append new fields in both methods.
        out.writeLong(fileTime);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        _id = id;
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
        return origPath;
    }

    public void setOrigPath(String origPath) {
        this.origPath = origPath;
    }

    public String getHelpPath() {
        return helpPath;
    }

    public void setHelpPath(String helpPath) {
        this.helpPath = helpPath;
    }

    public String getName() {
        return name;
    }

    /**
     * Strips the text after the last dot only when the name contains ".mp4" anywhere. For example,
     * "cam_20150410130504.mp4" becomes "cam_20150410130504" and "a.mp4.bak" becomes "a.mp4", while
     * "x_20150504.jpg" comes back unchanged. name must be non-null.
     */
    public String getPureNameNoExt() {
        String pureName = this.name;
        if (pureName.contains(".mp4")) {
            int index = pureName.lastIndexOf('.');
            // An index of 0 means the name starts with the dot, as in ".mp4"; such a name is
            // returned whole rather than as an empty string.
            if (index > 0)
                pureName = pureName.substring(0, index);
        }
        return pureName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateName() {
        return datename;
    }

    public void setDateName(String name) {
        this.datename = name;
    }

    public String getTimeZoneID() {
        return timezoneid;
    }

    public void setTimeZoneID(String tz) {
        timezoneid = tz;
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

    /**
     * Size is in bytes; parse copies it from the cloud size field.
     */
    public void setSize(long s) {
        size = s;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * parse stores the duration parsed from the cloud string here, or 0 when that string is empty.
     */
    public void setDuration(long d) {
        duration = d;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * parse fills this from the cloud createTime value.
     */
    public void setStartTime(long st) {
        startTime = st;
    }

    public long getEdittime() {
        return edittime;
    }

    /**
     * parse fills this from the cloud modifyTime value.
     */
    public void setEdittime(long et) {
        edittime = et;
    }

    public String getIdKey() {
        return idKey;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public int getMode() {
        return mode;
    }

    /**
     * parse always sets 2 here. Readers decide whether a record is local or cloud from this value.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getVersion() {
        return version;
    }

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
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getFiletype() {
        return filetype;
    }

    /**
     * parse copies the cloud fileType here; the value is kept as given and not checked against
     * TYPE_VIDEO or TYPE_PHOTO.
     */
    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    /**
     * parse does not set this, so cloud records built by parse keep 0 unless a caller sets it.
     */
    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public long getFileTime(){
        return fileTime;
    }
}

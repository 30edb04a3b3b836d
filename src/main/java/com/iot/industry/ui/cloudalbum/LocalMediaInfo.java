/*
 * Holds one local image or video, or a date-group header, for the grouped album list. It answers
 * the album item contract with local values: the file path doubles as file id and local URL, and
 * cloud-only queries return null, 0 or false. It can be sent through a Parcel. writeToParcel and
 * the Parcel constructor must keep exactly the same field order, and isPlayerRecycle is not
 * carried over.
 */
package com.iot.industry.ui.cloudalbum;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iot.common.widget.rv.GroupedData;

public class LocalMediaInfo implements Parcelable, GroupedData, AlbumInfo {
    public static final int ITEM_VIEW_TYPE_NORMAL = 0;
    public static final int ITEM_VIEW_TYPE_GROUPED_HEAD = 1;

    public String path;
    public String thumbnail;
    public int timeLength;
    public long date;
    public int width;
    public int height;
    public String timeDesc;
    public boolean isGroupHead;
    public String groupName;
    /**
     * A grouping index used by the list code, separate from groupName.
     */
    public int groupIndex;  //自定义的分组索引

    public int mediaID;//设备中唯一标识

    public boolean bChecked;//是否选中了

    public boolean isPlayerRecycle; //播放完成了

    public LocalMediaInfo() {
    }

    @Override
    public boolean isVideo() {
        // An item counts as video exactly when it has duration text, so an image must leave
        // timeDesc empty.
        return !TextUtils.isEmpty(timeDesc);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public boolean isCloud() {
        return false;
    }

    @Override
    public String getFileId() {
        return path;
    }

    @Override
    public int getDuration() {
        // Integer division by 1000, so 65432 gives 65 and any value under 1000 gives 0.
        return timeLength/1000;
    }

    @Override
    public String getDurationDesc() {
        return timeDesc;
    }

    @Override
    public String getLocalUrl() {
        return path;
    }

    @Override
    public boolean isDowned() {
        return false;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public boolean isGroupHead() {
        return isGroupHead;
    }

    @Override
    public String getGroupDate() {
        return groupName;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnail;
    }

    @Override
    public long getMediaID() {
        return mediaID;
    }

    @Override
    public long getFileTime() {
        return date;
    }

    @Override
    public int getItemViewType() {
        return isGroupHead ? ITEM_VIEW_TYPE_GROUPED_HEAD : ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocalMediaInfo) {
            LocalMediaInfo info = (LocalMediaInfo) obj;
            // Equality uses group name and path, so a header with an empty path matches another
            // header of the same day.
            return TextUtils.equals(info.getGroupDate(), getGroupDate()) && TextUtils.equals(info.getFileId(), getFileId());
        }
        return super.equals(obj);
    }

    @Override
    public String getCameraSrcId() {
        return null;
    }

    @Override
    public String getCameraRegion() {
        return null;
    }

    @Override
    public String getFullRegion() {
        return null;
    }

    @Override
    public boolean isFishEye() {
        // Local items always report true.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor. Changing one without the
        // other corrupts every field after the change.
        dest.writeString(this.path);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.timeLength);
        dest.writeLong(this.date);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.timeDesc);
        // Booleans are stored as one byte and read back as "nonzero means true".
        dest.writeByte(this.isGroupHead ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupIndex);
        dest.writeInt(this.mediaID);
        dest.writeByte(this.bChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields not read here, such as isPlayerRecycle, start at their default values.
     */
    protected LocalMediaInfo(Parcel in) {
        this.path = in.readString();
        this.thumbnail = in.readString();
        this.timeLength = in.readInt();
        this.date = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.timeDesc = in.readString();
        this.isGroupHead = in.readByte() != 0;
        this.groupName = in.readString();
        this.groupIndex = in.readInt();
        this.mediaID = in.readInt();
        this.bChecked = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild items and arrays from a Parcel through the constructor above.
     */
    public static final Creator<LocalMediaInfo> CREATOR = new Creator<LocalMediaInfo>() {
        @Override
        public LocalMediaInfo createFromParcel(Parcel source) {
            return new LocalMediaInfo(source);
        }

        @Override
        public LocalMediaInfo[] newArray(int size) {
            return new LocalMediaInfo[size];
        }
    };
}

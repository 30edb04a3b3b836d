/*
 * Adapts a cloud clip file record into an album item for a grouped list, adding display fields
 * such as thumbnail, play URL, duration text and owning device id. Group header rows use the same
 * class, marked by isGroupHead, and getItemViewType turns that flag into the header or normal view
 * type. Two instances count as equal when both group date and file id match, so a header and a
 * clip stay distinct even with the same id.
 */
package com.iot.industry.ui.cloudalbum;

import android.text.TextUtils;

import com.iot.common.widget.rv.GroupedData;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clhttpclient.api.model.GetClipFileList;

public class CloudAlbumInfo extends GetClipFileList.ClipFileInfo implements GroupedData, AlbumInfo {
    public static final int ITEM_VIEW_TYPE_NORMAL = 0;
    public static final int ITEM_VIEW_TYPE_GROUPED_HEAD = 1;

    public boolean isGroupHead;
    public String groupDate;
    public String thumbnailUrl;
    public String fileToPlayDownUrl;
    public boolean hasDowned;
    public String durationDesc;
    public int version;
    public String macName;

    public String srcId;

    @Override
    public int getItemViewType() {
        return isGroupHead ? ITEM_VIEW_TYPE_GROUPED_HEAD : ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public boolean isVideo() {
        // Cloud entries are always reported as video and as cloud items.
        return true;
    }

    @Override
    public boolean isCloud() {
        return true;
    }

    /**
     * Strips the last extension only when the name contains ".mp4". For example, "clip.mp4"
     * becomes "clip" and "a.mp4.bak" becomes "a.mp4". A leading dot at index 0 is kept.
     */
    public String getPureNameNoExt() {
        String fileName = getFile_name();
        if (fileName.contains(".mp4")) {//去除.mp4
            int index = fileName.lastIndexOf('.');
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }
        }
        return fileName;
    }

    @Override
    public String getFileId() {
        return getFile_id();
    }

    @Override
    public String getName() {
        return getPureNameNoExt();
    }

    @Override
    public String getLocalUrl() {
        return null;
    }

    @Override
    public boolean isDowned() {
        return hasDowned;
    }

    @Override
    public String getDurationDesc() {
        return durationDesc;
    }

    @Override
    public String getServerUrl() {
        return fileToPlayDownUrl;
    }

    @Override
    public boolean isGroupHead() {
        return isGroupHead;
    }

    @Override
    public String getGroupDate() {
        return groupDate;
    }

    @Override
    public long getMediaID() {
        // Cloud items have no media-store id, so this is always 0.
        return 0;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CloudAlbumInfo) {
            CloudAlbumInfo info = (CloudAlbumInfo) obj;
            return TextUtils.equals(info.getGroupDate(), getGroupDate()) && TextUtils.equals(info.getFileId(), getFileId());
        }
        // Objects of other types fall back to the inherited equality.
        return super.equals(obj);
    }

    @Override
    public long getFileTime() {
        return getFile_time();
    }

    @Override
    public String getCameraSrcId() {
        return srcId;
    }

    @Override
    public String getCameraRegion() {
        return getRegion();
    }

    @Override
    public String getFullRegion() {
        // The full region is taken from the record's download URL field.
        return getDownUrl();
    }

    @Override
    public boolean isFishEye() {
        // Looks up the owning device by srcId, and reports false when no device is registered
        // under it.
        CameraDeviceInfo info = DeviceManager.getInstance().findDevice(srcId);
        if (null != info) {
            return info.isFishEyeCamera();
        }
        return false;
    }
}

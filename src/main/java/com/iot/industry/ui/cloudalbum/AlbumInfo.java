/*
 * Describes one album entry, cloud or local, photo or video, or a date group header, as read by
 * the grid, the selection logic and AlbumInfoManager.
 */
package com.iot.industry.ui.cloudalbum;

public interface AlbumInfo {
    String getGroupDate();

    String getName();

    String getFileId();

    boolean isVideo();

    String getCameraSrcId();

    String getCameraRegion();

    String getFullRegion();

    String getLocalUrl();

    long getVersion();

    int getDuration();

    String getServerUrl();

    String getThumbnailUrl();

    long getFileTime();

    boolean isGroupHead();

    boolean isCloud();

    String getDurationDesc();

    boolean isFishEye();

    boolean isDowned();

    long getMediaID();
}

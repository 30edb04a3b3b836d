/*
 * One page of cloud images parsed from the answer. Setters let the device data layer build a copy
 * that carries the storage server and a download URL for each image. Paging uses hasMore and
 * pageSize, and each ImageInfo holds an id, a name and a time.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * One page of a camera's cloud images: {code, deviceId, hasMore, pageSize, images:[{id, name,
 * fileTime}]}. The device data layer copies it with the storage server and a download URL for
 * each image.
 */
public class GetImageListResult extends CloudRequestResult {

    private String deviceId;
    /**
     * Request the next page only while this is true.
     */
    private boolean hasMore;
    private int pageSize;
    /**
     * Not part of the answer; set through setDownloadServer.
     */
    private String downloadServer;
    /**
     * Public, so it can be read or replaced without the accessors.
     */
    public List<ImageInfo> images;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    /**
     * One image: its file id, name and time (ms).
     */
    public static class ImageInfo {

        private String id;
        private String name;
        /**
         * In milliseconds: divide by 1000 for seconds, so 90000 is 90 seconds.
         */
        private long fileTime;
        /**
         * Not in the answer; filled in through setDownloadUrl.
         */
        private String downloadUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getFileTime() {
            return fileTime;
        }

        public void setFileTime(long fileTime) {
            this.fileTime = fileTime;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}

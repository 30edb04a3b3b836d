/*
 * Immutable snapshot of one firmware download report from a camera, built through parse.
 */
package com.bradevio.clsdk.model;

/**
 * How far a camera has got downloading a firmware update, in bytes.
 */
public class DownloadProgressInfo {
    private String srcId;
    private long downloadedSize;
    private long totalSize;
    private int code;

    /**
     * Stores the values as given, without checks; totalSize may be 0, so test it before dividing.
     */
    public static DownloadProgressInfo parse(String srcId, long downloadedSize, long totalSize, int code) {
        DownloadProgressInfo info = new DownloadProgressInfo();
        info.srcId = srcId;
        info.downloadedSize = downloadedSize;
        info.totalSize = totalSize;
        info.code = code;
        return info;
    }

    public String getSrcId() {
        return srcId;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        // For example, srcId cam1 with 512 of 2048 bytes and code 0 gives
        // DownloadProgressInfo{srcId=cam1, 512/2048, code=0}.
        return "DownloadProgressInfo{srcId=" + srcId + ", " + downloadedSize + "/" + totalSize + ", code=" + code + "}";
    }
}

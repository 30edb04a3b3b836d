/*
 * Models one page of a file-listing reply: the page's entries, the paging state needed to ask for
 * the next page, and per-entry helpers that build play and thumbnail addresses. A caller reads
 * has_more to decide whether to fetch again, and passes last_clip_time as the start of that next
 * request. Each ClipFileInfo combines its own downUrl and file_id with a client id and the token
 * that CloudManager holds at the moment of the call.
 */
package com.bradevio.clhttpclient.api.model;

import com.bradevio.clhttpclient.CloudManager;

import java.util.List;

/**
 * 云录服务 -- 获取云录文件列表接口
 */
public class GetClipFileList {

    /**
     * 是否还有更多文件
     * true：表示还有更多文件
     * false：表示当前分页后，后面已经没有分页文件列表
     */
    private boolean has_more;

    /** 云录用户唯一id */
    private String uid;

    /** 设备名称 */
    private String did;

    /** 设备唯一id */
    private String device_id;

    /** 分页大小 */
    private int page_size;

    /** 最后一个事件的视频文件开始时间，作为下一页的起始时间 */
    private long last_clip_time;

    /** 查询云录列表回调数据 */
    private List<ClipFileInfo> data_list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public long getLast_clip_time() {
        return last_clip_time;
    }

    public void setLast_clip_time(long last_clip_time) {
        this.last_clip_time = last_clip_time;
    }

    public List<ClipFileInfo> getData_list() {
        return data_list;
    }

    public void setData_list(List<ClipFileInfo> data_list) {
        this.data_list = data_list;
    }

    @Override
    public String toString() {
        // A null data_list prints as null instead of failing. Otherwise each entry is printed
        // through the default toString, since ClipFileInfo does not override it.
        return "GetClipFileList{" +
                "has_more=" + has_more +
                ", uid='" + uid + '\'' +
                ", did='" + did + '\'' +
                ", device_id='" + device_id + '\'' +
                ", page_size=" + page_size +
                ", last_clip_time=" + last_clip_time +
                ", data_list=" + (data_list == null ? null : data_list.toString()) +
                '}';
    }

    /**
     * One file in the page. Its fields are plain stored values, and only the two URL methods
     * derive anything from them.
     */
    public static class ClipFileInfo {

        private String file_id;          // 云录文件id
        private String downUrl;          // 文件下载地址前缀，拼接为 downUrl + /core/v1/file/download?client_id=...&token=...&fileId=...
        private String file_name;        // 文件名
        private int file_type;           // 文件类型
        private int file_size;           // 视频文件大小
        private int duration;            // 视频文件时长
        private long file_time;          // 视频文件开始时间
        private String region;           // 内容所属机房

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public int getFile_size() {
            return file_size;
        }

        public void setFile_size(int file_size) {
            this.file_size = file_size;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getFile_time() {
            return file_time;
        }

        public void setFile_time(long file_time) {
            this.file_time = file_time;
        }

        /**
         * 获取播放云录 URL
         *
         * @param clientId 客户端 id
         */
        public String getPlayingUrl(String clientId) {
            // The token is read from the CloudManager singleton on every call, so the returned
            // address carries whatever token is current then, not one cached in this entry.
            return getUrl(clientId, CloudManager.getInstance().getToken(), true);
        }

        /**
         * 获取缩略图 URL
         *
         * @param clientId 客户端 id
         */
        public String getThumbnailUrl(String clientId) {
            // Gives the same address as getPlayingUrl except for the path segment, which selects
            // thumbnail instead of download.
            return getUrl(clientId, CloudManager.getInstance().getToken(), false);
        }

        /**
         * isPlay picks the path segment: true gives the download path and false the thumbnail
         * path, with the same three query parameters. Values are joined as they are, and a null
         * field becomes the text null. For example, clientId c1, token t9 and file_id f3 with
         * isPlay false end in thumbnail?client_id=c1&token=t9&fileId=f3.
         */
        private String getUrl(String clientId, String token, boolean isPlay) {
            return downUrl + "/core/v1/file/" + (isPlay ? "download" : "thumbnail") + "?client_id=" + clientId + "&token=" + token + "&fileId=" + file_id;
        }

    }
}

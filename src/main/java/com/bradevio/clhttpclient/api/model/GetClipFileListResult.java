/*
 * Wraps one page of clip files under data; the code comes from CloudRequestResult.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * One page of a camera's cloud files (saved clips): {code, data:{has_more, last_clip_time,
 * data_list:[...]}}.
 */
public class GetClipFileListResult extends CloudRequestResult {

    private GetClipFileList data;

    public GetClipFileList getData() {
        return data;
    }
}

package com.bradevio.clhttpclient.api.model;

import com.v2.clhttpclient.api.model.GetClipFileList;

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

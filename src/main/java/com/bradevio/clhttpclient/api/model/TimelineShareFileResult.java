/*
 * Holds an integer code and a public list of share links that is read directly, without a getter.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.shareFile: the share links; code 0 is success.
 */
public class TimelineShareFileResult {
    private int code;
    public List<String> shareUrl;

    public int getCode() {
        return code;
    }
}

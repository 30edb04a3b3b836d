/*
 * Maps a batch share-token answer to a string code and a list of token holders, one per camera.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.getShareTokenByBatch: one token per shared camera; code "200" is success.
 */
public class ShareTokenBatch {
    /**
     * This is a string, so compare it with "200" using equals, not as a number.
     */
    private String code;
    private List<ShareData> data;

    public String getCode() {
        return code;
    }

    public List<ShareData> getData() {
        return data;
    }

    /**
     * Token of one shared camera.
     */
    public static class ShareData {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

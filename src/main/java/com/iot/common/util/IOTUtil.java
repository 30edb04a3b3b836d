/*
 * Lazily created singleton wrapping a synchronized map, so puts and gets from different threads
 * can share it.
 */
package com.iot.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for the running session, the share token fetched for each shared camera, keyed by its
 * share id.
 */
public class IOTUtil {

    private static IOTUtil sInstance;

    private final Map<String, String> mShareMap = Collections.synchronizedMap(new HashMap<String, String>());

    private IOTUtil() {
    }

    public static synchronized IOTUtil getInstance() {
        if (sInstance == null) {
            sInstance = new IOTUtil();
        }
        return sInstance;
    }

    public void putShareMap(String shareId, String token) {
        // A second put for the same share id replaces the earlier token.
        mShareMap.put(shareId, token);
    }

    /**
     * Null when no token is kept for the share id.
     */
    public String getShareValue(String shareId) {
        return mShareMap.get(shareId);
    }
}

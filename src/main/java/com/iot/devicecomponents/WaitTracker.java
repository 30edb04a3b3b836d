/*
 * Shared tracker of gid_did keys and of last-seen times per srcId; the key list is guarded by the
 * instance lock, while the time map is a ConcurrentHashMap read without it.
 */
package com.iot.devicecomponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WaitTracker {

    private static final long EXPIRY_MILLIS = 180000L;
    private static WaitTracker INSTANCE = new WaitTracker();
    private List<String> recordedKeys = new ArrayList<String>();
    private Map<String, Long> lastSeenTimes = new ConcurrentHashMap<String, Long>();

    public static WaitTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void recordKey(String gid, String did) {
        String key = buildKey(gid, did);
        recordedKeys.add(key);
    }

    public synchronized boolean containsKey(String gid, String did) {
        String key = buildKey(gid, did);
        return recordedKeys.contains(key);
    }

    private String buildKey(String gid, String did) {
        return gid + "_" + did;
    }

    /**
     * A srcId seen within 180000 ms, three minutes, counts as recent. An absent srcId falls back
     * to -1, so the gap exceeds the window and the result is false.
     */
    public boolean isRecent(String srcId) {
        Long lastAlive = lastSeenTimes.containsKey(srcId) ? lastSeenTimes.get(srcId) : -1l;
        long now = System.currentTimeMillis();
        return now - lastAlive <= EXPIRY_MILLIS;
    }

}

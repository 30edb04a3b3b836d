/*
 * Caches up to twelve stream sessions by source id, most recently used first. sessionMap holds the
 * sessions and sessionKeys their order, newest first, and both are changed only under the
 * sessionKeys lock. Adding or fetching a session moves its id to the front, and trimCache uninits
 * sessions that fall off the tail. A private HandlerThread gives callers a background looper
 * through post; uninit releases every session, then quits that looper.
 */
package com.bradevio.clsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bradevio.clsdk.protocol.CLStreamSession;
import com.v2.nhe.common.CLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StreamSessionBuffer<T extends CLStreamSession> {
    private static final String LOG_TAG = "SessionBuffer";

    private static final int MSG_QUIT = 1;
    /**
     * Adding a 13th distinct id evicts and uninits the id at index 12, the one least recently
     * added or fetched.
     */
    private static final int MAX_CACHE_SIZE = 12;

    private Map<String, T> sessionMap = new HashMap<>();
    private List<String> sessionKeys = new ArrayList<>();

    private HandlerThread handlerThread = new HandlerThread(LOG_TAG);
    private Handler handler;

    public StreamSessionBuffer() {
        handlerThread.start();
        // Only MSG_QUIT is handled here; runnables given to post run on this thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_QUIT) {
                    getLooper().quit();
                    CLLog.d(LOG_TAG, "StreamSessionBuffer looper quits:" + getLooper().getThread().getId());
                }
            }
        };
        CLLog.d(LOG_TAG, "StreamSessionBuffer looper begins:" + (handlerThread != null? handlerThread.getId() : -1));
    }

    private void trimCache() {
        CLLog.d(LOG_TAG, "check no used items");
        synchronized (sessionKeys) {
            // Evicts from the tail (least recently used).
            while (sessionKeys.size() > MAX_CACHE_SIZE) {
                String removedSrcId = sessionKeys.remove(sessionKeys.size() - 1);
                CLStreamSession removedSession = sessionMap.remove(removedSrcId);
                CLLog.d(LOG_TAG, String.format("remove unused streamSession [%s], srcId [%s], current cache [%s]",
                        removedSession, removedSrcId, sessionKeys.size()));
                // Eviction uninits the session, so a caller still holding a reference now has an
                // uninitialized session.
                removedSession.uninit();
            }
        }
    }

    private void postQuitMessage() {
        if (null != handler) {
            Message msg = handler.obtainMessage(MSG_QUIT);
            handler.sendMessage(msg);
        }
    }

    public void addWhenNew(String srcId, T streamSession) {
        synchronized (sessionKeys) {
            // Putting an existing srcId replaces the old session in the map without calling uninit
            // on it.
            sessionMap.put(srcId, streamSession);
            // Removes an earlier copy of srcId, so each id has one list entry for one map entry.
            sessionKeys.remove(srcId);
            sessionKeys.add(0, srcId);
            CLLog.d(LOG_TAG, String.format("add new streamSession=[%s], current cache [%s]", srcId, sessionKeys.size()));
        }
        trimCache();
    }

    public void clear() {
        synchronized (sessionKeys) {
            // The array is sized from the key list, which holds one entry per map entry.
            CLStreamSession[] streamSession = new CLStreamSession[sessionKeys.size()];
            sessionMap.values().toArray(streamSession);
            sessionMap.clear();
            sessionKeys.clear();
            for (CLStreamSession s : streamSession) {
                s.uninit();
            }
        }
    }

    public boolean closeItem(String srcId) {
        synchronized (sessionKeys) {
            sessionKeys.remove(srcId);
            // Returns true only when a session existed and was released; an unknown id just
            // returns false.
            CLStreamSession streamSession = sessionMap.remove(srcId);
            CLLog.d(LOG_TAG, String.format("remove obsolete streamSession=[%s],srcId=[%s],current cache [%s]", streamSession, srcId, sessionKeys.size()));
            if (streamSession != null) {
                streamSession.uninit();
                return true;
            } else
                return false;
        }
    }

    public CLStreamSession getExist(String id) {
        synchronized (sessionKeys) {
            // A hit moves the id to the front; a miss leaves the order unchanged and returns null.
            CLStreamSession streamSession = sessionMap.get(id);
            if (streamSession != null) {
                sessionKeys.remove(id);
                sessionKeys.add(0, id);
            }
            return streamSession;
        }
    }

    public boolean post(Runnable runnable) {
        // Returns false once uninit has nulled the handler; otherwise it reports Handler.post's
        // result.
        return handler != null ? handler.post(runnable) :
                false;
    }

    @Override
    public String toString() {
        if (sessionMap == null) {
            return "null";
        }
        Set<Map.Entry<String, T>> entrys = sessionMap.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, T> entry : entrys) {
            sb.append(entry.getKey()).append(" ");
        }
        return sb.toString();
    }

    public void uninit() {
        clear();
        // The quit message queues behind runnables already posted, so those still run before the
        // looper stops.
        postQuitMessage();
        // With the handler gone, later post calls return false instead of reaching a dead looper.
        handler = null;
        handlerThread = null;
    }

}

/*
 * Process-wide fan-out point: native TCP-buffer events come in through the three notify methods
 * and go out, in registration order, to every listener added with addFullRelayCallback. The
 * listener list is the only shared state. It is copy-on-write, so listeners may be added or
 * removed from any thread, even from inside a callback, while a notification is running.
 */
package com.bradevio.clsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the callbacks of the native TCP buffer (stream messages, talk status, common messages) to
 * every registered listener.
 */
public class FullRelayProxy {
    private static final FullRelayProxy INSTANCE = new FullRelayProxy();

    /**
     * Each notify loop walks a snapshot of the list, so a listener removed during a notification
     * may still receive that one event.
     */
    private final List<FullRelayProxyCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Listener of the TCP buffer callbacks; each runs on the native callback thread.
     */
    public interface FullRelayProxyCallback {
        void onMessage(int type, int code, String msg, byte[] data);

        void onAudioTalkStatusChanged(String deviceId, int status);

        void onCommon(String msg);
    }

    /**
     * Receives the recorded audio of a talk session.
     */
    public interface AudioDataCallback {
        void HandleAudioBufferCB(byte[] data, int len, int streamId, int type);
    }

    public static FullRelayProxy getInstance() {
        return INSTANCE;
    }

    public void addFullRelayCallback(FullRelayProxyCallback callback) {
        // Null and a listener already present (compared by equals) are ignored, so registering
        // twice does not double the deliveries.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeFullRelayCallback(FullRelayProxyCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Runs every listener synchronously on the caller's thread; a listener that throws ends the
     * loop for that event.
     */
    public void notifyTCPBufferTypeMsg(int type, int code, String msg, byte[] data) {
        for (FullRelayProxyCallback callback : callbacks) {
            callback.onMessage(type, code, msg, data);
        }
    }

    public void notifyAudioTalkStatusChanged(String deviceId, int status) {
        for (FullRelayProxyCallback callback : callbacks) {
            callback.onAudioTalkStatusChanged(deviceId, status);
        }
    }

    public void notifyTCPBufferCommonMsg(String msg) {
        for (FullRelayProxyCallback callback : callbacks) {
            callback.onCommon(msg);
        }
    }
}

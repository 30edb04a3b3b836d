/*
 * Holds process-wide camera state and fans camera events out to listeners. The state is the
 * registered message listeners, a map from device id to full peer id for online cameras, and a
 * list of cameras seen on the LAN. Every notify method posts its work to the main looper, so
 * listener callbacks and the map or list updates inside those methods run on the main thread, in
 * posting order. Add, remove and clear lock the listener list, and each dispatch iterates over an
 * array copy, so a listener can unregister itself during a callback. The status methods take the
 * map, list and listeners as arguments rather than reading the fields.
 */
package com.bradevio.clsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bradevio.clsdk.protocol.OnCameraMessageContainsOriginListener;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.v2.nhe.common.CLLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CLMessageManager {

    private static final String LOG_TAG = "CLMessageManager";

    /**
     * Bound to the main looper, so every posted notification runs on the UI thread.
     */
    private Handler mainHandler;

    private List<OnCameraMessageListener> messageListeners;
    private ConcurrentMap<String, String> onlineCameraMap;
    /**
     * Entries are device ids that getFullPeerId returns unchanged as their own peer id. It is
     * filled by notifyLanCameraOnlineStatus when that method is given this list.
     */
    private List<String> inLanCameraList = new ArrayList<>();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CLMessageManager instance;

    private CLMessageManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        messageListeners = new ArrayList<>();
        onlineCameraMap = new ConcurrentHashMap<>();
    }

    /**
     * Get {@link CLMessageManager} instance which is singleton.
     */
    public static CLMessageManager getInstance() {
        if (null == instance) {
            synchronized (CLMessageManager.class) {
                if (null == instance) {
                    instance = new CLMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Add {@link OnCameraMessageListener} to receive the camera message.
     *
     * @param listener {@link OnCameraMessageListener} listener.
     */
    public void addMessageListener(OnCameraMessageListener listener) {
        // Locks on the list itself; duplicates are ignored, so registering twice still yields one
        // callback per event.
        synchronized (messageListeners) {
            if (!messageListeners.contains(listener)) {
                this.messageListeners.add(listener);
            }
        }
    }

    /**
     * Clear message listeners, the online camera map and the LAN camera list.
     */
    public void clear() {
        synchronized (messageListeners) {
            this.messageListeners.clear();
        }
        onlineCameraMap.clear();
        inLanCameraList.clear();
    }

    /**
     * Get camera full peerId: the deviceId itself when the camera is in the LAN list,
     * otherwise the peerId stored in the online camera map.
     *
     * @param deviceId the camera deviceId.
     */
    public String getFullPeerId(String deviceId) {
        // LAN membership is checked first, so a camera that is both on the LAN and in the online
        // map resolves to its bare deviceId.
        if (TextUtils.isEmpty(deviceId)) return null;
        if (inLanCameraList.contains(deviceId)) {
            return deviceId;
        } else if (onlineCameraMap.containsKey(deviceId)) {
            return onlineCameraMap.get(deviceId);
        } else {
            return null;
        }
    }

    /**
     * Get camera in LAN list.
     */
    public List<String> getInLanCameraList() {
        return inLanCameraList;
    }

    /**
     * Get camera {@link OnCameraMessageListener} messageListeners list.
     */
    public List<OnCameraMessageListener> getMessageListener() {
        // Returns the live list; the dispatch code copies it into an array before iterating.
        return messageListeners;
    }

    /**
     * Get the online camera map.
     */
    public ConcurrentMap<String, String> getOnlineCameraMap() {
        // Returns the live map, which callers pass back into notifyCameraOnlineStatus to be
        // updated.
        return onlineCameraMap;
    }

    /**
     * Check the camera status by deviceId is online or offline.
     *
     * @param deviceId the deviceId of camera.
     */
    public boolean isCameraOnline(String deviceId) {
        // Checks the singleton rather than this object, and only the map's keys count, so a camera
        // known only through the LAN list reports false.
        if (null != instance && !TextUtils.isEmpty(deviceId)) {
            return instance.getOnlineCameraMap().containsKey(deviceId);
        }
        return false;
    }

    /**
     * Notify listeners of a camera message on the main thread.
     */
    public void notifyCameraMessage(final OnCameraMessageListener.MessageType messageType, final Object data, final Map<String, String> parameter) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getMessageListener() == null) {
                    return;
                }
                // Snapshot taken so that listeners added or removed during delivery don't disturb
                // this loop; null entries are skipped.
                OnCameraMessageListener[] listeners = new OnCameraMessageListener[getMessageListener().size()];
                getMessageListener().toArray(listeners);
                for (OnCameraMessageListener listener : listeners) {
                    if (null == listener)
                        continue;
                    listener.onCameraMessage(messageType, data, parameter);
                }
            }
        });
    }

    /**
     * Notify the camera online status by deviceId
     */
    public void notifyCameraOnlineStatus(final String deviceId, final String advertiseCameraDeviceId, final Object payload, final boolean online,
                                         final ConcurrentMap<String, String> onlineCameraMap, final List<OnCameraMessageListener> messageListeners) {
        // Events missing either id are dropped before anything is logged or posted.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(advertiseCameraDeviceId))
            return;
        CLLog.d(LOG_TAG,
                String.format("notifyCameraOnlineStatus prepare, " +
                                "srcId = [%s], peerId = [%s], messageListeners is null ? = [%b]",
                        deviceId, advertiseCameraDeviceId, (null == messageListeners)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    // The peer id is stored only when it is longer than the device id. For
                    // example, deviceId "abc" with peer "abc-xyz" (7 > 3) is stored, but an equal
                    // id "abc" is not. Listeners are told in either case.
                    if (null != onlineCameraMap && advertiseCameraDeviceId.length() > deviceId.length()) {
                        onlineCameraMap.put(deviceId, advertiseCameraDeviceId);
                    }

                    if (null != messageListeners && !messageListeners.isEmpty()) {
                        OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
                        messageListeners.toArray(listeners);
                        for (OnCameraMessageListener listener : listeners) {
                            if (null == listener)
                                continue;
                            listener.onCameraOnline(deviceId, advertiseCameraDeviceId, payload);
                        }
                    }
                } else {
                    // Going offline removes the device from the map if it is present; listeners
                    // still get onCameraOffline even if it was never recorded.
                    boolean existCamera = null != onlineCameraMap && onlineCameraMap.containsKey(deviceId);
                    if (existCamera) {
                        onlineCameraMap.remove(deviceId);
                    }
                    if (null != messageListeners
                            && !messageListeners.isEmpty()) {
                        OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
                        messageListeners.toArray(listeners);
                        for (OnCameraMessageListener listener : listeners) {
                            if (null == listener)
                                continue;
                            listener.onCameraOffline(deviceId, advertiseCameraDeviceId, payload);
                        }
                    }
                }
            }
        });
    }

    /**
     * Notify listeners that accept the original message string.
     */
    public void notifyCameraOriginMessage(final String from, final String dataString) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getMessageListener() == null) {
                    return;
                }
                OnCameraMessageListener[] listeners = new OnCameraMessageListener[getMessageListener().size()];
                getMessageListener().toArray(listeners);
                for (OnCameraMessageListener listener : listeners) {
                    // Only listeners that also implement OnCameraMessageContainsOriginListener
                    // receive the raw string; the others are skipped.
                    if (null != listener && listener instanceof OnCameraMessageContainsOriginListener) {
                        ((OnCameraMessageContainsOriginListener) listener).onCameraMessageOriginString(from, dataString);
                    }
                }
            }
        });
    }

    /**
     * Notify Lan online camera list.
     */
    public void notifyLanCameraOnlineStatus(final String cameraId, final boolean online, final List<String> inLanCameraIdList, final List<OnCameraMessageListener> messageListeners) {
        CLLog.d(LOG_TAG,
                String.format("notifyLanCameraOnlineStatus prepare, messageListeners is null ? = [%b]", null == messageListeners));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    // Online adds the id at most once; offline removes it. Listeners are then
                    // notified either way, with cameraId as both ids and a null payload.
                    if (null != inLanCameraIdList && !inLanCameraIdList.contains(cameraId)) {
                        inLanCameraIdList.add(cameraId);
                    }
                } else {
                    if (null != inLanCameraIdList) {
                        inLanCameraIdList.remove(cameraId);
                    }
                }
                OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
                messageListeners.toArray(listeners);
                for (OnCameraMessageListener listener : listeners) {
                    if (null == listener)
                        continue;
                    if (online) {
                        listener.onCameraOnline(cameraId, cameraId, null);
                    } else {
                        listener.onCameraOffline(cameraId, cameraId, null);
                    }
                }
            }
        });
    }

    /**
     * Remove camera message listener.
     */
    public void removeMessageListener(OnCameraMessageListener listener) {
        // Locks the same list as addMessageListener, so removal can't interleave with
        // registration.
        synchronized (messageListeners) {
            if (this.messageListeners.contains(listener)) {
                this.messageListeners.remove(listener);
            }
        }
    }

}

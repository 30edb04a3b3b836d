/*
 * Tracks which devices or device channels have completed a peer-to-peer hole punch and how fast
 * their latest round-trip measurement was, and queues channel pre-setup work on a background
 * thread. Status messages add a key of the form deviceid or deviceid_channelno to holeSessions
 * when the status is online, and RTT messages store an RTTInfo under the same key in rttMap.
 * containHoleSession combines both maps. preHolePunch works only between init and uninit.
 */
package com.bradevio.clsdk.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bradevio.clsdk.protocol.CLStreamSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 打洞管理类
 */

public class HolePunchManager {

    private static final String TAG = "HolePunchManager";
    /**
     * Each new measurement for a key replaces the previous one.
     */
    private Map<String, RTTInfo> rttMap = new ConcurrentHashMap<>();
    private List<String> holeSessions = new CopyOnWriteArrayList<>();//已经打洞成功的设备或角色
    private static volatile HolePunchManager instance;
    private final static String STATUS_ONLINE = "1";

    private final static int MSG_PRE_HOLE_PUNCH = 2;
    private final static int MAX_PRESET_COUNT = 10;//最多预设置10个通道
    private final static int RTT_THRESHOLD = 100;//ms
    private final static int RTT_VALID_MS = 60 * 1000; //rtt数值的有效期
    private final static int STATE_ACTIVE = 1;
    /**
     * Static, so the thread and handler are shared by every instance, and each init call replaces
     * them.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;

    /**
     * Does nothing when init has not run or uninit has cleared the handler. The session travels in
     * msg.obj and the request id in the message bundle.
     */
    private void sendPreHolePunchMessage(CLStreamSession session, String reqid) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PRE_HOLE_PUNCH, session);
            Bundle bundle = new Bundle();
            bundle.putString("reqid", reqid);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. After uninit nulls
     * it, the next call builds a fresh manager.
     */
    public static HolePunchManager getInstance() {
        if (instance == null) {
            synchronized (HolePunchManager.class) {
                if (instance == null) {
                    instance = new HolePunchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除所有打洞成功的用户
     */
    public void clearAllHoleSession() {
        holeSessions.clear();
    }

    /**
     * 清除打洞成功用户
     */
    public void clearHoleSession(String id) {
        if (holeSessions.contains(id)) {
            holeSessions.remove(id);
        }
    }

    /**
     * 是否包含打洞会话
     */
    public boolean containHoleSession(String id) {
        // Both conditions must hold under the same key: an online status has been seen, and
        // meetRTT accepts the stored RTT.
        if (holeSessions.contains(id)) {
            if (meetRTT(id)) {
                return true;
            }
        }
        return false;
    }

    public RTTInfo getRtt(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || rttMap == null) return null;
        RTTInfo rttInfo = rttMap.get(deviceId);
        return rttInfo;
    }

    /**
     * Non-zero codes and empty payloads are ignored. A malformed JSON payload is logged and leaves
     * the map unchanged.
     */
    public void handleNewP2PChannelRTTMsg(int code, String data) {
        if (code != 0 || TextUtils.isEmpty(data)) return;
        try {
            JSONObject joData = new JSONObject(data);
            String deviceid = joData.optString("deviceid");
            String channelId = joData.optString("channelId");
            int channelno = joData.optInt("channelno");
            int rtt = joData.optInt("rtt");
            // For deviceid "cam1" and channelno 2 the key is "cam1_2", and a negative channelno
            // gives plain "cam1". A missing channelno reads as 0, giving "cam1_0".
            StringBuilder deviceOrUserId = new StringBuilder();
            deviceOrUserId.append(deviceid);
            if (channelno >= 0) {
                deviceOrUserId.append("_");
                deviceOrUserId.append(channelno);
            }
            // The key is empty only when deviceid is empty and channelno is negative.
            if (TextUtils.isEmpty(deviceOrUserId.toString())) return;
            // This is the local receipt time, which meetRTT checks against the one-minute validity
            // window.
            long timestamp = System.currentTimeMillis();

            RTTInfo rttInfo = new RTTInfo(deviceid, channelno, channelId, rtt, timestamp);
            rttMap.put(deviceOrUserId.toString(), rttInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an online status changes state. Other statuses leave the list as it is, and this method
     * never removes an entry.
     */
    public void handleNewP2PChannelStatusMsg(int code, String data) {
        if (data == null) return;
        try {
            JSONObject joData = new JSONObject(data);
            String deviceid = joData.optString("deviceid");
            String status = joData.optString("status");
            int channelno = joData.optInt("channelno");
            if (STATUS_ONLINE.equals(status)) {
                StringBuilder deviceOrUserId = new StringBuilder();
                deviceOrUserId.append(deviceid);
                if (channelno >= 0) {
                    deviceOrUserId.append("_");
                    deviceOrUserId.append(channelno);
                }
                if (!holeSessions.contains(deviceOrUserId.toString())) {
                    holeSessions.add(deviceOrUserId.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread named HolePunch and a new handler whose preset counter starts
     * at zero.
     */
    public void init() {
        handlerThread = new HandlerThread("HolePunch");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            // Belongs to this handler, so at most MAX_PRESET_COUNT pre-setups run per init. Later
            // requests are dropped without notice.
            private int presetCount = 0;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PRE_HOLE_PUNCH:
                        if (presetCount < MAX_PRESET_COUNT && msg.obj != null) {
                            CLStreamSession streamSession = (CLStreamSession) msg.obj;
                            Bundle bundle = msg.getData();
                            String reqid = null;
                            if (bundle != null) {
                                reqid = bundle.getString("reqid");
                            }
                            // Runs on the HolePunch thread, so pre-setups run one at a time in the
                            // order they were queued. reqid is null when no bundle is attached.
                            streamSession.preSetupP2PChannel(reqid);
                            presetCount++;
                        }
                        break;
                }
            }
        };
    }

    /**
     * 是否满足打洞成功的条件
     * id:deviceId userId
     */
    public boolean meetRTT(String id) {
        if (TextUtils.isEmpty(id)) return false;
        RTTInfo rttInfo = getRtt(id);
        if (rttInfo == null) return false;
        int rtt = rttInfo.getRtt();
        long timestamp = rttInfo.getTimestamp();
        // For example, rtt 80 measured 30 seconds ago passes. Rtt 100 fails because the comparison
        // is strict, and rtt 50 measured 61 seconds ago fails as stale.
        if (rtt < RTT_THRESHOLD && System.currentTimeMillis() - timestamp < RTT_VALID_MS) {//rtt < 100 同时 rtt的测试时间有效 在一分钟内
            return true;
        }
        return false;
    }

    public void preHolePunch(CLStreamSession streamSession, String reqid) {
        sendPreHolePunchMessage(streamSession, reqid);
    }

    /**
     * Pending pre-setup messages are removed before the thread quits, so preHolePunch does nothing
     * until init runs again.
     */
    public void uninit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        rttMap.clear();
        instance = null;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its manager. Its values come
     * from one RTT message and are read through the getters.
     */
    public class RTTInfo {
        private String deviceId;
        private String channelId;
        private int rtt;
        private long timestamp;
        private int channelNo;

        public RTTInfo(String deviceId, int channelNo, String channelId, int rtt, long timestamp) {
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.rtt = rtt;
            this.timestamp = timestamp;
            this.channelNo = channelNo;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getRtt() {
            return rtt;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setRtt(int rtt) {
            this.rtt = rtt;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "RTTInfo{" +
                    "deviceId='" + deviceId + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", rtt=" + rtt +
                    ", timestamp=" + timestamp +
                    ", channelNo=" + channelNo +
                    '}';
        }
    }

}

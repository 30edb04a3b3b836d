/*
 * Turns incoming call pushes into running call tasks with a looping ringtone and vibration, and
 * lets later pushes or the launcher end them. startCall posts to mHandler. If the app is
 * suspended, the handler stores a new task through putQuickcallTask, which first cancels and drops
 * earlier running calls that overlap the new one, then starts the task and the alert. Push
 * handlers flag a stored message as timed out or cancelled by DeviceID and msgDateTime.
 * stopVoiceAndVibrate silences the alert only once no stored message is still active.
 */
package com.iot.industry.business.quickcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.iot.async.BackgroundTask;
import com.iot.common.ap.EncryptPreference;
import com.iot.devicecomponents.WaitTracker;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the active quick calls, keyed by message, and the ringtone and vibration that signal them.
 * A call's notification opening the launcher (LifecycleCallbacks) cancels the camera's ringing call.
 */
public class QuickcallManager implements LifecycleCallbacks.OnCancelQuickcallTaskListener {

    /**
     * A Handler created with no Looper argument binds to the constructing thread's Looper, so
     * handleMessage, and with it every task insertion, runs on that thread.
     */
    private Handler mHandler = null;
    private Ringtone mRingtone;
    private Vibrator mVibrator;
    private static QuickcallManager Instance;
    /**
     * Latest expected end time in milliseconds over all stored calls, or -1 when none are stored;
     * it is recomputed after each insertion.
     */
    private long mLastEndTime = -1;
    /**
     * Within this class, entries are removed only by the overlap pruning in putQuickcallTask.
     */
    private HashMap<QuickcallMessage, QuickcallTask> mTaskMap = new HashMap<>();

    /**
     * Overwrites the computed value; the next insertion replaces it again.
     */
    public void refreshLastEndTime(long endTime) {
        this.mLastEndTime = endTime;
    }

    public long getLastEndTime() {
        return mLastEndTime;
    }

    /**
     * Returns the live map, so callers and this class share the same entries.
     */
    public HashMap<QuickcallMessage, QuickcallTask> getTaskMap() {
        return mTaskMap;
    }


    public static QuickcallManager getInstance() {


        // Created once under the class lock; the public constructor still lets other code build
        // separate instances with their own handler and map.
        if (Instance == null) {
            synchronized (QuickcallManager.class) {
                if (Instance == null) {
                    Instance = new QuickcallManager();
                }
            }
        }
        return Instance;
    }

    @SuppressLint("HandlerLeak")
    public QuickcallManager() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EventType_HandleQuickCall:
                        // isFullRelayConnected is true while ApplicationManager reports the app
                        // not suspended; in that case the posted call is dropped and nothing is
                        // stored or started.
                        if (!LifecycleManager.getInstance().isFullRelayConnected()) {
                            String messageContent = msg.getData().getString("messageContent", "");
                            // msg.obj is the data map handed to startCall, which has already
                            // rejected null and empty maps.
                            Map<String, String> data = (Map<String, String>) msg.obj;
                            QuickcallTask task = new QuickcallTask(messageContent, data);
                            QuickcallMessage message = new QuickcallMessage(false, false, messageContent, data);
                            // Stored before execute, so earlier overlapping calls are cancelled
                            // before the new task runs.
                            putQuickcallTask(message, task);

                            //开始执行任务
                            task.execute();

                            //响铃 震动
                            startVoiceAndVibrate();

                        }
                        break;

                }
            }
        };

    }


    private void putQuickcallTask(QuickcallMessage message, QuickcallTask task) {

        // With nothing stored there is nothing to compare against, so the call is stored and the
        // end time is set directly.
        if (mTaskMap.isEmpty()) {
            mTaskMap.put(message, task);
            mLastEndTime = refreshLastEndTime();
            return;
        }

        //此刻又重新添加了一个来电

        //拿到此次呼叫的时间
        String msgDateTime = message.getExtraMap().get("msgDateTime");

        // Times are compared with System.currentTimeMillis, so msgDateTime is read as epoch
        // milliseconds. A missing value uses the current time, and a non-numeric one makes
        // Long.valueOf throw.
        long thisCallTime = TextUtils.isEmpty(msgDateTime) ? System.currentTimeMillis(): Long.valueOf(msgDateTime);

        Iterator iterator = mTaskMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<QuickcallMessage, QuickcallTask> entry = (Map.Entry<QuickcallMessage, QuickcallTask>) iterator.next();
            QuickcallMessage quickcallMessage = entry.getKey();
            QuickcallTask quickcallTask = entry.getValue();

            // Only tasks still running are compared; finished or cancelled ones stay in the map
            // untouched.
            if (quickcallTask != null && !quickcallTask.isCancelled() && quickcallTask.getStatus() == BackgroundTask.Status.RUNNING){
                //拿到以前呼叫的开始时间
                Map<String, String> map = quickcallMessage.getExtraMap();
                String cameraDeviceID = map.get("DeviceID");
                String callTime = map.get("msgDateTime");
                long historyCalltime = TextUtils.isEmpty(callTime) ? -1 : Long.valueOf(callTime);
                //拿到以前呼叫的持续时间
                String time = map.get("callTimeout");
                // callTimeout is in seconds and defaults to 30 when absent.
                long historyTimeout = TextUtils.isEmpty(time) ?  30 : Long.valueOf(time);

                //以前的结束呼叫时间
                Long historyEndCallTime = historyCalltime + historyTimeout * 1000;

                // Example: an earlier call at 1000000 with no callTimeout ends at 1030000, so a
                // new call at 1020000 cancels and removes it, while a new call at 1040000 leaves
                // it. An earlier call with no msgDateTime ends at 29999 and is removed by any
                // later real time.
                if (historyEndCallTime >= thisCallTime) {

                    //以前的呼叫还未结束，取消并移除
                    if (!quickcallMessage.isCancelled()
                            && !quickcallMessage.isCallTimeout()
                            && quickcallTask != null
                            && !quickcallTask.isCancelled()
                            && quickcallTask.getStatus() == BackgroundTask.Status.RUNNING) {
                        quickcallTask.cancel(true);
                    }
                    // The entry is removed even when the inner check skips cancel, for instance
                    // when its message is already flagged cancelled or timed out.
                    iterator.remove();

                }

            }
        }
        mTaskMap.put(message, task);
        mLastEndTime = refreshLastEndTime();
    }


    /**
     * Unlike the pruning loop, this includes every stored call whatever its state. Calls at
     * 1000000 with no timeout and at 1010000 with callTimeout 60 give max(1030000, 1070000) =
     * 1070000.
     */
    private long refreshLastEndTime() {
        long lastEndTime = -1;
        if (mTaskMap.isEmpty()) {
            return -1;
        }

        Set<QuickcallMessage> set = mTaskMap.keySet();

        for (QuickcallMessage quickcallMessage : set) {

            Map<String, String> map = quickcallMessage.getExtraMap();
            String callTime = map.get("msgDateTime");
            long historyCalltime = TextUtils.isEmpty(callTime) ? -1 : Long.valueOf(callTime);
            //拿到以前呼叫的持续时间
            String time = map.get("callTimeout");
            long historyTimeout = TextUtils.isEmpty(time) ? 30 : Long.valueOf(time);

            //以前的结束呼叫时间
            Long quickcallEndTime = historyCalltime + historyTimeout * 1000;


            if (quickcallEndTime > lastEndTime) {
                lastEndTime = quickcallEndTime;
            }
        }

        return lastEndTime;
    }


    /**
     * 响铃 震动
     * 1.有未结束的呼叫
     * 2.响号没有在放
     * 3.震动器没有在震动
     */
    public void startVoiceAndVibrate() {
        // Each part starts only if its field is null, and both stop methods reset their field to
        // null, so repeated calls while alerting do not restart the ringtone or the vibration.
        if (isNeedstartVoiceAndVibrate()) {
            if (mRingtone == null) {
                startPlayVoice();
            }
            if (mVibrator == null) {
                startVibrate();
            }

        }

    }

    /**
     * True as soon as one stored message is neither cancelled nor timed out; an empty map gives
     * false.
     */
    private boolean isNeedstartVoiceAndVibrate() {

        if (mTaskMap.isEmpty()) {
            return false;
        }
        Set<QuickcallMessage> set = mTaskMap.keySet();
        Iterator<QuickcallMessage> iterator = set.iterator();

        while (iterator.hasNext()) {
            QuickcallMessage quickcallMessage = iterator.next();
            if (!quickcallMessage.isCancelled() && !quickcallMessage.isCallTimeout()) {
                return true;
            }
        }

        return false;
    }

    public void stopVoiceAndVibrate() {
        // This is the exact negation of isNeedstartVoiceAndVibrate, so the alert keeps going while
        // any stored call is still active; a call must first be flagged through one of the push
        // handlers.
        if (isNeedstopVoiceAndVibrate()) {
            stopPlayVoice();
            stopVibrate();
        }

    }


    private boolean isNeedstopVoiceAndVibrate() {

        if (mTaskMap.isEmpty()) {
            return true;
        } else {

            Set<QuickcallMessage> set = mTaskMap.keySet();
            Iterator<QuickcallMessage> iterator = set.iterator();

            while (iterator.hasNext()) {
                QuickcallMessage quickcallMessage = iterator.next();
                if (!quickcallMessage.isCancelled() && !quickcallMessage.isCallTimeout()) {
                    return false;
                }
            }
            return true;
        }
    }

    private final static int EventType_HandleQuickCall = 9001;

    public void startCall(String messageContent, Map<String, String> data) {

        // Invalid input is dropped before posting; the call itself is handled later on the
        // handler's thread.
        if (data == null || data.isEmpty() || TextUtils.isEmpty(messageContent)) return;

        Message message = Message.obtain();
        message.what = EventType_HandleQuickCall;
        Bundle bundle = new Bundle();
        bundle.putString("messageContent", messageContent);
        message.setData(bundle);
        message.obj = data;
        mHandler.sendMessage(message);
    }


    /**
     * 接受小米推送，超时时间
     */
    public void setCallTimeoutByMiPushMessage(Map<String, String> map) {

        // This local shadows the field with the singleton's map, which is the same map when the
        // method runs on the singleton.
        HashMap<QuickcallMessage, QuickcallTask> mTaskMap = QuickcallManager.getInstance().getTaskMap();

        if (mTaskMap != null && mTaskMap.size() > 0) {

            Set<Map.Entry<QuickcallMessage, QuickcallTask>> entrySet = mTaskMap.entrySet();
            Iterator<Map.Entry<QuickcallMessage, QuickcallTask>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<QuickcallMessage, QuickcallTask> next = iterator.next();
                QuickcallMessage quickcallMessage = next.getKey();

                Map<String, String> currentMap = quickcallMessage.getExtraMap();
                String currentDeviceId = currentMap.get("DeviceID");
                String currentTime = currentMap.get("msgDateTime");

                String miMsgDeviceId = map.get("DeviceID");
                String miMsgTime = map.get("msgDateTime");

                // A stored call matches only if both DeviceID and msgDateTime equal the push's
                // values as strings; only the first match is flagged.
                if (currentDeviceId.equals(miMsgDeviceId) && currentTime.equals(miMsgTime)) {

                    quickcallMessage.setCallTimeout(true);
                    return;
                }

            }
        }

    }

    public void setCallCancelledByMiPushMessage(Map<String, String> map) {
        HashMap<QuickcallMessage, QuickcallTask> mTaskMap = QuickcallManager.getInstance().getTaskMap();

        if (mTaskMap != null && mTaskMap.size() > 0) {

            Set<Map.Entry<QuickcallMessage, QuickcallTask>> entrySet = mTaskMap.entrySet();
            Iterator<Map.Entry<QuickcallMessage, QuickcallTask>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<QuickcallMessage, QuickcallTask> next = iterator.next();
                QuickcallMessage quickcallMessage = next.getKey();

                Map<String, String> currentMap = quickcallMessage.getExtraMap();
                String currentSrcID = currentMap.get("DeviceID");
                String currentTime = currentMap.get("msgDateTime");

                String miMsgSrcID = map.get("DeviceID");
                String miMsgTime = map.get("msgDateTime");

                // Uses the same match as the timeout handler; here the message is flagged
                // cancelled.
                if (currentSrcID.equals(miMsgSrcID) && currentTime.equals(miMsgTime)) {

                    quickcallMessage.setCancelled(true);
                    return;
                }

            }
        }
    }


    public void sendTimeoutNotificationByMiPushMessage(String content, Map<String, String> map) {

        EncryptPreference sharedPreference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
        final String unifiedID = sharedPreference.getString(".unifiedID", null);
        final String cloudToken = sharedPreference.getString(".cloudtoken", null);

        String msgTitle = map.get("msgTitle");
        String srcId = map.get("DeviceID");
        String deviceName = map.get("deviceName");
        String msgDateTime = map.get("msgDateTime");
        String mUnifiedId = map.get("unifiedId");
        String msgType = map.get("msgType");
        String gwMac = map.get("gwMac");
        String msgUrl = map.get("msgUrl");
        String richImageUrl = map.get("richImageUrl");
        String devType = map.get("devType");
        String devInfo = map.get("devInfo");
        Long callTime = TextUtils.isEmpty(msgDateTime) ? -1L : Long.valueOf(msgDateTime);

        // The push is ignored unless content and the stored cloud token are non-empty and the
        // push's unifiedId equals the unified ID saved on this device.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(cloudToken) || TextUtils.isEmpty(mUnifiedId)
                || TextUtils.isEmpty(unifiedID) || !mUnifiedId.equals(unifiedID)) {
            return;
        }

        // The lookup runs before recordKey below, so it reflects only keys recorded by earlier
        // pushes.
        if (WaitTracker.getInstance().containsKey(srcId, msgDateTime)) {
            return;
        }

        WaitTracker.getInstance().recordKey(srcId, msgDateTime);


        boolean isPreset = !("1".equals(devType));


    }

    private void startPlayVoice() {

        initDefaultCallMediaPlayer();
        // initDefaultCallMediaPlayer leaves mRingtone null on failure. Nothing plays then, and the
        // null lets the next startVoiceAndVibrate try again.
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    private void stopPlayVoice() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }

    private void initDefaultCallMediaPlayer() {

        try {
            Uri uri = Uri.parse("android.resource://"
                    + IPCamApplication.getContext().getPackageName()
                    + "/" + R.raw.cam_call);
            mRingtone = RingtoneManager.getRingtone(IPCamApplication.getContext(), uri);
            // If getRingtone returns null, this call throws and the catch resets mRingtone to
            // null.
            mRingtone.setLooping(true);
        } catch (Exception e) {
            mRingtone = null;
        }
    }


    private void startVibrate() {

        mVibrator = (Vibrator) IPCamApplication.getContext().getSystemService(IPCamApplication.getContext().VIBRATOR_SERVICE);
        // Android reads the pattern as an 800 ms wait, 500 ms on, 400 ms off and 300 ms on; repeat
        // index 0 loops it from the start until cancel is called.
        long[] pattern = {800, 500, 400, 300};
        mVibrator.vibrate(pattern, 0);
    }

    private void stopVibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }


    /**
     * The launcher opened with intent: from a call's notification (ring type cam_call) it carries
     * the calling camera (.src), whose running calls are cancelled.
     */
    @Override
    public void onCancelQuickcallTask(Intent intent) {
        if (!"cam_call".equals(intent.getStringExtra(".UpnsRingCallType"))) {
            return;
        }
        String srcId = intent.getStringExtra(".src");
        // Every running task for that camera is cancelled, not just the first, and their entries
        // stay in mTaskMap. A null .src matches only calls stored without a DeviceID.
        for (Map.Entry<QuickcallMessage, QuickcallTask> entry : mTaskMap.entrySet()) {
            QuickcallTask task = entry.getValue();
            if (TextUtils.equals(srcId, entry.getKey().getExtraMap().get("DeviceID"))
                    && !task.isCancelled() && task.getStatus() == BackgroundTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
    }

    public boolean isNeedInterceptNotification(String action) {
        // True only for cam_call while the app is not suspended, which is the same condition under
        // which the handler drops a posted call.
        if ("cam_call".equals(action)) {
            return LifecycleManager.getInstance().isFullRelayConnected();
        } else {
            return false;
        }
    }


}

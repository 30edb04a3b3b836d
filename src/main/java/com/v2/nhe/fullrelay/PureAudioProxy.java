/*
 * Runs an AudioTalker on a given native handle and forwards its audio buffers to a callback
 * supplied by the caller. startAudioTalker creates and initialises the talker on first use and
 * then starts it. stopAudioTalker stops the talker but keeps it, while uninit stops, releases and
 * clears it, so the next start builds a new one.
 */
package com.v2.nhe.fullrelay;

import com.bradevio.clsdk.FullRelayProxy;
import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.v2.nhe.common.CLLog;

public class PureAudioProxy {

    private static final String TAG = "PureAudioProxy";
    private FullRelayProxy.AudioDataCallback dataCallback;

    private AudioTalker mAudioTalker;


    private AudioBufferCallback audioTalkCallback = new AudioBufferCallback() {
        @Override
        public void HandleAudioBufferCB(byte[] data, int len, int streamId, int type) {
            // Logs only when len is a multiple of 1000, including 0, which keeps the log volume
            // down.
            if ((len % 1000) == 0) {
                CLLog.d(TAG, String.format("Rec AudioBuffer data len:%s, start:%d, duration:%d, type: %d", data.length, len, streamId, type));
            }

            if (dataCallback != null) {
                dataCallback.HandleAudioBufferCB(data, len, streamId, type);
            }
        }
    };

    public long getAudioTalkerDecibel() {
        // Returns 0 when no talker exists, for example before the first start or after uninit.
        return (mAudioTalker == null) ? 0 : this.mAudioTalker.getDecibel();
    }

    public void startAudioTalker(long flHandleNvr, int format, FullRelayProxy.AudioDataCallback audioDataCallback) {
        CLLog.d(TAG, "startAudioTalker enter");
        // The talker is created and given the format only on the first call; later calls reuse it
        // with the original format.
        if (mAudioTalker == null) {
            mAudioTalker = new AudioTalker();
            mAudioTalker.init(format, flHandleNvr);
        }

        // A null callback leaves any earlier dataCallback in place and registers nothing new.
        if (audioDataCallback != null) {
            this.dataCallback = audioDataCallback;
            mAudioTalker.setAudioBufferCallback(audioTalkCallback);
        }

        mAudioTalker.start(flHandleNvr);
        CLLog.d(TAG, "startAudioTalker leave");
    }


    public void stopAudioTalker() {
        CLLog.d(TAG, "stopAudioTalker enter");
        String str = "mAudioTalker == null";
        if (mAudioTalker != null) {
            mAudioTalker.stop();
            str = "mAudioTalker stopped";
        }
        CLLog.d(TAG, str);
        CLLog.d(TAG, "stopAudioTalker leave");
    }

    public void uninit() {
        CLLog.d(TAG, "uninit enter");
        stopAudioTalker();
        if (mAudioTalker != null) {
            mAudioTalker.uninit();
            mAudioTalker = null;
        }
        CLLog.d(TAG, "uninit leave");
    }

}

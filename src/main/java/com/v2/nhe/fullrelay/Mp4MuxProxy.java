/*
 * Wraps a native MP4 muxer handle so a stream can be recorded into files under a chosen directory,
 * reporting elapsed time and the final file to a listener. Calls must run in order: init creates
 * the handle, prepareForRecord sets the output directory and the audio and video types,
 * startRecord checks the directory and free space before starting, and stopRecord or uninit ends
 * the recording. The mInRecording flag guards against a double start or stop, and the static
 * lastTime limits how often time is reported.
 */
package com.v2.nhe.fullrelay;

import android.text.TextUtils;

import com.lanmetro.fullrelayjni.TCPBufferCallback;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.CLXSoLoader;

import java.io.File;

public class Mp4MuxProxy {

    private static final String TAG = "Mp4MuxProxy";

    private com.lanmetro.fullrelayjni.Mp4MuxProxy mProxy;
    /**
     * Native handle returned by AM_Mp4mux_Proxy_Init and passed to every later native call, so
     * init must run before any other method.
     */
    private long mHandler;
    private String mSaveDirPath;
    private IRecordListener mRecListener;
    /**
     * True from a successful startRecord until the next stopRecord; both methods check it before
     * touching the native recorder.
     */
    private boolean mInRecording = false;

    /**
     * Last reported duration value. It is static, so every instance shares it, and startRecord
     * resets it to 0.
     */
    private static long lastTime = 0L;

    private static final int AUDIO_TYPE_AAC = 0;
    private static final int AUDIO_TYPE_G726 = 1;
    private static final int AUDIO_TYPE_G711 = 2;

    private static final int VIDEO_TYPE_H264 = 1;

    /**
     * 1024 * 1024 = 1,048,576 bytes; startRecord refuses to record when the directory has less
     * free space than this.
     */
    private static final long MIN_RECORD_SPACE = 1024 * 1024;       //1MB

    private static final long MAX_RECORD_DURATION = 180 * 1000;

    //Load native libraries
    static {
        // The libraries load once, when the class is first used. An Exception thrown during
        // loading is logged and not rethrown, so class initialisation goes on.
        try {
            CLLog.d(TAG,"Load libraries start");
            CLXSoLoader.loadLibrary("mv5_platform");
            CLXSoLoader.loadLibrary("mv5_common");
            CLXSoLoader.loadLibrary("c++_shared");
            CLXSoLoader.loadLibrary("protobuf");
            CLXSoLoader.loadLibrary("audrecbuffer");
            CLXSoLoader.loadLibrary("streambuffer");
            CLLog.d(TAG,"Load libraries end");
            }catch (Exception e){
                CLLog.info(TAG, e,"Load library exception");
            }
    }

    /**
     * Maps the caller's audio format code to the native audio type: 0 gives AAC, 2 gives G711, and
     * 1, -1 and any other value give G726 (value 1). For example, format 5 falls to the default
     * branch and yields 1.
     */
    private int getAudioType(int format){
        int result;
        switch (format) {
            case -1:
                result = AUDIO_TYPE_G726;
                break;
            case 2:
                result = AUDIO_TYPE_G711;
                break;
            case 1:
                result = AUDIO_TYPE_G726;
                break;
            case 0:
                result = AUDIO_TYPE_AAC;
                break;
            default:
                result = 1;
                break;
        }
        CLLog.d(TAG, String.format("set audio type=[%s]", new Object[]{Integer.valueOf(result)}));
        return result;
    }

    /**
     * Only the duration callback does any work; the other three handlers are left empty.
     */
    private TCPBufferCallback mp4BufferCallback = new TCPBufferCallback() {
        public void HandleTCPBufferCB(int type, String data) {
        }

        public void HandleTCPBufferCBType(int type, int audioByteCount, String userData) {
        }

        public void HandleTCPBufferCBCommon(String commStr) {
        }

        public void HandleTCPBufferCBUserData(int timeDuration, long recType) {
            // Reports only when the whole-thousands part of the value grows. With lastTime 1999
            // and timeDuration 2500, 2 > 1, so 2 is reported and lastTime becomes 2500; a
            // following 2900 also gives 2, which is not greater, so it is skipped.
            long currTime = timeDuration / 1000;
            if (currTime > lastTime / 1000) {
                lastTime = timeDuration;
                CLLog.d(TAG, "mp4 record time = " + timeDuration);
                if (mRecListener != null) {
                    mRecListener.onRecordTime(currTime);
                }
            }
        }
    };

    /**
     * Ends a recording at most once and returns an empty string if none is running. The flag is
     * cleared before the native stop, so a repeated call does nothing. The listener is told the
     * stop succeeded when the native call returns a non-empty file name, and it is then dropped so
     * it is notified only once.
     */
    private String stopRecord(boolean isStopByUser){
        if (!mInRecording) {
            return "";
        }
        mInRecording = false;
        String name_str = mProxy.AM_mp4mux_proxy_stoprecord(mHandler);
        if (mRecListener != null) {
            mRecListener.onRecordStop(!TextUtils.isEmpty(name_str), name_str, isStopByUser);
            mRecListener = null;
        }
        return name_str;
    }

    public static String getVersion() {
        return com.lanmetro.fullrelayjni.Mp4MuxProxy.AM_mp4mux_proxy_Get_Version();
    }

    public void init() {
        mProxy = new com.lanmetro.fullrelayjni.Mp4MuxProxy();
        mHandler = mProxy.AM_Mp4mux_Proxy_Init(0);
        mSaveDirPath = "";
        CLLog.d(TAG, "mp4mux version:" + getVersion());
    }

    /**
     * Must follow init. Sets the output directory and the audio and video types on the native
     * handle, with video always H264, and returns the value from the native getcb call.
     */
    public long prepareForRecord(int audioFormat, String saveDirPath) {
        mSaveDirPath = saveDirPath;
        mProxy.AM_mp4mux_proxy_setlibrary(mHandler, mSaveDirPath);
        mProxy.AM_mp4mux_proxy_setavtype(mHandler, getAudioType(audioFormat), VIDEO_TYPE_H264);
        return mProxy.AM_mp4mux_proxy_getcb(mHandler);
    }

    public void startRecord(IRecordListener listener) {
        // lastTime is reset before the recording check, so a call made while a recording is
        // running still restarts the time throttle.
        lastTime = 0L;
        if (mInRecording) {
            return;
        }
        mRecListener = listener;

        File mkFile = new File(mSaveDirPath);
        // The directory counts as usable if it already exists or if mkdirs creates it; otherwise
        // mkdir is false.
        boolean mkdir = (mkFile.exists() || mkFile.mkdirs());
        long freeSpace = mkFile.getFreeSpace();
        CLLog.d(TAG, String.format("path:%s, mkdir:%s, freeSpace:%d MB", mkFile, mkdir, freeSpace / (1024 * 1024)));

        // If there is no usable directory or too little space, the listener gets a failed stop
        // carrying the directory path with isStopByUser false, and no recording starts.
        if (!mkdir || freeSpace < MIN_RECORD_SPACE) {
            if (mRecListener != null) {
                mRecListener.onRecordStop(false, mSaveDirPath, false);
            }
            return;
        }

        // The time callback is registered only when a listener was given.
        if (mRecListener != null) {
            mProxy.SetTCPBufferCB(mp4BufferCallback);
        }
        mInRecording = true;
        mProxy.AM_mp4mux_proxy_startrecord(mHandler);
    }


    /**
     * The public stop counts as a user stop, so the listener sees isStopByUser true.
     */
    public String stopRecord() {
        return stopRecord(true);
    }

    /**
     * Stops any running recording first, which is reported as a user stop, then releases the
     * native handle; init must be called again before the object is reused.
     */
    public void uninit() {
        if (mInRecording) {
            stopRecord();
        }
        mSaveDirPath = "";
        mProxy.AM_mp4mux_proxy_uninit(mHandler);
        mRecListener = null;
    }

    public interface IRecordListener {
        void onRecordStop(boolean status, String filePath, boolean isStopByUser);

        void onRecordTime(long timeS);
    }
}

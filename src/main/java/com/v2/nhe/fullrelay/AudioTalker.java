/*
 * Wraps a native audio buffer library for two-way talk. init creates an AudioBufferProxy and a
 * native handle for the chosen codec. start begins recording into the given audio output and can
 * attach a recorder callback and the system echo canceler; stop undoes start, and uninit frees the
 * handle. Every native call is guarded by a non-null proxy and a non-zero handle, so out-of-order
 * calls are logged and skipped rather than failing. The expected sequence is init, start, stop,
 * uninit, and the proxy, handle, callback and echo canceler are instance state shared across these
 * calls.
 */
package com.v2.nhe.fullrelay;

import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.CLXSoLoader;
import com.v2.nhe.common.utils.DirectoryUtils;

/**
 * <ul>
 *  <li> 语音对讲管理类</li>
 *  </ul>
 */
public class AudioTalker {
    private static final String TAG = "AUDIOTALKER";
    /**
     * Sample rates passed to native init, each paired with the matching CODEC_TYPE_* value below.
     */
    private static final int SAMP_RATE_FOR_G711 = 8000;  // 采样率
    private static final int SAMP_RATE_FOR_G726 = 16000;  // 采样率
    private static final int SAMP_RATE_FOR_AAC = 48000;
    private static final long CODEC_TYPE_AAC = 0x61616320L;
    private static final long CODEC_TYPE_G711 = 0x37313161L;
    private static final long CODEC_TYPE_G726 = 0x37323620L;
    /**
     * When true, init always picks AAC at 48000 Hz and ignores the requested codec type.
     */
    private static boolean FLAG_USE_AAC = false;
    private AudioBufferProxy mAudioBufferProxy;
    /**
     * Native handle from AM_Audio_Buffer_Init. A value of 0 means init has not produced a usable
     * handle, and every native call checks for it.
     */
    private long mAudioBufferHandle;
    private long mAudioSessionId = 0;
    private AcousticEchoCanceler mEchoCanceler = null;
    private AudioBufferCallback audioBufferCallback = null;

    static {
        // Loads the native library once, when the class is loaded, before any AudioBufferProxy
        // method can be called.
        CLXSoLoader.loadLibrary("audrecbuffer");
    }


    public AudioTalker() {
    }


    /**
     * 获取音频对讲句柄
     */
    public long getAudioTalkerHandle() {
        CLLog.d(TAG, "getAudioTalkerHandle: " +mAudioBufferHandle);
        return mAudioBufferHandle;
    }

    public long getDecibel() {
        CLLog.d(TAG, "getDecibel start enter");
        long db = 0;
        if (mAudioBufferProxy != null) {
            if (mAudioBufferHandle != 0) {
                CLLog.d(TAG, "start getDecibel: "+mAudioBufferHandle);
                // Reads the recorder level from native code; the method returns 0 when there is no
                // proxy or handle.
                db = mAudioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(mAudioBufferHandle);
            } else {
                CLLog.w(TAG, "start getDecibel: "+mAudioBufferHandle);
            }
        } else {
            CLLog.w(TAG, "getDecibelAudioBufferProxy == null");
        }
        CLLog.d(TAG, "getDecibel start leave");
        return db;
    }

    /**
     * 音频对讲初始化
     *
     * @param mCodeType 音频对讲类型
     * @param audiotalkFmt
     */
    public void init(int mCodeType, long audiotalkFmt) {
        String iniPath = DirectoryUtils.getAppFilesDir() + "AudioTalkPlugin.ini";
        CLLog.d(TAG, "AudioTalk init enter: " + iniPath);
        // The body runs only while there is no proxy, so a second call without uninit in between
        // keeps the existing handle and codec.
        if (mAudioBufferProxy == null) {
            mAudioBufferProxy = new AudioBufferProxy();
            int rate = SAMP_RATE_FOR_G711;
            long codeType = CODEC_TYPE_G711;
            if (FLAG_USE_AAC) {
                rate = SAMP_RATE_FOR_AAC;
                codeType = CODEC_TYPE_AAC;
                mAudioBufferHandle = mAudioBufferProxy.AM_Audio_Buffer_Init(iniPath, rate, codeType);
            } else if(mCodeType == 2) {
                rate = SAMP_RATE_FOR_G711;
                codeType = CODEC_TYPE_G711;
                mAudioBufferHandle = mAudioBufferProxy.AM_Audio_Buffer_Init(iniPath, rate, codeType);
            } else {
                rate = SAMP_RATE_FOR_G726;
                codeType = CODEC_TYPE_G726;
                mAudioBufferHandle = mAudioBufferProxy.AM_Audio_Buffer_Init(iniPath, rate, codeType);
            }
            CLLog.d(TAG, "init AudioBufferHandle: "+mAudioBufferHandle);

        }
        CLLog.d(TAG, "AudioTalk leave");
    }

    public void releaseEchoCanceler() {
        if (mEchoCanceler != null) {
            CLLog.d(TAG, String.format("EchoCanceler getEnabled() before release: %s",  mEchoCanceler.getEnabled()));
            CLLog.d(TAG, "EchoCanceler release!");

            // setEnabled(false) is attempted only if the effect is on. release() always follows,
            // and the field is cleared so a later start can create a fresh effect.
            if (mEchoCanceler.getEnabled()) {
                CLLog.d(TAG, String.format("EchoCanceler setEnable(false): %s[0:success,-5:invalid operation,-7:dead object]",mEchoCanceler.setEnabled(false)));
            }

            CLLog.d(TAG, String.format("EchoCanceler getEnabled() after release: %s",  mEchoCanceler.getEnabled()));
            mEchoCanceler.release();
            mEchoCanceler = null;
        }
    }

    /**
     * The callback is registered with the native buffer only inside start, so it must be set
     * before start to take effect for that session.
     */
    public void setAudioBufferCallback(AudioBufferCallback callback) {
        audioBufferCallback = callback;
    }

    /**
     * 音频对讲开始
     *
     * @param pointAudioOutput
     */
    public void start(long pointAudioOutput) {
        CLLog.d(TAG, "AudioBufferProxy start enter");
        if (mAudioBufferProxy != null) {
            if (mAudioBufferHandle != 0) {
                CLLog.d(TAG, "start AudioBufferHandle: "+mAudioBufferHandle);
                CLLog.d(TAG, "EchoCanceler getAudioOutputPointer():" + pointAudioOutput);
                // When a callback is set, it is installed on the proxy and recorder callbacks are
                // switched on before the buffer starts; stop switches them off again.
                if (audioBufferCallback != null) {
                    mAudioBufferProxy.SetAudioBufferCB(audioBufferCallback);
                    mAudioBufferProxy.AM_Audio_Buffer_Add_Recorder_Callback(mAudioBufferHandle, true);

                }
                int res = mAudioBufferProxy.AM_Audio_Buffer_Start(mAudioBufferHandle, (String) null, pointAudioOutput);
                CLLog.d(TAG, "AM_Audio_Buffer_Start: " + res);
                // A zero output pointer skips the echo canceler entirely.
                if ( pointAudioOutput != 0) {
                    CLLog.d(TAG, "EchoCanceler: system AcousticEchoCanceler start");
                    startEchoCanceler();
                }
            } else {
                CLLog.d(TAG, "start AudioBufferHandle: " + mAudioBufferHandle);
            }
        } else {
            CLLog.d(TAG, "AudioBufferProxy == null");
        }
        CLLog.d(TAG, "AudioBufferProxy start leave");
    }

    public void startEchoCanceler() {
        // if phone support echo canceler then enable it for voice control
        mAudioSessionId = mAudioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(mAudioBufferHandle);
        CLLog.d(TAG, "EchoCanceler start on audioSessionId:" + mAudioSessionId);
        // Needs the session id just read from the native recorder. The effect is created only when
        // that id is non-zero, the platform is JELLY_BEAN or later, and the device reports an echo
        // canceler as available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mAudioSessionId != 0 && AcousticEchoCanceler.isAvailable()) {
            // create() takes an int, so the long session id is narrowed.
            mEchoCanceler = AcousticEchoCanceler.create((int) mAudioSessionId);
            String msg;
            if (mEchoCanceler != null) {
                if (mEchoCanceler.getEnabled()) {
                    msg = "EchoCanceler getEnabled(): already enabled";
                } else {
                    CLLog.d(TAG, String.format("EchoCanceler setEnable(true): %s[0:success,-5:invalid operation,-7:dead object]",mEchoCanceler.setEnabled(true)));
                    msg = String.format("EchoCanceler getEnabled() after setEnable(true): %s", mEchoCanceler.getEnabled());
                }
            } else {
                msg = "EchoCanceler create() failed!";
            }
            CLLog.d(TAG, msg);
        }
    }

    /**
     * 音频对讲停止
     */
    public void stop() {
        CLLog.d(TAG, "AudioBufferProxy stop enter");
        if (mAudioBufferProxy != null) {
            if (mAudioBufferHandle != 0) {
                // The echo canceler is released before the native buffer stops. Recorder callbacks
                // are switched off only if a callback is currently set.
                releaseEchoCanceler();
                CLLog.d(TAG, "stop AudioBufferHandle: " + mAudioBufferHandle);
                mAudioBufferProxy.AM_Audio_Buffer_Stop(mAudioBufferHandle);
                if (audioBufferCallback != null) {
                    mAudioBufferProxy.AM_Audio_Buffer_Add_Recorder_Callback(mAudioBufferHandle, false);
                }
            } else {
                CLLog.d(TAG, "stop AudioBufferHandle: " + mAudioBufferHandle);
            }
        } else {
            CLLog.d(TAG, "AudioBufferProxy == null");
        }
        CLLog.d(TAG, "AudioBufferProxy stop leave");
    }

    /**
     * 音频对讲结束
     */
    public void uninit() {
        CLLog.d(TAG, "AudioTalk uninit enter");
        if (mAudioBufferProxy != null) {
            if (mAudioBufferHandle != 0) {
                CLLog.d(TAG, "uninit AudioBufferHandle: " +mAudioBufferHandle);
                mAudioBufferProxy.AM_Audio_Buffer_Uninit(mAudioBufferHandle);
            }
            // The proxy is dropped but mAudioBufferHandle keeps its old value, so
            // getAudioTalkerHandle still returns it until the next init overwrites it.
            mAudioBufferProxy = null;
        }
        CLLog.d(TAG, "AudioTalk uninit leave");
    }
}

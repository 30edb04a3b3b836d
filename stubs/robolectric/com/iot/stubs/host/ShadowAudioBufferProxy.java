package com.iot.stubs.host;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.arcsoft.fullrelayjni.AudioBufferProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native talk engine behind AudioBufferProxy
 * (a device library that is not rebuilt): an initialised buffer gets a handle at its sample rate;
 * once started it records from the microphone (android.media.AudioRecord, 16-bit mono; Robolectric's
 * gives silence unless a test gives it a source) until it is stopped. The relay layer's stand-in
 * (ShadowTCPBufferProxy) reads what it recorded and hands it to the camera of the stream the buffer
 * is added to.
 */
@Implements(value = AudioBufferProxy.class, isInAndroidSdk = false)
public class ShadowAudioBufferProxy {

    private static final AtomicLong HANDLES = new AtomicLong(0x4142);
    private static final Map<Long, Integer> RATES = new ConcurrentHashMap<>();
    private static final Map<Long, AudioRecord> RECORDERS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        RATES.clear();
        RECORDERS.clear();
    }

    @Implementation
    protected long AM_Audio_Buffer_Init(String appidKey, int rate, long codec) {
        long handle = HANDLES.incrementAndGet();
        RATES.put(handle, rate);
        return handle;
    }

    @Implementation
    protected int AM_Audio_Buffer_Start(long handle, String data, long audioOutput) {
        Integer rate = RATES.get(handle);
        if (rate == null) {
            return -1;
        }
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, rate / 25);
        recorder.startRecording();
        RECORDERS.put(handle, recorder);
        return 0;
    }

    @Implementation
    protected int AM_Audio_Buffer_Stop(long handle) {
        AudioRecord recorder = RECORDERS.remove(handle);
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        return 0;
    }

    @Implementation
    protected int AM_Audio_Buffer_Uninit(long handle) {
        AM_Audio_Buffer_Stop(handle);
        RATES.remove(handle);
        return 0;
    }

    /** The next 20 ms the started buffer recorded, or null when it is not recording. */
    public static byte[] read(long handle) {
        AudioRecord recorder = RECORDERS.get(handle);
        Integer rate = RATES.get(handle);
        if (recorder == null || rate == null) {
            return null;
        }
        byte[] audio = new byte[rate / 25];
        int read = recorder.read(audio, 0, audio.length);
        return Arrays.copyOf(audio, Math.max(read, 0));
    }
}

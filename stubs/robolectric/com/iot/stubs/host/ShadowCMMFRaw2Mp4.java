package com.iot.stubs.host;

import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native raw-stream to MP4 converter behind
 * CMMFRaw2Mp4, a part of the player engine that is not rebuilt: it reads no stream. Started over a
 * timeline (type, start, end in ms), it reports through the converter's own callbacks the time
 * reached in the span, in ten steps on a thread of its own, then writes the span as an MP4 with no
 * frames and a movie header of the span's length (as the muxer stand-in writes) into the folder it
 * was given, named by the base name it was given and "_0.mp4", reports that file's path and then
 * the whole span as finished. Stopped before the end, it writes and reports nothing more.
 */
@Implements(value = CMMFRaw2Mp4.class, isInAndroidSdk = false)
public class ShadowCMMFRaw2Mp4 {

    private static final AtomicLong CONTEXTS = new AtomicLong(0x5232);
    private static final int STEPS = 10;
    private static final long STEP_MS = 100;

    @RealObject
    private CMMFRaw2Mp4 converter;
    private String folder = "";
    private String baseName = "";
    private boolean stopped;

    @Implementation
    protected long native_create(int logLevel) {
        return CONTEXTS.incrementAndGet();
    }

    @Implementation
    protected void native_setMp4Path(long context, String mp4Path) {
        folder = mp4Path == null ? "" : mp4Path;
    }

    @Implementation
    protected void native_setMp4BaseFileName(long context, String baseFileName) {
        baseName = baseFileName == null ? "" : baseFileName;
    }

    @Implementation
    protected void native_start(long context, String url, Map<String, String> headers, long[] timelineArr) {
        long length = timelineArr[2] - timelineArr[1];
        Thread thread = new Thread(() -> convert(length), "raw2mp4 " + baseName);
        thread.setDaemon(true);
        thread.start();
    }

    private void convert(long length) {
        for (int step = 1; step < STEPS; step++) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (isStopped()) {
                return;
            }
            progress(length * step / STEPS, false);
        }
        File file = new File(folder, baseName + "_0.mp4");
        synchronized (this) {
            if (stopped || !ShadowMp4MuxProxy.write(file, length)) {
                return;
            }
        }
        ReflectionHelpers.callInstanceMethod(converter, "postFilePathFromNative",
                ClassParameter.from(String.class, file.getAbsolutePath()));
        progress(length, true);
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    private void progress(long reached, boolean finished) {
        ReflectionHelpers.callInstanceMethod(converter, "postProgressFromNative",
                ClassParameter.from(long.class, reached), ClassParameter.from(boolean.class, finished));
    }

    @Implementation
    protected synchronized void native_stop(long context) {
        stopped = true;
    }

    @Implementation
    protected synchronized void native_destroy(long context) {
        stopped = true;
    }
}

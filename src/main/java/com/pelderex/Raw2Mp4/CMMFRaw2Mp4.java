/*
 * Wraps a native converter handle. create() stores the listener and gets the handle, the setters
 * and start/stop pass that handle to native code, and destroy() frees it. Native code calls back
 * into the two private post methods, which forward to the listener while one is set. Between
 * destroy() and a new create(), calls hand a zero handle to native code.
 */
package com.pelderex.Raw2Mp4;

import java.util.Map;

/**
 * Java side of the player engine's raw-stream to mp4 converter: it reads a recorded stream from a
 * URL over the given timeline and writes mp4 files, reporting progress and the written file.
 */
public class CMMFRaw2Mp4 {

    public interface OnProgressListener {
        /** progress is the time reached in the stream; finished is true once the whole span is written. */
        void onProgressChange(long progress, boolean finished);

        void onFilePath(String path);
    }

    /**
     * An opaque native value. It is 0 before create() and after destroy().
     */
    private long mNativeContext;
    private OnProgressListener mListener;

    public void create(int logLevel, OnProgressListener listener) {
        mListener = listener;
        // The listener is set before the native object exists, so a callback fired during creation
        // already finds it.
        mNativeContext = native_create(logLevel);
    }

    public void setMp4Path(String mp4Path) {
        native_setMp4Path(mNativeContext, mp4Path);
    }

    public void setMp4BaseFileName(String baseFileName) {
        native_setMp4BaseFileName(mNativeContext, baseFileName);
    }

    public void start(String url, Map<String, String> headers, long[] timelineArr) {
        native_start(mNativeContext, url, headers, timelineArr);
    }

    public void stop() {
        native_stop(mNativeContext);
    }

    public void destroy() {
        // The native side is freed before the field is cleared, so that call still gets the live
        // handle.
        native_destroy(mNativeContext);
        mNativeContext = 0;
        // With the listener cleared, a late native callback reaches the null checks below and does
        // nothing.
        mListener = null;
    }

    // Called from native code while converting.
    private void postProgressFromNative(long progress, boolean finished) {
        if (mListener != null) {
            mListener.onProgressChange(progress, finished);
        }
    }

    // Called from native code when an mp4 file has been written.
    private void postFilePathFromNative(String path) {
        if (mListener != null) {
            mListener.onFilePath(path);
        }
    }

    private native long native_create(int logLevel);
    private native void native_setMp4Path(long context, String mp4Path);
    private native void native_setMp4BaseFileName(long context, String baseFileName);
    private native void native_start(long context, String url, Map<String, String> headers, long[] timelineArr);
    private native void native_stop(long context);
    private native void native_destroy(long context);
}

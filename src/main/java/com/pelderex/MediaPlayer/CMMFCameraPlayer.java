/*
 * Each public method writes a log line through outputLog, then passes its arguments unchanged to
 * the matching native method. The timeline, the next-section URL and the logo are therefore held
 * by the native engine.
 */
package com.pelderex.MediaPlayer;

/**
 * Real-time player engine for camera streams: CMMFMediaPlayer plus the playback timeline (the
 * {type, start, end} list and the URL of the next timeline section) and the logo overlay.
 */
public class CMMFCameraPlayer extends CMMFMediaPlayer {

    public CMMFCameraPlayer() {
        super(true);
    }

    public void setTimelineList(long[] timelineArr) {
        outputLog("setTimelineList timelineArr:" + timelineArr);
        _setTimelineList(timelineArr);
    }

    public void updateTimelineURL(String timelineURL) {
        outputLog("updateTimelineURL url:" + timelineURL);
        _updateTimelineURL(timelineURL);
    }

    public void setVideoLogo(String logoPath, float[] coords) {
        outputLog("setVideoLogo path:" + logoPath);
        _setVideoLogo(logoPath, coords);
    }

    /**
     * These are bound in the native library, and Java code reaches them only through the logging
     * wrappers above.
     */
    private native void _setTimelineList(long[] timelineArr);
    private native void _updateTimelineURL(String timelineURL);
    private native void _setVideoLogo(String logoPath, float[] coords);
}

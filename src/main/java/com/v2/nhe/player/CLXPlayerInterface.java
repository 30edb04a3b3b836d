/*
 * Mirrors the engine operations a host may call directly. Through CLXPlayerController these reach
 * the current player only when the controller has no public method with the same signature.
 */
package com.v2.nhe.player;

import android.graphics.Bitmap;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

/**
 * Operations of one playing stream (implemented by CLXPlayer).
 */
public interface CLXPlayerInterface {

    Bitmap captureFrame();

    void enableStatisticInfo(boolean enable);

    void getAspectRatio(int[] outDarValues);

    long getAudioOutputPointer();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDisplayZoom();

    int getDownloadBitrate();

    int getDuration();

    int getPlayFPS();

    int getPlayStatus();

    int getVideoHeight();

    int getVideoWidth();

    float getVolume();

    boolean isPlaying();

    boolean isPrepared();

    void pause();

    /**
     * Every player subclass's seek(int) forwards its value here unchanged.
     */
    void seekTo(int localTime);

    boolean setExternalData(byte[] data, int size);

    void setFishEyeCruiseStatus(boolean isCruise, float rotationSpeed);

    void setFishEyeMode(int mode);

    void setMP4MuxHandle(long muxHandle);

    boolean setMaxScale(float zoom);

    void setOnPlayerMessageListener(CMMFMediaPlayer.OnPlayerMessageListener listener);

    boolean setPlaybackSpeed(double speed);

    void setScaleRation(float ratio);

    void setVolume(float volume);

    void start();

    void stop();

    /**
     * CLXPlayerHttp calls this with the next section's URL, just before setTimelineList, when the
     * engine signals that the timeline is near its end.
     */
    void updateTimelineURL(String timelineURL);
}

/*
 * Declares the calls a host makes on the controller, including several preparePlayer and seek
 * overloads for different sources. Through CLXPlayerProxyHandler, a method the implementing class
 * has wins over a player method with the same signature. For example, if it has a public
 * setPlaybackSpeed(double), the player's setPlaybackSpeed(double) is never reached through the
 * proxy.
 */
package com.v2.nhe.player;

import android.content.Context;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * Controller of a CLXPlayerView: builds the render view, creates the player of the right type for
 * live, playback or a local file, seeks, changes speed and releases (implemented by
 * CLXPlayerControllerImpl).
 */
public interface CLXPlayerControllerInterface {

    /**
     * The value CLXPlayerDataSource.getPlayerType answers with, and what getPlayerType here
     * reports.
     */
    enum PLAYER_TYPE {
        PLAYER_AUTO, PLAYER_HTTP, PLAYER_P2P, PLAYER_PATH, PLAYER_RELAY, PLAYER_RELAY_BACK
    }

    /**
     * Passed to CLXPlayerDataSource.getPlayUrl and PlayerUtils.formatPlaybackUrl. Without a stream
     * session, formatPlaybackUrl uses it to choose the cloud recording URL.
     */
    enum PLAYBACK_TYPE {
        TYPE_NORMAL, TYPE_FAST, TYPE_KEY, TYPE_AI
    }

    /**
     * Lets the host add and remove the render view the controller creates.
     */
    interface SurfaceViewInitCallback {
        void onSurfaceViewInit(SurfaceView surfaceView);

        void onSurfaceViewRemove(SurfaceView surfaceView);
    }

    void initRenderView(Context context);

    void preparePlayer();

    void preparePlayer(CLXPlayerParam param);

    void preparePlayer(String path);

    void preparePlayer(String regionIdentifier, long[] timelineArr, PLAYBACK_TYPE mediaType, String ipcId);

    /**
     * CLXPlayerProxyHandler reads this on every call the controller cannot take itself. A null
     * result makes such calls log an error and return -1, false or null.
     */
    CLXPlayer getMediaPlayer();

    boolean isHardWareMode();

    PLAYBACK_TYPE getPlaybackType();

    PLAYER_TYPE getPlayerType();

    boolean setPlaybackSpeed(double rate);

    void setPlayerStateDelegate(CLXPlayerDelegate delegate);

    void setPlayerDataSource(CLXPlayerDataSource dataSource);

    void seek(int seekDelta);

    void seek(int seekDelta, long[] timelineArr, String regionIdentifier);

    void seek(int seekDelta, long[] timelineArr, String regionIdentifier, PLAYBACK_TYPE mediaType, String ipcId);

    void releasePlayer();

    void resetSurfaceView();

    boolean setPlayRetryTime(int ms);

    long getCurrentTime();

    void switchVCODEC();

    void setDistortionParam(String param);

    void setFEYUVBuffer(ByteBuffer buffer, int len);
}

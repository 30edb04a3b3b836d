/*
 * Separates where a stream comes from, which the host decides, from how it is played, which the
 * players handle. The boolean methods are the host's feature switches.
 */
package com.v2.nhe.player;

import java.util.Map;

/**
 * What the controller and players ask of the view that hosts them (implemented by CLXPlayerView):
 * the stream to open, its URL and player type, and the player settings.
 */
public interface CLXPlayerDataSource {

    int startStream(boolean isMainStream, long basetime, String startPlayUrl, CLXPlayerParam cacheParam);

    void closeStream();

    int retry();

    String getPlayUrl(String startPlayUrl, long playtime, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType);

    /**
     * CLXPlayerHttp passes the start time of the next timeline, element 1 of getNextTimeList. It
     * treats a null or empty answer as no next section.
     */
    String getNextPlayUrl(long playtime);

    /**
     * Expected as {type, start, end}, the layout CLXPlayerViewCallback.getNextTimeList describes.
     * CLXPlayerHttp ignores a null array or one with fewer than three entries.
     */
    long[] getNextTimeList();

    long getPlayerLiveTime(long basetime);

    CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(String startPlayUrl, long basetime, int liveChannel);

    int getLiveChannel(boolean isMainStream);

    String getPlayMode();

    String getReqId();

    long muxProxyHandler();

    boolean enableRetry();

    boolean enableDataCollect();

    boolean enableLoadingAnimation();

    boolean enableFishEyeBackgroundCloud();

    boolean enableFishEyeBackgroundStar();

    boolean disUseReturn();

    boolean isLimitedEvaluation();

    boolean isFishEye();

    int getFishEyeMode();

    void setFishEyeMode(int mode);

    boolean isCruiseMode();

    float getCruiseVelocity();

    boolean isHardwareMode();

    String getInitFilePath();

    Map<String, String> getHeaders();

    int getPlayerLogLevel();

    float getVolumeVal();
}

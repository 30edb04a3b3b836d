/*
 * Owns one media player at a time and the view it renders into, and drives live, direct-URL and
 * timeline playback through them. The data source decides which player subclass createPlayer
 * builds, supplies stream URLs and opens or closes streams, and the inner delegate passes player
 * events on to the caller's delegate. mStartTime is set by each prepare or seek and decides how
 * getCurrentTime maps the player's position. A Handler retry timer rebuilds relay or P2P live
 * playback until the player reports state 9. Callers set the data source before initRenderView,
 * which reads isFishEye, and initRenderView must run before any prepare, which needs the view.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solmelor.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clsdk.log.LogUtil;

import java.nio.ByteBuffer;

/**
 * Registers itself as the SurfaceHolder callback, the frame listener and the edge-reached
 * receiver, so the surface events below reach the current player through this class.
 */
public class CLXPlayerControllerImpl implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback,
        CommonVideoView.IEdgeReachedCallBack,
        CLXPlayerControllerInterface {

    private static final String TAG = "CLXPlayerControllerImpl";

    /**
     * 渲染View
     */
    private SurfaceView mSurfaceView = null;
    /**
     * 渲染方式
     */
    private boolean isHardwareMode = true;

    /**
     * 调用方回调
     */
    private CLXPlayerDelegate playerStateCallback;

    /**
     * The region, timeline and HTTP type of the last timeline prepare or seek are kept so that
     * setPlaybackSpeed can rebuild a seek at the current time; currentHttpType is also what
     * getPlaybackType returns.
     */
    private String currentRegion;
    private long[] currentArr; //三个时间点
    private PLAYBACK_TYPE currentHttpType = PLAYBACK_TYPE.TYPE_NORMAL;
    //定时器
    private static final int MSG_RETRY_PLAY = 1;
    //定时器时间, 通过接口调用设置
    private int TIME_MS_WAIT_RETRY = 10000; //10秒

    /**
     * Set only by setPlaybackP2pToRelay; only the timeline preparePlayer reads it, to pick the
     * getPlayUrl and getPlayerType overloads that take the parameter.
     */
    private CLXPlayerParam mClxPlayerParam;
    /**
     * Each player gets this delegate, not the caller's, so setPlayerStateDelegate can swap the
     * outer delegate at any time, and state 9 can be intercepted here first.
     */
    private CLXPlayerDelegate playerStateInnerCallback = new CLXPlayerDelegate() {

        @Override
        public void onPlayStateChanged(int ucState, int ucReason) {

            if (ucState == 9) {
                //成功后，移除定时器；
                if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
                    LogUtil.debug(TAG, "RETRY, remove msg: MSG_RETRY_PLAY");
                    mHandler.removeMessages(MSG_RETRY_PLAY);
                }

                //如果有倍速播放的目标值
                if (targetRate > 0 && mMediaPlayer != null) {
                    mMediaPlayer.setPlaybackSpeed(targetRate);
                    targetRate = 0;
                }
            }

            // With no outer delegate set, events are dropped after the internal handling above.
            if (playerStateCallback != null) {
                playerStateCallback.onPlayStateChanged(ucState, ucReason);
            }
        }

        @Override
        public void onPlayMessage(int message, int param) {
            if (playerStateCallback != null) {
                playerStateCallback.onPlayMessage(message, param);
            }
        }

        @Override
        public void onPlayerVideoSize(CLXPlayerInterface player, int width, int height) {

            if (playerStateCallback != null) {
                playerStateCallback.onPlayerVideoSize(player, width, height);
            }
        }

        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer player, String key, String value) {
            if (playerStateCallback != null) {
                playerStateCallback.onPlayerDataCollection(player, key, value);
            }
        }
    };

    private CLXPlayerDataSource mPlayerDataSource;
    /**
     * At most one player is held; prepare and seek replace it and releasePlayer clears it.
     */
    private CLXPlayer mMediaPlayer;

    /**
     * The type createPlayer last built; seek compares it with the data source's type for the new
     * time to choose an in-place seek or a rebuild.
     */
    private PLAYER_TYPE mCurrentType;

    /**
     * 播放开始时间戳，用于seek后偏移时间计算
     * -1 特殊处理，不加时间偏移
     */
    private long mStartTime;

    private Context mContext;

    //视频通道
    private int liveChannel;

    /**
     * Told when a render view is created or removed, so the host can add it to or take it from its
     * layout.
     */
    private SurfaceViewInitCallback mSurfaceInitCallback;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs this object, and
     * the retry runs there. The retry releases the player, asks the data source to retry,
     * re-prepares with the no-argument preparePlayer and starts. That preparePlayer resets
     * mStartTime to 0, so createPlayer re-arms the timer while the type is still relay or P2P, and
     * retries repeat each TIME_MS_WAIT_RETRY until state 9 removes the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY_PLAY) {
                // Releasing first stops the old player and closes its stream before retry and
                // startStream open a new one.
                releasePlayer();

                if (mPlayerDataSource != null) {
                    int type = mPlayerDataSource.retry();
                    LogUtil.debug(TAG, String.format("RETRY, start retry play，channelType = [%s]", type));
                }

                preparePlayer();

                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }

            }
        }
    };

    /**
     * Creates no render view; initRenderView must be called once the data source is set.
     */
    public CLXPlayerControllerImpl(Context context, SurfaceViewInitCallback callback) {
        mContext = context;
        mSurfaceInitCallback = callback;

    }

    @Override
    public void setPlayerStateDelegate(CLXPlayerDelegate delegate) {
        playerStateCallback = delegate;
    }

    @Override
    public void setPlaybackP2pToRelay(CLXPlayerParam clxPlayerParam) {
        mClxPlayerParam = clxPlayerParam;
    }

    @Override
    public void setPlayerDataSource(CLXPlayerDataSource dataSource) {
        mPlayerDataSource = dataSource;
        // dataSource must be non-null, since it is dereferenced here; each new source also resets
        // the hardware flag.
        isHardwareMode = mPlayerDataSource.isHardwareMode();
    }


    /**
     * Live playback. Timeline {1, 0, 0} with mStartTime 0 makes getCurrentTime ask the data source
     * for live time. The stream is started before the URL is read. Any existing player is only
     * logged, not stopped, before being overwritten, so releasePlayer should come first.
     */
    @Override
    public void preparePlayer() {
        //只有dataSource和surfaceView都不为空才走后续
        if (mPlayerDataSource == null || mSurfaceView == null) {
            throw new IllegalStateException(String.format("Player dataSource is %s, surfaceView is %s", mPlayerDataSource, mSurfaceView));
        }

        long[] timeline = new long[]{1, 0, 0};
        mStartTime = 0;
        liveChannel = mPlayerDataSource.getLiveChannel();
        mPlayerDataSource.startStream(0, null, liveChannel);
        String urlStr = mPlayerDataSource.getPlayUrl(null, 0, null);
        LogUtil.debug(TAG, String.format("prepare, play url : %s", urlStr));
        String msg = "preparePlayer(), play url : " + urlStr + " player is not null";
        if (mMediaPlayer != null) {
            LogUtil.error(TAG, msg);
        }
        mMediaPlayer = createPlayer(mPlayerDataSource.getPlayerType(0, liveChannel), urlStr, timeline, null);
    }

    /**
     * Same live flow as preparePlayer(), except that the parameter is passed to the player that is
     * built.
     */
    @Override
    public void preparePlayer(CLXPlayerParam clxPlayerParam) {
        //只有dataSource和surfaceView都不为空才走后续
        if (mPlayerDataSource == null || mSurfaceView == null) {
            throw new IllegalStateException(String.format("Player dataSource is %s, surfaceView is %s", mPlayerDataSource, mSurfaceView));
        }

        long[] timeline = new long[]{1, 0, 0};
        mStartTime = 0;
        liveChannel = mPlayerDataSource.getLiveChannel();
        mPlayerDataSource.startStream(0, null, liveChannel);
        String urlStr = mPlayerDataSource.getPlayUrl(null, 0, null);
        LogUtil.debug(TAG, String.format("prepare, play url : %s", urlStr));
        String msg = "preparePlayer(CLXPlayerParam), play url : " + urlStr + "player is not null";
        if (mMediaPlayer != null) {
            LogUtil.error(TAG, msg);
        }
        mMediaPlayer = createPlayer(mPlayerDataSource.getPlayerType(0, liveChannel), urlStr, timeline, clxPlayerParam);
    }

    /**
     * Plays the given URL as a PLAYER_PATH player without starting a stream. mStartTime -1 makes
     * getCurrentTime return the raw position, and createPlayer never arms a retry for this type.
     */
    @Override
    public void preparePlayer(String urlStr) {
        //只有dataSource和surfaceView都不为空才走后续
        if (mPlayerDataSource == null || mSurfaceView == null) {
            throw new IllegalStateException(String.format("Player dataSource is %s, surfaceView is %s", mPlayerDataSource, mSurfaceView));
        }

        long[] timeline = new long[]{1, 0, 0};

        //直接使用传入的播放地址，不加时间偏移
        mStartTime = -1;

        mMediaPlayer = createPlayer(PLAYER_TYPE.PLAYER_PATH, urlStr, timeline, null);
    }

    /**
     * Timeline playback from playbackInfo[1], which needs at least three entries. For playbackInfo
     * {1, 1000, 9000}, mStartTime becomes 1000 and getCurrentTime returns 1000 plus the position.
     * A positive start time also keeps createPlayer from arming a retry, even for relay or P2P.
     */
    @Override
    public void preparePlayer(String regionInfo, long[] playbackInfo, PLAYBACK_TYPE httpType, String sessionId) {
        //只有dataSource和surfaceView都不为空才走后续
        if (mPlayerDataSource == null || mSurfaceView == null || playbackInfo == null || playbackInfo.length < 3) {
            throw new IllegalArgumentException(String.format("Player dataSource is %s, surfaceView is %s, timelineArr len is %s", mPlayerDataSource, mSurfaceView, playbackInfo != null ? playbackInfo.length : -1));
        }

        mStartTime = playbackInfo[1];
        liveChannel = mPlayerDataSource.getLiveChannel();
        mPlayerDataSource.startStream(playbackInfo[1], sessionId, liveChannel);
        //历史URL
        String urlStr;
        PLAYER_TYPE type;

        currentHttpType = httpType;
        currentArr = playbackInfo;
        currentRegion = regionInfo;

        if (null != mClxPlayerParam) {
            urlStr = mPlayerDataSource.getPlayUrl(regionInfo, playbackInfo[1], httpType, mClxPlayerParam);
            type = mPlayerDataSource.getPlayerType(playbackInfo[1], liveChannel, mClxPlayerParam);
        } else {
            urlStr = mPlayerDataSource.getPlayUrl(regionInfo, playbackInfo[1], httpType);
            type = mPlayerDataSource.getPlayerType(playbackInfo[1], liveChannel);
        }
        LogUtil.error(TAG, String.format("prepare, play url : %s, timelineArr start time : %s", urlStr, playbackInfo[1]));
        String msg = "preparePlayer(String, long[], PLAYBACK_TYPE, String), play url : " + urlStr + "player is not null";
        if (mMediaPlayer != null) {
            LogUtil.error(TAG, msg);
        }
        mMediaPlayer = createPlayer(type, urlStr, playbackInfo, null);
    }

    /**
     * Every subclass receives the same view, render mode, data source, inner delegate, timeline
     * and YUV buffer from setFEYUVBuffer. A type not listed falls back to relay, and a null type
     * throws NullPointerException from the switch.
     */
    CLXPlayer createPlayer(PLAYER_TYPE type, String url, long[] timeline, CLXPlayerParam clxPlayerParam) {

        CLXPlayer result = null;
        switch (type) {
            case PLAYER_RELAY: {
                result = new CLXPlayerRelay(mContext, mSurfaceView, useCommonVideoView(), this, mPlayerDataSource, playerStateInnerCallback, url, timeline, byteBuffer, buffLen, clxPlayerParam);
                mCurrentType = PLAYER_TYPE.PLAYER_RELAY;
                break;
            }
            case PLAYER_HTTP: {
                result = new CLXPlayerHttp(mContext, mSurfaceView, useCommonVideoView(), this, mPlayerDataSource, playerStateInnerCallback, url, timeline, byteBuffer, buffLen, clxPlayerParam);
                mCurrentType = PLAYER_TYPE.PLAYER_HTTP;
                break;
            }
            case PLAYER_PATH:
                result = new CLXPlayerPath(mContext, mSurfaceView, useCommonVideoView(), this, mPlayerDataSource, playerStateInnerCallback, url, timeline, byteBuffer, buffLen, clxPlayerParam);
                mCurrentType = PLAYER_TYPE.PLAYER_PATH;
                break;
            case PLAYER_P2P: {
                result = new CLXPlayerP2P(mContext, mSurfaceView, useCommonVideoView(), this, mPlayerDataSource, playerStateInnerCallback, url, timeline, byteBuffer, buffLen, clxPlayerParam);
                mCurrentType = PLAYER_TYPE.PLAYER_P2P;
                break;
            }
            default:
                //走默认逻辑
                result = new CLXPlayerRelay(mContext, mSurfaceView, useCommonVideoView(), this, mPlayerDataSource, playerStateInnerCallback, url, timeline, byteBuffer, buffLen, clxPlayerParam);
                mCurrentType = PLAYER_TYPE.PLAYER_RELAY;
                break;
        }

        //创建player后，如果是relay 或者 p2p，且启用重试，则添加定时消息
        if (mPlayerDataSource != null && mPlayerDataSource.enableRetry()) {
            if ((type == PLAYER_TYPE.PLAYER_RELAY || type == PLAYER_TYPE.PLAYER_P2P) && mStartTime <= 0) {
                mHandler.removeMessages(MSG_RETRY_PLAY);
                LogUtil.debug(TAG, String.format("RETRY, add msg：MSG_RETRY_PLAY, player type = %s", type));
                mHandler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, TIME_MS_WAIT_RETRY);
            }
        }

        return result;
    }

    /**
     * Passes the rate straight to the player without changing the timeline or stream.
     */
    @Override
    public void seek(int rate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seek(rate);
        }
    }

    @Override
    public void seek(int rate, long[] timelineArr) {
        seek(rate, timelineArr, null, null, null);
    }

    /**
     * When the type for the new begin time matches the current one and the player is playing, it
     * seeks in place: it updates the URL only if regionInfo is non-null, sets the timeline,
     * restarts the stream at the new time and seeks. Otherwise it cancels the retry, stops and
     * detaches the old player, closes and reopens the stream, and builds and starts a new player.
     */
    @Override
    public void seek(int rate, long[] timelineArr, String regionInfo, PLAYBACK_TYPE httpType, String sessionId) {
        if (timelineArr == null || timelineArr.length < 3) {
            throw new IllegalArgumentException(String.format("timelineArr len is %s", timelineArr != null ? timelineArr.length : -1));
        }
        long serverBeginTime = timelineArr[1];

        currentHttpType = httpType;

        // The data source must be set. This always uses the two-argument getPlayerType, whether or
        // not mClxPlayerParam is set.
        PLAYER_TYPE type = mPlayerDataSource.getPlayerType(serverBeginTime, liveChannel);

        // Set before createPlayer, because its retry check reads mStartTime.
        mStartTime = serverBeginTime;

        currentRegion = regionInfo;
        currentArr = timelineArr;

        if (mCurrentType == type && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            LogUtil.error(TAG, String.format("seek timelineArr:{%s, %s, %s}", timelineArr[0], timelineArr[1], timelineArr[2]));

            if (regionInfo != null) {
                String url = mPlayerDataSource.getPlayUrl(regionInfo, serverBeginTime, httpType);
                mMediaPlayer.updateTimelineURL(url);
            }
            mMediaPlayer.setTimelineList(timelineArr);

            mPlayerDataSource.startStream(serverBeginTime, sessionId, liveChannel);
            mMediaPlayer.seek(rate);
        } else {
            LogUtil.error(TAG, String.format("seek, stop and restart timelineArr:{%s, %s, %s}", timelineArr[0], timelineArr[1], timelineArr[2]));
            if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
                mHandler.removeMessages(MSG_RETRY_PLAY);
                LogUtil.error(TAG, "RETRY, seek, remove msg：MSG_RETRY_PLAY");
            }

            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }

            if (mMediaPlayer != null) {
                // Detaches the old player from the inner delegate before it is dropped, so it can
                // no longer forward events or cancel the retry timer.
                mMediaPlayer.setPlayerDelegate(null);
            }

            mMediaPlayer = null;
            mPlayerDataSource.closeStream();
            mPlayerDataSource.startStream(serverBeginTime, sessionId, liveChannel);
            String urlStr = mPlayerDataSource.getPlayUrl(regionInfo, serverBeginTime, httpType);
            String msg = "seek(int, long[], String, PLAYBACK_TYPE, String), play url : " + urlStr + "player is not null";
            if (mMediaPlayer != null) {
                LogUtil.error(TAG, msg);
            }
            mMediaPlayer = createPlayer(type, urlStr, timelineArr, null);
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }

    }

    /**
     * With no player this is 0. A positive mStartTime adds the position, so 1000 and 250 give
     * 1250. At 0, the data source maps the position to live time. Any negative value, such as -1
     * from preparePlayer(String), returns the raw position.
     */
    @Override
    public long getCurrentTime() {

        if (mMediaPlayer == null) {
            return 0;
        }

        int postion = mMediaPlayer.getCurrentPosition();
        LogUtil.debug(TAG, "getCurrentTime currentPosition is " + postion + " mStartTime is " + mStartTime);

        if (mStartTime > 0) {
            return mStartTime + postion;
        } else if (mStartTime == 0) {
            long value = mPlayerDataSource.getPlayerLiveTime(postion);
            LogUtil.debug(TAG, "getCurrentTime getPlayerLiveTime is " + value);
            return value;
        }

        return postion;
    }

    /**
     * The pending rate; 0 means none is pending.
     */
    private double targetRate;

    /**
     * If the current rate is 5 or more and the new rate is 5 or less, including 5 to 5, it
     * re-seeks at the current time with rate 0 and applies the new rate when state 9 arrives. With
     * no player the rate waits in targetRate. Otherwise the rate is set at once.
     */
    @Override
    public boolean setPlaybackSpeed(double rate) {
        if (mMediaPlayer != null) {
            //历史倍速播放
            double currentRate = mMediaPlayer.getCurrentRate();
            if (currentRate >= 5 && rate <= 5) {
                //需要从5倍速以上切回，重新seek
                long toTime = getCurrentTime();

                long[] timeArr = new long[3];
                timeArr[0] = 1;
                timeArr[1] = toTime;
                // The old end time is kept only when start and end differ: with currentArr {1,
                // 1000, 9000} and a current time of 4000, timeArr is {1, 4000, 9000}; otherwise
                // the end equals 4000.
                if (currentArr != null && currentArr[1] != currentArr[2]) {
                    timeArr[2] = currentArr[2];
                } else {
                    timeArr[2] = toTime;
                }

                targetRate = rate;
                // After a live prepare currentRegion can be null, and then an in-place seek skips
                // the URL update.
                seek(0, timeArr, currentRegion, PLAYBACK_TYPE.TYPE_NORMAL, null);
            } else {
                targetRate = 0;
                mMediaPlayer.setPlaybackSpeed(rate);
            }

        } else {
            targetRate = rate;
        }
        return false;
    }

    /**
     * The timer is cancelled first so a pending retry cannot rebuild the player during teardown.
     * mStartTime returns to 0, and the call is harmless with no player or data source.
     */
    @Override
    public void releasePlayer() {
        LogUtil.debug(TAG, "releasePlayer start");
        //停止定时器
        if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
            mHandler.removeMessages(MSG_RETRY_PLAY);
            LogUtil.debug(TAG, "RETRY, release player, remove msg：MSG_RETRY_PLAY");
        }

        if (mMediaPlayer != null) {
            //释放MediaPlayer
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayerDelegate(null);
        }

        mMediaPlayer = null;
        mStartTime = 0;

        if (mPlayerDataSource != null) {
            mPlayerDataSource.closeStream();
        }
        LogUtil.debug(TAG, "releasePlayer end");
    }

    /**
     * Flips the flag and rebuilds the view. The player is not touched; it is attached to the new
     * view through surfaceCreated once that view's surface exists and the player is prepared.
     */
    @Override
    public void switchVCODEC() {
        isHardwareMode = !isHardwareMode;

        LogUtil.debug(TAG, "switch to Hardware " + isHardwareMode);

        if (mSurfaceView != null) {
            if (mSurfaceView instanceof CommonVideoView) {
                ((CommonVideoView) mSurfaceView).stopRendering();
            }

            if (mSurfaceInitCallback != null) {
                mSurfaceInitCallback.onSurfaceViewRemove(mSurfaceView);
            }

            mSurfaceView = null;
        }

        initRenderView(mContext);
    }

    private ByteBuffer byteBuffer;
    private int buffLen;

    /**
     * Stored only; each later createPlayer passes it to the new player, and the current player
     * keeps what it had.
     */
    public void setFEYUVBuffer(ByteBuffer byteBuffer, int buffLen) {

        this.byteBuffer = byteBuffer;
        this.buffLen = buffLen;
    }

    /**
     * Parses comma-separated doubles, so "1.0,0.5" gives {1.0, 0.5}. An empty string clears the
     * parameters, and any unparsable entry ignores the whole call. The parameters go to the view
     * when one exists, and then only to a CommonVideoView; with no view they go to the player.
     */
    public void setDistortionParam(String s) {

        if (TextUtils.isEmpty(s)) {

            if (mSurfaceView != null) {

                if (mSurfaceView instanceof CommonVideoView) {
                    ((CommonVideoView) mSurfaceView).setDistortionParam(null);
                }

            } else {

                if (mMediaPlayer != null) {
                    mMediaPlayer.setDistortionParam(null);
                }
            }

            return;
        }

        String[] arrStr = s.split(",");

        // split drops trailing empty strings, so an input such as ",," gives zero entries and
        // returns here.
        if (arrStr.length == 0) {

            return;

        }

        double[] arr = new double[arrStr.length];

        try {

            for (int i = 0; i < arrStr.length; i++) {

                arr[i] = Double.valueOf(arrStr[i]);

            }

        } catch (Exception e) {

            return;

        }

        if (mSurfaceView != null) {

            if (mSurfaceView instanceof CommonVideoView) {
                ((CommonVideoView) mSurfaceView).setDistortionParam(arr);
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDistortionParam(arr);
            }

        }
    }

    /**
     * The delay applies to timers armed after this call; a message already pending keeps its old
     * delay.
     */
    @Override
    public boolean setPlayRetryTime(int time) {
        LogUtil.debug(TAG, "set Play Retry Time, time: %s" + time);
        TIME_MS_WAIT_RETRY = time;
        return true;
    }

    /**
     * Reports the effective mode, not the flag: a fisheye source gives false even when the
     * hardware flag is set.
     */
    @Override
    public boolean isHardWareMode() {
        return useCommonVideoView();
    }

    /**
     * Rebuilds the render view like switchVCODEC, but keeps the current hardware flag.
     */
    @Override
    public void resetSurfaceView() {
        LogUtil.debug(TAG, "resetView for reuse, isHardwareMode:" + isHardwareMode);

        if (mSurfaceView != null) {
            if (mSurfaceView instanceof CommonVideoView) {
                CommonVideoView videoView = ((CommonVideoView) mSurfaceView);
                videoView.stopRendering();
            }

            if (mSurfaceInitCallback != null) {
                mSurfaceInitCallback.onSurfaceViewRemove(mSurfaceView);
            }

            mSurfaceView = null;
        }

        initRenderView(mContext);
    }

    @Override
    public PLAYBACK_TYPE getPlaybackType() {
        return currentHttpType;
    }

    /**
     * Needs a non-null data source, which is read for isFishEye. An existing view is kept, and
     * only a missing one is created with the type that useCommonVideoView picks.
     */
    public void initRenderView(Context context) {
        boolean useCommonVideoView = useCommonVideoView();
        LogUtil.error(TAG, String.format("Init render view, surfaceView=[%s],useVideoView=[%s],is fisheye=[%s]", mSurfaceView, useCommonVideoView, mPlayerDataSource.isFishEye()));
        if (mSurfaceView == null) {
            if (useCommonVideoView) {
                mSurfaceView = new CommonVideoView(mContext);
                ((CommonVideoView) mSurfaceView).SetEdgeReachedCallBack(this);
            } else {
                mSurfaceView = new SurfaceView(mContext);
            }
        }

        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        holder.setSizeFromLayout();
        // Below API 14 the holder is set to RGBA_8888 with the normal type; otherwise it is set to
        // NV21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            holder.setFormat(PixelFormat.RGBA_8888);
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            holder.setFormat(ImageFormat.NV21);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS | SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        if (mSurfaceInitCallback != null) {
            mSurfaceInitCallback.onSurfaceViewInit(mSurfaceView);
        }
    }

    public CLXPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Attaches the display only when the player is prepared and the new surface is valid, through
     * the SurfaceTexture for CommonVideoView or the holder otherwise. Status 6 then starts
     * playback, as the existing comment says.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        boolean isValid = mSurfaceView != null && mSurfaceView.getHolder().getSurface().isValid();
        LogUtil.error(TAG, String.format("surfaceCreated, player=[%s],surface isValid=[%s],isPrepared=[%s]", mMediaPlayer, isValid, mMediaPlayer != null && mMediaPlayer.isPrepared()));
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPrepared() && isValid) {
                LogUtil.info(TAG, String.format("setSurface %s, when surfaceCreated", surfaceHolder));
                if (useCommonVideoView()) {
                    setSurfaceView("surfaceCreated");
                } else {
                    mMediaPlayer.setDisplay(surfaceHolder);
                }

                int status = mMediaPlayer.getCLXPlayerStatus();
                LogUtil.debug(TAG, String.format("surfaceCreated, player status = [%s]", status));

                // 状态6时在surface就绪后开始播放
                if (status == 6) {
                    mMediaPlayer.start();
                }
            }
        }
    }

    /**
     * A holder other than the view's current one is attached again; for the same holder only the
     * display rect is resized to width i1 and height i2. mSurfaceView must be non-null when the
     * player is prepared.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        LogUtil.error(TAG, String.format("surfaceChanged, width = [%s], height = [%s], holder=[%s], isPrepared=[%s]", i1, i2, surfaceHolder, mMediaPlayer != null && mMediaPlayer.isPrepared()));

        if (mMediaPlayer != null && mMediaPlayer.isPrepared()) {
            if (surfaceHolder != mSurfaceView.getHolder()) {
                LogUtil.info(TAG, String.format("setSurface %s, when surfaceChanged", surfaceHolder));
                if (useCommonVideoView()) {
                    setSurfaceView("surfaceChanged");
                } else {
                    mMediaPlayer.setDisplay(surfaceHolder);
                }
            } else {
                mMediaPlayer.setDisplayRect(0, 0, i1, i2);
            }
        }
    }

    /**
     * Clears the player's display so it keeps no reference to the destroyed surface;
     * surfaceCreated attaches the next one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.error(TAG, String.format("surfaceDestroyed, holder=[%s]", surfaceHolder));
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * True only for a non-fisheye source, the hardware flag and API 14 or later; it dereferences
     * the data source.
     */
    private boolean useCommonVideoView() {
        return !mPlayerDataSource.isFishEye() && isHardwareMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Callers reach this only when useCommonVideoView is true, so the cast holds for a view built
     * with the same flag. Each frame on the texture then comes back to onFrameAvailable.
     */
    private void setSurfaceView(String on) {
        SurfaceTexture texture = ((CommonVideoView) mSurfaceView).getSurfaceTexture();
        texture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(texture);
        LogUtil.debug(TAG, String.format("setCommonVideoView on:%s,surface:%s", on, surface));
        mMediaPlayer.setSurface(surface);
    }

    /**
     * Each decoded frame asks the CommonVideoView to render it.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (useCommonVideoView()) {
            if (mSurfaceView != null) {
                ((CommonVideoView) mSurfaceView).requestRender();
            }
        }
    }

    /**
     * Edge-reached events reach the caller as onPlayMessage with message 15 and the edge value as
     * param.
     */
    @Override
    public void onNotify(int i) {
        if (playerStateCallback != null) {
            playerStateCallback.onPlayMessage(15, i);
        }
    }

}

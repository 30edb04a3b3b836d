/*
 * Wraps a native camera media player in a state machine that tells a delegate about playback
 * changes and blocks most queries and commands until the player is prepared. The constructor marks
 * the player as preparing, runs the subclass setUp, and then lets init configure the engine, pick
 * the render path and call prepareAsync. The engine then reports back through onPlayerMessage,
 * which routes each event to a handler that updates mCurrentPlayerState and calls mPlayerDelegate.
 * Public commands such as start, pause, seekTo and stop check that state before calling the
 * engine, and any IllegalStateException becomes an error state through onError.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.solmelor.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFCameraPlayer;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clsdk.util.LogUtil;
import com.v2.clsdk.util.nativelib.NativeLibLoader;
import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.clsdk.model.CLGPAVFluencyMessage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Subclasses supply setUp and seek; everything else is shared by both render paths, the
 * CommonVideoView surface texture path and the software display path.
 */
public abstract class CLXPlayer extends CMMFCameraPlayer implements
        CMMFMediaPlayer.OnPlayerMessageListener, CLXPlayerInterface {
    /**
     * Codes 0 to 11 are ordered, so isPrepared can test mCurrentPlayerState >= STATE_PREPARED,
     * which covers PREPARED up to COMPLETED; the buffering codes are only reported, never stored.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STOPPING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_PREPARING_TO_START = 4;
    public static final int STATE_PREPARED = 5;
    public static final int STATE_PREPARED_TO_START = 6;
    public static final int STATE_BUFFERING_START = 7;
    public static final int STATE_BUFFERING_END = 8;
    public static final int STATE_PLAYING = 9;
    public static final int STATE_PAUSED = 10;
    public static final int STATE_COMPLETED = 11;
    /**
     * Codes 12 to 15 are not states; they go to the delegate through onPlayMessage.
     */
    public static final int MESSAGE_TIMELINE_NEAR_END = 12;
    public static final int MESSAGE_AUTOCRUISE_STATE = 13;
    public static final int MESSAGE_VCODEC_UNSUPPORTED = 14;
    public static final int MESSAGE_REACHED_EDGE = 15;

    /**
     * Local error codes passed to onError when the engine throws IllegalStateException; the
     * delegate gets them as the msg argument of onPlayStateChanged.
     */
    public static final int MEDIA_ERROR_START_EXCEPTION = 300001;
    public static final int MEDIA_ERROR_STOP_EXCEPTION = 300002;
    public static final int MEDIA_ERROR_PAUSE_EXCEPTION = 300003;
    public static final int MEDIA_ERROR_SEEK_EXCEPTION = 300004;

    /**
     * Passed to setBenchmark in init.
     */
    private static final int BENCHMARK_DETAIL = 2;

    /**
     * Request id taken from the data source or generated in init; it is set on the engine and
     * tagged on every uploaded log event.
     */
    private String reqId;

    protected CLXPlayerDelegate mPlayerDelegate;
    protected CLXPlayerDataSource mPlayerDataSource;

    /**
     * Written only by this class; the buffering codes never land here, so a buffering player keeps
     * its earlier value.
     */
    private int mCurrentPlayerState = STATE_STOPPED;
    private int mPlayerId = -1;

    /**
     * Last percent from onBufferingUpdate; it stays 0 until the engine sends its first buffering
     * event.
     */
    private int mBufferingPercentage = 0;

    protected SurfaceView mSurfaceView;

    /**
     * Cached so getVolume returns the last value set without asking the engine.
     */
    private float mVolume = 1.0f;

    /**
     * When true, mSurfaceView is cast to CommonVideoView and the surface is attached before
     * prepareAsync; when false, the holder is set as the display in onPrepared.
     */
    private boolean useCommonVideoView = true;

    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener;
    /**
     * Last rate accepted by setPlaybackSpeed; seekTo puts it back to 1.0.
     */
    private double currentRate = 1.0;

    /**
     * Optional buffer with length bufLen; init hands it to setFEYUVBuffer only when it is non-null
     * and bufLen is nonzero.
     */
    private ByteBuffer byteBuffer;

    private int bufLen;

    static {
        // Runs once, on the first use of the class and before any instance exists, so the native
        // engine is loaded before any player method is called.
        NativeLibLoader.loadLibrary("mv3_platform");
        NativeLibLoader.loadLibrary("mv3_common");

        NativeLibLoader.loadLibrary("crypto.so");
        NativeLibLoader.loadLibrary("c++_shared");
        NativeLibLoader.loadLibrary("protobuf");
        NativeLibLoader.loadLibrary("ssl.so");
        NativeLibLoader.loadLibrary("audiobuffer");
        NativeLibLoader.loadLibrary("tcpbuffer");
        NativeLibLoader.loadLibrary("mv3_sourceparser");
        NativeLibLoader.loadLibrary("mv3_mpplat");
        NativeLibLoader.loadLibrary("mv3_playerbase");
        NativeLibLoader.loadLibrary("mv3_rtplayer");
        NativeLibLoader.loadLibrary("mv3_playerutils");
        NativeLibLoader.loadLibrary("OKHttpNative");

        // SDK 14 and above load the mv3_jni_4.0 binding; older releases load mv3_jni.
        if (Build.VERSION.SDK_INT >= 14)
            NativeLibLoader.loadLibrary("mv3_jni_4.0");
        else
            NativeLibLoader.loadLibrary("mv3_jni");
    }

    protected static final String TAG = "CLXPlayer";

    /**
     * Registered only when the data source enables data collection; the dataType argument is
     * ignored and each payload is both uploaded and forwarded to the delegate with the current
     * reqId.
     */
    private CMMFMediaPlayer.OnPlayerDataCollectionListener mDataCollectionListener = new CMMFMediaPlayer.OnPlayerDataCollectionListener() {
        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer player, String dataType, String data) {

            uploadPlayerLog(data);

            if (null != mPlayerDelegate) {
                mPlayerDelegate.onPlayerDataCollection(player, reqId, data);
            }
        }
    };


    /**
     * Construction also starts async preparation through init, so the caller gets a player that is
     * already preparing. If init throws, the exception is caught and the state becomes STATE_ERROR
     * rather than the constructor failing.
     */
    public CLXPlayer(Context context, SurfaceView surfaceView, boolean useCommonVideoView, SurfaceTexture.OnFrameAvailableListener frameAvailableListener,
                     final CLXPlayerDataSource playerDataSource, CLXPlayerDelegate playerDelegate, final String playUrl, final long[] timelineArr, ByteBuffer byteBuffer, int bufLen,CLXPlayerParam clxPlayerParam) {
        mCurrentPlayerState = STATE_PREPARING;
        // The delegate has not been stored yet at this point, so this first PREPARING report only
        // reaches the log.
        onPlayStateChanged(mCurrentPlayerState);

        mSurfaceView = surfaceView;
        mPlayerDelegate = playerDelegate;
        mPlayerDataSource = playerDataSource;

        this.frameAvailableListener = frameAvailableListener;
        this.useCommonVideoView = useCommonVideoView;

        this.byteBuffer = byteBuffer;
        this.bufLen = bufLen;

        // Called from this constructor, so it runs before the subclass's own field initializers
        // and constructor body.
        setUp();

        try {
            init(context, playerDataSource, timelineArr, playUrl,clxPlayerParam);
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState);
        }
    }

    /**
     * Hook for subclass setup. It runs after the surface, delegate and data source fields are
     * stored and before any engine configuration.
     */
    public abstract void setUp();

    /**
     * config and mPlayerDataSource are the same object, because the constructor stores
     * playerDataSource before passing it here. The listener is registered first so that every
     * later engine event reaches onPlayerMessage. reset comes before any setConfig call, and
     * prepareAsync is called last, so every option is in place before preparation starts.
     */
    protected void init(Context context, final CLXPlayerDataSource config, long[] timelineArr, String playUrl,CLXPlayerParam clxPlayerParam) throws java.io.IOException {
        setOnPlayerMessageListener(this);

        setLogLevel(config.getPlayerLogLevel());

        setConfigFile(context, config.getInitFilePath());
        setBenchmark(BENCHMARK_DETAIL);

        reset();
        if (byteBuffer != null && bufLen != 0) {
            setFEYUVBuffer(byteBuffer, bufLen, 0);
        }

        // 下载模型设置
        int downMode = 15;

        // downMode is fixed at 15, so this key always gets the same value.
        setConfig(16777246, downMode);
        if (config.disUseReturn()) {
            setConfig(83886327, 1);
        }
        //是否需要预缓冲
        if(clxPlayerParam != null && clxPlayerParam.isNeedBuffer()){
            setConfig(83886240,1);
        }
        // The fish-eye mode, cruise and background options are applied only for fish-eye sources;
        // the limited-evaluation flag below is always written, as 1 or 0.
        if (mPlayerDataSource.isFishEye()) {
            // 设置鱼眼模式
            setFEMode(mPlayerDataSource.getFishEyeMode());

            // 设置全景巡航
            setFECuriseModeVelocity(mPlayerDataSource.isCruiseMode(), mPlayerDataSource.getCruiseVelocity());

            // 设置是否显示loading动画
            setConfig(150995005, mPlayerDataSource.enableLoadingAnimation() ? 1 : 0);

            // 设置全景背景云
            setConfig(150995007,
                    mPlayerDataSource.enableFishEyeBackgroundCloud() ? 1 : 0);

            // 设置全景背景星
            setConfig(150995006,
                    mPlayerDataSource.enableFishEyeBackgroundStar() ? 1 : 0);
        }
        // 设置是否为限制体验
        setConfig(150995018, mPlayerDataSource.isLimitedEvaluation() ? 1 : 0);

        // 设置播放器相关数据采集
        if (config.enableDataCollect()) {
            setConfig(69, 1);
            setOnDataCollectionListener(mDataCollectionListener);
        }

        setTimelineList(timelineArr);
        // The log line prints the timeline array whatever its length, including a null array.
        LogUtil.error(TAG, "CLXPlayer setTimelineList timelineArr is " + Arrays.toString(timelineArr));
        // The mux handle is appended only when nonzero; for example "abc" with handler 42 becomes
        // "abc;muxhandle=42".
        String realPlayUrl = playUrl;
        if (config.muxProxyHandler() != 0) {
            realPlayUrl += ";muxhandle=" + config.muxProxyHandler();
        }

        // Statistics are switched on before setDataSource, for every player.
        enableStatisticInfo(true);
        setDataSource(realPlayUrl, config.getHeaders());
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setVolume(config.getVolumeVal());

        // 需不需要切换硬解
        setHardwareMode(useCommonVideoView);
        if (!useCommonVideoView) {
            this.setConfig(150994978, 1);
        } else {
            this.setConfig(150994978, 0);
        }

        // ASME配置
        setASMEOptions(0, 0, 1000, 30);

        // reqId生成
        reqId = mPlayerDataSource.getReqId();
        // An empty or null id from the data source is replaced by a generated one, so reqId is
        // never empty when it is set on the engine.
        if (TextUtils.isEmpty(reqId)) {
            reqId = ProtoLogManager.generateRequestId();
        }
        LogUtil.error(TAG, String.format("getReqId, request id = %s", reqId));
        super.setRequestId(reqId);

        // The surface path attaches before preparation; the software path waits until onPrepared,
        // when the holder's surface can be checked for validity.
        if (null != mSurfaceView && useCommonVideoView) {
            LogUtil.info(TAG, String.format("use hardware setSurface %s, before prepare async", mSurfaceView.getHolder()));
            setSurfaceView("beforePrepared");
        }
        // Returns without waiting; the result arrives later as event 1 (onPrepared) or as an error
        // event.
        prepareAsync();
    }

    public void setPlayerDelegate(CLXPlayerDelegate mPlayerWrapper) {
        this.mPlayerDelegate = mPlayerWrapper;
    }

    @Override
    public void setVolume(float volume) {
        // Applies the same gain to both channels and caches it for getVolume.
        super.setVolume(volume, volume);
        mVolume = volume;
    }

    public int getCLXPlayerStatus() {
        return mCurrentPlayerState;
    }

    @Override
    public boolean isPrepared() {
        // True from PREPARED onward, including PAUSED and COMPLETED; false for STOPPED, STOPPING,
        // ERROR and both preparing states.
        return mCurrentPlayerState >= STATE_PREPARED;
    }

    public boolean isPaused() {
        return mCurrentPlayerState == STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayerState == STATE_PLAYING;
    }

    @Override
    public float getVolume() {
        return mVolume;
    }

    @Override
    public void setFishEyeCruiseStatus(boolean isCruise, float velocity) {
        setFECuriseModeVelocity(isCruise, velocity);
    }

    @Override
    public void setFishEyeMode(int mode) {
        setFEMode(mode);
    }

    public abstract void seek(int ms);

    /**
     * There are three cases. A paused player resumes and is marked PLAYING at once. A player still
     * preparing is only marked PREPARING_TO_START, and onPrepared later calls start again. In any
     * other state the engine is started, and the state becomes PLAYING only when info 900 arrives
     * in onInfo.
     */
    @Override
    public void start() {
        LogUtil.debug(TAG, String.format("start player, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        if (isPaused()) {
            super.start();
            mCurrentPlayerState = STATE_PLAYING;
        } else if (mCurrentPlayerState == STATE_PREPARING) {
            mCurrentPlayerState = STATE_PREPARING_TO_START;
        } else {
            try {
                // In the deferred case onPrepared has set PREPARED_TO_START, so this branch runs
                // the engine start.
                super.start();
            } catch (IllegalStateException ex) {
                onError(this, MEDIA_ERROR_START_EXCEPTION, 0);
                LogUtil.error(TAG, String.format("start player exception e = %s", ex.getMessage()));
            }
        }
    }

    @Override
    public void pause() {
        LogUtil.debug(TAG, String.format("Pause player=[%s]", this));
        // Only a PLAYING player is paused; any other state is logged and left unchanged.
        if (isPlaying()) {
            try {
                super.pause();
                mCurrentPlayerState = STATE_PAUSED;
                onPlayStateChanged(mCurrentPlayerState);
            } catch (IllegalStateException ex) {
                onError(this, MEDIA_ERROR_PAUSE_EXCEPTION, 0);
                LogUtil.error(TAG, String.format("pause player exception e = %s", ex.getMessage()));
            }
        } else {
            LogUtil.error(TAG, String.format("Pause Player failed, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        }
    }

    @Override
    public void seekTo(int msec) {
        // The rate is reset before the seek, so getCurrentRate reports 1.0 even when the seek
        // throws.
        if (isPrepared()) {
            currentRate = 1.0;
            try {
                super.seekTo(msec);
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_SEEK_EXCEPTION, 0);
                LogUtil.error(TAG, String.format("seekTo player exception e = %s", e.getMessage()));
            }
        } else {
            LogUtil.error(TAG, String.format("Player seekTo failed, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        }
    }

    @Override
    public void stop() {
        LogUtil.debug(TAG, String.format("stop, currentState=[%s], player=[%s]", mCurrentPlayerState, this));
        // Acts on any state above STOPPING, ERROR included. Setting STOPPING first makes repeated
        // calls no-ops, and the display is detached before the engine stops. STOPPED and the
        // release come later, from onStopped.
        if (mCurrentPlayerState > STATE_STOPPING) {
            mCurrentPlayerState = STATE_STOPPING;
            setDisplay(null);

            try {
                super.stop();
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_STOP_EXCEPTION, 0);
                LogUtil.error(TAG, String.format("stop player exception e = %s", e.getMessage()));
            }
        }
    }

    public double getCurrentRate() {
        return currentRate;
    }

    @Override
    public boolean setPlaybackSpeed(double rate) {
        LogUtil.debug(TAG, String.format("setPlayBackSpeed, rate=[%s], player=[%s]", rate, this));
        // The rate is recorded before the engine call and kept whatever the engine returns.
        if (isPrepared()) {
            currentRate = rate;
            return super.setPlaybackSpeed(rate);
        }
        LogUtil.error(TAG, String.format("setPlayBackSpeed failed, player is not prepared, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        return false;
    }

    @Override
    public boolean setExternalData(byte[] data, int Labellen) {
        // Returns false without touching the engine until the player is prepared.
        if (isPrepared()) {
            return super.setExternalData(data, Labellen);
        } else {
            return false;
        }
    }

    @Override
    public void updateTimelineURL(String mTimelineURL) {
        LogUtil.error(TAG, String.format("Update timeline url=[%s],current state=[%s], player=[%s]", mTimelineURL, mCurrentPlayerState, this));
        // Ignored silently, apart from the log line above, when the player is not prepared.
        if (isPrepared()) {
            super.updateTimelineURL(mTimelineURL);
        }
    }

    @Override
    public Bitmap captureFrame() {
        if (!isPrepared()) {
            LogUtil.error(TAG, String.format("captureFrame failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return null;
        }
        // Returns null when the player is not prepared.
        return super.captureFrame(true);
    }

    /**
     * The caller must pass an array of at least two slots; width goes in slot 0 and height in slot
     * 1. For example, engine code 1 gives {4, 3}, code 3 gives {100, 221}, and 0 or any unknown
     * code gives {16, 9}.
     */
    @Override
    public void getAspectRatio(int[] aspectRatio) {
        aspectRatio[0] = 16;
        aspectRatio[1] = 9;
        switch (super.getAspectRatio()) {
            case 1:
                aspectRatio[0] = 4;
                aspectRatio[1] = 3;
                break;

            case 2:
                aspectRatio[0] = 16;
                aspectRatio[1] = 9;
                break;
            case 3:
                aspectRatio[0] = 100;
                aspectRatio[1] = 221;
                break;
            case 0:
            default:
                aspectRatio[0] = 16;
                aspectRatio[1] = 9;
                break;
        }
    }

    @Override
    public long getAudioOutputPointer() {
        // The 64-bit value is read through a one-slot array. A value of 0 comes back both when the
        // player is not prepared and when the read throws, so callers cannot tell these two cases
        // apart.
        if (isPrepared()) {
            try {
                long[] lr = new long[1];
                super.getConfigLong(8388624, lr);
                return lr[0];
            } catch (Exception e) {
                return 0;
            }
        } else {
            LogUtil.error(TAG, String.format("getAudioOutputPointer failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return 0;
        }
    }

    @Override
    public void enableStatisticInfo(boolean enable) {
        // Maps the flag to 1 or 0 on the engine; init calls it with true before the data source is
        // set.
        super.setConfig(83886326, enable ? 1 : 0);
    }

    @Override
    public int getDownloadBitrate() {
        // Read through a one-slot array; the result is 0 until the player is prepared.
        if (isPrepared()) {
            int[] retInt = new int[1];
            super.getConfig(-2147483628, retInt);
            return retInt[0];
        }
        LogUtil.error(TAG, String.format("getDownloadBitrate failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
        return 0;
    }

    @Override
    public int getDuration() {
        // The duration and position methods return 0 before preparation, not the engine value.
        return isPrepared() ? super.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isPrepared() ? super.getCurrentPosition() : 0;
    }

    @Override
    public int getPlayFPS() {
        if (isPrepared()) {
            int[] retInt = new int[1];
            // Read through a one-slot array; the result is 0 until the player is prepared.
            super.getConfig(-2147483627, retInt);
            return retInt[0];
        }
        LogUtil.error(TAG, String.format("getPlayFPS failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
        return 0;
    }

    @Override
    public int getPlayStatus() {
        // Returns the same stored state as getCLXPlayerStatus.
        return mCurrentPlayerState;
    }

    @Override
    public int getDisplayZoom() {
        // Both paths report the zoom as a percent. On the view path a scale of 1.5 gives 150, and
        // a null view gives 100. The software path reads the same key that setScaleRation writes
        // as scale times 100. The result is 0 before preparation.
        if (isPrepared()) {
            if (useCommonVideoView) {
                return (int) (null == mSurfaceView ? 100 : ((CommonVideoView) mSurfaceView).GetScaleRatio() * 100);
            } else {
                int[] retInt = new int[1];
                getConfig(150995017, retInt);

                return retInt[0];
            }
        }

        LogUtil.error(TAG, String.format("getDisplayZoom failed, player is not prepared, state = [%s]", mCurrentPlayerState));
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (isPrepared()) {
            return super.getVideoWidth();
        }

        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (isPrepared()) {
            return super.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferingPercentage;
    }

    /**
     * Routes each engine event code to its handler: 100 error, 1000 message, 200 info, 5 video
     * size, 3 buffering, 1 prepared, 2 completion, 8 stopped. Any other code is dropped.
     */
    @Override
    public void onPlayerMessage(CMMFMediaPlayer mp, int expInfo, int arg1, int arg2) {
        switch (expInfo) {
            case 100:
                onError(mp, arg1, arg2);
                break;

            case 1000:
                onMessage(mp, arg1, arg2);
                break;

            case 200:
                onInfo(mp, arg1, arg2);
                break;

            case 5:
                onVideoSizeChanged(mp, arg1, arg2);
                break;

            case 3:
                onBufferingUpdate(mp, arg1);
                break;

            case 1:
                onPrepared(mp);
                break;

            case 2:
                onCompletion(mp);
                break;
            case 8:
                onStopped(mp);
                break;

            default:
                break;
        }
    }

    @Override
    public void setOnPlayerMessageListener(CMMFMediaPlayer.OnPlayerMessageListener l) {
        super.setOnPlayerMessageListener(l);
    }

    @Override
    public void setMP4MuxHandle(long mp4muxhandle) {
        // The handle is ignored silently until the player is prepared.
        if (isPrepared()) {
            super.setMP4MuxHandle(mp4muxhandle);
        }
    }

    /**
     * A msg of -1 tells the delegate that no code comes with the state.
     */
    private void onPlayStateChanged(int state) {
        onPlayStateChanged(state, -1);
    }

    private void onPlayStateChanged(int state, int msg) {
        LogUtil.error(TAG, String.format("onPlayStateChanged, state=[%s], code=[%s], player=[%s]", state, msg, this));
        if (null != mPlayerDelegate) {
            mPlayerDelegate.onPlayStateChanged(state, msg);
        }
    }

    private void onPlayMessage(int message, int code) {
        LogUtil.error(TAG, String.format("onPlayMessage, code=[%s], extra=[%s], player=[%s]", message, code, this));
        if (null != mPlayerDelegate) {
            mPlayerDelegate.onPlayMessage(message, code);
        }
    }

    /**
     * A start that was deferred during preparation becomes PREPARED_TO_START. That state is
     * reported first, then the software display is attached, and then start is called, so playback
     * begins only after a surface is set.
     */
    private void onPrepared(CMMFMediaPlayer mp) {
        LogUtil.error(TAG, String.format("onPrepared, player=[%s]", this));
        if (mCurrentPlayerState == STATE_PREPARING_TO_START) {
            mCurrentPlayerState = STATE_PREPARED_TO_START;
        } else {
            mCurrentPlayerState = STATE_PREPARED;
        }

        onPlayStateChanged(mCurrentPlayerState);

        // This runs only on the software path and only when the holder's surface is valid;
        // otherwise no display is set here.
        if (null != mSurfaceView && mSurfaceView.getHolder().getSurface().isValid() && !useCommonVideoView) {
            LogUtil.info(TAG, String.format("use software setSurface %s, when prepared", mSurfaceView.getHolder()));
            setDisplay(mSurfaceView.getHolder());
        }

        if (mCurrentPlayerState == STATE_PREPARED_TO_START) {
            start();
        }
    }


    private void onCompletion(CMMFMediaPlayer mp) {
        LogUtil.error(TAG, String.format("onCompletion, player=[%s]", this));
        mCurrentPlayerState = STATE_COMPLETED;
        onPlayStateChanged(mCurrentPlayerState);
    }

    /**
     * Used both for engine error events and for the local 30000x codes. The extra argument is only
     * carried, never forwarded.
     */
    private void onError(CMMFMediaPlayer mp, int what, int extra) {
        LogUtil.error(TAG, String.format("onError, error code=[%s], player=[%s]", what, this));
        mCurrentPlayerState = STATE_ERROR;
        onPlayStateChanged(mCurrentPlayerState, what);
    }

    private void onInfo(CMMFMediaPlayer mp, int what, int extra) {
        LogUtil.error(TAG, String.format("onInfo, info=[%s], player=[%s]", what, this));
        // Codes 701 and 702 are only reported and leave the stored state alone. Code 900 is the
        // one event that sets PLAYING after a fresh start.
        if (701 == what) {
            onPlayStateChanged(STATE_BUFFERING_START);
        } else if (702 == what) {
            onPlayStateChanged(STATE_BUFFERING_END);
        } else if (900 == what) {
            mCurrentPlayerState = STATE_PLAYING;
            onPlayStateChanged(mCurrentPlayerState);
        } else {
            LogUtil.error(TAG, String.format("onInfo, info is undefined=[%s], player=[%s]", what, this));
        }
    }

    private void onVideoSizeChanged(CMMFMediaPlayer mp, int width, int height) {
        LogUtil.error(TAG, String.format("onVideoSizeChanged, width=[%s], height=[%s], player=[%s]", width, height, this));
        // A zero width or height skips the view resize, but the delegate is still told of the
        // size.
        if (width != 0 && height != 0) {
            if (useCommonVideoView && mSurfaceView != null) {
                ((CommonVideoView) mSurfaceView).setVideoWidthHeight(width, height);
            }
        }

        if (null != mPlayerDelegate) {
            mPlayerDelegate.onPlayerVideoSize(this, width, height);
        } else {
            LogUtil.error(TAG, "onVideoSizeChanged, but mPlayerController is null");
        }
    }

    private void onMessage(CMMFMediaPlayer mp, int message, int code) {
        LogUtil.error(TAG, String.format("onMessage, messageInfo=[%s], extra=[%s], player=[%s]", message, code, this));
        // Three message codes move the player to ERROR and pass the message as the error code.
        // Buffering and timeline messages are only reported. Every other message is sorted by its
        // code argument.
        if (message == 0x3261) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState, message);
        } else if (message == 0x3262) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState, message);
        } else if (message == -29) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState, message);
        } else if (message == 0x800C) {//MEDIA_INFO_BUFFERING
            onPlayStateChanged(STATE_BUFFERING_START);
        } else if (message == 0x800D) {//MEDIA_INFO_BUFFERING
            onPlayStateChanged(STATE_BUFFERING_END);
        } else if (message == 0x8019) {
            onPlayMessage(MESSAGE_TIMELINE_NEAR_END, -1);
        } else {
            // For the autocruise and edge codes, the message value is forwarded as the code. For
            // code 0x103, only the three message values shown raise MESSAGE_VCODEC_UNSUPPORTED.
            if (code == 0x500006D) {
                onPlayMessage(MESSAGE_AUTOCRUISE_STATE, message);
            } else if (code == 0x103) {
                if (message == 0x801A || message == 0x8003 || message == 0x500B) {
                    onPlayMessage(MESSAGE_VCODEC_UNSUPPORTED, -1);
                }
            } else if (code == 0x500006E) {
                onPlayMessage(MESSAGE_REACHED_EDGE, message);
            }
        }
    }

    private void onBufferingUpdate(CMMFMediaPlayer mp, int percent) {
        // Only stored for getBufferPercentage; the delegate is not notified.
        mBufferingPercentage = percent;
        LogUtil.error(TAG, String.format("onBufferingUpdate, percent=[%s], player=[%s]", mBufferingPercentage, this));
    }

    /**
     * The final step of stop. The state is reported as STOPPED and the reporting player is then
     * released, so it must not be used afterwards.
     */
    private void onStopped(CMMFMediaPlayer mp) {
        LogUtil.error(TAG, String.format("onStopped, player=[%s]", this));
        mCurrentPlayerState = STATE_STOPPED;
        onPlayStateChanged(mCurrentPlayerState);

        if (null != mp) {
            mp.release();
        }
    }

    /**
     * 设置surfaceView
     */
    private void setSurfaceView(String desc) {
        // Casts without a check. init calls this only when mSurfaceView is non-null and
        // useCommonVideoView is true. The frame listener is set on the texture before the Surface
        // wrapping it is handed to the engine. desc is used only in the log.
        SurfaceTexture tmp = ((CommonVideoView) mSurfaceView).getSurfaceTexture();
        tmp.setOnFrameAvailableListener(frameAvailableListener);
        Surface tmp2 = new Surface(tmp);
        LogUtil.debug(TAG, String.format("setCommonVideoView on:%s,surface:%s", desc, tmp2));
        setSurface(tmp2);
    }

    /**
     * 收集数据上报
     */
    private void uploadPlayerLog(String log) {
        LogUtil.debug(TAG, String.format("uploadPlayerLog, reqId = %s, data = %s,", reqId, log));
        // Each payload becomes event "70004" with type 100 and is tagged with reqId, the same id
        // set on the engine in init.
        CLGPAVFluencyMessage message = (CLGPAVFluencyMessage) CLGPManager.getInstance().newEventMsg("70004");
        message.setType(100);
        message.setMsg(log);
        CLGPManager.getInstance().onEvent("70004", message, reqId);
    }

    /**
     * 设置视频缩放比例
     */
    @Override
    public void setScaleRation(float scaleRatio) {
        // The view path passes the float as is. The software path stores a percent; for example,
        // 1.25 is written as 125, which getDisplayZoom reads back. The call is only logged, and
        // does nothing, before preparation.
        if (isPrepared()) {
            if (useCommonVideoView) {
                if (null != mSurfaceView) {
                    ((CommonVideoView) mSurfaceView).SetScaleRatio(scaleRatio);
                }
            } else {
                setConfig(150995017, (int) (scaleRatio * 100));
            }
        } else {
            LogUtil.error(TAG, String.format("setScaleRation failed, player is not prepared, state = [%s]", mCurrentPlayerState));
        }
    }

    @Override
    public boolean setMaxScale(float scale) {
        // Returns false when not prepared or when the view is null. Otherwise it returns the
        // result of setConfig or of the view, with the scale sent as a percent on the software
        // path and as a float on the view path.
        if (!isPrepared()) {
            LogUtil.error(TAG, String.format("setMaxScale failed, player is not prepared, state = [%s]", mCurrentPlayerState));
            return false;
        }

        if (!useCommonVideoView) {
            return setConfig(150995020, (int) (scale * 100));
        } else {
            if (null != mSurfaceView) {
                return ((CommonVideoView) mSurfaceView).SetMaxScale(scale);
            }
        }

        return false;
    }
}

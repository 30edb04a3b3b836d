/*
 * Wraps a native camera media player in a Java state machine that records the playback state and
 * reports every change to a delegate. The constructor marks the player as preparing and calls the
 * subclass hook setUp. It then runs init, which configures the engine through numeric config keys,
 * builds the media URL, attaches the video surface and calls prepareAsync. Engine events come back
 * through onPlayerMessage, which routes them by code to handlers that update mCurrentPlayerState
 * and call onPlayStateChanged or onPlayMessage. Most queries and controls first check isPrepared,
 * which relies on the numeric order of the state constants. useCommonVideoView chooses between
 * rendering through a CommonVideoView's SurfaceTexture and rendering through setDisplay on the
 * SurfaceView holder.
 */
package com.v2.nhe.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.solmelor.videoview.nhe.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFCameraPlayer;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.CLXSoLoader;
import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.clsdk.model.CLGPAVFluencyMessage;

import java.nio.ByteBuffer;

/**
 * Subclasses supply setUp and seek; everything else about state tracking and engine setup is
 * shared here.
 */
public abstract class CLXPlayer extends CMMFCameraPlayer implements CMMFMediaPlayer.OnPlayerMessageListener, CLXPlayerInterface {

    protected static final String TAG = "CLXPlayer";  /*log tag*/
    public static final int MESSAGE_AUTOCRUISE_STATE = 13;/*cruise state message*/
    public static final int MESSAGE_VCODEC_UNSUPPORTED = 14;/*video codec is not supported message*/
    public static final int MESSAGE_REACHED_EDGE = 15;/*reached edge message*/
    public static final int STATE_ERROR = 2;/*player error*/
    public static final int STATE_BUFFERING_START = 7;/*player buffering state*/
    public static final int STATE_BUFFERING_END = 8;/*player buffering end state*/
    public static final int STATE_COMPLETED = 11;/*player completed state*/
    /**
     * State values are compared numerically: isPrepared accepts anything >= STATE_PREPARED (5),
     * and stop acts only above STATE_STOPPING (1). Renumbering these constants changes both
     * checks.
     */
    public static final int STATE_PREPARED = 5;
    private static final int BENCHMARK_DETAIL = 2;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STOPPING = 1;
    public static final int STATE_PREPARED_TO_START = 6;
    public static final int STATE_PREPARING_TO_START = 4;
    public static final int STATE_PLAYING = 9;
    /**
     * Error codes passed to onError when a pause, seek, start or stop call on the engine throws
     * IllegalStateException; the delegate receives them as the errorCode argument.
     */
    public static final int MEDIA_ERROR_START_EXCEPTION = 300001;
    public static final int MEDIA_ERROR_STOP_EXCEPTION = 300002;
    public static final int MEDIA_ERROR_PAUSE_EXCEPTION = 300003;
    public static final int MEDIA_ERROR_SEEK_EXCEPTION = 300004;
    public static final int MESSAGE_TIMELINE_NEAR_END = 12;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_PAUSED = 10;
    /**
     * The stored playback state, written by the constructor, the engine callbacks and the control
     * methods. STATE_BUFFERING_START and STATE_BUFFERING_END are only reported to the delegate and
     * are never stored here.
     */
    private int mCurrentPlayerState;
    protected CLXPlayerDataSource mPlayerDataSource;
    /**
     * Request id set in init from the data source, or generated if empty. It is passed to the
     * engine, written in upload logs and handed to the delegate in data collection callbacks.
     */
    private String reqId;
    static {
        CLXSoLoader.loadLibrary("mv5_platform");
        CLXSoLoader.loadLibrary("mv5_common");
        CLXSoLoader.loadLibrary("c++_shared");
        CLXSoLoader.loadLibrary("protobuf");
        CLXSoLoader.loadLibrary("audrecbuffer");
        CLXSoLoader.loadLibrary("streambuffer");
        CLXSoLoader.loadLibrary("mv5_sourceparser");
        CLXSoLoader.loadLibrary("mv5_mpplat");
        CLXSoLoader.loadLibrary("mv5_playerbase");
        CLXSoLoader.loadLibrary("mv5_rtplayer");
        CLXSoLoader.loadLibrary("mv5_playerutils");
        CLXSoLoader.loadLibrary("mv5_OKHttpNative");
        CLXSoLoader.loadLibrary("mv5_jni_4.0");

    }

    protected CLXPlayerDelegate mPlayerDelegate;
    private int mPlayerId = -1;
    /**
     * Last percentage reported by engine message 3; it stays 0 until the first report arrives.
     */
    private int mBufferingPercentage = 0;
    /*Player speed*/
    private double currentRate = 1.0;
    /**
     * Chooses the render path. When true, video goes to the CommonVideoView's SurfaceTexture and
     * the engine runs in hardware mode. When false, setDisplay is called on the holder in
     * onPrepared. Zoom, scale, background colour and logo handling also branch on this flag.
     */
    private boolean useCommonVideoView = true;

    protected SurfaceView mSurfaceView;

    /**
     * Cached so getVolume can answer without the engine; setVolume applies the same value to both
     * channels.
     */
    private float mVolume = 1.0f;

    /**
     * Attached to the CommonVideoView's SurfaceTexture in setSurfaceView.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener;

    /**
     * Returns the same stored state as getPlayStatus.
     */
    public int getCLXPlayerStatus(){
        return mCurrentPlayerState;
    }

    /**
     * Version of the player engine; declared here so the static block above has loaded the
     * engine's libraries before it is asked.
     */
    public static String getVersion() {
        return CMMFMediaPlayer.getVersion();
    }

    /**
     * Together with byteBuffer, handed to setFEYUVBuffer in init, and only when the buffer is
     * non-null and the length is non-zero.
     */
    private int bufLen;

    private ByteBuffer byteBuffer;

    public CLXPlayer(Context context, SurfaceView surfaceView, boolean useNheVideoView, SurfaceTexture.OnFrameAvailableListener listener,
                        CLXPlayerDataSource playerDataSource,
                        CLXPlayerDelegate playerDelegate,
                        String url, long[] timelineArr,
                     ByteBuffer yuvBuf, int yuvSize, CLXPlayerParam mParam){
        // mPlayerDelegate is still unassigned at this point, so this first PREPARING notification
        // is only logged.
        this.mCurrentPlayerState = STATE_PREPARING;
        onPlayStateChanged(mCurrentPlayerState);
        mSurfaceView = surfaceView;
        mPlayerDelegate = playerDelegate;
        mPlayerDataSource = playerDataSource;
        this.frameAvailableListener = listener;
        this.useCommonVideoView = useNheVideoView;

        this.byteBuffer = yuvBuf;
        this.bufLen = yuvSize;
        // setUp runs inside this superclass constructor, before init. Field initializers in the
        // subclass have therefore not run yet when it is called.
        setUp();
        // Any exception from init lands here and leaves the player in STATE_ERROR without
        // prepareAsync having been reached. Examples are an IOException from setDataSource, or a
        // timelineArr with fewer than three entries, which fails the log line in init.
        try {
            init(context, playerDataSource, timelineArr, url, mParam);
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState);
        }
    }

    /**
     * Only records and logs the percentage; the stored state is not changed.
     */
    private void onBufferingUpdate(CMMFMediaPlayer player, int arg1) {
        mBufferingPercentage = arg1;
        CLLog.e(TAG, String.format("onBufferingUpdate, percent=[%s], player=[%s]", mBufferingPercentage, this));
    }

    private void onCompletion(CMMFMediaPlayer player) {
        CLLog.e(TAG, String.format("onCompletion, player=[%s]", this));
        mCurrentPlayerState = STATE_COMPLETED;
        onPlayStateChanged(mCurrentPlayerState);
    }

    /**
     * Sets STATE_ERROR and forwards arg1 as the error code; arg2 is ignored. The control methods
     * also call it with a MEDIA_ERROR_* code and this as the player.
     */
    private void onError(CMMFMediaPlayer player, int arg1, int arg2) {
        CLLog.e(TAG, String.format("onError, error code=[%s], player=[%s]", arg1, this));
        mCurrentPlayerState = STATE_ERROR;
        onPlayStateChanged(mCurrentPlayerState, arg1);
    }

    /**
     * Codes 701 and 702 report buffering to the delegate without changing the stored state. Code
     * 900 is where a start from a prepared state finally becomes STATE_PLAYING, because start()
     * does not set PLAYING in that branch.
     */
    private void onInfo(CMMFMediaPlayer player, int arg1, int arg2) {
        CLLog.e(TAG, String.format("onInfo, info=[%s], player=[%s]", arg1, this));
        if (701 == arg1) {
            onPlayStateChanged(STATE_BUFFERING_START);
        } else if (702 == arg1) {
            onPlayStateChanged(STATE_BUFFERING_END);
        } else if (900 == arg1) {
            mCurrentPlayerState = STATE_PLAYING;
            onPlayStateChanged(mCurrentPlayerState);
        } else {
            CLLog.e(TAG, String.format("onInfo, info is undefined=[%s], player=[%s]", arg1, this));
        }

    }

    /**
     * Checks run in order: the arg1 codes first, then the arg2 codes. A message with arg1 32780
     * and arg2 83886189 therefore reports buffering start, not autocruise. Messages that match
     * nothing are only logged.
     */
    private void onMessage(CMMFMediaPlayer player, int arg1, int arg2) {
        CLLog.e(TAG, String.format("onMessage, messageInfo=[%s], extra=[%s], player=[%s]", arg1, arg2, this));

        // These three codes move the player to STATE_ERROR and pass arg1 to the delegate as the
        // error code.
        if ((arg1 == 12897) || (arg1 == 12898) || (arg1 == -29)) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState, arg1);
        } else if (arg1 == 32780) {
            onPlayStateChanged(STATE_BUFFERING_START);
        } else if (arg1 == 32781) {
            onPlayStateChanged(STATE_BUFFERING_END);
        } else if (arg1 == 32793) {
            // near edge state
            onPlayMessage(MESSAGE_TIMELINE_NEAR_END, -1);
        } else if (arg2 == 83886189) {
            // The autocruise and reached-edge messages pass arg1 through as the message extra; the
            // other messages pass -1.
            onPlayMessage(MESSAGE_AUTOCRUISE_STATE, arg1);
        } else if (arg2 == 259 && (arg1 == 32794 || arg1 == 32771 || arg1 == 20491)) {
            //hardware decoding error
            onPlayMessage(MESSAGE_VCODEC_UNSUPPORTED, -1);
        } else if (arg2 == 83886190) {
            onPlayMessage(MESSAGE_REACHED_EDGE, arg1);
        }
    }

    /**
     * Forwards an event that is not a state change; with no delegate it is only logged.
     */
    private void onPlayMessage(int msg, int extra) {
        CLLog.e(TAG, String.format("onPlayMessage, code=[%s], extra=[%s], player=[%s]", msg, extra, this));
        if (mPlayerDelegate != null) {
            mPlayerDelegate.onPlayMessage(msg, extra);
        }
    }

    /**
     * Uses -1 as the error code for ordinary state changes.
     */
    private void onPlayStateChanged(int state) {
        onPlayStateChanged(state, -1);
    }

    private void onPlayStateChanged(int state, int errorCode) {
        CLLog.e(TAG, String.format("onPlayStateChanged, state=[%s], code=[%s], player=[%s]", state, errorCode, this));
        if (mPlayerDelegate != null) {
            mPlayerDelegate.onPlayStateChanged(state, errorCode);
        }
    }

    /**
     * Called for engine message 1. If start() arrived while preparing, the state is
     * STATE_PREPARING_TO_START; it becomes STATE_PREPARED_TO_START, and start() is called again at
     * the end.
     */
    private void onPrepared(CMMFMediaPlayer player) {
        CLLog.e(TAG, String.format("onPrepared, player=[%s]", this));

        if (mCurrentPlayerState == STATE_PREPARING_TO_START) {
            // If start was called while preparing, just change the state to PREPARED_TO_START.
            mCurrentPlayerState = STATE_PREPARED_TO_START;
        } else {
            mCurrentPlayerState = STATE_PREPARED;
        }
        onPlayStateChanged(mCurrentPlayerState);
        // Software rendering: set the display once the player is prepared.

        if (mSurfaceView != null && mSurfaceView.getHolder().getSurface().isValid()) {
            if (!useCommonVideoView) {
                CLLog.i(TAG, String.format("use software setSurface %s, when prepared",mSurfaceView.getHolder()));
                setDisplay(mSurfaceView.getHolder());
            }
        }
        // Try to start the player, if the call of start is executed before prepared.
        if (mCurrentPlayerState == STATE_PREPARED_TO_START) {
            // On this second call the state is neither paused nor preparing, so start() takes its
            // last branch and calls the engine; PLAYING follows when info 900 arrives.
            this.start();
        }
    }

    /**
     * Completes the stop begun by stop(), which only set STATE_STOPPING. This handler sets
     * STATE_STOPPED and releases the engine instance that sent the message.
     */
    private void onStopped(CMMFMediaPlayer player) {
        CLLog.e(TAG, String.format("onStopped, player=[%s]", this));
        mCurrentPlayerState = STATE_STOPPED;
        onPlayStateChanged(mCurrentPlayerState);
        if (player != null) {
            player.release();
        }
    }

    private void onVideoSizeChanged(CMMFMediaPlayer player, int width, int height) {
        CLLog.e(TAG, String.format("onVideoSizeChanged, width=[%s], height=[%s], player=[%s]", width, height, this));
        // A zero width or height skips resizing the view, but the size is still forwarded to the
        // delegate.
        if (width != 0 && height != 0) {
            if (useCommonVideoView && mSurfaceView != null) {
                ((CommonVideoView) mSurfaceView).setVideoWidthHeight(width, height);
            }
        }
        if (mPlayerDelegate != null) {
            mPlayerDelegate.onPlayerVideoSize(this, width, height);
        } else {
            CLLog.e(TAG, "onVideoSizeChanged, but mPlayerController is null");
        }
    }

    @Override
    public Bitmap captureFrame() {
        // Returns null before preparation instead of asking the engine.
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("captureFrame failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return null;
        }
        return super.captureFrame(true);
    }

    @Override
    public void enableStatisticInfo(boolean enable) {
        // init calls this with true before setDataSource, so the statistics setting is in place
        // before preparation.
        super.setConfig(83886326, enable ? 1 : 0);
    }

    /**
     * The caller must supply an array of at least two ints, receiving width then height. Engine
     * code 1 gives 4:3, code 3 gives 100:221, and code 2 or any other value gives 16:9.
     */
    @Override
    public void getAspectRatio(int[] outDarValues) {
        outDarValues[0] = 16;
        outDarValues[1] = 9;
        switch (super.getAspectRatio()) {
            case 2:
                outDarValues[0] = 16;
                outDarValues[1] = 9;
                break;

            case 1:
                outDarValues[0] = 4;
                outDarValues[1] = 3;
                break;

            case 3:
                outDarValues[0] = 100;
                outDarValues[1] = 221;
                break;

            default:
                outDarValues[0] = 16;
                outDarValues[1] = 9;
                break;
        }
    }

    @Override
    public long getAudioOutputPointer() {
        // Returns 0 before preparation and also when getConfigLong throws, since that exception is
        // swallowed. A 0 result therefore does not tell the two cases apart.
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("getAudioOutputPointer failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return 0;
        }

        long pointer = 0;
        try {
            long[] i64Prop = new long[1];
            super.getConfigLong(8388624, i64Prop);
            pointer = i64Prop[0];
        } catch (Exception exception) {
        }

        return pointer;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferingPercentage;
    }

    @Override
    public int getCurrentPosition() {
        // Position, duration and video size all read 0 until the state reaches STATE_PREPARED or
        // beyond.
        return isPrepared() ? super.getCurrentPosition() : 0;
    }

    public double getCurrentRate() {
        return currentRate;
    }


    @Override
    public int getDisplayZoom() {
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("getDisplayZoom failed, player is not prepared, state = [%s]", mCurrentPlayerState));
            return 0;
        }

        // The result is a percentage in both paths. On the view path a scale ratio of 1.5 gives
        // 150, and a missing view gives 100. The other path reads key 150995017, which
        // setScaleRation writes as ratio times 100.
        if (useCommonVideoView) {
            if (mSurfaceView != null) {
                int zoom = (int) (((CommonVideoView) mSurfaceView).GetScaleRatio() * 100.0f);
                return zoom;
            } else {
                return 100;
            }

        } else {
            int[] zoom = new int[1];
            getConfig(150995017, zoom);
            return zoom[0];
        }


    }

    @Override
    public int getDownloadBitrate() {
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("getDownloadBitrate failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return 0;
        }

        // The engine fills the one-element array; the raw value is returned unconverted, as in
        // getPlayFPS.
        int[] bitrate = new int[1];
        super.getConfig(-2147483628, bitrate);
        return bitrate[0];
    }

    @Override
    public int getDuration() {
        return isPrepared() ? super.getDuration() : 0;
    }

    @Override
    public int getPlayFPS() {
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("getPlayFPS failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return 0;
        }

        int[] fps = new int[1];
        super.getConfig(-2147483627, fps);
        return fps[0];
    }

    @Override
    public int getPlayStatus() {
        return mCurrentPlayerState;
    }

    @Override
    public int getVideoHeight() {
        return isPrepared() ? super.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return isPrepared() ? super.getVideoWidth() : 0;
    }

    @Override
    public float getVolume() {
        return mVolume;
    }

    /**
     * Registers this object as the message listener first, so that every event produced later
     * during preparation reaches onPlayerMessage. All configuration is applied before
     * setDataSource and prepareAsync.
     */
    protected void init(Context context, CLXPlayerDataSource playerDataSource, long[] timelineArr, String url, CLXPlayerParam mParam) throws java.io.IOException {
        setOnPlayerMessageListener(this);
        setLogLevel(playerDataSource.getPlayerLogLevel());
        setConfigFile(context, playerDataSource.getInitFilePath());
        setBenchmark(BENCHMARK_DETAIL);
        reset();
        if (byteBuffer != null && bufLen != 0) {
            setFEYUVBuffer(byteBuffer, bufLen, 0);
        }
        setConfig(16777246, 15);
        if (playerDataSource.disUseReturn()) {
            setConfig(83886327, 1);
        }
        // mParam is optional. Each option is applied only when set: a face option of 0, a dynamic
        // length <= 0 and a background colour of -1 leave the engine untouched.
        if (mParam != null) {
            if (mParam.getFaceOption() != 0) {
                setConfig(150995027, mParam.getFaceOption());
            }

            if (mParam.isNeedBuffer()) {
                setConfig(83886240, 1);
            }

            if (mParam.isDwLiveDynamic()) {
                setConfig(83886243, 1);
            }

            if (mParam.getDwLiveDynamicLen() > 0) {
                setConfig(83886244, mParam.getDwLiveDynamicLen());
            }
        }

        // Reads the field rather than the parameter; the constructor assigned both from the same
        // data source before calling init.
        if (mPlayerDataSource.isFishEye()) {
            this.setFEMode(mPlayerDataSource.getFishEyeMode());
            this.setFECuriseModeVelocity(mPlayerDataSource.isCruiseMode(), mPlayerDataSource.getCruiseVelocity());
            setConfig(150995005, mPlayerDataSource.enableLoadingAnimation() ? 1 : 0);
            setConfig(150995007, mPlayerDataSource.enableFishEyeBackgroundCloud() ? 1 : 0);
            setConfig(150995006, mPlayerDataSource.enableFishEyeBackgroundStar() ? 1 : 0);

        }

        setConfig(150995018, mPlayerDataSource.isLimitedEvaluation() ? 1 : 0);

        // The data collection listener is registered only when collection is enabled, so
        // uploadPlayerLog never runs otherwise.
        if (playerDataSource.enableDataCollect()) {
            setConfig(69, 1);
            setOnDataCollectionListener(mDataCollectionListener);
        }

        setTimelineList(timelineArr);
        // Reads indexes 0 to 2, so timelineArr must be non-null with at least three entries, or
        // init throws here.
        CLLog.e(TAG,"CLXPlayer setTimelineList timelineArr is " + timelineArr[0] + ", " + timelineArr[1] + ", " + timelineArr[2]);
        // Example with url "x" and mux handle 42. A plain subclass gets "x;muxhandle=42", and
        // CLXPlayerAuto gets "x;muxhandle=42;auto". With handle 0 the results are "x" and
        // "x;auto".
        String mediaUrl = url;
        if (playerDataSource.muxProxyHandler() != 0) {
            if (!(this instanceof CLXPlayerAuto)) {
                mediaUrl = url + ";muxhandle=" + playerDataSource.muxProxyHandler();
            } else {
                mediaUrl = url + ";muxhandle=" + playerDataSource.muxProxyHandler() + ";auto";
            }
        } else {
            if (this instanceof CLXPlayerAuto) {
                mediaUrl = url + ";auto";
            }
        }
        enableStatisticInfo(true);
        setDataSource(mediaUrl, playerDataSource.getHeaders());
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setVolume(playerDataSource.getVolumeVal());
        //set hardware mode
        setHardwareMode(useCommonVideoView);
        if (!useCommonVideoView) {
            setConfig(150994978, 1);
        } else {
            setConfig(150994978, 0);
        }

        setASMEOptions(0, 0, 1000, 30);
        // The id is taken from the data source when non-empty and generated otherwise; the result
        // is stored in reqId for uploads and delegate callbacks.
        reqId = mPlayerDataSource.getReqId();
        if (TextUtils.isEmpty(reqId)) {
            reqId = ProtoLogManager.generateRequestId();
        }
        CLLog.e(TAG, String.format("getReqId, request id = %s", reqId));
        setRequestId(reqId);

        // On the hardware path the surface must exist before prepareAsync. The software display is
        // attached later, in onPrepared.
        if (null != mSurfaceView && useCommonVideoView) {
            CLLog.i(TAG, String.format("use hardware setSurface %s, before prepare async", mSurfaceView.getHolder()));
            setSurfaceView("beforePrepared");
        }

        // With a CommonVideoView the view paints the background itself; otherwise the colour goes
        // to the engine through a config key.
        if (mParam != null && mParam.getVideoBgColor() != -1) {
            if (useCommonVideoView && mSurfaceView != null) {
                ((CommonVideoView) mSurfaceView).setVideoBackgroundColor(mParam.getVideoBgColor());
            } else {
                setConfig(150995028, mParam.getVideoBgColor());
            }
        }

        // The engine draws the logo only when it also renders, that is, off the CommonVideoView
        // path or when no view was given.
        if (mParam != null && (!TextUtils.isEmpty(mParam.getLogoPath()))) {
            if (!useCommonVideoView || mSurfaceView == null) {
                setVideoLogo(mParam.getLogoPath(), mParam.getCoords());
            }
        }

        // Returns before preparation finishes; completion arrives later as message 1 and is
        // handled by onPrepared.
        prepareAsync();
    }

    /**
     * Subclass hook called from the constructor before init; see the note there about subclass
     * fields.
     */
    public abstract void setUp();
    public boolean isPaused() {
        return mCurrentPlayerState == STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayerState == STATE_PLAYING;
    }

    /**
     * True for PREPARED, PREPARED_TO_START, PLAYING, PAUSED and COMPLETED; false for STOPPED,
     * STOPPING, ERROR, PREPARING and PREPARING_TO_START.
     */
    @Override
    public boolean isPrepared() {
        return mCurrentPlayerState >= STATE_PREPARED;
    }


    /**
     * Routes engine events by code: 1 prepared, 2 completion, 3 buffering, 5 video size, 8
     * stopped, 100 error, 200 info and 1000 message. Any other code is ignored.
     */
    @Override
    public void onPlayerMessage(CMMFMediaPlayer player, int what, int arg1, int arg2) {
        switch (what) {
            case 100: {
                onError(player, arg1, arg2);
                break;
            }

            case 200: {
                onInfo(player, arg1, arg2);
                break;
            }

            case 1: {
                onPrepared(player);
                break;
            }

            case 5: {
                onVideoSizeChanged(player, arg1, arg2);
                break;
            }

            case 3: {
                onBufferingUpdate(player, arg1);
                break;
            }

            case 2: {
                onCompletion(player);
                break;
            }

            case 1000: {
                onMessage(player, arg1, arg2);
                break;
            }

            case 8: {
                onStopped(player);
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void pause() {
        CLLog.d(TAG, String.format("Pause player=[%s]", this));

        // Pausing is allowed only from STATE_PLAYING; any other state is only logged.
        if (!isPlaying()) {
            CLLog.e(TAG, String.format("Pause Player failed, current state=[%s], player=[%s]", mCurrentPlayerState, this));
            return;
        }

        try {
            super.pause();
            // The state changes only after the engine call returns. On IllegalStateException,
            // onError moves the player to STATE_ERROR instead.
            mCurrentPlayerState = STATE_PAUSED;
            onPlayStateChanged(mCurrentPlayerState);
        } catch (IllegalStateException exception) {
            onError(this, MEDIA_ERROR_PAUSE_EXCEPTION, 0);
            CLLog.e(TAG, String.format("pause player exception e = %s", exception.getMessage()));
        }

    }

    public abstract void seek(int income);

    @Override
    public void seekTo(int localTime) {
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("Player seekTo failed, current state=[%s], player=[%s]", mCurrentPlayerState, this));
            return;
        }

        // The recorded rate returns to 1.0 before the seek, even if the seek then throws; the
        // engine's speed is not set here.
        currentRate = 1.0;
        try {
            super.seekTo(localTime);
        } catch (IllegalStateException exception) {
            onError(this, MEDIA_ERROR_SEEK_EXCEPTION, 0);
            CLLog.e(TAG, String.format("seekTo player exception e = %s", exception.getMessage()));
        }
    }

    @Override
    public boolean setExternalData(byte[] data, int size) {
        // Returns false before preparation without reaching the engine.
        if (!isPrepared()) {
            return false;
        }
        return super.setExternalData(data, size);
    }


    @Override
    public void setFishEyeCruiseStatus(boolean isCruise, float rotationSpeed) {
        setFECuriseModeVelocity(isCruise, rotationSpeed);
    }

    @Override
    public void setFishEyeMode(int mode) {
        setFEMode(mode);
    }

    @Override
    public void setMP4MuxHandle(long muxHandle) {
        // Before preparation the handle is dropped silently.
        if (isPrepared()) {
            super.setMP4MuxHandle(muxHandle);
        }
    }


    @Override
    public boolean setMaxScale(float zoom) {
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("setMaxScale failed, player is not prepared, state = [%s]", mCurrentPlayerState));
            return false;
        }

        if (useCommonVideoView) {
            if (mSurfaceView != null) {
                return ((CommonVideoView) mSurfaceView).SetMaxScale(zoom);
            } else {
                return false;
            }
        } else {
            // The ratio becomes a truncated percentage, so 4.0 gives 400 and 1.255 gives 125.
            int zoomN = (int) (zoom * 100f);
            return setConfig(150995020, zoomN);
        }
    }

    @Override
    public void setOnPlayerMessageListener(CMMFMediaPlayer.OnPlayerMessageListener listener) {
        super.setOnPlayerMessageListener(listener);
    }

    @Override
    public boolean setPlaybackSpeed(double speed) {
        CLLog.d(TAG, String.format("setPlayBackSpeed, rate=[%s], player=[%s]", speed, this));

        if (!isPrepared()) {
            CLLog.e(TAG, String.format("setPlayBackSpeed failed, player is not prepared, current state=[%s], player=[%s]", mCurrentPlayerState, this));
            return false;
        }
        // The rate is recorded before the engine call, so getCurrentRate reports the requested
        // speed whatever the engine returns.
        currentRate = speed;
        return super.setPlaybackSpeed(speed);
    }

    /**
     * Replaces the receiver of all later notifications; null makes them log only.
     */
    public void setPlayerDelegate(CLXPlayerDelegate playerDelegate) {
        mPlayerDelegate = playerDelegate;
    }

    @Override
    public void setScaleRation(float millimetre) {
        if (!isPrepared()) {
            CLLog.e(TAG, String.format("setScaleRation failed, player is not prepared, state = [%s]", mCurrentPlayerState));
            return;
        }

        if (useCommonVideoView) {
            if (mSurfaceView != null) {
                ((CommonVideoView) mSurfaceView).SetScaleRatio(millimetre);
            }
        } else {
            // Written as ratio times 100 to the same key that getDisplayZoom reads, so 2.0 is
            // stored as 200 and read back as 200.
            setConfig(150995017, (int) (millimetre * 100.0f));
        }
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume, volume);
        // The cache is updated only after the engine call returns, so it keeps the old value if
        // that call throws.
        mVolume = volume;
    }


    @Override
    public void start() {
        CLLog.d(TAG, String.format("start player, current state=[%s], player=[%s]", mCurrentPlayerState, this));

        // A resume from pause sets PLAYING at once. A call while preparing only records the
        // request, and onPrepared starts playback. Any other state calls the engine and leaves
        // PLAYING to info 900.
        if (isPaused()) {
            super.start();
            mCurrentPlayerState = STATE_PLAYING;
            onPlayStateChanged(mCurrentPlayerState);
        } else if (mCurrentPlayerState == STATE_PREPARING) {
            mCurrentPlayerState = STATE_PREPARING_TO_START;
        } else {
            try {
                super.start();
            } catch (IllegalStateException exception) {
                onError(this, MEDIA_ERROR_START_EXCEPTION, 0);
                CLLog.e(TAG, String.format("start player exception e = %s", exception.getMessage()));
            }
        }
    }

    @Override
    public void stop() {
        CLLog.d(TAG, String.format("stop, currentState=[%s], player=[%s]", mCurrentPlayerState, this));
        // This runs only when the state is above STOPPING, so repeated calls while stopping or
        // stopped do nothing. It does run from STATE_ERROR (2). The display is detached before the
        // engine stops.
        if (mCurrentPlayerState > STATE_STOPPING) {
            mCurrentPlayerState = STATE_STOPPING;
            setDisplay(null);
            try {
                super.stop();
            } catch (IllegalStateException exception) {
                onError(this, MEDIA_ERROR_STOP_EXCEPTION, 0);
                CLLog.e(TAG, String.format("stop player exception e = %s", exception.getMessage()));
            }
        }
    }

    @Override
    public void updateTimelineURL(String timelineURL) {
        CLLog.e(TAG, String.format("Update timeline url=[%s],current state=[%s], player=[%s]", timelineURL, mCurrentPlayerState, this));
        // Before preparation the new URL is ignored.
        if (!isPrepared()) {
            return;
        }
        super.updateTimelineURL(timelineURL);
    }

    /**
     * The delegate receives this player's reqId, not the requestId argument supplied by the
     * engine.
     */
    private CMMFMediaPlayer.OnPlayerDataCollectionListener mDataCollectionListener = new CMMFMediaPlayer.OnPlayerDataCollectionListener() {

        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer player, String requestId, String msg) {
            String playMode = mPlayerDataSource.getPlayMode();
            uploadPlayerLog(playMode, msg);
            if (mPlayerDelegate != null) {
                mPlayerDelegate.onPlayerDataCollection(player, reqId, msg);
            }
        }
    };

    private void setSurfaceView(String tag) {

        // Requires a CommonVideoView with a SurfaceTexture available. The texture is wrapped in a
        // new Surface for the engine, and the tag is used only in the log line.
        SurfaceTexture surfaceTexture = ((CommonVideoView) mSurfaceView).getSurfaceTexture();
        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
        Surface surface = new Surface(surfaceTexture);
        CLLog.d(TAG, String.format("setCommonVideoView on:%s,surface:%s", tag,surface));
        setSurface(surface);
    }

    private void uploadPlayerLog(String playMode, String msg) {
        CLLog.d(TAG, String.format("uploadPlayerLog, reqId = %s, data = %s,", reqId, msg));
        // The play mode is matched case-insensitively and rewrites "iotyp":0 in the message: relay
        // gives 1, p2p 2, return 3 and http 4. With mode "P2P", {"iotyp":0} becomes {"iotyp":2}.
        // An empty or unknown mode leaves the message unchanged.
        if (!TextUtils.isEmpty(playMode)) {
            String oldStr = "\"iotyp\":0";
            String newStr;
            if ("relay".equals(playMode.toLowerCase())) {
                newStr = "\"iotyp\":1";
                msg = msg.replaceAll(oldStr, newStr);
            } else if ("p2p".equals(playMode.toLowerCase())) {
                newStr = "\"iotyp\":2";
                msg = msg.replaceAll(oldStr, newStr);
            } else if ("return".equals(playMode.toLowerCase())) {
                newStr = "\"iotyp\":3";
                msg = msg.replaceAll(oldStr, newStr);
            } else if ("http".equals(playMode.toLowerCase())) {
                newStr = "\"iotyp\":4";
                msg = msg.replaceAll(oldStr, newStr);
            }
        }
        // The cast expects the manager to return a CLGPAVFluencyMessage for event "70004"; the
        // message goes out with type 100 under this player's reqId.
        CLGPAVFluencyMessage clgpavFluencyMessage = (CLGPAVFluencyMessage) CLGPManager.getInstance().newEventMsg("70004");
        clgpavFluencyMessage.setType(100);
        clgpavFluencyMessage.setMsg(msg);
        CLGPManager.getInstance().onEvent("70004", clgpavFluencyMessage, reqId);
    }
}

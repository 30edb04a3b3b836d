/*
 * Builds one playback engine at a time and drives it over a rendering surface. It creates the
 * surface view, asks the data source to open a stream and give a URL, then picks a CLXPlayer
 * subclass from the player type. Engine events pass through an inner delegate to the caller's
 * delegate. A delayed handler message tears down and rebuilds a live relay or P2P player unless
 * status 9 arrives first. setPlayerDataSource and initRenderView must run before any prepare call.
 * seek either repositions the running engine in place or stops it and creates a new one.
 */
package com.v2.nhe.player;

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

import com.solmelor.videoview.nhe.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.common.CLLog;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives SurfaceTexture frame events, SurfaceHolder lifecycle events and CommonVideoView edge
 * events (onNotify), so the views and textures it creates call back into this object.
 */
public class CLXPlayerControllerImpl implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, CommonVideoView.IEdgeReachedCallBack, CLXPlayerControllerInterface {

    private static final String TAG = "CLXPlayerControllerImpl";

    /**
     * The current engine. It is null before any prepare and after releasePlayer, and is replaced
     * on every prepare or restarting seek.
     */
    private CLXPlayer mMediaPlayer;
    /**
     * Null until initRenderView runs. Its concrete class decides whether the CommonVideoView casts
     * below apply.
     */
    private SurfaceView mSurfaceView = null;
    private Context mContext;
    private SurfaceViewInitCallback mSurfaceInitCallback;
    private CLXPlayerDataSource mPlayerDataSource;
    private CLXPlayerDelegate playerStateCallback;

    /**
     * Overwritten from the data source in setPlayerDataSource and flipped by switchVCODEC. The
     * effective render mode also depends on fisheye and SDK level; see useCommonVideoView.
     */
    private boolean isHardwareMode = true;
    /**
     * Last media type given to prepare or seek. It becomes null after the three-argument seek,
     * which passes null.
     */
    private PLAYBACK_TYPE currentHttpType = PLAYBACK_TYPE.TYPE_NORMAL;

    // 记录时间点(如果是回看：记录回看开始点；如果是直播，记录的是直播开始时间点--直播无需记录)
    private long mStartTime;

    /**
     * Engines get this fixed delegate, and it reads playerStateCallback on each event. A delegate
     * set later through setPlayerStateDelegate still receives events from an engine created
     * earlier.
     */
    private CLXPlayerDelegate playerStateInnerCallback = new CLXPlayerDelegate() {
        @Override
        public void onPlayMessage(int msgType,int data) {
            if(playerStateCallback != null){
                playerStateCallback.onPlayMessage(msgType, data);
            }
        }

        @Override
        public void onPlayStateChanged(int status, int data) {
            // Status 9 cancels the pending retry, so a player that reaches it within
            // TIME_MS_WAIT_RETRY is not rebuilt. A positive targetRate is applied once and
            // cleared, so the next status 9 does not apply it again.
            if(status == 9) {
                if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
                    CLLog.d(TAG, "RETRY, remove msg: MSG_RETRY_PLAY");
                    mHandler.removeMessages(MSG_RETRY_PLAY);
                }

                // 开始播放后应用待设置的播放速度
                if(targetRate > 0 && mMediaPlayer != null){
                    mMediaPlayer.setPlaybackSpeed(targetRate);
                    targetRate = 0;
                }
            }

            if(playerStateCallback != null){
                playerStateCallback.onPlayStateChanged(status, data);
            }
        }

        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer player, String type, String msg) {
            if(playerStateCallback != null){
                playerStateCallback.onPlayerDataCollection(player, type, msg);
            }
        }

        @Override
        public void onPlayerVideoSize(CLXPlayerInterface player, int width, int height) {
            if(playerStateCallback != null){
                playerStateCallback.onPlayerVideoSize(player, width, height);
            }
        }
    };

    /**
     * The only message this handler acts on; every other what value is ignored.
     */
    private static final int MSG_RETRY_PLAY = 1;
    // 接收播放失败的重试点播/回看
    private int TIME_MS_WAIT_RETRY = 10 * 1000;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates this controller. A retry releases the player, lets the data source switch, then
     * prepares with a default param and starts. That prepare sets mStartTime to 0, so createPlayer
     * can queue the next retry and the cycle repeats until status 9 or a release.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_RETRY_PLAY:
                    // 播放停止
                    releasePlayer();

                    if(mPlayerDataSource != null){
                        // The returned channel type is only logged; liveChannel is refreshed by
                        // the following preparePlayer.
                        int channelType = mPlayerDataSource.retry();
                        CLLog.d(TAG, String.format("RETRY, start retry play，channelType = [%s]", channelType));
                    }

                    // 启动播放器
                    preparePlayer();

                    if(mMediaPlayer != null)
                        mMediaPlayer.start();

                    break;
            }
        }
    };

    /**
     * Last timeline used for prepare or seek. Index 1 is the start and index 2 the end;
     * setPlaybackSpeed reuses it to rebuild a range.
     */
    private long[] currentArr;
    private String currentRegion;
    /**
     * Param from the last live prepare. The restarting branch of seek passes it to startStream and
     * createPlayer again.
     */
    private CLXPlayerParam param;
    /**
     * Channel returned by the last startStream call in a prepare; getPlayerType receives it to
     * choose the engine.
     */
    private int liveChannel;
    /**
     * Set only by createPlayer. seek compares it with the newly chosen type to decide between an
     * in-place seek and a restart.
     */
    private PLAYER_TYPE mCurrentType;

    private double targetRate;

    /**
     * Passed to every engine at construction, so setFEYUVBuffer takes effect only for players
     * created afterwards.
     */
    private ByteBuffer byteBuffer;
    private int buffLen;

    /**
     * Creates no view. initRenderView needs the data source, because useCommonVideoView
     * dereferences it.
     */
    public CLXPlayerControllerImpl(Context context, SurfaceViewInitCallback initCallback){
        mContext = context;
        mSurfaceInitCallback = initCallback;
    }

    @Override
    public void initRenderView(Context context){
        // Throws NullPointerException if setPlayerDataSource has not been called.
        boolean useVideoView = useCommonVideoView();
        CLLog.e(TAG,String.format("Init render view, surfaceView=[%s],useVideoView=[%s],is fisheye=[%s]",
                mSurfaceView,useVideoView,mPlayerDataSource.isFishEye()));
        // An existing view is kept. To change the view kind, resetSurfaceView and switchVCODEC
        // first set it to null.
        if(mSurfaceView == null){
            if(useVideoView){
                mSurfaceView = new CommonVideoView(mContext);
                ((CommonVideoView)mSurfaceView).SetEdgeReachedCallBack(this);
            }
            else{
                mSurfaceView = new SurfaceView(mContext);
            }
        }

        SurfaceHolder hold = mSurfaceView.getHolder();
        hold.addCallback(this);

        hold.setSizeFromLayout();

        // Below Ice Cream Sandwich the holder uses RGBA_8888 with a normal surface; from that
        // level on it uses NV21 with push buffers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hold.setFormat(PixelFormat.RGBA_8888);
            hold.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            hold.setFormat(ImageFormat.NV21);
            hold.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // The host is expected to put the new view into its layout; surface callbacks fire only
        // once it is attached.
        if (mSurfaceInitCallback != null) {
            //控制层重新添加surfaceview
            mSurfaceInitCallback.onSurfaceViewInit(mSurfaceView);
        }
    }

    @Override
    public void preparePlayer() {
        // Same as the param overload with a freshly built CLXPlayerParam.
        preparePlayer(new CLXPlayerParam());
    }

    @Override
    public void preparePlayer(CLXPlayerParam param) {
        if (mPlayerDataSource == null || mSurfaceView == null) {
            throw new IllegalStateException(String.format("Player dataSource is %s, surfaceView is %s", mPlayerDataSource, mSurfaceView));
        }

        // 0 marks live playback. getCurrentTime then asks the data source for live time, and
        // createPlayer may queue a retry.
        mStartTime = 0;
        this.param = param;
        // The stream is opened before the URL is requested, and the returned channel then chooses
        // the engine type.
        liveChannel = mPlayerDataSource.startStream(false, 0, null, param);
        //获取播放地址
        String url = mPlayerDataSource.getPlayUrl(null,0, null);
        CLLog.d(TAG, String.format("prepare, play url : %s", url));

        // An existing player is overwritten without being stopped, so callers run releasePlayer
        // first.
        if (mMediaPlayer != null) {
            CLLog.e(TAG, "preparePlayer(CLXPlayerParam), play url : " + url + "player is not null");
        }

        // A live engine gets the timeline {1, 0, 0}, so start and end are both 0.
        mMediaPlayer = createPlayer(mPlayerDataSource.getPlayerType(null,0, liveChannel),url, new long[]{1, 0, 0}, param);
    }

    @Override
    public void preparePlayer(String regionIdentifier, long[] timelineArr, PLAYBACK_TYPE mediaType, String ipcId) {
        if (mPlayerDataSource == null || mSurfaceView == null || timelineArr == null || timelineArr.length < 3) {
            throw new IllegalArgumentException(String.format("Player dataSource is %s, surfaceView is %s, timelineArr len is %s", mPlayerDataSource, mSurfaceView, timelineArr == null ? -1 : timelineArr.length));
        }
        //获取开始时间
        mStartTime = timelineArr[1];
        // Live relay means no region with a positive start. For example, region "" with start 5000
        // gives true; region "r1" with start 5000 gives false.
        boolean isLiveRelay = TextUtils.isEmpty(regionIdentifier) && mStartTime > 0;

        // The type is chosen with liveChannel from the previous startStream, before this call's
        // startStream replaces it.
        PLAYER_TYPE playerType = mPlayerDataSource.getPlayerType(regionIdentifier, mStartTime, liveChannel) ;
        // Only a live relay served by PLAYER_RELAY_BACK gets a tunnel param. Start 1000 and end
        // 2000 give a JSON string with hd_sd 1, start_time 1000 and end_time 2000; every other
        // case gives null.
        String paramTunnel = (!isLiveRelay || playerType != PLAYER_TYPE.PLAYER_RELAY_BACK) ? null : getGBPBParam(timelineArr[1], timelineArr[2]);
        // No param is passed here, and this.param keeps the value from the last live prepare.
        liveChannel = mPlayerDataSource.startStream(isLiveRelay, timelineArr[1], paramTunnel, null);

        // Stored so setPlaybackSpeed and seek can rebuild the same range later.
        currentHttpType = mediaType;
        currentArr = timelineArr;
        currentRegion = regionIdentifier;

        //获取播放地址
        String url = mPlayerDataSource.getPlayUrl(regionIdentifier, timelineArr[1], mediaType);
        CLLog.e(TAG, String.format("prepare, play url : %s, timelineArr start time : %s", url, timelineArr[1]));

        if (mMediaPlayer != null) {
            CLLog.e(TAG, "preparePlayer(String, long[], PLAYBACK_TYPE, String), play url : " + url + "player is not null");
        }

        // A positive start makes createPlayer skip the retry, because it needs mStartTime <= 0.
        mMediaPlayer = createPlayer(playerType, url, timelineArr, null);
    }

    @Override
    public void preparePlayer(String path) {
        if (mPlayerDataSource == null || mSurfaceView == null) {
            throw new IllegalStateException(String.format("Player dataSource is %s, surfaceView is %s", mPlayerDataSource, mSurfaceView));
        }
        // 设置开始时间为-1
        mStartTime = -1;

        // With -1 as the start, getCurrentTime returns the raw position. PLAYER_PATH is never
        // given a retry.
        mMediaPlayer = createPlayer(PLAYER_TYPE.PLAYER_PATH, path, new long[]{1, 0, 0}, null);
    }

    @Override
    public CLXPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public boolean isHardWareMode() {
        // Reports the effective choice, not the flag: a fisheye source gives false even when
        // isHardwareMode is true.
        return useCommonVideoView();
    }

    @Override
    public PLAYBACK_TYPE getPlaybackType() {
        return currentHttpType;
    }

    @Override
    public PLAYER_TYPE getPlayerType() {
        return mCurrentType;
    }

    @Override
    public boolean setPlaybackSpeed(double rate) {
        // Dropping from 5x or more to 5x or less restarts playback at the current absolute time.
        // At 8x going to 2x, now is read from getCurrentTime and a timeline {1, now, end} is
        // built. Any other change only sets the rate on the engine.
        if (null != mMediaPlayer) {
            // 从5倍及以上降到5倍及以下时，以当前时间重新定位播放
            if(mMediaPlayer.getCurrentRate() >= 5 && rate <= 5){
                long now = getCurrentTime() ;
                long nowEnd = now  ;
                // When the stored range has distinct start and end, its end is kept. Otherwise the
                // new range collapses to now..now.
                if(currentArr != null && currentArr[1] !=currentArr[2]){
                    nowEnd = currentArr[2] ;
                }
                long[] timelineArr = new long[]{1, now, nowEnd};

                // The rate is set before seek. If seek restarts, this engine is stopped and a new
                // one is created.
                mMediaPlayer.setPlaybackSpeed(rate);
                seek(0, timelineArr,currentRegion, PLAYBACK_TYPE.TYPE_NORMAL,null);
            }
            else {
                mMediaPlayer.setPlaybackSpeed(rate);
            }
        }

        return false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Fires for each frame on the texture registered in setSurfaceView and asks the GL view to
        // draw it.
        if(useCommonVideoView() && mSurfaceView != null){
            ((CommonVideoView)mSurfaceView).requestRender();
        }
    }

    @Override
    public void setPlayerStateDelegate(CLXPlayerDelegate delegate) {
        this.playerStateCallback = delegate;
    }

    @Override
    public void setPlayerDataSource(CLXPlayerDataSource dataSource){
        this.mPlayerDataSource = dataSource;
        // A null data source throws here, because its render mode is read at once.
        isHardwareMode = this.mPlayerDataSource.isHardwareMode();
    }

    /**
     * Wraps the view's texture in a new Surface each call and registers this object for frame
     * events, so every decoded frame triggers requestRender. It needs a non-null player and a
     * CommonVideoView.
     */
    private void setSurfaceView(String title){
        SurfaceTexture surfaceTexture = ((CommonVideoView) mSurfaceView).getSurfaceTexture();
        surfaceTexture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(surfaceTexture);
        CLLog.d(TAG, String.format("setCommonVideoView on:%s,surface:%s",title,surface));
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void seek(int seekDelta) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seek(seekDelta);
        }
    }

    @Override
    public void seek(int seekDelta, long[] timelineArr, String regionIdentifier) {
        if (timelineArr == null || timelineArr.length < 3) {
            throw new IllegalArgumentException(String.format("timelineArr len is %s", timelineArr == null ? -1 : timelineArr.length));
        }
        long startTime = timelineArr[1];
        boolean isLiveRelay = TextUtils.isEmpty(regionIdentifier) && startTime > 0;
        PLAYER_TYPE playerType = mPlayerDataSource.getPlayerType(regionIdentifier, startTime, liveChannel) ;

        String paramTunnel = (!isLiveRelay || playerType != PLAYER_TYPE.PLAYER_RELAY_BACK) ? null : getGBPBParam(timelineArr[1], timelineArr[2]);

        seek(0, timelineArr, regionIdentifier, null, paramTunnel);
    }

    @Override
    public void seek(int seekDelta, long[] timelineArr, String regionIdentifier,
                          PLAYBACK_TYPE mediaType, String ipcId) {
        if (timelineArr == null || timelineArr.length < 3) {
            throw new IllegalArgumentException(String.format("timelineArr len is %s", timelineArr == null ? -1 : timelineArr.length));
        }
        long startTime = timelineArr[1];
        // Stored before branching, so both branches and later speed changes see the new range.
        currentHttpType = mediaType;

        PLAYER_TYPE playerType = mPlayerDataSource.getPlayerType(regionIdentifier, startTime, liveChannel) ;

        mStartTime = startTime;
        currentRegion = regionIdentifier;
        currentArr = timelineArr;

        // An in-place seek happens only when the engine type stays the same and the engine is
        // playing. Otherwise the player is rebuilt.
        if(mCurrentType == playerType && mMediaPlayer != null && mMediaPlayer.isPlaying()){
            //同一个播放器，且正在播放，定位后可以无缝衔接
            CLLog.e(TAG, String.format("seek timelineArr:{%s, %s, %s}", timelineArr[0], timelineArr[1], timelineArr[2]));
            // A null region keeps the engine's current URL.
            if(regionIdentifier != null)
                mMediaPlayer.updateTimelineURL(mPlayerDataSource.getPlayUrl(regionIdentifier, startTime, mediaType));
            mMediaPlayer.setTimelineList(timelineArr);
            boolean isLiveRelay = TextUtils.isEmpty(regionIdentifier) && startTime > 0;

            // The returned channel is discarded, so liveChannel keeps its earlier value, and no
            // param is passed.
            mPlayerDataSource.startStream(isLiveRelay, startTime, ipcId, null);
            //修改播放位置
            mMediaPlayer.seek(seekDelta);
        }else {
            CLLog.e(TAG, String.format("seek, stop and restart timelineArr:{%s, %s, %s}", timelineArr[0], timelineArr[1], timelineArr[2]));
            // Cancels the old retry so it cannot tear down the player about to be created.
            // createPlayer may queue a new one.
            if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
                mHandler.removeMessages(MSG_RETRY_PLAY);
                CLLog.e(TAG, "RETRY, seek, remove msg：MSG_RETRY_PLAY");
            }

            //播放器停止
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }

            if(mMediaPlayer != null){
                // Detaching the delegate keeps late events from the stopped engine away from the
                // caller.
                mMediaPlayer.setPlayerDelegate(null);
            }

            mMediaPlayer = null;
            // The old stream is closed before the new one is opened with the same live relay rule.
            mPlayerDataSource.closeStream();

            boolean isLiveRelay = TextUtils.isEmpty(regionIdentifier) && startTime > 0;

            // Here this.param from the last live prepare is reused, and the returned channel is
            // not stored.
            mPlayerDataSource.startStream(isLiveRelay, startTime, ipcId, param);

            //获取播放地址
            String url = mPlayerDataSource.getPlayUrl(regionIdentifier, startTime, mediaType);

            if (mMediaPlayer != null) {
                CLLog.e(TAG, "seek(int, long[], String, PLAYBACK_TYPE, String), play url : " + url + "player is not null");
            }

            // mStartTime was already set above, so a live start of 0 on a relay or P2P engine
            // queues a retry.
            mMediaPlayer = createPlayer(playerType, url, timelineArr, param);

            if (mMediaPlayer != null)
                mMediaPlayer.start();
        }
    }

    @Override
    public void releasePlayer() {
        CLLog.d(TAG, "releasePlayer start");
        // Steps run in this order: cancel retry, stop, detach delegate, clear player, reset start,
        // close stream. The surface view is kept for the next prepare.
        if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
            mHandler.removeMessages(MSG_RETRY_PLAY);
            CLLog.d(TAG, "RETRY, release player, remove msg：MSG_RETRY_PLAY");
        }

        //播放器停止
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

        if(mMediaPlayer != null){
            mMediaPlayer.setPlayerDelegate(null);
        }

        mMediaPlayer = null;
        mStartTime = 0;
        // Null-checked here, unlike in seek, so release works before a data source is set.
        if(mPlayerDataSource != null)
            mPlayerDataSource.closeStream();
        CLLog.d(TAG, "releasePlayer end");
    }

    @Override
    public void resetSurfaceView() {
        // Stops GL rendering, has the host remove the old view, then builds and hands over a new
        // one. A prepared player is reattached in the new view's surface callbacks.
        CLLog.d(TAG, "resetView for reuse, isHardwareMode:" + isHardwareMode);
        if (mSurfaceView != null) {
            if(mSurfaceView instanceof CommonVideoView){
                ((CommonVideoView)mSurfaceView).stopRendering();
            }

            if (mSurfaceInitCallback != null)
                mSurfaceInitCallback.onSurfaceViewRemove(mSurfaceView);
            mSurfaceView = null;
        }

        initRenderView(mContext);
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        CLLog.e(TAG, String.format("surfaceCreated, player=[%s],surface isValid=[%s],isPrepared=[%s]",mMediaPlayer,
                (mSurfaceView != null && mSurfaceView.getHolder().getSurface().isValid()),
                mMediaPlayer != null && mMediaPlayer.isPrepared()));
        // Attaches only when the player is prepared and the surface is valid. GL mode attaches a
        // Surface over the texture; otherwise the holder is passed as the display.
        if ( mMediaPlayer != null && mMediaPlayer.isPrepared() && mSurfaceView != null && mSurfaceView.getHolder().getSurface().isValid()) {
            CLLog.i(TAG, String.format("setSurface %s, when surfaceCreated", surfaceHolder));
            if(useCommonVideoView()){
                setSurfaceView("surfaceCreated");
            }else {
                mMediaPlayer.setDisplay(surfaceHolder);
            }
            int status = mMediaPlayer.getCLXPlayerStatus();
            CLLog.d(TAG, String.format("surfaceCreated, player status = [%s]", status));
            // Status 6 restarts the engine once a surface is available again. Other statuses are
            // left untouched.
            if(status == 6)
                mMediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
        CLLog.e(TAG, String.format("surfaceChanged, width = [%s], height = [%s], holder=[%s], isPrepared=[%s]",w, h, surfaceHolder, mMediaPlayer!=null && mMediaPlayer.isPrepared()));

        // A holder other than the view's own gets reattached. The view's own holder only resizes
        // the drawing rect; 1080 by 1920 gives the rect (0, 0, 1080, 1920). mSurfaceView is
        // dereferenced without a null check.
        if (mMediaPlayer != null && mMediaPlayer.isPrepared()) {
            if(surfaceHolder != mSurfaceView.getHolder()) {
                CLLog.i(TAG, String.format("setSurface %s, when surfaceChanged", surfaceHolder));
                if (useCommonVideoView()) {
                    setSurfaceView("surfaceChanged");
                } else
                    mMediaPlayer.setDisplay(surfaceHolder);
            }else{
                mMediaPlayer.setDisplayRect(0, 0, w, h);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        CLLog.e(TAG, String.format("surfaceDestroyed, holder=[%s]", surfaceHolder));
        // Passes null as the display. surfaceCreated attaches a surface again once the player is
        // prepared.
        if(mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    /**
     * Maps the requested type to an engine class and records it in mCurrentType. PLAYER_RELAY_BACK
     * uses CLXPlayerRelay but records RELAY_BACK, and unknown types fall back to relay. A null
     * type throws from the switch.
     */
    CLXPlayer createPlayer(PLAYER_TYPE type, String url, long[] timelineArr, CLXPlayerParam param) {
        CLXPlayer mPlayer;
        boolean useVideoRender = useCommonVideoView();
        switch (type) {
            case PLAYER_RELAY:
                mPlayer = new CLXPlayerRelay(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource,
                        playerStateInnerCallback, url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_RELAY ;
                break;
            case PLAYER_HTTP:
                mPlayer = new CLXPlayerHttp(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource, playerStateInnerCallback,
                        url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_HTTP ;
                break;
            case PLAYER_PATH:
                mPlayer = new CLXPlayerPath(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource, playerStateInnerCallback,
                        url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_PATH ;
                break;
            case PLAYER_P2P:
                mPlayer = new CLXPlayerP2P(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource, playerStateInnerCallback,
                        url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_P2P ;
                break;
            case PLAYER_RELAY_BACK:
                mPlayer = new CLXPlayerRelay(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource,
                        playerStateInnerCallback, url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_RELAY_BACK ;
                break;
            case PLAYER_AUTO:
                mPlayer = new CLXPlayerAuto(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource,
                        playerStateInnerCallback, url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_AUTO ;
                break;
            default:
                mPlayer = new CLXPlayerRelay(mContext,mSurfaceView, useVideoRender, this, mPlayerDataSource,
                        playerStateInnerCallback, url, timelineArr,byteBuffer,buffLen, param);
                mCurrentType = PLAYER_TYPE.PLAYER_RELAY ;
                break;
        }

        CLLog.d(TAG, "createPlayer player type is " + mPlayer.getClass().getSimpleName() + " currentType is " + mCurrentType);

        // A retry is queued only when the source enables it, the requested type is RELAY or P2P,
        // and the start is 0 or below. Removing any earlier message first keeps at most one
        // pending. With the default of 10 * 1000, the retry fires 10000 ms after creation.
        if (mPlayerDataSource != null && mPlayerDataSource.enableRetry() &&
                (type == PLAYER_TYPE.PLAYER_RELAY || type == PLAYER_TYPE.PLAYER_P2P) && mStartTime <= 0) {
            mHandler.removeMessages(MSG_RETRY_PLAY);
            CLLog.d(TAG, String.format("RETRY, add msg：MSG_RETRY_PLAY, player type = %s", type));
            mHandler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, TIME_MS_WAIT_RETRY);
        }

        return mPlayer;
    }

    @Override
    public boolean setPlayRetryTime(int ms) {
        CLLog.d(TAG, String.format("set Play Retry Time, time: %s", ms));
        TIME_MS_WAIT_RETRY = ms;
        return true;
    }

    /**
     * 获取当前时间
     * getCurrentPosition 给出的是相对时间， 需要转换成绝对时间
     */
    @Override
    public long getCurrentTime(){
        // The engine position is relative. With start 5000 and position 1200 the result is 6200. A
        // start of 0 lets the data source convert the position to live time. A start of -1 returns
        // 1200 unchanged.
        if(mMediaPlayer == null)
            return 0;
        int pos = mMediaPlayer.getCurrentPosition();
        if (mStartTime > 0) {
            return mStartTime + pos;
        }else if(mStartTime == 0){ // 直播
            return mPlayerDataSource.getPlayerLiveTime(pos);
        }

        return pos;
    }

    @Override
    public void switchVCODEC() {
        // Only the view is rebuilt here. The running engine is not recreated, and the flag also
        // changes the render choice of players created later.
        isHardwareMode = !isHardwareMode;
        CLLog.d(TAG, "switch to Hardware " + isHardwareMode);

        if (mSurfaceView != null) {
            if(mSurfaceView instanceof CommonVideoView){
                ((CommonVideoView)mSurfaceView).stopRendering();
            }

            if (mSurfaceInitCallback != null)
                mSurfaceInitCallback.onSurfaceViewRemove(mSurfaceView);
            mSurfaceView = null;
        }

        initRenderView(mContext);
    }

    @Override
    public void setDistortionParam(String param) {
        // An empty string clears the correction. Whenever a view exists it gets the value, and
        // only a CommonVideoView applies it; the player receives it only when no view exists.
        if(TextUtils.isEmpty(param)){
            if(mSurfaceView != null){
                if(mSurfaceView instanceof CommonVideoView){
                    ((CommonVideoView)mSurfaceView).setDistortionParam(null);
                }
            }else if(mMediaPlayer != null){
                mMediaPlayer.setDistortionParam(null);
            }
            return;
        }

        // "0.5,1,2" gives [0.5, 1.0, 2.0]. A lone "," splits into no parts and returns early. Any
        // non-numeric part aborts with no change.
        String splits[] = param.split(",");
        if(splits.length == 0)
            return;

        double[] paramArr = new double[splits.length];
        try{
            for (int i = 0; i < splits.length; i++) {
                paramArr[i] = Double.valueOf(splits[i]);
            }
        }catch (Exception e){
            return;
        }

        if(mSurfaceView != null){
            if(mSurfaceView instanceof CommonVideoView){
                ((CommonVideoView)mSurfaceView).setDistortionParam(paramArr);
            }
        }else if(mMediaPlayer != null){
            mMediaPlayer.setDistortionParam(paramArr);
        }
    }

    @Override
    public void onNotify(int msgType) {
        if(playerStateCallback != null){
            playerStateCallback.onPlayMessage(15,msgType);
        }
    }

    @Override
    public void setFEYUVBuffer(ByteBuffer buffer, int len) {
        this.byteBuffer = buffer;
        this.buffLen = len;
    }

    private boolean useCommonVideoView(){
        // GL rendering needs a non-fisheye source, hardware mode on and SDK level Ice Cream
        // Sandwich or higher. A null data source throws here.
        return !mPlayerDataSource.isFishEye() && isHardwareMode && Build.VERSION.SDK_INT >=Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Builds the tunnel param passed to startStream. If a JSONException occurs, the empty string
     * is returned.
     */
    String getGBPBParam(long startTime, long endTime) {
        JSONObject obj = new JSONObject();
        String param = "";

        try {
            obj.put("hd_sd", 1);
            obj.put("start_time", startTime);
            obj.put("end_time", endTime);

            param = obj.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return param;
    }
}

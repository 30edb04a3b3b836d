/*
 * Hosts the render surface for one camera and serves as the data source the player controller
 * queries for stream setup, URLs and fixed settings. It also turns touch gestures into touch,
 * pinch and velocity updates for the controller. init builds the DeviceSession that stream
 * creation, retry and live-channel lookup rely on. getPlayerController creates the controller
 * lazily and registers this view with it, and each SurfaceView arriving through onSurfaceViewInit
 * replaces the current render child. startStream opens a StreamSession and subscribes
 * fullRelayProxyCallback, whose messages update the base time and P2P type later read by
 * getPlayerLiveTime and getStreamChannel; closeStream undoes both steps.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.solmelor.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.p2p.sdk.CameraManager;
import com.p2p.sdk.RelayCallbacks;
import com.p2p.sdk.stream.StreamSession;
import com.p2p.sdk.util.StreamUtils;
import com.v2.clhttpclient.ClientSession;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clsdk.DeviceSession;
import com.v2.clsdk.common.LogUtil;
import com.v2.clsdk.common.util.FileUtil;
import com.v2.clsdk.common.util.SdkInfo;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.clsdk.model.CameraInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CLXPlayerView extends FrameLayout implements CLXPlayerControllerInterface.SurfaceViewInitCallback, CLXPlayerDataSource {
    private static final String TAG = "CLXPlayerView";
    private CameraInfo mCameraInfo;
    private DeviceSession mDeviceSession;
    private CLXPlayerViewCallback mCallback;
    /**
     * isHardware stays true until init overrides it; the multi-channel flag feeds stream creation
     * and live-channel lookup.
     */
    private boolean isHardware = true, mIsMultiChannels, mIsFishEye;
    /**
     * P2P connection kind taken from the stream info message; it stays -1 until one arrives, and
     * getStreamChannel labels only 1 and 2.
     */
    private int newP2PConnType = -1;

    /**
     * Channel passed to the last startStream; 0 makes getStreamChannel report Relay.
     */
    private int liveChannel;

    private Context mContext;
    /**
     * Cached so a mode set before any controller exists is kept; the default is 1.
     */
    private int mFishEyeMode = 1;


    /**
     * Must run before streaming; it creates a new DeviceSession for the camera, replacing any
     * earlier one.
     */
    public void init(boolean isFishEye, boolean isHardwareDecode, CameraInfo cameraInfo, boolean isMultiChannels) {
        mIsFishEye = isFishEye;
        isHardware = isHardwareDecode;
        mIsMultiChannels = isMultiChannels;
        mCameraInfo = cameraInfo;
        mDeviceSession = new DeviceSession(mCameraInfo);
    }

    public void setPlayerViewCallback(CLXPlayerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Optional; when set, its request id is preferred over a generated one.
     */
    private CLXPlayerViewInnerDataSource mDataSource;

    public void setInnerDataSource(CLXPlayerViewInnerDataSource dataSource) {
        mDataSource = dataSource;
    }

    //视频流连接句柄
    private StreamSession mStreamSession;

    /**
     * Builds the controller at most once, locking on the class so concurrent first calls build
     * only one; the new controller gets this view as its data source and builds its render view
     * from the stored context.
     */
    public CLXPlayerController getPlayerController() {
        if (mPlayerController == null) {
            synchronized (CLXPlayerView.class) {
                if (mPlayerController == null) {
                    mPlayerController = CLXPlayerProxyHandler.getController(mContext, this);
                    mPlayerController.setPlayerDataSource(this);
                    mPlayerController.initRenderView(mContext);
                }
            }
        }
        return mPlayerController;
    }


    /**
     * Index 0 puts the surface behind every other child, so overlays added later draw on top; it
     * fills the frame.
     */
    private void addRenderView(SurfaceView surfaceView) {
        LogUtil.info(TAG, String.format("addRenderView %s to %s", surfaceView, this));
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeRenderView(SurfaceView surfaceView) {
        if (surfaceView != null)
            removeView(surfaceView);
    }

    public StreamSession getStreamSession() {
        return mStreamSession;
    }

    /**
     * Applied to the render surface as well, since it is a separate child view.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    public static String getPlayerVersion() {
        return "3.2.0.51-722c5cd45" + CMMFMediaPlayer.getVersion();
    }

    @Override
    public void onSurfaceViewInit(SurfaceView surfaceView) {
        // The previous surface is detached before the new one is attached, so only one render
        // child stays in the frame.
        removeRenderView(mSurfaceView);
        addRenderView(surfaceView);
        mSurfaceView = surfaceView;
    }

    @Override
    public void onSurfaceViewRemove(SurfaceView surfaceView) {
        removeRenderView(surfaceView);
    }

    @Override
    public String getInitFilePath() {
        return FileUtil.getStorageDir() + "MV3Plugin.ini";
    }

    @Override
    public Map<String, String> getHeaders() {
        return SdkInfo.getHeaders(mContext);
    }

    @Override
    public int getPlayerLogLevel() {
        return LogUtil.getLogLevel();
    }

    /**
     * These fixed answers configure the player for every camera: loading animation and data
     * collection on, fish-eye backgrounds and cruise off, cruise speed and volume at 1.
     */
    @Override
    public boolean disUseReturn() {
        return false;
    }

    @Override
    public boolean enableLoadingAnimation() {
        return true;
    }

    @Override
    public boolean enableDataCollect() {
        return true;
    }

    @Override
    public boolean enableFishEyeBackgroundStar() {
        return false;
    }

    @Override
    public boolean enableFishEyeBackgroundCloud() {
        return false;
    }

    @Override
    public float getCruiseVelocity() {
        return 1.0F;
    }

    @Override
    public float getVolumeVal() {
        return 1.0F;
    }

    @Override
    public boolean isCruiseMode() {
        return false;
    }

    @Override
    public boolean isLimitedEvaluation() {
        return false;
    }

    @Override
    public boolean isHardwareMode() {
        return isHardware;
    }

    /**
     * Returns 0 to signal that there is no recording handler when no callback is set.
     */
    @Override
    public long muxProxyHandler() {
        return mCallback != null ? mCallback.getRecordingHandler() : 0;
    }

    @Override
    public boolean isFishEye() {
        return mIsFishEye;
    }

    @Override
    public int getFishEyeMode() {
        return mFishEyeMode;
    }

    @Override
    public void setFishEyeMode(int fishEyeMode) {
        mFishEyeMode = fishEyeMode;
        LogUtil.info(TAG, "setFishEyeMode:" + fishEyeMode);
        if (mPlayerController != null) {
            mPlayerController.setFishEyeMode(fishEyeMode);
        }
    }

    /**
     * An external id that is null or empty falls back to a generated one; with no data source, a
     * generated id is always used.
     */
    @Override
    public String getReqId() {
        String reqId = "";
        if (mDataSource != null) {
            reqId = mDataSource.getReqId();
            LogUtil.debug(TAG, String.format("Use external request id, id = %s", reqId));
        }
        if (TextUtils.isEmpty(reqId)) {
            reqId = ProtoLogManager.generateRequestId();
            LogUtil.debug(TAG, String.format("Use inner request id, id = %s", reqId));
        }
        return reqId;
    }

    @Override
    public int retry() {
        // -1 reports that init has not created a device session.
        if (mDeviceSession != null)
            return mDeviceSession.retry();
        else return -1;
    }

    @Override
    public boolean enableRetry() {
        return mCallback != null && mCallback.enableRetry();
    }

    /**
     * Requires init first, because mDeviceSession is dereferenced without a null check.
     */
    @Override
    public int getLiveChannel() {
        return mDeviceSession.getLiveChannel(mIsMultiChannels);
    }

    /**
     * Playback (startTime > 0) from SD card goes P2P for ordinary cameras and relay for NVR or GB
     * devices, and other playback uses HTTP; live goes P2P only on channel 1 with a device
     * session, otherwise relay. E.g. startTime 0, channel 1 gives P2P, and startTime 5000 without
     * SD card gives HTTP.
     */
    @Override
    public CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(long startTime, int liveChannel) {
        CLXPlayerControllerInterface.PLAYER_TYPE playerType;
        if (startTime > 0) {
            if (mCallback != null && mCallback.isPlaySdCard()) {
                if ((!mCameraInfo.isNVRDevice() && !mCameraInfo.isGBDevice()) )
                    playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
                else
                    playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
            } else
                playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
        } else if (mDeviceSession != null && liveChannel == 1) {
            playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
        } else
            playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
        LogUtil.error(TAG, String.format("Player type is [%s], startTime is [%s], liveChannel is [%S]", playerType, startTime, liveChannel));
        return playerType;
    }

    /**
     * Same choice as above, except that param.isRetryRelayBck() forces relay for SD playback on
     * ordinary cameras too; param is dereferenced on that path.
     */
    @Override
    public CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(long startTime, int liveChannel,CLXPlayerParam param) {
        CLXPlayerControllerInterface.PLAYER_TYPE playerType;
        if (startTime > 0) {
            if (mCallback != null && mCallback.isPlaySdCard()) {
                if ((!mCameraInfo.isNVRDevice() && !mCameraInfo.isGBDevice()) && !param.isRetryRelayBck())
                    playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
                else
                    playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
            } else
                playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
        } else if (mDeviceSession != null && liveChannel == 1) {
            playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
        } else
            playerType = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
        LogUtil.error(TAG, String.format("Player type is [%s], startTime is [%s], liveChannel is [%S]", playerType, startTime, liveChannel));
        return playerType;
    }

    @Override
    public void startStream(long startTime, String cdsId, int liveChannel) {
        // Nothing starts before init; the message callback is registered only when a session was
        // actually created.
        if (mDeviceSession == null) {
            return;
        }
        this.liveChannel = liveChannel;
        mStreamSession = mDeviceSession.createStreamSession(mIsMultiChannels, startTime > 0, (mCallback != null && mCallback.isPlaySdCard()), liveChannel);
        LogUtil.error(TAG, "mStreamSession is null ? " + (mStreamSession == null));
        if (mStreamSession != null) {
            mDeviceSession.addMessageCallback(fullRelayProxyCallback);
            // The relay-SD flag is true only for SD-card playback on NVR or GB devices.
            int streamUseType = mDeviceSession.getStreamUseType(startTime > 0,
                    (mCallback != null && mCallback.isPlaySdCard()) && (mCameraInfo.isNVRDevice() || mCameraInfo.isGBDevice()), mIsMultiChannels, liveChannel);
            // The external request id is passed as is, or null when there is no data source,
            // rather than going through getReqId's fallback.
            mStreamSession.startStream(streamUseType, startTime, mDataSource != null ? mDataSource.getReqId() : null, cdsId);
            LogUtil.error(TAG, "mStreamSession is null ? " + (mStreamSession == null));
        }

    }

    /**
     * Optional token added to playback URLs; it may be null.
     */
    private String shareToken;

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    @Override
    public String getPlayUrl(String cdsId, long startTime, CLXPlayerControllerInterface.PLAYBACK_TYPE type) {
        //在获取视频url之前做具体操作
        LogUtil.debug(TAG, "prepare, play url before startTime :" + startTime);
        // Playback URLs prefer the relay source id when it is non-empty and also carry the share
        // token, share id, channel and cds id; live URLs use only the source id and the current
        // session.
        if (startTime > 0) {
            //这里接入方可以使用自己的shareId和share_token进行设置（startStream() 直播是没有的）
            return PlayerUtils.formatPlaybackUrl(!TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getRelaySrcId() : mCameraInfo.getSrcId(), shareToken, mCameraInfo.getShareId(), mStreamSession, cdsId, mCameraInfo.getChannelNo(), type);
        } else {
            return PlayerUtils.formatPlayUrl(mCameraInfo.getSrcId(), mStreamSession);
        }
    }

    @Override
    public String getPlayUrl(String cdsId, long startTime, CLXPlayerControllerInterface.PLAYBACK_TYPE type, CLXPlayerParam param) {
        //在获取视频url之前做具体操作
        LogUtil.debug(TAG, "prepare, play url before startTime :" + startTime);
        if (startTime > 0) {
            // Same as the overload above, with param forwarded to the playback URL builder.
            return PlayerUtils.formatPlaybackUrl(!TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getRelaySrcId() : mCameraInfo.getSrcId(), shareToken, mCameraInfo.getShareId(),mStreamSession, cdsId, mCameraInfo.getChannelNo(), type, param);
        } else {
            return PlayerUtils.formatPlayUrl(mCameraInfo.getSrcId(), mStreamSession);
        }
    }

    @Override
    public long getPlayerLiveTime(long cameraTime) {
        return getPlayerLiveTime(mStreamSession, cameraTime);
    }

    @Override
    public void closeStream() {
        // Closing the stream and unsubscribing the callback are separate, so each is skipped only
        // when its own object is missing; clearing mStreamSession makes later lookups see no
        // stream.
        if (mStreamSession != null)
            mStreamSession.close();
        if (mDeviceSession != null)
            mDeviceSession.removeMessageCallback(fullRelayProxyCallback);
        mStreamSession = null;
    }



    /**
     * Old P2P adds camera time to the session base time, e.g. 1000 + 500 = 1500; new P2P adds it
     * to the base time from the last info message; any other session returns its base time and
     * ignores cameraTime; no session gives 0.
     */
    synchronized private long getPlayerLiveTime(StreamSession streamSession, long cameraTime) {
        long cTime = 0;
        int type = 0;
        if (streamSession != null) {
            if (streamSession.isOldP2P()) {
                type = 1;
                cTime = streamSession.getBaseTime() + cameraTime;
        } else if(streamSession.isNewP2P()){
                type = 2;
                cTime = mVideoTimeForP2P + cameraTime;
        }else{
                type = 3;
                cTime = streamSession.getBaseTime();
            }
        }
        LogUtil.debug(TAG, "getPlayerLiveTime cameraTime :" + cTime + " type : " + type);
        return cTime;
    }

    /**
     * Set from the basetime field of the info message; 0 when that field is missing.
     */
    private long mVideoTimeForP2P;
    private String cameraToken;

    /**
     * Registered by startStream and removed by closeStream; of its callbacks, only the info
     * message changes state here.
     */
    RelayCallbacks.MessageCallback fullRelayProxyCallback = new RelayCallbacks.MessageCallback() {

        @Override
        public void onMessage(int i, int i1, String s, byte[] bytes) {
            LogUtil.debug(TAG, String.format("type = [%s], value = [%s], data = [%s]", i, i1, s));
            // 15 carries the video info JSON
            if (i == 15) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // If the JSON does not parse, the error is printed and both fields keep
                        // their earlier values.
                        final JSONObject obj = new JSONObject(s);
                        mVideoTimeForP2P = obj.optLong("basetime");
                        // -1 when the field is absent, which leaves getStreamChannel at Unknown
                        // for a new P2P stream.
                        newP2PConnType = obj.optInt("p2ptype", -1);
                        LogUtil.debug(TAG, String.format("newP2PConnType = [%s]", newP2PConnType));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onAudioTalkStatusChanged(String s, int i) {
            LogUtil.debug(TAG, String.format("onAudioTalkStatusChanged，" + " status = [%s]", i));
        }

        @Override
        public void onCommon(String s) {
            LogUtil.debug(TAG, String.format("onCommon，" + " data = [%s]", s));
        }
    };


    @Override
    public String getNextPlayUrl(long startTime) {
        // Finds the first region covering startTime, with start inclusive, end exclusive and end 0
        // meaning open-ended. E.g. regions [100,200) and [200,0) with startTime 250 pick the
        // second. Live requests or no match return null, and getPlayerController may create the
        // controller here.
        if (startTime > 0) {
            List<RegionInfo> regionInfos = ClientSession.getInstance().getRegionInfos(mCameraInfo.getSrcId());
            if (regionInfos != null && regionInfos.size() > 0) {
                for (RegionInfo regionInfo : regionInfos) {
                    if (startTime >= regionInfo.getStart_time() && (startTime < regionInfo.getEnd_time() || regionInfo.getEnd_time() == 0))
                        return PlayerUtils.formatPlaybackUrl(!TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getRelaySrcId() : mCameraInfo.getSrcId(), shareToken, mCameraInfo.getShareId(), mStreamSession, regionInfo.getCds_url(), mCameraInfo.getChannelNo(), getPlayerController().getPlaybackType());
                }
            }
        }
        return null;
    }

    @Override
    public long[] getNextTimeList() {
        // Null when no callback is set.
        return mCallback != null ? mCallback.getNextTimeList() : null;
    }


    private CLXPlayerController mPlayerController;
    private SurfaceView mSurfaceView;

    public CLXPlayerView(Context context) {
        this(context, null);
    }

    public CLXPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Built here because it needs the context; the listener field is already set, since field
        // initializers run before the constructor body.
        mGestureDetector = new GestureDetector(mContext, mSimpleListener);
    }

    /**
     * Bound to the constructing thread's looper; message 0 is used only as a timer marking a
     * touch-down that has not been sent yet.
     */
    private Handler mHandler = new Handler();
    boolean touchEnabled = true;
    float mPreX = 0f;
    float mPreY = 0f;
    private static final long DELAY_MILLISECOND = 250;
    /**
     * Copy of the last single-finger down, replayed when a scroll, fling or second finger arrives
     * while message 0 is still queued.
     */
    private MotionEvent lastDownEvent;
    // Touch event codes passed to the player: 0 up, 1 down, 2 move, 3 double tap
    private GestureDetector.OnGestureListener mSimpleListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onMotionEvent(3, e.getX(), e.getY());
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A pending down is flushed first, so the controller sees the press before the
            // velocity.
            if (mHandler.hasMessages(0) && lastDownEvent != null) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            if (mPlayerController != null) {
                mPlayerController.updateFETouchMoveVelocity(velocityX, velocityY);
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mHandler.hasMessages(0) && lastDownEvent != null) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            // onTouchEvent feeds the detector before it updates mPreX/mPreY, so this move runs
            // from the previous sample to the current point.
            onMotionEvent(2, mPreX, mPreY, e2.getX(), e2.getY());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };
    private GestureDetector mGestureDetector;

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // Forwarded to a CommonVideoView surface so that view applies the same setting.
        if (mSurfaceView != null && mSurfaceView instanceof CommonVideoView) {
            ((CommonVideoView) mSurfaceView).setTouchEnabled(enabled);
        }
    }

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    private void processTouchDownEvent(MotionEvent event) {
        onMotionEvent(1, event.getX(), event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, FrameLayout's default handling takes over; otherwise true is
        // returned so the view keeps receiving the gesture.
        if (!touchEnabled)
            return super.onTouchEvent(event);
        int action = event.getActionMasked();
        int count = event.getPointerCount();

        // Only single-finger events reach the detector, so two-finger pinches produce no scrolls
        // or flings.
        if (count == 1)
            mGestureDetector.onTouchEvent(event);

        int remainingIndex = 0;
        if (count == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The down is deferred: it is marked pending for 250 ms and sent by a scroll,
                    // fling or second finger that arrives while it is still pending.
                    mHandler.sendEmptyMessageDelayed(0, DELAY_MILLISECOND);
                    // A copy is kept because the framework may reuse the original event after
                    // dispatch.
                    lastDownEvent = MotionEvent.obtain(event);
                    mPreX = event.getX();
                    mPreY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    onMotionEvent(0, event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPreX = event.getX();
                    mPreY = event.getY();
                    break;
            }

        } else if (count == 2) {
            // A second finger first flushes any pending single-finger down.
            if (mHandler.hasMessages(0) && lastDownEvent != null) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    mOldDistance = spacing(event); // 两点按下时的距离
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    float newDistance = spacing(event);
                    // Ratio against the last applied distance, e.g. 100 to 102 px gives 1.02 and
                    // passes the 1% threshold. 100 to 100.5 does not, and the baseline is kept so
                    // small moves add up.
                    float rate = newDistance / mOldDistance;

                    if (mPlayerController != null && Math.abs(rate - 1) > 0.01) {
                        LogUtil.debug(TAG, "ACTION_MOVE:" + rate);
                        mPlayerController.updateFETouchPinch(rate, new PointF(x, y));
                        mOldDistance = newDistance;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    // continue from the finger that stays down
                    if (event.getActionIndex() == 0) {
                        remainingIndex = 1;
                    }
                    // The event still includes the lifting pointer, so the remaining finger is
                    // index 1 when index 0 lifts, and index 0 otherwise.
                    mPreX = event.getX(remainingIndex);
                    mPreY = event.getY(remainingIndex);
                    break;
            }
        }
        return true;
    }

    /**
     * Single-point events send the same point as both the previous and the current position.
     */
    private void onMotionEvent(int motionEvent, float x, float y) {
        if (mPlayerController != null) {
            mPlayerController.updateFETouchEvent(motionEvent, new PointF(x, y), new PointF(x, y));
        }
    }

    private void onMotionEvent(int motionEvent, float preX, float preY, float x, float y) {
        if (mPlayerController != null) {
            mPlayerController.updateFETouchEvent(motionEvent, new PointF(preX, preY), new PointF(x, y));
        }
    }

    /**
     * Baseline pinch distance, reset on each second-finger down and after each applied pinch.
     */
    private float mOldDistance = 1f;

    /**
     * 计算两指之间的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new frame size is passed to a CommonVideoView surface so it can lay out the picture.
        super.onSizeChanged(w, h, oldw, oldh);
        boolean useCVV = mSurfaceView != null && mSurfaceView instanceof CommonVideoView;
        LogUtil.debug(TAG, String.format("onSizeChanged,w:%s,h:%s,oldw:%s,oldH:%s,useCVV:%s,surface:%s", w, h, oldw, oldh, useCVV, mSurfaceView));
        if (mSurfaceView != null && useCVV)
            ((CommonVideoView) mSurfaceView).setDisplay(w, h);
    }

    public void setVideoDegree(int degree) {
        if (mSurfaceView != null && mSurfaceView instanceof CommonVideoView)
            ((CommonVideoView) mSurfaceView).setVideoDegree(degree);
    }

    /**
     * Checked in order: no device session gives Unknown; no stream outside SD playback gives
     * Https; channel 0 gives Relay; old P2P gives OldReturn when the device connect mode is 0,
     * otherwise OldP2P; new P2P gives NewReturn for type 2 and NewP2P for type 1; anything else
     * stays Unknown.
     */
    public String getStreamChannel() {
        String videoChannel = "Unknown";
        if (mDeviceSession == null)
            return videoChannel;
        if (mStreamSession == null && mCallback != null && !mCallback.isPlaySdCard()) {
            videoChannel = "Https";
        } else if (liveChannel == 0) {
            videoChannel = "Relay";
        } else if (mStreamSession != null) {
            if (mStreamSession.isOldP2P() && mCameraInfo != null) {
                videoChannel = StreamUtils.getInstance().getConnectMode(CameraManager.getInstance().getDeviceHandle(mCameraInfo.getSrcId())) == 0 ? "OldReturn" : "OldP2P";
            } else if (mStreamSession.isNewP2P()) {
                if (newP2PConnType == 2)
                    videoChannel = "NewReturn";
                else if (newP2PConnType == 1)
                    videoChannel = "NewP2P";
            }
        }
        return videoChannel;
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }
}

/*
 * Hosts a video render surface and acts as both the data source and the touch front end for a
 * player controller. init stores the camera description and creates a device session.
 * getPlayerController lazily builds the controller, registers this view as its data source and
 * asks it to create a render view, which comes back through onSurfaceViewInit. The controller then
 * calls startStream, getPlayUrl, getPlayerType and related methods; these read the camera info,
 * the current stream session and values pushed in by the relay callback. Touch input becomes down,
 * up, move, double-tap, fling and pinch updates for the controller, with single-finger downs held
 * back briefly by a handler.
 */
package com.v2.nhe.player;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solmelor.videoview.nhe.CommonVideoView;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.RegionInfo;
import com.bradevio.clsdk.FullRelayProxy;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.DirectoryUtils;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource;
import com.v2.nhe.player.CLXPlayerControllerInterface.PLAYER_TYPE;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Combines a container view for the render surface with the data-source callbacks the controller
 * queries while preparing and playing a stream; init must run before any method that reads the
 * camera info or the device session.
 */
public class CLXPlayerView extends FrameLayout implements CLXPlayerControllerInterface.SurfaceViewInitCallback, CLXPlayerDataSource {
    private static final String TAG = "CLXPlayerView";

    private SurfaceView mSurfaceView;
    private CLXPlayerController mPlayerController;

    private CameraInfo mCameraInfo;

    /**
     * Base time taken from relay message type 15. getPlayerLiveTime adds it to the caller's start
     * time when the stream runs over the new P2P path.
     */
    private long mVideoTimeForP2P;

    private String shareToken;

    /**
     * Taken from the mode2 field of relay message type 25 and returned by getPlayMode. It stays
     * null until such a message arrives.
     */
    private String playMode;

    private CLXPlayerViewCallback mCallback;

    private boolean mIsFishEye;
    private boolean isHardware = true;
    private boolean mIsMultiChannels;

    private CLXDeviceSession mDeviceSession;
    private CLStreamSession mStreamSession;

    /**
     * Result of the last getLiveChannel call made in startStream. It is also the value startStream
     * returns.
     */
    private int liveChannel;

    /**
     * Connection kind taken from the p2ptype field of message type 15. It stays -1 until a message
     * carries it, and getStreamChannel maps 1 and 2 to names.
     */
    private int newP2PConnType = -1;

    private static final long DELAY_MILLISECOND = 250;
    private int mFishEyeMode = 1;
    /**
     * Created with the constructing thread's looper. Message 0 delivers the held touch-down as
     * action 1, unless a scroll, fling, second finger or up has already removed the message and
     * sent it directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && lastDownEvent != null) {
                processTouchDownEvent(lastDownEvent);
            }
            return true;
        }
    });

    private Context mContext;
    private CLXPlayerViewInnerDataSource mDataSource;

    public CLXPlayerView(Context context) {
        this(context, null);
    }

    public CLXPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mGestureDetector = new GestureDetector(mContext, mSimpleListener);
    }

    /**
     * Inserts the surface at child index 0 so it sits beneath any other children, filling the
     * container and centred.
     */
    private void addRenderView(SurfaceView mSurfaceView) {
        CLLog.i(TAG, String.format("addRenderView %s to %s", mSurfaceView, this));
        FrameLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mSurfaceView, 0, params);
    }

    @Override
    public float getCruiseVelocity() {
        return 1.0f;
    }

    @Override
    public int getFishEyeMode() {
        return mFishEyeMode;
    }

    @Override
    public long muxProxyHandler() {
        // Returns 0 when no callback is set; otherwise returns the handle the callback reports.
        return mCallback != null ? mCallback.getRecordingHandler() : 0;
    }

    public void setPlayerViewCallback(CLXPlayerViewCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean enableRetry() {
        return mCallback != null && mCallback.enableRetry();
    }

    @Override
    public boolean enableFishEyeBackgroundCloud() {
        return false;
    }

    @Override
    public boolean enableFishEyeBackgroundStar() {
        return false;
    }

    @Override
    public boolean enableDataCollect() {
        return true;
    }

    @Override
    public String getPlayUrl(String startPlayUrl, long playtime, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType) {
        CLLog.d(TAG, "prepare, play url before startTime :" + playtime);
        if (playtime > 0) {
            return PlayerUtils.formatPlaybackUrl(TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getSrcId() : mCameraInfo.getRelaySrcId(), shareToken, mCameraInfo.getShareId(), mStreamSession, startPlayUrl, mCameraInfo.getChannelNo(), playbackType);
        } else {
            return PlayerUtils.formatPlayUrl(mCameraInfo.getSrcId(), mStreamSession);
        }
    }

    @Override
    public String getNextPlayUrl(long playtime) {
        if (playtime > 0) {
            List<RegionInfo> regionInfos = CloudManager.getInstance().getRegionList(mCameraInfo.getSrcId());

            if (regionInfos != null && regionInfos.size() > 0) {
                for (RegionInfo regionInfo : regionInfos) {
                    if ((playtime >= regionInfo.getStart_time()) && (playtime < regionInfo.getEnd_time() || regionInfo.getEnd_time() == 0)) {
                        return PlayerUtils.formatPlaybackUrl(TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getSrcId() : mCameraInfo.getRelaySrcId(), shareToken, mCameraInfo.getShareId(), mStreamSession, regionInfo.getCds_url(), mCameraInfo.getChannelNo(), getPlayerController().getPlaybackType());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long[] getNextTimeList() {
        return mCallback != null ? mCallback.getNextTimeList() : null;
    }

    @Override
    public long getPlayerLiveTime(long basetime) {
        return getPlayerLiveTime(mStreamSession, basetime);
    }

    @Override
    public int startStream(boolean isMainStream, long basetime, String startPlayUrl, CLXPlayerParam cacheParam) {
        if (mDeviceSession != null) {
            boolean isPlayBack = basetime > 0;
            mStreamSession = mDeviceSession.getStreamSession(mIsMultiChannels, isPlayBack, isMainStream);
            CLLog.d(TAG, "mStreamSession is null ? " + (mStreamSession == null) + " liveChannel is " + liveChannel);
            if (mStreamSession != null) {
                mDeviceSession.addFullRelayCallback(fullRelayProxyCallback);
                // getLiveChannel gets true only when the cache parameter carries a non-empty live
                // optimize string; that string is also applied as config key 1 first. The
                // isMainStream argument does not feed this choice.
                if (cacheParam != null && !TextUtils.isEmpty(cacheParam.getLiveOptimizeString())) {
                    mStreamSession.setConfig(1, cacheParam.getLiveOptimizeString());
                    liveChannel = getLiveChannel(true);
                } else {
                    liveChannel = getLiveChannel(false);
                }
                // The NVR and SD-card relay flag counts only for the main stream.
                boolean isNVROrSDcard = isMainStream && (mCameraInfo.isNVRDevice() || mCameraInfo.isSdCardRelay());
                int p2PChannel = mDeviceSession.getP2PChannel(isPlayBack, isNVROrSDcard, mIsMultiChannels, liveChannel);
                mStreamSession.startLiveStream(p2PChannel, basetime, mDataSource != null ? mDataSource.getReqId() : null, startPlayUrl);
                CLLog.e(TAG, "mStreamSession is null ? " + (mStreamSession == null));
                return liveChannel;
            }
        }
        return -1;
    }

    @Override  // 开启重连
    public int retry() {
        return mDeviceSession != null ? mDeviceSession.retry() : -1;
    }

    @Override
    public void closeStream() {
        if (mStreamSession != null) {
            mStreamSession.stopLiveStream();
        }
        if (mDeviceSession != null) {
            mDeviceSession.removeFullRelayCallback(fullRelayProxyCallback);
        }
        mStreamSession = null;
    }

    @Override
    public boolean disUseReturn() {
        return false;
    }

    @Override
    public String getInitFilePath() {
        // The file name is appended directly to the app files directory string, with no separator
        // added.
        return DirectoryUtils.getAppFilesDir() + "PlayerPlugin.ini";
    }

    @Override
    public Map<String, String> getHeaders() {
        return FlowUtils.getFlowInfoHeaders(mContext);
    }

    @Override
    public boolean isCruiseMode() {
        return false;
    }

    @Override
    public boolean isFishEye() {
        return mIsFishEye;
    }

    @Override
    public boolean isHardwareMode() {
        return isHardware;
    }

    public static String getPlayerVersion() {
        // Joins a fixed build string with the media player library's version, without a separator.
        return "3.2.0.69-597f6404d" + CMMFMediaPlayer.getVersion();
    }

    @Override
    public int getPlayerLogLevel() {
        return CLLog.getPlayerLogLevel();
    }

    @Override
    public void setVisibility(int visibility) {
        // Applies the same visibility to the current surface view before the container itself.
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * Registered in startStream and removed in closeStream. It only logs audio-talk and common
     * events and acts on message types 15 and 25.
     */
    FullRelayProxy.FullRelayProxyCallback fullRelayProxyCallback = new FullRelayProxy.FullRelayProxyCallback() {
        @Override
        public void onAudioTalkStatusChanged(String s, int status) {
            CLLog.d(TAG, String.format("onAudioTalkStatusChanged， status = [%s]", status));
        }

        @Override
        public void onCommon(String s) {
            CLLog.d(TAG, String.format("onCommon， data = [%s]", s));
        }

        @Override
        public void onMessage(int type, int subType, String data, byte[] options) {
            CLLog.d(TAG, String.format("type = [%s], value = [%s], data = [%s]", type, subType, data));
            // Reads basetime, which is 0 when absent, and p2ptype, which is -1 when absent. On a
            // parse failure the exception is printed and both fields keep their previous values.
            if (type == 15 && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    mVideoTimeForP2P = json.optLong("basetime");
                    newP2PConnType = json.optInt("p2ptype", -1);
                    CLLog.d(TAG, String.format("newP2PConnType = [%s]", newP2PConnType));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (type == 25) {
                try {
                    // optString gives an empty string when mode2 is missing. If parsing fails,
                    // playMode keeps its previous value.
                    JSONObject object = new JSONObject(data);
                    playMode = object.optString("mode2");
                    CLLog.d(TAG, String.format("channel switch  = [%s]", playMode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onSurfaceViewRemove(SurfaceView surfaceView) {
        // Detaches the given view only; the stored mSurfaceView field is left as it is.
        removeRenderView(surfaceView);
    }

    @Override
    public void onSurfaceViewInit(SurfaceView surfaceView) {
        // Swaps the old surface for the new one, so at most one render view from this path is
        // attached at a time.
        removeRenderView(mSurfaceView);
        addRenderView(surfaceView);
        mSurfaceView = surfaceView;
    }

    private void removeRenderView(SurfaceView mSurfaceView) {
        if (mSurfaceView != null) {
            removeView(mSurfaceView);
        }
    }

    public CLXPlayerController getPlayerController() {
        // Double-checked lazy creation guarded by the class lock. Until this first call,
        // setFishEyeMode and every touch path skip forwarding because the field is null. Creating
        // the controller registers this view as its data source and triggers initRenderView, which
        // reports the surface back through onSurfaceViewInit.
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

    public CLStreamSession getStreamSession() {
        return mStreamSession;
    }

    public void init(boolean isFishEye, boolean isHardWareMode, CameraInfo cameraInfo, boolean mIsMultiChannels) {
        this.mIsFishEye = isFishEye;
        this.isHardware = isHardWareMode;
        this.mIsMultiChannels = mIsMultiChannels;
        this.mCameraInfo = cameraInfo;
        // Each call replaces the device session with a new one built from the given camera info.
        mDeviceSession = new CLXDeviceSession(mCameraInfo);
    }

    @Override
    public void setFishEyeMode(int mode) {
        // Stores the mode so getFishEyeMode reports it even when no controller exists yet; it is
        // forwarded only if a controller already exists.
        mFishEyeMode = mode;
        CLLog.i(TAG, "setFishEyeMode:" + mode);
        if (mPlayerController != null) {
            mPlayerController.setFishEyeMode(mode);
        }
    }

    @Override
    public float getVolumeVal() {
        return 1f;
    }

    @Override
    public boolean enableLoadingAnimation() {
        return true;
    }

    @Override
    public boolean isLimitedEvaluation() {
        return false;
    }

    /**
     * Over the new P2P path the time is the relay base time plus startTime, for example 500 + 1000
     * = 1500. Otherwise the camera time comes from the session. With no session the method returns
     * 0, and type 0 appears in the log.
     */
    private synchronized long getPlayerLiveTime(CLStreamSession streamSession, long startTime) {
        long time = 0;
        int type = 0;
        if (streamSession != null) {
            if (streamSession.isViaNewP2P()) {
                type = 2;
                time = mVideoTimeForP2P + startTime;
            } else {
                type = 3;
                time = streamSession.getCameraTime();
            }
        }
        CLLog.d(TAG, "getPlayerLiveTime cameraTime :" + time + " type : " + type);
        return time;
    }

    public String getStreamChannel() {
        // Returns Unknown when there is no device session. It also returns Unknown when the
        // controller is in P2P mode but the session is not on the new P2P path or newP2PConnType
        // is neither 1 nor 2. Relay and relay-back both map to Relay, auto maps to Auto, and every
        // other player type maps to Https.
        String channel = "Unknown";
        if (mDeviceSession == null) {
            return channel;
        }
        PLAYER_TYPE type = mPlayerController.getPlayerType();
        if (type == PLAYER_TYPE.PLAYER_P2P) {
            if (mStreamSession != null && mStreamSession.isViaNewP2P()) {
                if (newP2PConnType == 1) { // 新p2p
                    channel = "NewP2P";
                } else if (newP2PConnType == 2) { // 新returns
                    channel = "NewReturn";
                }
            }
        } else if (type == PLAYER_TYPE.PLAYER_RELAY || type == PLAYER_TYPE.PLAYER_RELAY_BACK) {
            channel = "Relay";
        } else if (type == PLAYER_TYPE.PLAYER_AUTO) {
            channel = "Auto";
        } else {
            channel = "Https";
        }
        return channel;
    }

    public void setInnerDataSource(CLXPlayerViewInnerDataSource dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public String getReqId() {
        // Prefers the id from the external data source. When that source is absent or returns null
        // or an empty string, a freshly generated id is used instead.
        String requestId = "";
        if (mDataSource != null) {
            requestId = mDataSource.getReqId();
            CLLog.d(TAG, String.format("Use external request id, id = %s", requestId));
        }
        if (TextUtils.isEmpty(requestId)) {
            requestId = ProtoLogManager.generateRequestId();
            CLLog.d(TAG, String.format("Use inner request id, id = %s", requestId));
        }
        return requestId;
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public String getPlayMode() {
        return playMode;
    }

    /**
     * 播放类型(播放 or 回放)
     * 通道类型(主 or 子)
     * 播放方式(p2p or relay)
     * 获取连接类型
     */
    @Override
    public PLAYER_TYPE getPlayerType(String startPlayUrl, long basetime, int liveChannel) {
        // Playback (basetime > 0) picks HTTP when a start URL is given, relay-back for NVR or
        // SD-card relay cameras, and P2P otherwise. Live playback maps liveChannel 2 to AUTO, 1 to
        // P2P and any other value to RELAY.
        PLAYER_TYPE type;
        if (basetime > 0) {
            if (!TextUtils.isEmpty(startPlayUrl)) {
                type = PLAYER_TYPE.PLAYER_HTTP;
            } else if (mCameraInfo.isNVRDevice() || mCameraInfo.isSdCardRelay()) {
                type = PLAYER_TYPE.PLAYER_RELAY_BACK;
            } else {
                type = PLAYER_TYPE.PLAYER_P2P;
            }
        } else if (liveChannel == 2) {
            type = PLAYER_TYPE.PLAYER_AUTO;
        } else if (liveChannel == 1) {
            type = PLAYER_TYPE.PLAYER_P2P;
        } else {
            type = PLAYER_TYPE.PLAYER_RELAY;
        }

        CLLog.e(TAG, String.format("Player type is [%s], startTime is [%s], liveChannel is [%S]", type, basetime, liveChannel));
        return type;
    }

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    @Override
    public int getLiveChannel(boolean isMainStream) {
        // Dereferences the device session, so init must have been called first.
        return mDeviceSession.getLiveChannel(mIsMultiChannels, isMainStream);
    }

    /**
     * Last single-finger position. Scrolls send it as the previous point, and after the second
     * finger lifts it is reset to the finger that remains.
     */
    float mPreX = 0, mPreY = 0;

    private GestureDetector mGestureDetector;
    private GestureDetector.OnGestureListener mSimpleListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Action code 3 is sent for a double tap, with the same point as both previous and
            // current position.
            onMotionEvent(3, e.getX(), e.getY());
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A scroll inside the hold window first sends the held down as action 1, so the
            // controller gets the down before the move.
            if (mHandler.hasMessages(0) && lastDownEvent != null) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            onMotionEvent(MotionEvent.ACTION_MOVE, mPreX, mPreY, e2.getX(), e2.getY());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mHandler.hasMessages(0) && lastDownEvent != null) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            if (mPlayerController != null) {
                // Fling velocity is forwarded in pixels per second as reported by the gesture
                // detector.
                mPlayerController.updateFETouchMoveVelocity(velocityX, velocityY);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * When false, onTouchEvent hands events to the default handling and none reach the gesture
     * detector or the controller.
     */
    boolean touchEnabled = true;

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enable) {
        touchEnabled = enable;
        // Only a CommonVideoView surface receives the flag; other surface types ignore it.
        if (mSurfaceView != null && mSurfaceView instanceof CommonVideoView) {
            ((CommonVideoView) mSurfaceView).setTouchEnabled(enable);
        }
    }

    public void setVideoDegree(int degree) {
        if (mSurfaceView != null && mSurfaceView instanceof CommonVideoView) {
            ((CommonVideoView) mSurfaceView).setVideoDegree(degree);
        }
    }

    public void setVideoLogo(String url, float[] points) {
        if (mSurfaceView != null && mSurfaceView instanceof CommonVideoView) {
            // Exceptions from setting the logo are printed and swallowed, so a bad logo URL or
            // point array does not interrupt the caller.
            try {
                ((CommonVideoView) mSurfaceView).setVideoLogo(url, points);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldH) {
        super.onSizeChanged(w, h, oldw, oldH);
        boolean isCVV = mSurfaceView != null && (mSurfaceView instanceof CommonVideoView);
        CLLog.d(TAG, String.format("onSizeChanged,w:%s,h:%s,oldw:%s,oldH:%s,useCVV:%s,surface:%s", w, h, oldw, oldH, isCVV, mSurfaceView));
        // Pushes the container's new size to a CommonVideoView surface so its display area follows
        // the view.
        if (mSurfaceView != null && isCVV) {
            ((CommonVideoView) mSurfaceView).setDisplay(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        final int count = event.getPointerCount();
        // Only single-finger events feed the gesture detector, so double taps, scrolls and flings
        // are never detected during a pinch.
        if (count == 1) {
            mGestureDetector.onTouchEvent(event);
        }
        switch (count) {
            case 1:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The delayed message 0 marks a pending touch-down; if a scroll, fling or
                        // second finger arrives within 250 ms, the down is sent at once as action
                        // 1, otherwise the handler delivers it when the delay expires.
                        mHandler.sendEmptyMessageDelayed(0, DELAY_MILLISECOND);
                        // A copy is kept because the framework recycles the original event after
                        // dispatch.
                        lastDownEvent = MotionEvent.obtain(event);
                        mPreX = event.getX();
                        mPreY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mPreX = event.getX();
                        mPreY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A quick tap sends the held down immediately, so the controller always
                        // sees action 1 before the up, which is sent as action 0.
                        if (mHandler.hasMessages(0) && lastDownEvent != null) {
                            mHandler.removeMessages(0);
                            processTouchDownEvent(lastDownEvent);
                        }
                        onMotionEvent(0, event.getX(), event.getY());
                        break;
                }
                break;
            case 2:
                // A second finger arriving inside the hold window also sends the held down first.
                if (mHandler.hasMessages(0) && lastDownEvent != null) {
                    mHandler.removeMessages(0);
                    processTouchDownEvent(lastDownEvent);
                }
                switch (action) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The pinch baseline is the finger distance at the moment the second
                        // finger lands.
                        mOldDistance = spacing(event);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float x = (event.getX(0) + event.getX(1)) / 2.0f;
                        float y = (event.getY(0) + event.getY(1)) / 2.0f;
                        float newDistance = spacing(event);
                        // Scale is the new distance over the baseline. For example, 100 to 110
                        // gives 1.1, which is sent, and the baseline becomes 110. A change from
                        // 100 to 100.5 gives 1.005, which falls under the 0.01 threshold; the
                        // baseline is kept, so small moves add up until they pass it.
                        float scale = newDistance / mOldDistance;
                        if (mPlayerController != null && Math.abs(scale - 1.0f) > 0.01) {
                            CLLog.d(TAG, "ACTION_MOVE:" + scale);
                            mPlayerController.updateFETouchPinch(scale, new PointF(x, y));
                            mOldDistance = newDistance;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                        // Picks the pointer that stays down: lifting index 0 keeps 1, anything
                        // else keeps 0. The next scroll then starts from that finger instead of
                        // jumping.
                        int index = (event.getActionIndex() == 0) ? 1 : 0;
                        mPreX = event.getX(index);
                        mPreY = event.getY(index);
                        break;
                }
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture, including three-finger events that are
        // otherwise ignored, so later moves and ups keep arriving.
        return true;
    }

    private MotionEvent lastDownEvent;

    /**
     * Sends the stored down position to the controller as action 1.
     */
    private void processTouchDownEvent(MotionEvent lastDownEvent) {
        onMotionEvent(1, lastDownEvent.getX(), lastDownEvent.getY());
    }

    private void onMotionEvent(int action, float x, float y) {
        if (mPlayerController != null) {
            mPlayerController.updateFETouchEvent(action, new PointF(x, y), new PointF(x, y));
        }
    }

    private void onMotionEvent(int action, float preX, float preY, float curX, float curY) {
        if (mPlayerController != null) {
            mPlayerController.updateFETouchEvent(action, new PointF(preX, preY), new PointF(curX, curY));
        }
    }

    /**
     * Starts at 1 and is set on each second-finger down, which keeps the division in the pinch
     * scale away from zero before the first pinch.
     */
    private float mOldDistance = 1f;

    /**
     * Euclidean distance between pointers 0 and 1. For example, (0,0) and (30,40) give 50. The
     * event must hold at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) (Math.sqrt(x * x + y * y));
    }
}

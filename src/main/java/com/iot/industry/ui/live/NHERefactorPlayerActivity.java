/*
 * Shows one camera's live stream and its recorded timeline, and serves as the View that a
 * LivePresenter drives. onCreate looks up the camera by the '.src' extra, either in the AP device
 * list or in DeviceManager. It then builds the model adapter, config and presenter around a shared
 * device session, and creates the overlay media controller before the player view. The presenter
 * decides what plays and calls back into startPlayLiveData, startPlayTimelineData, pausePlayer,
 * stopPlayer and the show methods. Player state callbacks, touches on the overlay, local
 * broadcasts, event-bus events, relay messages and device status callbacks are all routed back
 * into the presenter. The rendering flags, the current camera info and one handler carry state
 * between them; the handler's delayed messages time out AP playback and SD card seeks and hide the
 * tips banner.
 */
package com.iot.industry.ui.live;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.permissionlib.PermissionManager;
import com.example.permissionlib.PermissionResultCallback;
import com.privivel.delegate.base.BaseDeviceActivity;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.database.cameraap.DeviceItemCameraAP;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.event.DeleteDeviceEvent;
import com.privivel.delegate.manager.ApplicationManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.privivel.delegate.util.ZonePicker;
import com.iot.async.BackgroundTask;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.util.IOTUtil;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.WeakHandler;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.R;
import com.iot.industry.business.dialog.WarningDialog;
import com.iot.industry.business.manager.CLSDKManager;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.business.manager.SnapshotManager;
import com.iot.industry.business.manager.ap.APDevicesManager;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.business.update.UpdateManager;
import com.v2.nhe.utils.DateTimeHelper;
import com.iot.industry.business.utils.FileUtils;
import com.iot.industry.business.utils.ParseUtil;
import com.v2.nhe.player.PlayerUtils;
import com.iot.industry.business.utils.WakeupHelper;
import com.iot.industry.business.xmpp.XmppTaskWrapper;
import com.iot.industry.ui.cloudalbum.CloudAlbumActivity;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.live.helper.DeviceOrientationHelper;
import com.iot.industry.view.live.LayoutForTouch;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.FullRelayProxy;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.bradevio.iot.IOT;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.nhe.model.EventInfo;
import com.v2.nhe.player.CLXPlayerController;
import com.v2.nhe.player.CLXPlayerControllerInterface;
import com.v2.nhe.player.CLXPlayerDelegate;
import com.v2.nhe.player.CLXPlayerInterface;
import com.v2.nhe.player.CLXPlayerView;
import com.v2.nhe.player.CLXPlayerViewCallback;
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle callback and most UI callbacks end in a call on livePresenter, so livePresenter
 * must be built in onCreate before any of them can fire.
 */
public class NHERefactorPlayerActivity extends BaseDeviceActivity implements LiveContract.View {

    private static final String TAG = NHERefactorPlayerActivity.class.getSimpleName();

    /**
     * Overlay controller for the timeline, toolbars, PTZ pad and guide views. It is created in
     * initMediaController, which must run before initViews because initGesture registers
     * playerTouchListener with it. onDestroy closes it.
     */
    private IMediaPlayerController mediaController;
    /**
     * Source id from the '.src' extra, returned by getSrcId. Broadcasts and device lists are
     * matched against it case-insensitively.
     */
    private String mSrcId;
    // Video player
    private int mVideoWidth;
    /**
     * Set together with mVideoWidth by onPlayerVideoSize. Both stay 0 until the player reports a
     * size, and updatePlayerAspect uses them in portrait only when both are non-zero.
     */
    private int mVideoHeight;// UI layout
    /**
     * Found in initViews. Its controller is cached in playerController, and many call sites check
     * that this view is non-null before they touch playerController.
     */
    private CLXPlayerView mPlayerView;
    // CL player
    private CLXPlayerController playerController;
    /**
     * Container of the player surface. updatePlayerLocaltion sets its height and switchVCodec
     * toggles its bottom margin.
     */
    private ViewGroup mMainSurfaceViewGroup;
    /**
     * Cached thumbnail shown while the stream starts. hideImage removes it once
     * showPlayerPlayingView or showNoVideoAvailable runs.
     */
    private ImageView mIVFirstShowImage;
    /**
     * Copied from liveConfig in onCreate. It turns off the global OpenGL render setting and forces
     * a 1:1 portrait aspect in updatePlayerAspect.
     */
    boolean mIsFishEyeCamera = false;
    /**
     * True once the player reports buffering-end while not paused, or reaches playing, or a replay
     * restart happens. stopPlayer and pausePlayer clear it. It gates PTZ slides, zoom display,
     * statistics polling and frame capture on back.
     */
    boolean isPlayerRendering = false;
    /**
     * Cleared right before an SD card seek and set again when frames arrive. The SD_P2P_TO_RELAY
     * timeout reads it to decide whether the seek rendered in time.
     */
    boolean isSeekPlayerRendering = false;
    /**
     * Created on the first toggle of the details text and reused afterwards. onDestroy stops it
     * and drops it.
     */
    private GetVideoDetailsTask mGetVideoDetailsTask;
    private TextView messageText;
    private ProgressBar mProgressBar;
    private TextView tipsText;
    private View vCover;
    /**
     * Replaced by notifyDeviceChange when exactly one matching device arrives, so read its fields
     * each time instead of caching them.
     */
    private CameraDeviceInfo mCameraInfo;
    /**
     * Created in onCreate from mCameraInfo and shared by the model adapter and liveConfig.
     */
    private CLXDeviceSession mDeviceSession;
    /**
     * Wall-clock time at onCreate. playerId is derived from it, both in onCreate and in
     * showLoadingTimelineDataCompleted.
     */
    private long mFirstEnterTime;
    /**
     * Only one dialog exists at a time, because showProgressLoading dismisses the previous one
     * first.
     */
    private ProgressDialog loadingProgressCircle;// loading wait bar
    /**
     * Server string handed in by startPlayTimelineData. It is reused by preparePlayer for live and
     * GB playback, by cloud seeks and by event downloads, and stays null until the first timeline
     * playback.
     */
    private String mSectionServer;

    /**
     * String form of mFirstEnterTime, reassigned to the same value when timeline loading
     * completes.
     */
    private String playerId;

    //延迟时间
    private long mBufTime;

    // 是否请求权限中
    private boolean bIsRequestingPermission = false;

    /**
     * Record mode seen at onCreate or at the last change. notifyDeviceChange compares against it
     * to call onPlaySDCardModeChanged once per switch.
     */
    private int lastPlayRecordMode;
    /**
     * Fisheye install position last applied. notifyDeviceChange resets the fisheye mode when
     * liveConfig reports a different one.
     */
    private String lastFishEyeInstallPos;
    /**
     * Set from '.FromEventPage' in onNewIntent. While true, back returns to the events screen
     * once, then the flag is cleared.
     */
    private boolean bFromEventsPage;
    /**
     * Token of a privately shared camera, set in initViews and passed on to the settings screen.
     */
    private String shareToken;
    /**
     * Path chosen when storage permission is granted for a snapshot and passed to the presenter.
     */
    private String snapshotSavePath;

    /**
     * Camera capabilities and settings built in onCreate. Feature branches in this activity
     * consult it.
     */
    private LiveConfig liveConfig;
    /**
     * Model layer built in onCreate. It supplies the mute state, full duplex support, guide flags
     * and the recording handle for the player view.
     */
    private LiveModelAdapter modelAdapter;
    /**
     * Presenter that owns the playback decisions; this activity forwards user actions and player
     * events to it.
     */
    private LiveContract.Presenter livePresenter;

    private static final int RequestCode_Fisheye = 1;

    /**
     * Registered with FullRelayProxy at the end of onCreate and removed in onDestroy. It hands the
     * relay's text messages, talk status and common messages to the presenter; the byte payload is
     * not passed on.
     */
    final FullRelayProxy.FullRelayProxyCallback fullrelayCallback = new FullRelayProxy.FullRelayProxyCallback() {
        @Override
        public void onMessage(int i, int i1, String s, byte[] bytes) {
            livePresenter.onTCPBufferMessage(i, i1, s);
        }

        @Override
        public void onAudioTalkStatusChanged(String s, int i) {
            livePresenter.onTCPBufferAudioTalkStatusChanged(s, i);

        }

        @Override
        public void onCommon(String s) {
            livePresenter.onTCPBufferCommon(s);
        }
    };

    /**
     * Reset to false in every onResume. When it is true, onPause mutes the player and tells the
     * presenter.
     */
    private boolean toSetting = false;
    private Dialog mMaxClientDialog;
    /**
     * Kept so showBatteryLowDialog and onDestroy can dismiss the previous instance.
     */
    private Dialog batteryLowDialog = null;
    /**
     * Playback speeds indexed by speedIndex in showPlaySpeed and gbSetPlaybackSpeed. Index 2 gives
     * 2.0x, and an index outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] forward_rate = {0.5f, 1.0f, 2.0f, 4.0f};
    /**
     * Delay of the SD_P2P_TO_RELAY check posted after each SD card seek.
     */
    private static final int PLAY_P2P_TIMEOUT = 10000; // ms
    /**
     * Delay of PLAY_AP_FAIL, posted in onCreate for AP cameras. It is removed when the player
     * reports playing or an error.
     */
    private static final int PLAY_AP_TIMEOUT = 30000; // ms
    /**
     * The three message ids differ, so removeMessages on one never cancels another.
     */
    private static final int SD_P2P_TO_RELAY = 22;
    private static final int HIDETOPTIPS = 20;
    private static final int PLAY_AP_FAIL = 21;

    /**
     * Width and height pair handed to the media controller in landscape and to the PTZ guide. It
     * starts from the OEM ratio and updatePlayerAspect recomputes it.
     */
    private int[] mPlayerAspectSize = AppSetting.oem.getVideoAspectRatio();
    /**
     * Filled once in onCreate by ScreenUtils.getRealScreen and not refreshed on rotation. Slide
     * steps, image height and the landscape aspect read it.
     */
    private int[] mScreenRealSize = new int[2];

    /**
     * Short-over-long ratio of the cached thumbnail, so it is never above 1. For 1920x1080,
     * 1080/1920 = 0.5625 and min(0.5625, 1.778) = 0.5625. A value of 0 means no thumbnail was
     * sized and updatePlayerLocaltion keeps the image height.
     */
    private float ivRatio = 0;

    /**
     * 大于1个手指触摸
     */
    private boolean isDoubleFinger = false;
    /**
     * 触摸屏幕
     */
    private boolean isDownInSurfaceView = false;


    /**
     * Set when the user confirms cancelling the share, so the device-removed callback that follows
     * shows no second alert.
     */
    private boolean isManualDelete = false;

    /**
     * The alert dialog.
     */
    private Dialog alertDialog = null;
    /**
     * Kept so a new update dialog first dismisses the previous one, and so the buttons can clear
     * it.
     */
    private Dialog updateAlertDialog = null;


    /**
     * Dismissed and replaced each time onShareCancel runs, so dialogs don't stack.
     */
    private Dialog cancelSharedDialog = null;

    /**
     * 是否已显示过低电量提示
     */
    private boolean hasShownBatteryLowTip = false;


    /**
     * Not reassigned in this class. It is passed to every preparePlayer and cloud seek call.
     */
    private CLXPlayerControllerInterface.PLAYBACK_TYPE httpType = CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;

    // cl player
    CLXPlayerDelegate mVideoController = new CLXPlayerDelegate() {

        // Translates player state codes into presenter calls. While the activity is finishing,
        // every state except stopped (0) is dropped; stopped still releases the MP4 muxer so
        // recording resources are freed during teardown.
        @Override
        public void onPlayStateChanged(int playState, int error) {
            if (isFinishing()) {
                Logger.i("skip process player rendering because activity is finishing.");
                if (playState == 0) {
                    // 接收到播放器发出的停止消息
                    Logger.d("releaseMP4Mux, receive player STATE_STOPPED");
                    livePresenter.releaseMP4Mux();
                    Logger.d("releaseMP4Mux End");
                }
                return;
            }

            Logger.d("playState is " + playState);
            switch (playState) {
                case 0: // stopped
                    livePresenter.onPlayStopped();
                    break;

                // Cancels the AP timeout first, so PLAY_AP_FAIL does not fire after the error is
                // already handled.
                case 2: // play error
                    mHandler.removeMessages(NHERefactorPlayerActivity.PLAY_AP_FAIL);
                    showPlayerErrorView();
                    livePresenter.onPlayError(error);
                    break;

                // State 5 turns on statistics, so bitrate and fps are available as soon as the
                // player is prepared.
                case 5:
                    playerController.enableStatisticInfo(true);
                    break;

                case 7: // buffering
                    livePresenter.onPlayerBufferingStart();
                    break;

                // Buffering-end counts as rendering only when the player is not paused (status
                // 10). Otherwise a paused player finishing its buffer would be reported as a play
                // success.
                case 8: // buffering end
                    if (!isPaused()) {
                        isPlayerRendering = true;
                        isSeekPlayerRendering = true;
                        livePresenter.onPlaySuccess(false);
                    }
                    break;

                // Playing marks rendering, cancels the AP timeout and reapplies the model's mute
                // state, so a freshly prepared player starts at the right volume.
                case 9: // playing
                    playerController.enableStatisticInfo(true);
                    mHandler.removeMessages(PLAY_AP_FAIL);
                    isPlayerRendering = true;

                    if (null != playerController) {
                        playerController.setVolume(modelAdapter.isMute() ? 0.f : 1.f);
                    }
                    livePresenter.onPlaySuccess(false);

                    break;

                case 11: // completed
                    livePresenter.onPlayCompleted();
                    break;

                default:
                    break;
            }
        }

        // Message 12 means the timeline is near its end, 13 switches fisheye cruise on when msgArg
        // is 1 and off otherwise, and 14 is a codec event passed to the presenter.
        @Override
        public void onPlayMessage(int msgType, int msgArg) {
            if (isFinishing()) {
                Logger.i("skip process onPlayMessage because activity is finishing.");
                return;
            }
            if (msgType == 12) {
                Logger.d("receive MESSAGE_TIMELINE_NEAR_END");
                livePresenter.onPlayTimelineNearEnd();
            } else if (msgType == 13) {
                // fisheye cruise on/off
                boolean onOff = (msgArg == 1);
                // Cruise driven by the player passes 10f, while the user toggle in onFishEyeCruise
                // passes 1f.
                playerController.setFishEyeCruiseStatus(onOff, 10f);
                mediaController.setFishEyeCruiseViewStatus(onOff);
            } else if (msgType == 14) {
                livePresenter.onPlayVCodec();
            }
        }

        // Stores the decoded size and recomputes aspect and layout, so portrait mode follows the
        // real stream size from then on.
        @Override
        public void onPlayerVideoSize(CLXPlayerInterface cLXPlayerInterface, int width, int height) {
            Logger.i(String.format("player width = [%s], height = [%s]", width, height));
            mVideoWidth = width;
            mVideoHeight = height;
            updatePlayerView();
        }

        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer cmmfMediaPlayer, String s, String s1) {

        }
    };

    /**
     * Receives every touch on the overlay layout, registered through initGesture. Events reach the
     * player view only inside both the player area and the video space, so pinch and pan act there
     * alone. The down position is kept for processPTZSlide.
     */
    private LayoutForTouch.ITouchListener playerTouchListener = new LayoutForTouch.ITouchListener() {
        @Override
        public void onDispatchTouchEvent(MotionEvent ev) {
            if (touchPlayerArea(ev.getRawX(), ev.getRawY()) && touchVideoSpace(ev.getRawX(), ev.getRawY()))
                mPlayerView.dispatchTouchEvent(ev);
            // The down position is saved for every pointer path here, and again below on the
            // single-pointer path.
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                Logger.i("TouchListenerTouchListener Down Event");
                mDownX = ev.getX();
                mDownY = ev.getY();
            }
            if (!isPlayerRendering) {
                Logger.d("player is not rendering");
            }

            // The gesture detector sees only touches inside the video. A confirmed single tap
            // calls onSingleTapOnPlayer on the presenter.
            if (touchVideoSpace(ev.getRawX(), ev.getRawY()) && touchPlayerArea(ev.getRawX(), ev.getRawY())) {
                Logger.d("touch player area, action:" + ev.getActionMasked());
                mGestureDetector.onTouchEvent(ev);
            }
            final int action = ev.getAction();
            // Two fingers inside the video on a non-fisheye camera count as a pinch. Pointer-down
            // sets isDoubleFinger, so the later ACTION_UP does not pan the camera. Move shows the
            // zoom, where 250 from getDisplayZoom displays as 2.5.
            if (ev.getPointerCount() == 2 && touchVideoSpace(ev.getRawX(), ev.getRawY()) && !liveConfig.isFishEyeCamera()) {
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        isDoubleFinger = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (null != mPlayerView && isPlayerRendering) {
                            mediaController.showZoomView(playerController.getDisplayZoom() / (float) 100);
                        }
                        break;
                    }
                }
            } else {
                // One pointer, or any touch on a fisheye camera, goes through the tap and slide
                // handling below.
                switch (action & MotionEvent.ACTION_MASK) {
                    // A down outside the video but inside the player area only restarts the
                    // controller bar hide timer. isDoubleFinger is cleared here, so each new
                    // gesture starts as single-finger.
                    case MotionEvent.ACTION_DOWN: {
                        mDownX = ev.getX();
                        mDownY = ev.getY();

                        if (touchVideoSpace(ev.getRawX(), ev.getRawY())) {
                            isDownInSurfaceView = true;
                            Logger.d("touch player area down, mPointerCount == 1");
                        }
                        isDoubleFinger = false;

                        if (touchPlayerArea(ev.getRawX(), ev.getRawY()) && !touchVideoSpace(ev.getRawX(), ev.getRawY())) {
                            livePresenter.resetHideControllerBarTime();
                        }

                        break;
                    }
                    // Releasing inside the video may pan the camera through processPTZSlide, which
                    // reads the down position stored above. isDownInSurfaceView is cleared
                    // afterwards, so the next slide needs a new down inside the video.
                    case MotionEvent.ACTION_UP: {
                        Logger.d("touch player area up, mPointerCount == 1");
                        if (touchVideoSpace(ev.getRawX(), ev.getRawY()) && touchPlayerArea(ev.getRawX(), ev.getRawY())) {
                            processPTZSlide(ev);
                        }

                        isDownInSurfaceView = false;
                        /* 播放时刷新时间 */
                        if (isPlaying()) {
                            livePresenter.onRefreshTipReset();
                        }
                        if (touchPlayerArea(ev.getRawX(), ev.getRawY()) && !touchVideoSpace(ev.getRawX(), ev.getRawY())) {
                            livePresenter.resetHideControllerBarTime();
                        }


                        break;
                    }
                    // Dragging outside the video keeps the controller bar visible by restarting
                    // its hide timer.
                    case MotionEvent.ACTION_MOVE: {
                        Logger.d("touch player area move, mPointerCount == 1");
                        if (touchPlayerArea(ev.getRawX(), ev.getRawY()) && !touchVideoSpace(ev.getRawX(), ev.getRawY())) {
                            livePresenter.resetHideControllerBarTime();
                        }

                    }
                    break;

                }
            }
        }
    };
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. It ignores
     * everything once the activity is finishing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (isFinishing()) {
                return;
            }

            String actionString = intent.getAction();

            // Screen-on is acted on only when this activity is on top, and then only logs the
            // keyguard state.
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(actionString)) {
                Logger.i("Current action: " + actionString);

                String toplevelActivityName = SystemUtils.getTopActivity(NHERefactorPlayerActivity.this);
                if (!toplevelActivityName.contains(NHERefactorPlayerActivity.class.getName())) {
                    return;
                }

                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (mKeyguardManager != null) {
                    if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                        // on
                        Logger.i("Current action keyguard on" + actionString);
                    } else {
                        // off
                        Logger.i("Current action keyguard off" + actionString);
                    }
                }

            } else if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(actionString)) {
                Logger.i("Current action: " + actionString);

                String toplevelActivityName = SystemUtils.getTopActivity(NHERefactorPlayerActivity.this);
                if (!toplevelActivityName.contains(NHERefactorPlayerActivity.class.getName())) {
                    return;
                }

            } else if (".DeleteCamera".equalsIgnoreCase(actionString)) {
                // Deleting this camera closes the player. Ids are compared case-insensitively.
                String srcId = intent.getStringExtra(".src");
                if (getSrcId().equalsIgnoreCase(srcId)) {
                    finish();
                }
            } else if (".close.activities".equalsIgnoreCase(actionString)) {
                Logger.i("receiver close activity broadcast");
            } else if (".UpdateCameraFirmware".equalsIgnoreCase(actionString)) {
                // A firmware update started for this camera also closes the player.
                String srcId = intent.getStringExtra(".src");
                if (getSrcId().equalsIgnoreCase(srcId)) {
                    finish();
                }
            } else if (".updatefaceimprove".equalsIgnoreCase(actionString)) {

            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. App suspension is forwarded so the
     * presenter can react to going to background.
     */
    private ApplicationManager.IApplicationCallback mApplicationCallback = new ApplicationManager.IApplicationCallback() {
        @Override
        public void onSuspended() {
            Logger.i("on app suspended");
            livePresenter.onAppSuspended();
        }

        @Override
        public void onActivated() {
            Logger.i("on app activated");
        }
    };

    /**
     * Handles the three delayed messages. SD_P2P_TO_RELAY checks whether the last SD card seek
     * rendered: if not, it asks the presenter to resume the timeline with both flags true; if so,
     * it drops any copies still queued.
     */
    private Handler.Callback mHandlerCallBack = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HIDETOPTIPS:
                    hideTopTips();
                    break;
                case PLAY_AP_FAIL:// 当AP直连视频播放超时了
                    Logger.d("playState is ap timeout ");
                    break;

                case SD_P2P_TO_RELAY:
                    if (!isSeekPlayerRendering) {
                        Logger.d("playState is SD_P2P_TO_RELAY is timeout ");
                        livePresenter.resumePlayTimeline(true, true);
                    } else {
                        Logger.d("playState is SD_P2P_TO_RELAY no timeout ");
                        mHandler.removeMessages(SD_P2P_TO_RELAY);
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Handler for the tip, AP and SD timeouts, and for the runnable posted by hideImage.
     */
    private Handler mHandler = new WeakHandler(mHandlerCallBack);

    /**
     * Receives the overlay's UI events. Most of them go straight to the presenter, and the rest
     * start screens, dialogs or player changes here.
     */
    private IMediaPlayerController.IMediaControllerCallback mediaControllerCallback = new IMediaPlayerController.IMediaControllerCallback() {
        @Override
        public void onGotoLivePressed() {
            livePresenter.onGotoLivePressed();

            // After the presenter switches to live, speed returns to 1.0x. Volume is raised to 1
            // unless the 'LivePreviewMute' preference is set, and in that case it is left
            // untouched.
            playerController.setPlaybackSpeed(1.0);
            EncryptPreference props = EncryptPreference.getInstance(getApplicationContext(), "GeneralInfo");
            boolean isMute = props.getBoolean("LivePreviewMute", false);
            if (!isMute) {
                playerController.setVolume(1.f);
            }
        }

        @Override
        public void onGotoPlaybackPressed() {
            livePresenter.onGotoPlaybackPressed();
        }

        @Override
        public void onTimelineScrollStart() {
            livePresenter.onTimelineScrollStart();
        }

        @Override
        public void onBackPressed() {
            NHERefactorPlayerActivity.this.onBackPressed();
        }

        @Override
        public void onSettingPressed() {
            // AP cameras open the local settings page (fragment type 7) with no network check.
            // Other cameras need a connection, and when offline a toast is shown and nothing
            // opens.
            if (mCameraInfo.isApMode()) {
                Intent intent = new Intent();
                intent.putExtra(".fragmentType", 7);
                intent.putExtra(".src", getSrcId());
                intent.setClass(NHERefactorPlayerActivity.this, ContentActivity.class);
                startActivity(intent);

            } else {
                Intent intent = new Intent();
                intent.putExtra(".src", mCameraInfo.getSrcId());
                intent.putExtra(".isGateway", liveConfig.isGatewayCamera());

                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(NHERefactorPlayerActivity.this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }
                Intent i = JumpUtils.createSettingIntent(NHERefactorPlayerActivity.this, liveConfig.getSrcId(), shareToken);
                startActivity(i);
            }
        }

        @Override
        public boolean onDownloadEventLeave() {
            return livePresenter.getDownloadEventState();
        }

        @Override
        public void cancelDownloadEvent() {
            livePresenter.cancelDownloadEvent();
        }

        @Override
        public void onRecordClick() {
            // If storage is not yet granted, the flag is set before the system dialog appears, so
            // the onPause/onResume pair it causes skips presenter handling.
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionManager.getInstance().addListener(new PermissionResultCallback() {
                @Override
                public void onResult(String permission, boolean granted, boolean never) {
                    // The listener removes itself on the first result, so each click records at
                    // most once.
                    PermissionManager.getInstance().removeListener(this);
                    if (granted) {
                        livePresenter.onRecordClick();
                    } else {
                        String toastContent = String.format(getResources().getString(R.string.permission_deny_toast_content),
                                getResources().getString(R.string.permission_storage));
                        UIApiUtils.showNewStyleToast(NHERefactorPlayerActivity.this, toastContent, Toast.LENGTH_SHORT);
                    }
                }
            }).request(NHERefactorPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }

        @Override
        public void onRecordSelected(ArchiveRecord record, long endTime) {
            livePresenter.onTimelineRecordSelected(record, endTime);
        }


        @Override
        public void onScrollToEnd(boolean isToEnd) {
            livePresenter.onScrollToEnd(isToEnd);
        }

        @Override
        public void onTimelineReset() {
            livePresenter.onTimelineReset();
        }

        @Override
        public void onSnapshotClick() {
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionManager.getInstance().addListener(new PermissionResultCallback() {
                @Override
                public void onResult(String permission, boolean granted, boolean never) {
                    PermissionManager.getInstance().removeListener(this);
                    if (granted) {
                        // The save path is picked only once permission is granted, then passed to
                        // the presenter together with the player controller.
                        snapshotSavePath = LiveUtils.getFilePath(NHERefactorPlayerActivity.this);
                        livePresenter.onSnapShot(NHERefactorPlayerActivity.this, playerController, snapshotSavePath);
                    } else {
                        String toastContent = String.format(getResources().getString(R.string.permission_deny_toast_content),
                                getResources().getString(R.string.permission_storage));
                        UIApiUtils.showNewStyleToast(NHERefactorPlayerActivity.this, toastContent, Toast.LENGTH_SHORT);
                    }
                }
            }).request(NHERefactorPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }

        @Override
        public void onMuteClick() {
            livePresenter.onMuteClick();
        }

        @Override
        public void onAudioTalkStart() {
            checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            PermissionManager.getInstance().addListener(new PermissionResultCallback() {
                @Override
                public void onResult(String permission, boolean granted, boolean never) {
                    PermissionManager.getInstance().removeListener(this);
                    if (granted) {
                        // The native audio output pointer is passed only for full-duplex cameras
                        // with a player view. Otherwise 0 is passed.
                        long nativePointer = 0;
                        if (liveConfig.isSupportFullDuplexTalk() && mPlayerView != null) {
                            nativePointer = playerController.getAudioOutputPointer();
                        }
                        livePresenter.onAudioTalkStart(mStreamSession, nativePointer);
                    } else {
                        String toastContent = String.format(getResources().getString(R.string.permission_deny_toast_content),
                                getResources().getString(R.string.permission_microphone));
                        UIApiUtils.showNewStyleToast(NHERefactorPlayerActivity.this, toastContent, Toast.LENGTH_SHORT);
                        // On denial the talk session is stopped and the talk view is hidden, so
                        // the UI does not stay in talking mode.
                        livePresenter.onAudioTalkStop();
                        showAudioTalkView(false);
                    }
                }
            }).request(NHERefactorPlayerActivity.this, Manifest.permission.RECORD_AUDIO);

        }

        @Override
        public void onAudioTalkStop() {
            livePresenter.onAudioTalkStop();
        }

        // Only sets the requesting flag; onResume clears it when the dialog returns.
        private void checkSelfPermission(String permission) {
            if (ActivityCompat.checkSelfPermission(NHERefactorPlayerActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 当前未授权
                bIsRequestingPermission = true;
            }
        }

        @Override
        public void onEventClick(long time) {
            goToEventsActivity(time);
        }

        // A user toggle updates both the player and the overlay's cruise indicator.
        @Override
        public void onFishEyeCruise(boolean onOff) {
            playerController.setFishEyeCruiseStatus(onOff, 1f);
            mediaController.setFishEyeCruiseViewStatus(onOff);
        }

        @Override
        public void onFavoriteClick() {
            if (!SystemUtils.isFastDoubleClick()) {
                goToRecordedVideosActivity();
            }
        }

        @Override
        public void onFullscreenClick() {
            // The requested orientation flips: portrait goes to sensor landscape, anything else
            // goes to portrait.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            showLandscape(landscape);
        }

        @Override
        public void onClipClick(long time) {
            mediaController.setTimelineClipMode(true);
        }

        @Override
        public void onStartUpgrade() {
            if (livePresenter != null) {
                livePresenter.onCameraUpgradeStart();
            }

        }

        @Override
        public void onReplayClick() {
            livePresenter.onReplayClick();
        }

        @Override
        public void onResumePlayClick() {
            livePresenter.onResumePlayClick();
        }

        @Override
        public void onRefreshPlayClick() {
            livePresenter.onRefreshPlayClick();
        }


        @Override
        public void onRefreshTipReset() {
            livePresenter.onRefreshTipReset();
        }

        @Override
        public void onTurnOffChecked(boolean isChecked) {
            livePresenter.onTurnOffChecked(isChecked);
        }

        // Opens the cloud album on its snapshot view (album type 902).
        public void onSnapshotResultClick() {
            // 截图成功,点击后查看结果
            Intent systemIntent = new Intent(NHERefactorPlayerActivity.this, CloudAlbumActivity.class);
            systemIntent.putExtra(".ALBUM_TYPE", 902);
            systemIntent.putExtra(".ALBUM_SPNAPSHOT", true);
            systemIntent.putExtra(".CLOUD_CHANGE", true);
            startActivity(systemIntent);
        }

        @Override
        public void onShareCancel() {
            if (isFinishing()) {
                return;
            }
            // Any cancel-share dialog already showing is dismissed before a new one is built.
            if (cancelSharedDialog != null && cancelSharedDialog.isShowing()) {
                cancelSharedDialog.dismiss();
                cancelSharedDialog = null;
            }
            cancelSharedDialog = UIApiUtils.createAlertBuilder(NHERefactorPlayerActivity.this)
                    .setTitle(getResources().getString(R.string.common_careful))
                    .setMessage(getResources().getString(R.string.live_delete_shared_camera_ed))
                    .setPositiveButton(getResources().getString(R.string.common_btn_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The flag is set before the presenter call, so the removeDevice
                            // callback that follows skips its alert.
                            isManualDelete = true;
                            livePresenter.onCancelShare();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            cancelSharedDialog.show();
        }

        // The PTZ actions below are ignored unless a player view exists and its status is 9
        // (playing).
        @Override
        public void onPTZResetClick() {
            if (null == mPlayerView || !isPlaying())
                return;

            livePresenter.onPTZResetClick();
        }

        @Override
        public void onPTZPanClick(int type) {
            if (null == mPlayerView || !isPlaying())
                return;
            livePresenter.onPTZPanClick(type);
        }

        @Override
        public void onPTZPanLongClick(int type) {
            if (null == mPlayerView || !isPlaying())
                return;
            livePresenter.onPTZPanLongClick(type);
        }

        @Override
        public void onNotifyFishEyeMode(int fishEyeMode) {
            if (null != mPlayerView) {
                playerController.setFishEyeMode(fishEyeMode);
            }
        }

        /**
         * 显示视频监控信息
         */
        @Override
        public void onToggleVideoDetailsInfo() {
            // Toggles the details overlay. Hiding stops polling. Showing reuses the task or
            // creates one, and start() first stops any earlier run, so only one loop polls at a
            // time.
            TextView tv = (TextView) findViewById(R.id.nheplayer_tv_video_info);

            if (tv.getVisibility() == View.VISIBLE) {
                tv.setVisibility(View.GONE);
                if (null != mGetVideoDetailsTask) {
                    mGetVideoDetailsTask.stop();
                }
            } else {
                tv.setVisibility(View.VISIBLE);
                if (null == mGetVideoDetailsTask) {
                    mGetVideoDetailsTask = new GetVideoDetailsTask(tv);
                }
                mGetVideoDetailsTask.start();
            }
        }

        @Override
        public void onLightControlModeChanged(int mode) {
            livePresenter.onLightControlModeChanged(mode);
        }

        @Override
        public void onSetLightValue(int value) {
            livePresenter.onSetLightValue(value);
        }

        @Override
        public void onClickMeToReconnect() {
            livePresenter.onWakeUpDoorBellClick();
        }

        @Override
        public void onPlayBackSpeedSet(int speedIndex) {
            livePresenter.onPlayBackSpeedSet(speedIndex);
        }

        @Override
        public void onVideoQualityClick() {
            livePresenter.onVideoQualityClick(NHERefactorPlayerActivity.this);

        }

        @Override
        public void onPlayControlClick() {
            // The camera's hasPackage flag decides the direction. When set, the tap resumes: it
            // clears the flag, resumes the GB stream, starts the player and restores cruise. When
            // clear, it pauses: it sets the flag, pauses both, shows the refresh view and turns
            // cruise off.
            if (mCameraInfo.hasPackage()) {
                mCameraInfo.setHasPackage(false);
                CLSDKManager.gbResumePlayer(mCameraInfo);
                playerController.start();
                mediaController.updateFishEyeCruiseStatus();
                mediaController.showPlayerBufferingEndView(false);
            } else {
                mCameraInfo.setHasPackage(true);
                CLSDKManager.gbPausePlayer(mCameraInfo);
                playerController.pause();
                showRefreshPlayView(true);
                onFishEyeCruise(false);
            }
            // The play control state is reset after either branch.
            mediaController.resetPlayControlState(false);
        }

        @Override
        public void onGuideComplete() {
            NHERefactorPlayerActivity.this.livePresenter.onGuideComplete();
        }

        @Override
        public void onFetchHistoryTimeline(long startTime) {//获取时间轴的事件
            if (livePresenter != null) {
                livePresenter.fetchHistoryTimeline(startTime);
            }
        }

        @Override
        public void onDeleteTimeline(final long startTime, final long endTime) {
            if (livePresenter != null) {
                livePresenter.makeDeleteTaskExecute(startTime, endTime);
            }
        }

        // mSectionServer is null until a timeline has been played.
        @Override
        public void downloadEvent(final long start, final long end) {
            if (livePresenter != null)
                livePresenter.onDownloadEvent(NHERefactorPlayerActivity.this, mCameraInfo, mSectionServer, start, end);
        }

        @Override
        public boolean getStartRecordState() {
            return livePresenter.getStartRecordState();
        }


    };

    /**
     * Hooks used by the PTZ quick-location view. A capture returns null when there is no player
     * view.
     */
    private NHERefactorPtzQuickLocationView.IPTZController iptzController = new NHERefactorPtzQuickLocationView.IPTZController() {
        @Override
        public Bitmap onGetCapture() {
            Bitmap bmp = null;
            if (mPlayerView != null) {
                bmp = playerController.captureFrame();
            }
            return bmp;
        }

        @Override
        public void onGetCurrentPTZPosition(XmppTaskWrapper.XmppMessageCallback cb) {
            if (livePresenter != null) {
                livePresenter.onGetCurrentPTZPosition(cb);
            }
        }

        @Override
        public void onSetPTZPosition(int x, int y, XmppTaskWrapper.XmppMessageCallback cb) {
            if (livePresenter != null) {
                livePresenter.onSetPTZPosition(x, y, cb);

            }
        }
    };

    /**
     * Takes raw screen coordinates and asks the media controller whether they fall on the video
     * itself.
     */
    private boolean touchVideoSpace(float motionX, float motionY) {
        Logger.d("touchVideoSpace input x is " + motionX + ", input y is " + motionY);
        return mediaController.isTouchVideoSpace(motionX, motionY);
    }

    /**
     * Takes raw screen coordinates and asks the media controller whether they fall in the wider
     * player area.
     */
    private boolean touchPlayerArea(float motionX, float motionY) {
        return mediaController.isTouchPlayerArea(motionX, motionY);
    }

    private GestureDetector mGestureDetector;

    /**
     * Needs mediaController, so it may only run after initMediaController. initViews calls it
     * last.
     */
    private void initGesture() {

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                livePresenter.onSingleTapOnPlayer();
                return super.onSingleTapConfirmed(e);
            }
        });

        mediaController.registerGesture(playerTouchListener);
    }

    /**
     * Order matters: the camera info must resolve before anything else is built, the presenter
     * before the views, and the media controller before initViews. Every early exit goes through
     * finish().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setWindowStatusBarColor(this, R.color.clr_black);
        Logger.d("test live onCreate, start : " + System.currentTimeMillis());

        // 获取传入的id
        mSrcId = getIntent().getStringExtra(".src");

        // The receiver is registered before any early finish, so the unconditional unregister in
        // onDestroy always has a matching registration.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(".NetworkStateChanged");
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mIntentFilter.addAction(".DeleteCamera");
        mIntentFilter.addAction(".close.activities");
        mIntentFilter.addAction(".UpdateCameraFirmware");
        mIntentFilter.addAction(".updatefaceimprove");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, mIntentFilter);

        // A non-empty '.AP_KEY3' extra selects the AP device list and parses its entry into camera
        // info; without a matching AP device the activity closes at once.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(".AP_KEY3"))) {
            DeviceItemCameraAP deviceItem = APDevicesManager.getInstance().findDevice(mSrcId);
            if (deviceItem == null) {
                finish();
                return;
            }
            mCameraInfo = ParseUtil.parseAPCamera(deviceItem);
            ParseUtil.setmCameraInfo(mCameraInfo);
        } else {
            mCameraInfo = DeviceManager.getInstance().findDevice(getSrcId());
        }
        // With no camera found in either source, nothing can be shown, so the activity closes.
        if (mCameraInfo == null) {
            Logger.i(String.format("Activity finished because no cameara info found for %s", getSrcId()));
            finish();
            return;
        }

        // AP cameras get a 30 s PLAY_AP_FAIL timer, cleared when the player starts playing or
        // fails.
        if (mCameraInfo.isApMode()) {
            mHandler.sendEmptyMessageDelayed(PLAY_AP_FAIL, PLAY_AP_TIMEOUT);
        }

        // The theme is chosen after super.onCreate but before setContentView, so the layout
        // inflates with it.
        if (mCameraInfo.isSleepCapableModel()) {
            setTheme(R.style.aniTheme_Dark);
        } else {
            setTheme(R.style.aniTheme_Light);
        }
        mFirstEnterTime = System.currentTimeMillis();
        // playerId is derived from the entry time set on the line above.
        playerId = String.valueOf(mFirstEnterTime);

        EncryptPreference props = EncryptPreference.getInstance(this, "GeneralInfo");

        String mP2PVideoStorageDir = LiveUtils.getRecordDir(this);
        Logger.d("init save mp4 path:" + mP2PVideoStorageDir);

        mDeviceSession = new CLXDeviceSession(mCameraInfo);

        // The adapter, config and presenter share the same camera info and device session. The
        // adapter also gets the preferences and the MP4 recording directory.
        modelAdapter = new LiveModelAdapter(IOT.getInstance().createDeviceData(), mCameraInfo, mDeviceSession, props, mP2PVideoStorageDir);
        liveConfig = new LiveConfig(mCameraInfo, mDeviceSession);
        livePresenter = new LivePresenter(IOT.getInstance().createDeviceData(), modelAdapter, liveConfig, NHERefactorPlayerActivity.this);

        mIsFishEyeCamera = liveConfig.isFishEyeCamera();

        // A process-wide setting: OpenGL rendering is turned off for fisheye cameras and on for
        // all others.
        AppSetting.UseOpenGlRender = !mIsFishEyeCamera;


        // The window pixel format follows hardware decode support: YCbCr_420_SP when supported,
        // RGBA_8888 otherwise.
        if (AppSetting.oem.isSupportHwDecode()) {
            getWindow().getAttributes().format = PixelFormat.YCbCr_420_SP;
        } else {
            getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        }


        boolean doorbellWakeup = getIntent().getBooleanExtra(".OpenDoorbellWakeup", false);
        boolean startSuccess = getIntent().getIntExtra(".startresult", -1) == 1;

        // A sleep-capable camera opened by a doorbell wakeup, or with '.startresult' equal to 1,
        // starts locked to landscape; every other case follows the sensor.
        if (mCameraInfo.isSleepCapableModel() && (doorbellWakeup || startSuccess)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


        isNotificationEnter = getIntent().hasExtra("common_notification_reply_type");
        setContentView(R.layout.nhe_ref_player);

        mWakeLocker = new WakeupHelper(getApplicationContext());

        // The event start time is honoured only when the service isn't expired and the camera
        // isn't in SD card playback mode; otherwise -1 is passed on.
        long eventStartTime = -1;
        if (!liveConfig.isExpired() && !liveConfig.isPlayRecordWithSDCard()) {//起始时间
            eventStartTime = getIntent().getLongExtra(".EventStartTime", -1);
        }

        if (livePresenter == null) {
            finish();
            Logger.e("livePresenter is null");
        }

        livePresenter.onCreate(eventStartTime);

        // Timeline formatting uses the camera's time zone and the phone's 12/24-hour setting.
        DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(liveConfig.getTimeZone())), ZonePicker.getZoneName(this, ZonePicker.getTimezoneID(liveConfig.getTimeZone())), SystemUtils.is24HourFormat(this));

        ApplicationManager.getInstance().registerAppListener(mApplicationCallback);

        // Screen size must be known before initViews sizes the thumbnail and before any slide step
        // is computed.
        ScreenUtils.getRealScreen(this, mScreenRealSize);

        initMediaController();

        initViews();

        lastPlayRecordMode = mCameraInfo.getPlayRecordMode();
        lastFishEyeInstallPos = mCameraInfo.getFisheyeInstallPos();
        // Used by showExtraAudioTalkView to lock and unlock rotation during talk.
        mOrientationHelper = new DeviceOrientationHelper(this);


        // When opened from an event, the timeline scrolls to that event and the presenter plays
        // the record it returns.
        if (getIntent().getBooleanExtra(".FromEventPage", false)) {
            String eventid = getIntent().getStringExtra(".EVENTID");
            ArchiveRecord selectArchiveRecord = mediaController.scrollToEvent(eventStartTime, eventid);
            livePresenter.onPlayEvent(true, selectArchiveRecord, eventStartTime);

        }

        // Applies the starting orientation's layout, because onConfigurationChanged is not called
        // for the initial configuration.
        onOrientationChanged(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Guides are only for non-business builds. Fisheye cameras take precedence, then PTZ, then
        // the normal guide.
        if (!AppSetting.IS_BUSINESS_VERSION) {
            if (liveConfig.isFishEyeCamera()) {
                initFishEyeGuideView();
            } else {
                if (liveConfig.isSupportPTZ()) {
                    initPtzGuideView();
                } else {
                    initNormalGuideView();
                }
            }
        }


        Logger.d("test live onCreate, end : " + System.currentTimeMillis());
        // Privately shared cameras show their view and PTZ privileges.
        if (mCameraInfo.isPrivateShare()) {
            showShareStatus();
        }

        FullRelayProxy.getInstance().addFullRelayCallback(fullrelayCallback);

        // false: no earlier warning dialog exists yet at creation.
        handleNotificationWaring(false);
    }

    /**
     * The controller receives the config, the UI callbacks and the PTZ hooks defined above.
     */
    private void initMediaController() {

        mediaController = new NHERefactorMediaPlayerController(this, liveConfig, mediaControllerCallback, iptzController);
    }

    /**
     * Sets up the player view and its callback, caches the controller, finds the widgets and sizes
     * the thumbnail, then lays out and registers touch handling.
     */
    private void initViews() {
        Logger.d("test live onCreate, initViews start : " + System.currentTimeMillis());
        mPlayerView = (CLXPlayerView) findViewById(R.id.nhe_player);
        // Fisheye and hardware-decode settings are fixed when the view is initialised.
        mPlayerView.init(mCameraInfo.isFishEyeCamera(), PlayerUtils.isSupportHwDecode(), mCameraInfo, false);
        // Shared cameras record their token in the global share map and pass it to the player
        // view.
        if (mCameraInfo.isPrivateShare()) {
            shareToken = mCameraInfo.getToken();
            IOTUtil.getInstance().putShareMap(mCameraInfo.getShareId(), shareToken);
            mPlayerView.setShareToken(shareToken);
        }
        mPlayerView.setPlayerViewCallback(new CLXPlayerViewCallback() {
            @Override
            public long[] getNextTimeList() {
                return new long[0];
            }

            // Asks the model adapter for a recording handle for the camera's audio format. The
            // value is logged and returned, and it is 0 when there is no adapter.
            @Override
            public long getRecordingHandler() {
                long recordHandler = 0;
                if (modelAdapter != null) {
                    recordHandler = modelAdapter.prepareForRecord(mCameraInfo.getAudioFormat());
                }
                Logger.d("record handler:" + recordHandler);
                return recordHandler;
            }

            @Override
            public boolean enableRetry() {
                return true;
            }
        });
        // Player state callbacks only start arriving after this delegate is set.
        playerController = mPlayerView.getPlayerController();
        playerController.setPlayerStateDelegate(mVideoController);

        mMainSurfaceViewGroup = (ViewGroup) findViewById(R.id.nheplayer_videoviewcontainer);

        messageText = (TextView) findViewById(R.id.nheplayerbar_text_msg);
        messageText.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) findViewById(R.id.nheplayerbar_progressbar);
        tipsText = (TextView) findViewById(R.id.nheplayerbar_tv_tips);

        vCover = findViewById(R.id.v_player_cover);

        mIVFirstShowImage = (ImageView) findViewById(R.id.nheplayer_first_show_image);
        boolean isCameraOnline = mCameraInfo.isOnline();
        boolean isPowerOn = mCameraInfo.isPowerOn();
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.getSrcId());
        // The cached thumbnail is shown only for a camera that is online, powered on and has a
        // cached bitmap. Otherwise the spinner appears instead.
        if (isCameraOnline && isPowerOn && bitmap != null) {
            mIVFirstShowImage.setImageBitmap(bitmap);
            if (!mIsFishEyeCamera) {
                ViewGroup.LayoutParams params = mIVFirstShowImage.getLayoutParams();
                // A 1280x720 thumbnail gives 720/1280 = 0.5625, so the image height becomes
                // mScreenRealSize[1] * 0.5625.
                ivRatio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
                ivRatio = Math.min(ivRatio, 1 / ivRatio);
                params.height = (int) (mScreenRealSize[1] * ivRatio);
                mIVFirstShowImage.setVisibility(View.VISIBLE);
            } else {
                mIVFirstShowImage.setVisibility(View.GONE);
            }
            // When the thumbnail is used, the spinner is hidden, including the fisheye case where
            // the image itself is hidden.
            mProgressBar.setVisibility(View.GONE);
        } else {
            mIVFirstShowImage.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }


        // Lays the player out, then attaches touch handling, which needs mediaController to exist.
        updatePlayerView();
        initGesture();
        Logger.d("test live onCreate, initViews end : " + System.currentTimeMillis());
    }


    /**
     * Landscape fills the parent with both the image and the container. Portrait sizes the image
     * from ivRatio and gives the container mScreenRealSize[1]. Without the image or the container
     * nothing changes.
     */
    private void updatePlayerLocaltion() {
        if (mIVFirstShowImage == null || mMainSurfaceViewGroup == null) {
            return;
        }
        ViewGroup.LayoutParams imageParams = mIVFirstShowImage.getLayoutParams();
        ViewGroup.LayoutParams params = mMainSurfaceViewGroup.getLayoutParams();
        if (isLand()) {
            imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // ivRatio stays 0 when no thumbnail was sized, and then the image height is left
            // unchanged.
            if (ivRatio != 0) {
                imageParams.height = (int) (mScreenRealSize[1] * ivRatio);
            }
            int videoWidth = mPlayerAspectSize[0];
            int videoHeight = mPlayerAspectSize[1];
            params.height = mScreenRealSize[1];
        }

    }


    /**
     * A camera whose model alias contains "HDC" always shows PTZ privilege 1; other cameras show
     * their own PTZ privilege.
     */
    private void showShareStatus() {
        if (TextUtils.isEmpty(mCameraInfo.getCameraModelAlias()) || !mCameraInfo.getCameraModelAlias().contains("HDC")) {
            mediaController.showSharePermission(mCameraInfo.getPrivView(), mCameraInfo.getPrivPTZ());
        } else {
            mediaController.showSharePermission(mCameraInfo.getPrivView(), 1);
        }
    }

    /**
     * Two kinds of new intent arrive. One is a restart request: it goes live for the same camera,
     * or closes and relaunches for a different one. The other opens a specific event on the
     * timeline.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleNotificationWaring reads the notification type from getIntent().
        setIntent(intent);
        if (intent.getBooleanExtra(".RestartActicity", false)) {
            final String srcId = intent.getStringExtra(".src");
            // For the same camera, playback switches to live only if it isn't live already, and
            // any warning dialog from the new intent is shown.
            if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(mSrcId)) {
                if (!livePresenter.isLive()) {
                    livePresenter.onGotoLivePressed();
                } else {
                    Logger.d("skip onNewIntent, because live is playing");
                }
                handleNotificationWaring(true);
            } else {
                // The flag is cleared before relaunching, so the new instance does not land in
                // this branch again.
                intent.putExtra(".RestartActicity", false);
                finish();
                startActivity(intent);

            }
        } else {
            bFromEventsPage = intent.getBooleanExtra(".FromEventPage", false);
            // Without '.EventStartTime' the current time is used, so the timeline scrolls to now.
            long startTime = intent.getLongExtra(".EventStartTime", System.currentTimeMillis());
            String eventId = intent.getStringExtra(".EVENTID");
            ArchiveRecord selectArchiveRecord = mediaController.scrollToEvent(startTime, eventId);
            livePresenter.onPlayEvent(bFromEventsPage, selectArchiveRecord, startTime);
            handleNotificationWaring(true);
        }

    }

    /**
     * The layout is updated for the new orientation before super runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Logger.d("onConfigurationChanged");
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Order: window flags first, then player aspect and layout, then the overlay (which also needs
     * the live state), and finally the presenter.
     */
    private void onOrientationChanged(boolean land) {
        hideStatusBar(land);
        changeOrientationPlayerView();
        mediaController.onConfigurationChanged(land, livePresenter.isLive());
        livePresenter.onConfigurationChanged(land);
    }

    /**
     * Landscape hides the status bar with FLAG_FULLSCREEN. Portrait forces it back with
     * FLAG_FORCE_NOT_FULLSCREEN.
     */
    private void hideStatusBar(boolean isLand) {
        if (isLand) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    /**
     * Sends the GB start-play request over the websocket session. It blocks, so startPlayLiveData
     * runs it on an IO thread.
     */
    public int gbSendStartPlay(String requestId) {
        return CLSessionRouter.getInstance().getWebsocketSession().gbSendStartPlay(getSrcId(), requestId);
    }

    /**
     * Start live video player.
     */
    @Override
    public void startPlayLiveData() {
        // Starts or resumes live video. GB devices also get a start-play request sent in the
        // background, separate from the local player work below.
        if (liveConfig.isSupportGB()) {
            RxJavaUtils.doInIOThread(() -> {
                Logger.d("gbSendStartPlay start");
                Logger.d("gbSendStartPlay end : " + gbSendStartPlay(ProtoLogManager.generateRequestId()));
            });
        }

        Logger.i("startPlayLiveData start, SolmeLor status:" + (null != mPlayerView ? playerController.getPlayStatus() : -1));

        // No player work happens while the activity is finishing, although a GB request may
        // already have been sent above.
        if (isFinishing()) {
            return;
        }


        // 如果正在播放，直接跳转到实时流
        if (playerController.getPlayStatus() > 5 && !liveConfig.isSupportGB()) {
            // A player already past status 5 on a non-GB camera is seeked back to live with the
            // same {1,0,0} time array, instead of being torn down and prepared again.
            long livePlayTime[] = {1, 0, 0};
            playerController.seek(0, livePlayTime, null);
            return;
        }

        // Otherwise the player is released and prepared from scratch against mSectionServer with
        // that array.
        long livePlayTime[] = {1, 0, 0};
        playerController.releasePlayer();

        playerController.preparePlayer(mSectionServer, livePlayTime, httpType, null);

        // The stream session is captured after prepare, so audio talk and the details overlay use
        // the current session.
        mStreamSession = mPlayerView.getStreamSession();
        // Fisheye mode is set before start, so the first frames render in the overlay's chosen
        // mode.
        if (liveConfig.isFishEyeCamera()) {
            playerController.setFishEyeMode(mediaController.getFishEyeMode());
        }
        playerController.start();
        Logger.i("startPlayLiveData start, SolmeLor status:" + (null != mPlayerView ? playerController.getPlayStatus() : -1));
        Logger.i("startPlayLiveData end");
    }

    /**
     * GB playback always rebuilds the player with the timeline and the GB parameter JSON.
     * isRestart is not used.
     */
    @Override
    public void startGBPlayTimelineData(long[] timeline, boolean isRestart) {

        // Sets the hasPackage flag that onPlayControlClick reads to choose between resume and
        // pause.
        mCameraInfo.setHasPackage(true);
        playerController.releasePlayer();
        playerController.preparePlayer(mSectionServer, timeline, httpType, getGBPBParam(timeline));
        playerController.start();
    }

    /**
     * For GB devices, builds a JSON with the start time taken from timeList[1]. For other devices,
     * or when JSON building fails, no parameters are built.
     */
    String getGBPBParam(long[] timeList) {
        if (mCameraInfo.isGBDevice()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hd_sd", 1);
                jsonObject.put("start_time", timeList[1]);
                // The end time is start + Integer.MAX_VALUE, added as long: a start of 1,000 gives
                // 2,147,484,647.
                jsonObject.put("end_time", (long) timeList[1] + (long) Integer.MAX_VALUE);

                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Stop video player.
     */
    @Override
    public void stopPlayer() {
        Logger.i("Stop video player: start");

        // The wake lock is released before the player is stopped.
        mWakeLocker.clear();

        String srcId = "";
        if (null != mCameraInfo) {
            srcId = mCameraInfo.getSrcId();
        }

        if (null != mPlayerView) {
            Logger.i("Stop video player: invoke thread to stop player, player = " + mPlayerView);
            try {
                // The stub status 0 broadcast is sent only for cameras without full relay that
                // were rendering, and it is sent before the release.
                if (null != mCameraInfo && !mCameraInfo.allowFullRelay() && isPlayerRendering) {
                    Intent intent = new Intent(".UpdateCameraStubStatus");
                    intent.putExtra(".src", srcId);
                    intent.putExtra(".CameraStubStatus", 0);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                // Volume and the MP4 mux handle are zeroed before releasePlayer. Any exception
                // here is only printed.
                playerController.setVolume(0);
                playerController.setMP4MuxHandle(0);
                playerController.releasePlayer();
                isPlayerRendering = false;
                Logger.d("set surface null");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Logger.i("Stop video player: thread to stop player end, player = " + mPlayerView);
            }
        } else {
            Logger.i("Stop video player: player == null");
        }

        Logger.i("Stop video player: end");
    }

    /**
     * Pause video player.
     */
    @Override
    public void pausePlayer() {

        // Clears rendering first. A prepared player (status 5 or above) is paused, and one not yet
        // prepared is stopped instead.
        Logger.i("Pause video player: start");

        mWakeLocker.clear();

        if (null != mPlayerView) {
            Logger.i("Pause video player start, player = " + mPlayerView);

            try {
                isPlayerRendering = false;
                if (isPrepared()) {
                    Logger.i("Pause video player: player = " + mPlayerView);
                    playerController.pause();
                } else {
                    Logger.i("Stop video player because the player is not prepared");
                    stopPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Logger.i("Pause video player end, player = " + mPlayerView);
            }
        } else {
            Logger.i("Pause video player: player == null");
        }

        mProgressBar.setVisibility(View.GONE);

        Logger.i("Pause video player: end");
    }

    /**
     * Only a replay marks both rendering flags and reports success to the presenter; otherwise
     * this just logs.
     */
    @Override
    public void reStartPlayer(boolean isReplay) {
        Logger.d("reStartPlayer mPlayerView is playing");
        if (isReplay) {
            isPlayerRendering = true;
            isSeekPlayerRendering = true;
            livePresenter.onPlaySuccess(isReplay);
        }

        Logger.i("Restart video player: start");
    }

    /**
     * Switches the player's decoder, then in landscape toggles the container's bottom margin
     * between 0 and 1 and sets the params again, so the surface container is laid out anew.
     */
    @Override
    public void switchVCodec() {
        if (null != mPlayerView) {
            playerController.switchVCODEC();
        }

        if (isLand()) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mMainSurfaceViewGroup.getLayoutParams();
            if (mlp.bottomMargin == 0) {
                mlp.bottomMargin = 1;
            } else {
                mlp.bottomMargin = 0;
            }
            mMainSurfaceViewGroup.setLayoutParams(mlp);
        }
    }

    /**
     * Activity
     */
    @Override
    protected void onResume() {
        // Suspension is allowed again before super.onResume. Returning from a permission dialog
        // only clears the flag and skips the rest, mirroring the early return in onPause.
        ApplicationManager.getInstance().setAllowSuspended(true);
        super.onResume();
        toSetting = false;
        Logger.d("test live onResume, start : " + System.currentTimeMillis());
        if (bIsRequestingPermission) {
            bIsRequestingPermission = false;
            return;
        }

        if (livePresenter == null) {
            Logger.d("livePresenter is null");
            finish();
        }
        // Only entries with this source id are kept, and the result goes to notifyDeviceChange. An
        // empty list with a null source changes nothing there, while a single entry refreshes the
        // camera info.
        List<CameraDeviceInfo> deviceInfoList = DeviceManager.getInstance().getDeviceList2();
        List<CameraDeviceInfo> tempList = new ArrayList<>();
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (getSrcId().equalsIgnoreCase(deviceInfoList.get(i).getSrcId())) {
                tempList.add(deviceInfoList.get(i));
            }
        }
        notifyDeviceChange(tempList, null);
        livePresenter.onResume();
        if (mediaController != null) {
            mediaController.showTimelineServiceRemainingDays(liveConfig.getServiceRemainDays());
        }
        Logger.d("test live onResume, end : " + System.currentTimeMillis());

    }

    /**
     * Runs only when the intent's notification type is the sound-warning type. onCreate passes
     * false; onNewIntent passes true so an existing dialog is torn down first. The dialog is
     * created only when none exists, then shown.
     */
    private void handleNotificationWaring(boolean destroy) {
        if ("media_notification_sound_warning".equals(getIntent().getStringExtra("common_notification_reply_type"))) {
            if (destroy && mWarningDialog != null) {
                mWarningDialog.destroy();
            }
            if (mWarningDialog == null) {
                mWarningDialog = new WarningDialog(this, mCameraInfo);
            }
            mWarningDialog.showWarning();
        }
    }


    /**
     * Suspension is disallowed while a permission dialog is up, or during non-live playback of an
     * expired or SD card camera. The check runs before super.onPause.
     */
    @Override
    protected void onPause() {
        boolean logPlaybackAtBackground = mCameraInfo.getPlayRecordMode() == 0 && !mCameraInfo.isGBDevice() && mCameraInfo.isExpired();
        if (bIsRequestingPermission ||
                (!livePresenter.isLive() && (mCameraInfo.isExpired() || mCameraInfo.isPlayRecordWithSDCard() || logPlaybackAtBackground))) {
            ApplicationManager.getInstance().setAllowSuspended(false);
        }

        super.onPause();
        // Permission dialogs also pause the activity, and that pause must not stop playback
        // through the presenter.
        if (bIsRequestingPermission) {
            return;
        }

        if (toSetting) {
            playerController.setVolume(0f);
        }
        livePresenter.onPause(toSetting);
    }

    /**
     * Stops the details polling before the presenter tears down, then releases the receiver,
     * controller, app listener and battery dialog before super. The relay callback and warning
     * dialog are released after super, and the requested orientation is reset to portrait.
     */
    @Override
    protected void onDestroy() {

        if (mGetVideoDetailsTask != null) {
            mGetVideoDetailsTask.stop();
            mGetVideoDetailsTask = null;
        }

        if (livePresenter != null) {
            livePresenter.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        if (null != mediaController) {
            mediaController.close();
        }
        ApplicationManager.getInstance().unregisterAppListener(mApplicationCallback);

        if (batteryLowDialog != null) {
            batteryLowDialog.dismiss();
            batteryLowDialog = null;
        }

        super.onDestroy();

        FullRelayProxy.getInstance().removeFullRelayCallback(fullrelayCallback);

        if (mWarningDialog != null) {
            mWarningDialog.destroy();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Back first leaves landscape, then returns to the events screen if the page was opened from
     * there. After that the presenter may consume it. Otherwise a running download or recording
     * asks for confirmation before leaving, and live playback stores its last frame as the
     * thumbnail.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscape(false);
        } else if (bFromEventsPage) {
            if (mediaController != null)
                mediaController.goToEventsActivity();
            bFromEventsPage = false;
        } else {
            if (!livePresenter.onBackPressed()) {
                // When getDownloadEventState returns false, leaving needs confirmation; confirming
                // cancels the download first.
                if (!livePresenter.getDownloadEventState()) {
                    DialogManager.showCommonDialog(this, -1, R.string.message_downto_event_leave, () -> {
                        livePresenter.cancelDownloadEvent();
                        if (livePresenter.isLive() && isPlayerRendering) {
                            getFramePlayerNotHardware();
                        }
                        NHERefactorPlayerActivity.super.onBackPressed();
                    }, null);
                } else if (livePresenter.getStartRecordState()) {
                    // Leaving while recording needs confirmation; confirming stops the recording
                    // first.
                    DialogManager.showCommonDialog(this, -1, R.string.recording_leave, () -> {
                        livePresenter.stopRecord();
                        if (livePresenter.isLive() && isPlayerRendering) {
                            getFramePlayerNotHardware();
                        }
                        NHERefactorPlayerActivity.super.onBackPressed();
                    }, null);
                } else {
                    if (livePresenter.isLive() && isPlayerRendering) {
                        getFramePlayerNotHardware();
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * 获取非硬解的播放图片
     */
    private void getFramePlayerNotHardware() {
        // Captures the current frame and puts it in the thumbnail cache right away, then writes it
        // as a PNG to the camera's image path on a background task. A null capture stores nothing.
        try {
            final Bitmap bmp = playerController.captureFrame();
            if (bmp == null) {
                Logger.d("getFramePlayerNotHardware bitmap is null");
                return;
            }
            NHEThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.getSrcId(), bmp);

            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        String jpegName = SystemUtils.getImagePath(mCameraInfo.getSrcId());
                        File myCaptureFile = new File(jpegName);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                        // The quality value 100 is ignored for PNG, which is lossless.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("playerController.captureFrame() has exception");
        }
    }

    @Override
    public String getSrcId() {
        return mSrcId;
    }

    /**
     * A BatteryValue of 1 shows the low battery dialog once per activity instance; later reports
     * only update the indicator.
     */
    @Override
    public void setDoorBellBatteryStatus(int BatteryValue, int devicePowerLevel) {
        if (isFinishing()) {
            return;
        }
        mediaController.setBatteryStatus(BatteryValue, devicePowerLevel);
        if (BatteryValue == 1 && !hasShownBatteryLowTip) {
            hasShownBatteryLowTip = true;
            showBatteryLowDialog();
        }
    }

    @Override
    public void setDoorBellWifiLevel(int mWifiLevel) {
        if (isFinishing()) {
            return;
        }
        mediaController.setWifiLevel(mWifiLevel);
    }

    @Override
    public void showReplayView(boolean isVisible) {
        // When the replay view appears, the spinner and message are hidden so they don't overlap
        // it.
        if (isVisible) {
            mProgressBar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
        mediaController.showReplayView(isVisible);
    }

    @Override
    public void showRefreshPlayView(boolean isVisible) {
        if (isVisible) {
            mProgressBar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
        mediaController.showRefreshPlayView(isVisible);
    }

    @Override
    public void showPlayerErrorView() {
    }

    /**
     * Shows the loading_circle_progress
     *
     * @param mStringTitle   The loading_circle_progress title.
     * @param mStringMessage The loading_circle_progress message.
     */
    @Override
    public void showProgressLoading(String mStringTitle, int mStringMessage) {
        // Any earlier dialog is dismissed first. The new dialog cannot be cancelled and swallows
        // the first back key press.
        if (this.isFinishing()) {
            return;
        }
        hideProgressLoading();
        loadingProgressCircle = ProgressDialog.show(this, mStringTitle, getResources().getString(mStringMessage), true, true);
        loadingProgressCircle.setCancelable(false);
        loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        loadingProgressCircle.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

    }

    /**
     * Hides the loading_circle_progress.
     */
    @Override
    public void hideProgressLoading() {
        // Dismiss errors are logged and ignored, and the reference is dropped only after a
        // successful dismiss.
        if (this.isFinishing())
            return;
        try {
            if (loadingProgressCircle != null) {
                loadingProgressCircle.dismiss();
                loadingProgressCircle = null;
            }
        } catch (Exception e) {
            Logger.i("dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void showShortToast(int msgResId) {
        UIApiUtils.showNewStyleToast(this, getResources().getString(msgResId), Toast.LENGTH_SHORT);
    }

    /**
     * Network loss is reported to the presenter. AP cameras also close the page, since they are
     * reached directly over Wi-Fi.
     */
    @Override
    public void onNetworkStatusChanged(boolean isConnected) {
        if (isConnected) {
            if (livePresenter != null) {
                livePresenter.onNetworkReconnect();
            }
        } else {
            if (livePresenter != null) {
                livePresenter.onNetworkLost();
            }
            if (liveConfig.isApMode()) {
                finish();
            }
        }
    }

    /**
     * 显示设备关闭时的蒙板
     *
     * @param isVisible true显示蒙板,否则不现实
     */
    @Override
    public void showTurnOffView(boolean isVisible) {
        // Showing the turned-off mask also hides the message and spinner; hiding it leaves them as
        // they are.
        if (isVisible) {
            if (messageText != null)
                messageText.setVisibility(View.GONE);

            mProgressBar.setVisibility(View.GONE);
        }
        mediaController.showTurnOffView(isVisible);
    }

    /**
     * 显示设备离线时的蒙板
     */
    @Override
    public void showOfflineView() {
        // The offline mask hides the player view itself as well as the spinner and message.
        mPlayerView.setVisibility(View.GONE);
        mediaController.showOfflineView();
        mProgressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    /**
     * 显示设备 离线但是可以唤醒 时的蒙板
     */
    @Override
    public void showSleepView() {
        // Same as the offline mask, but shows the sleep view of a camera that can be woken.
        mPlayerView.setVisibility(View.GONE);
        mediaController.showSleepView();
        mProgressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    @Override
    public void showOfflineWakeupView() {
        mediaController.showOfflineView();
    }

    @Override
    public void showStartToPlayView(boolean show) {
        // Makes the player visible again after offline, sleep or disconnected masks hid it.
        mPlayerView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        mediaController.showStartToPlayView(show);
    }

    @Override
    public void showDisconnectedView() {
        // The disconnected state hides the player and shows the lost-connection text.
        mPlayerView.setVisibility(View.GONE);
        mediaController.showDisconnectedView();
        mProgressBar.setVisibility(View.GONE);
        messageText.setText(R.string.live_camera_lost_connection);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void isCameraBusy(CameraDeviceInfo item) {

    }


    @Override
    public void showPlayerBufferingStartView() {
        // Buffering shows the player together with the spinner.
        mPlayerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        mediaController.showPlayerBufferingStartView();
    }

    @Override
    public void showPlayerPlayingView(boolean isMute) {
        // Playing hides the thumbnail and cover. A pending one-touch call from the intent is
        // handled once: its extras are cleared first, so a later playing state does not start talk
        // again.
        hideImage();
        this.vCover.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        mediaController.showPlayerPlayingView(isMute);
        boolean inCallState = getIntent().getBooleanExtra("cam_call", false) || "media_notification_one_touch_call".equals(getIntent().getStringExtra("common_notification_reply_type"));
        if (inCallState) {
            getIntent().putExtra("cam_call", false);
            getIntent().putExtra("common_notification_reply_type", "");
            // A busy talk channel only shows a toast. Full-duplex cameras open the talk view and
            // go through the same permission flow as a user tap.
            if (livePresenter.isAudioTalkBusy()) {
                UIApiUtils.showNewStyleToast(NHERefactorPlayerActivity.this, getString(R.string.one_button_call_busy), Toast.LENGTH_SHORT);
            } else if (modelAdapter.isSupportFullDuplexTalk()) {
                mediaController.showAudioTalkView(true);
                mediaControllerCallback.onAudioTalkStart();
            }
        }

        // Fisheye cameras restore cruise and mode each time playback resumes.
        if (liveConfig.isFishEyeCamera()) {
            mediaController.updateFishEyeCruiseStatus();
            playerController.setFishEyeMode(mediaController.getFishEyeMode());
        }
    }

    @Override
    public void showLoadingTimelineDataChanged(boolean showClear) {
        if (null != mediaController) {
            mediaController.refreshTimeline();
        }
    }


    @Override
    public void showLoadingTimelineDataCompleted(boolean isRegain) {
        // Resets playerId to the entry-time string.
        playerId = String.valueOf(mFirstEnterTime);
    }

    @Override
    public void showH5DevicePage() {
        if (mediaController != null) {
            mediaController.initGateWayH5Page();
        }
    }

    /**
     * Status 9 is playing.
     */
    @Override
    public boolean isPlaying() {
        return null != playerController && 9 == playerController.getPlayStatus();
    }

    public boolean isPrepared() {
        // Statuses from 5 (prepared) on count as prepared here: playing, buffering and paused
        // players are paused by pausePlayer, the others are stopped.
        return null != playerController && 5 <= playerController.getPlayStatus();
    }

    /**
     * Status 10 is paused.
     */
    @Override
    public boolean isPaused() {
        return null != playerController && 10 == playerController.getPlayStatus();
    }


    /**
     * Returns 0 when there is no controller or the query throws.
     */
    @Override
    public int getPlayStatus() {
        try {
            if (null != playerController)
                return playerController.getPlayStatus();
        } catch (Exception e) {
            Logger.d("playerController is null in getPlayStatus() ");
            return 0;
        }
        return 0;
    }

    @Override
    public boolean isRendering() {
        return isPlayerRendering;
    }

    /**
     * Runs only while the status is 9, and skips positions below 10,000,000. The timeline time is
     * the play position plus the presenter's empty time. GB playback that hits empty sections
     * jumps ahead to the next one.
     */
    @Override
    public void updateViewPeriodically(long curTime) {//刷新时间,更新时间轴位置

        int playStatus = playerController.getPlayStatus();
        if (playStatus != 9) {
            return;
        }

        long currentValue = getPlayPosition();
        Logger.d("current  value:" + currentValue);
        if (currentValue < 10000000) {
            return;
        }

        long redrawTime = currentValue + livePresenter.getEmptyTime();

        if (!livePresenter.isLive() && mCameraInfo.isGBDevice()) {
            Logger.d("updateViewPeriodically xxx start mCurTime: " + SystemUtils.formatEventCurrentTime(redrawTime) + ", mCurTime:  " + redrawTime + ", mEmptyTimes:" + livePresenter.getEmptyTime());

            long emptyTimes = livePresenter.getAddAllEmptyTime(redrawTime);
            if (emptyTimes > 0)
                redrawTime = livePresenter.getNextEmptyTime();

            Logger.d("updateViewPeriodically xxx end   mCurTime: " + SystemUtils.formatEventCurrentTime(redrawTime) + ", mCurTime:  " + redrawTime + ", mEmptyTimes:" + livePresenter.getEmptyTime());
        }


        // The status was 9 above, so this is true whenever the player view exists.
        boolean isRendering = false;
        if (null != mPlayerView) {
            isRendering = (getPlayStatus() > 0 || isPlayerRendering);
        }

        List<EventInfo.EventType> eventTypes = livePresenter.searchEventTypes(redrawTime);
        // Despite its name, this holds the download rate, formatted and followed by "/s", or
        // nothing when not rendering.
        String bufferPercentage = isRendering ? FileUtils.formatDataSize(playerController.getDownloadBitrate()) + "/s" : "";

        mediaController.updateTimelineViewWithTime(curTime,
                redrawTime,
                livePresenter.isLive(),
                isRendering,
                eventTypes,
                bufferPercentage);
    }

    @Override
    public long getTimelinePlayTime() {
        if (null != mediaController) {
            return mediaController.getTimelinePlayTime();
        }
        return 0;
    }


    /**
     * Any device deletion posted on the event bus closes the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteDeviceEvent event) {
        finish();
    }

    // EventBus才能调用此函数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
        // Type 7 reports a successful SD card format, 10 stops the player unless finishing, 11
        // closes the activity, and a cloud format success goes to the presenter. Type 8 only logs.
        int eventType = event.getEventType();
        switch (eventType) {
            case 7:
                Logger.i("receive eventbus: format sd card success");
                livePresenter.onSDCardFormatSuccess();
                break;
            case 8:
                Logger.i("receive eventbus : wake door bell");
                break;
            case 10:
                Logger.i("receive eventbus : EVENT_CLOSE_PLAYER, isFinishing:" + isFinishing());
                if (!isFinishing()) {
                    stopPlayer();
                }
                break;
            case 11:
                Logger.i("receive eventbus : EVENT_CLOSE_PLAYER_ACTIVITY");
                finish();
                break;
            case DataChangedEvent.FORMAT_CLOUD_SUCCESS:
                livePresenter.onCloudFormatSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Called when the video size changes and from initViews. Landscape passes the aspect computed
     * here; portrait always passes {1,1}.
     */
    private void updatePlayerView() {
        updatePlayerAspect();
        updatePlayerLocaltion();
        if (mediaController != null) {
            mediaController.updateViewWithPlayerAspect(isLand() ? mPlayerAspectSize : new int[]{1, 1});
        }
    }

    /**
     * The same steps as updatePlayerView, run on every orientation change.
     */
    private void changeOrientationPlayerView() {
        updatePlayerAspect();
        updatePlayerLocaltion();
        if (mediaController != null) {
            mediaController.updateViewWithPlayerAspect(isLand() ? mPlayerAspectSize : new int[]{1, 1});
        }
    }

    /**
     * Landscape takes the screen size. In portrait the size is chosen in this order: fisheye 1:1,
     * the reported video size (1280x720 gives {1280,720}), the player's own ratio while playing,
     * and otherwise 16:9.
     */
    private void updatePlayerAspect() {
        if (isLand()) {
            mPlayerAspectSize = new int[]{mScreenRealSize[0], mScreenRealSize[1]};
            if (mVideoWidth != 0) {
                int videoWidth = mVideoWidth;
                int videoHeight = mVideoHeight;
            }
        } else {
            if (mIsFishEyeCamera) {
                mPlayerAspectSize = new int[]{1, 1};
            } else if (mVideoWidth != 0 && mVideoHeight != 0) {
                // Writes into the existing array rather than allocating a new one.
                mPlayerAspectSize[0] = mVideoWidth;
                mPlayerAspectSize[1] = mVideoHeight;
            } else {
                if (null != mPlayerView && isPlaying()) {
                    // 从播放器获取视频宽高比
                    playerController.getAspectRatio(mPlayerAspectSize);
                } else {
                    mPlayerAspectSize = new int[]{16, 9};
                }
            }
        }
    }

    /**
     * Reports false while finishing, so layout code treats a closing page as portrait.
     */
    private boolean isLand() {
        return !isFinishing() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The image is hidden through a posted runnable, and not at all if the page is finishing by
     * then. An image already gone does nothing.
     */
    private void hideImage() {
        Logger.i("post delay to hide image");
        if (mIVFirstShowImage.getVisibility() == View.GONE) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mIVFirstShowImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the cover and the given message instead of video.
     */
    @Override
    public void showNoVideoAvailable(int resId) {
        hideImage();
        vCover.setVisibility(View.VISIBLE);
        mediaController.showNoVideoAvailableView();
        mProgressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(getString(resId));
    }

    @Override
    public void setTimelineTime(long time, boolean playable) {
        mediaController.setTimelineTime(time, playable);
    }

    @Override
    public void gotoNowPlaying() {
        mediaController.gotoNowPlaying();
    }

    @Override
    public void quitToLogin() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(".InvalidToken"));
    }

    /**
     * Volume is set directly on the player as well as on the overlay's mute icon.
     */
    @Override
    public void showMuteView(boolean isMute) {
        if (playerController != null) {
            playerController.setVolume(isMute ? 0 : 1);
        }
        mediaController.showMuteView(isMute);
    }

    @Override
    public void showAudioTalkView(boolean show) {
        mediaController.showAudioTalkView(show);
    }

    @Override
    public void showAudioTalkEnabledView(boolean enable) {
        mediaController.showAudioTalkEnabledView(enable);
    }

    @Override
    public void showAudioTalkDecibel(long decibel) {
        mediaController.showAudioTalkDecibel(decibel);
    }


    @Override
    public void showRecordView(boolean isRecord) {
        mediaController.showRecordView(isRecord);
    }

    /**
     * The path may hold several comma-separated files, and each is announced to the media scanner.
     * A SecurityException is printed and the success toast still shows.
     */
    @Override
    public void showRecordResult(boolean success, String path, boolean isLocal) {
        if (success) {
            try {
                String[] pathToScan = path.split(",");
                for (String pt : pathToScan) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pt))));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            UIApiUtils.showNewStyleToast(this, getString(R.string.tip_snap_video), Toast.LENGTH_SHORT);
        } else {
            UIApiUtils.showNewStyleToast(this, getString(R.string.player_recording_fail), Toast.LENGTH_SHORT);
        }

        // The record view is turned off after both success and failure.
        mediaController.showRecordView(false);
    }


    /**
     * Only a successful capture with a non-empty path reaches the tips banner, which hides itself
     * 4 s after fading in.
     */
    @Override
    public void showSnapshotResult(SnapshotManager.CaptureResult result) {
        if (result != null && result.code == 0 && !TextUtils.isEmpty(result.path)) {
            Logger.d("snapshot result path:" + result.path);
            if (result.code == 0) {
                tipsText.setText(String.format(getString(R.string.tip_snap_pic)));
            } else {
                if (result.code == 2) {
                    tipsText.setText(getString(R.string.live_capture_low_memory));
                } else {
                    tipsText.setText(getString(R.string.common_fail_et));
                }
            }
            showTopTips();
        }
    }

    @Override
    public void showOffByUpdate() {
        mediaController.showOffByUpdate();
    }

    @Override
    public void showUpdateFailed() {
        mediaController.setUpdateFailed();
    }

    @Override
    public void showUpdateSuccess() {
        mediaController.setUpdateSuccess();
        mediaController.setTimelineEnable(true);
    }

    @Override
    public void showUpdateProgress(int progress) {
        mediaController.setUpdateProgress(progress);
    }

    @Override
    public void showUpdateViewStatus(UpdateProgress.UpdateStatus status) {
        mediaController.showUpdateViewStatus(status);
    }


    /**
     * Plays a timeline position. The wake lock stays on and a new log request id is set. A paused
     * player is started first and audio talk is closed. A player that is playing or paused is
     * seeked in place; any other player is seeked directly without prepare.
     */
    @Override
    public void startPlayTimelineData(long[] timeline, String currentSDServer, boolean isRetry) {
        Logger.i("startPlayTimelineData start, SolmeLor status:" + (null != mPlayerView ? playerController.getPlayStatus() : -1));
        mWakeLocker.setAlways();
        startLogPlayback();

        EncryptPreference.getInstance(getApplicationContext(), "GeneralInfo").getBoolean("LivePreviewMute", false);

        mSectionServer = currentSDServer;
        boolean isSDCard = livePresenter.isPlaySDCard();

        // A paused player is started before seeking, so the seek below acts on a running player.
        if (isPaused()) {
            playerController.start();
        }

        livePresenter.onDestroyAudioTalk();

        if (null != mPlayerView && (isPlaying() || isPaused())) {
            Logger.d(String.format("startPlayTimeline seek to, justRestart:%s, playSDCard:%s, startTime:%s, timelineArr :%s",
                    isRetry, isSDCard, DateTimeHelper.formatTime(timeline[1]), timeline[1]));

            // SD card playback seeks with no server and starts a 10 s check. A retry skips the
            // seek and only restarts a paused player.
            if (isSDCard) {
                if (!isRetry) {
                    playerController.seek(0, timeline, null);
                    isSeekPlayerRendering = false;
                    mHandler.sendEmptyMessageDelayed(SD_P2P_TO_RELAY, PLAY_P2P_TIMEOUT);
                }

                if (isPaused()) {
                    reStartPlayer(isRetry);
                }
                return;
            }
            // Cloud playback seeks with the section server and play type unless this is a retry.
            if (!isRetry) {
                playerController.seek(0, timeline, mSectionServer, httpType, null);
            }
            if (isPaused()) {
                reStartPlayer(isRetry);
            }
            return;
        }

        // A player that is not yet playing takes the same SD card or cloud seek, including the 10
        // s timer for SD card.
        if (isSDCard) {
            playerController.seek(0, timeline, null);
            isSeekPlayerRendering = false;
            mHandler.sendEmptyMessageDelayed(SD_P2P_TO_RELAY, PLAY_P2P_TIMEOUT);
        } else {
            playerController.seek(0, timeline, mSectionServer, httpType, null);
        }

        Logger.i("startPlayTimelineData end ");
    }

    /**
     * Live on channel 1 uses the phone's clock. Every other case asks the player for its current
     * time.
     */
    public long getPlayPosition() {
        long p = 0;
        if (livePresenter.isLive()) {
            if (liveConfig.getLiveChannel() == 1) {
                p = System.currentTimeMillis();
            } else {
                p = playerController.getCurrentTime();
            }
        } else {
            p = playerController.getCurrentTime();
        }
        return p;
    }

    /**
     * Switches the screen between landscape and portrait.
     *
     * @param hasHeaderView true for landscape
     */
    public void showLandscape(boolean hasHeaderView) {
        // true requests sensor landscape and false requests portrait.
        setRequestedOrientation(hasHeaderView ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * The base class handles the callback first. The presenter is told only when isSelfMessage is
     * set afterwards.
     */
    @Override
    public void onLineDevice(CameraDeviceInfo cameraInfo) {
        super.onLineDevice(cameraInfo);
        if (isSelfMessage) {
            Logger.d("onLineDevice cameraInfo srcId is " + cameraInfo.getSrcId());
            livePresenter.onDeviceOnline();
        }
    }

    /**
     * Same pattern as onLineDevice, for going offline.
     */
    @Override
    public void offLineDevice(CameraDeviceInfo cameraInfo, boolean showAlert) {
        Logger.d("offLineDevice cameraInfo srcId is " + cameraInfo.getSrcId());
        super.offLineDevice(cameraInfo, showAlert);
        if (isSelfMessage) {
            livePresenter.onDeviceOffline();
        }
    }

    /**
     * Power on and off are forwarded as onTurnOnOff(true) and onTurnOnOff(false).
     */
    @Override
    public void turnOnDevice(CameraDeviceInfo cameraInfo) {
        super.turnOnDevice(cameraInfo);
        Logger.d("turnOnDevice cameraInfo srcId is " + cameraInfo.getSrcId() + ", getCameraStatus: " + mCameraInfo.getDisplayStatus());
        if (isSelfMessage) {
            livePresenter.onTurnOnOff(true);
        }
    }

    @Override
    public void turnOffDevice(CameraDeviceInfo cameraInfo) {
        super.turnOffDevice(cameraInfo);
        Logger.d("turnOffDevice cameraInfo srcId is " + cameraInfo.getSrcId() + ", getCameraStatus: " + mCameraInfo.getDisplayStatus());
        if (isSelfMessage) {
            livePresenter.onTurnOnOff(false);
        }
    }

    /**
     * A removal with showAlert shows an OK dialog that closes the page, unless the user removed
     * the share themselves.
     */
    @Override
    public void removeDevice(String srcId, String name, boolean showAlert) {
        Logger.d("removeDevice cameraInfo srcId is " + srcId);
        super.removeDevice(srcId, name, showAlert);

        if (isSelfMessage) {
            if (showAlert && !isManualDelete) {
                UIApiUtils.createAlertBuilder(this).setMessage(R.string.share_device_delete).setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
            }
        }
    }

    /**
     * Firmware update states for this camera go to the presenter.
     */
    @Override
    public void updatingStatus(CameraDeviceInfo cameraInfo, int updatingstatus) {
        super.updatingStatus(cameraInfo, updatingstatus);
        if (isSelfMessage) {
            Logger.d("updatingStatus src is " + cameraInfo.getSrcId() + " value is " + updatingstatus);
            livePresenter.onDeviceUpdatingStatus(cameraInfo, updatingstatus);
        }
    }

    /**
     * Download progress of the firmware updates the overlay's progress.
     */
    @Override
    public void downloadProgress(CameraDeviceInfo cameraInfo) {
        super.downloadProgress(cameraInfo);
        if (isSelfMessage) {
            showUpdateProgress(cameraInfo.getUpdateProgress());
        }
    }


    /**
     * AP cameras ignore list updates. A NOTEXIST source, or a list whose first entry is null,
     * closes the page. Exactly one entry replaces mCameraInfo and refreshes the title, time zones,
     * record mode, fisheye mode and config-driven views.
     */
    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> cameraInfos, DataSource source) {

        if (liveConfig.isApMode()) {
            return;
        }
        if (source == DataSource.NOTEXIST || (cameraInfos != null && cameraInfos.size() > 0 && cameraInfos.get(0) == null)) {
            finish();
            return;
        }

        if (cameraInfos != null && cameraInfos.size() == 1) {
            mCameraInfo = cameraInfos.get(0);
            mediaController.setTopBarTitle(mCameraInfo.getName());
            mediaController.refreshTimelineTimeZone();
            mediaController.refreshDatePickerTimeZone();
            Logger.d(String.format("notifyDeviceChange lastMode:%s, currentMode:%s, getName:%s", lastPlayRecordMode, mCameraInfo.getPlayRecordMode(), mCameraInfo.getName()));
            if (lastPlayRecordMode != mCameraInfo.getPlayRecordMode()) {
                lastPlayRecordMode = mCameraInfo.getPlayRecordMode();
                livePresenter.onPlaySDCardModeChanged();
            }

            // Compares the stored position with liveConfig's current one. On a change the stored
            // value is updated and the player's fisheye mode is reapplied.
            if (liveConfig.isFishEyeCamera() && !lastFishEyeInstallPos.equalsIgnoreCase(liveConfig.getFishEyeInstallPos())) {
                lastFishEyeInstallPos = mCameraInfo.getFisheyeInstallPos();
                if (mPlayerView != null) {
                    playerController.setFishEyeMode(mediaController.getFishEyeMode());
                }
            }
            mediaController.updateViewWithLiveConfig();

            // A camera reported as powered off stops playback and shows the cover in place of the
            // thumbnail.
            if (!mCameraInfo.isPowerOn()) {
                stopPlayer();
                mIVFirstShowImage.setVisibility(View.GONE);
                vCover.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Created in onCreate. It locks, disables and re-enables rotation around the talk view.
     */
    private DeviceOrientationHelper mOrientationHelper;

    /**
     * In landscape, showing talk only fixes the orientation and the overlay is not told. In
     * portrait, showing also disables the orientation helper, hiding re-enables it, and the
     * overlay is updated.
     */
    @Override
    public void showExtraAudioTalkView(boolean show) {
        // 禁止屏幕旋转
        if (show && isLand()) {
            mOrientationHelper.setOrientation(false);
        } else {
            if (show) {
                mOrientationHelper.setOrientation(false);
                mOrientationHelper.disable();
            } else {
                mOrientationHelper.enable();
            }
            if (null != mediaController) {
                mediaController.showExtraAudioTalkView(show);
            }
        }
    }

    @Override
    public void showControllerBar(boolean show) {
        mediaController.showControllerBar(show);
    }

    /**
     * Subclass can use to check for controller bar is visible or not.
     *
     * @return true if the controller bar is visible.
     */
    @Override
    public boolean isControllerBarShown() {
        return mediaController.isControllerBarShown();
    }

    @Override
    public void showPTZView(boolean show) {
        if (null != mediaController)
            mediaController.showPTZView(show);
    }

    @Override
    public void showFavoritePTZView(boolean show) {
        if (null != mediaController)
            mediaController.showFavoritePTZView(show);
    }

    @Override
    public boolean isMobileNetwork() {
        return NetworkManager.isMobileActive(getApplicationContext());
    }

    /**
     * Any earlier warning dialog is dismissed first. The checkbox state is passed to the presenter
     * when OK is pressed, and the dialog cannot be cancelled.
     */
    @Override
    public void showChangeToMobileNetWarnningDialog() {
        if (this.isFinishing()) {
            return;
        }

        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        View myLayout = LayoutInflater.from(this).inflate(R.layout.warnning_change_to_3g_network_dialog, null);
        final CheckBox cb = (CheckBox) myLayout.findViewById(R.id.warnning_change_to_3g_network_dialog_cb);
        alertDialog = UIApiUtils.createAlertBuilder(this).setView(myLayout).setTitle(getString(R.string.change_wifi_3g_title_ed)).setPositiveButton(getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                livePresenter.onMobileNetworkWarningDialogBtnOkClick(cb.isChecked());
                dialog.dismiss();
            }
        }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void hideTimelineAdsBannerByTime(boolean animate) {
        if (null != mediaController)
            mediaController.hideTimelineAdsBannerByTime(animate);
    }

    @Override
    public void reloadTimelineView() {
        mediaController.reloadTimelineView();
    }

    @Override
    public void showCancelShareSuccess() {
        finish();
    }

    /**
     * Dismisses any earlier update dialog, shows the update description with 'later' and 'update'
     * buttons, and records that the dialog was shown. 'Update' starts the upgrade through the
     * presenter.
     */
    @Override
    public void showDoorBellUpdateDialog() {
        if (this.isFinishing()) { // Prevent showing dialog in background activity
            return;
        }

        if (null != updateAlertDialog) {
            updateAlertDialog.dismiss();
            updateAlertDialog = null;
        }

        updateAlertDialog = UIApiUtils.createAlertBuilder(this).setMessage(UpdateManager.getCameraUpdateDescription(this)).setNegativeButton(R.string.homepage_update_dialog_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (null != updateAlertDialog) {
                    updateAlertDialog.dismiss();
                    updateAlertDialog = null;
                }
            }
        }).setPositiveButton(R.string.homepage_dialog_update_this_device, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (null != updateAlertDialog) {
                    updateAlertDialog.dismiss();
                    updateAlertDialog = null;
                }
                if (livePresenter != null) {
                    livePresenter.onCameraUpgradeStart();
                }
            }
        }).setCancelable(false).create();
        updateAlertDialog.show();
        UpdateManager.setCameraUpdateDialogShown(true);
    }

    private void showNormalGuideView() {
        if (this.mediaController != null) {
            mediaController.showNormalGuideView();
        }

    }

    private void showFishEyeGuideView(boolean showGuidePic, boolean showModePic) {
        if (this.mediaController != null) {
            mediaController.showFishEyeGuideView(showGuidePic, showModePic);
        }
    }

    private void showPtzGuideView() {
        if (this.mediaController != null) {
            mediaController.showPtzGuideView(mPlayerAspectSize);
        }
    }

    /**
     * Opens the events list (fragment type 5) for this camera.
     */
    public void goToEventsActivity(long time) {
        Intent intent = new Intent();
        intent.putExtra(".src", mCameraInfo.getSrcId());
        intent.putExtra(".fragmentType", 5);
        intent.setClass(this, ContentActivity.class);
        startActivity(intent);
    }

    /**
     * Go to favorites.
     */
    private void goToRecordedVideosActivity() {
        // Opens the cloud album's favorites view (album type 901) for this camera.
        Intent intent = new Intent();
        intent.putExtra(".macid", mCameraInfo.getSrcId());
        intent.putExtra(".ALBUM_TYPE", 901);
        JumpUtils.jumpToCloudAlbumPage(this, false, intent);
    }

    /**
     * When the tips are already visible, or missing, this only restarts the 4 s hide timer.
     * Otherwise a 500 ms fade-in starts, and the hide is scheduled 4 s after it ends.
     */
    private void showTopTips() {
        if (tipsText == null || tipsText.getVisibility() == View.VISIBLE) {
            // 已经显示了，就不再在显示一次了
            mHandler.removeMessages(HIDETOPTIPS);
            mHandler.sendEmptyMessageDelayed(HIDETOPTIPS, 4000);
            return;
        }
        AnimationSet alp = new AnimationSet(true);
        AlphaAnimation alpAlphaAnimation = new AlphaAnimation(0, 1);
        alpAlphaAnimation.setDuration(500);
        alpAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessageDelayed(HIDETOPTIPS, 4000);
            }
        });
        alp.addAnimation(alpAlphaAnimation);
        mHandler.removeMessages(HIDETOPTIPS);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.startAnimation(alpAlphaAnimation);
    }

    /**
     * A 500 ms fade-out, after which the view goes GONE. Tips that are already gone or missing are
     * left as they are.
     */
    private void hideTopTips() {
        if (tipsText == null || tipsText.getVisibility() == View.GONE) {
            // 已经隐藏了，就不再在隐藏一次了
            return;
        }

        AnimationSet alp = new AnimationSet(true);
        AlphaAnimation alpAlphaAnimation = new AlphaAnimation(1, 0);
        alpAlphaAnimation.setDuration(500);
        alpAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsText.setVisibility(View.GONE);
            }
        });

        alp.addAnimation(alpAlphaAnimation);
        tipsText.startAnimation(alpAlphaAnimation);

    }

    // 根据单指滑动的方向和距离转动云台
    private void processPTZSlide(MotionEvent motionEvent) {
        // Pans the camera by a one-finger slide. It needs a slide that started in the video, a
        // PTZ-capable camera, live mode, zoom 100 (shown as 1.0), no pinch and a rendering player.
        // Slides of 5 px or less on both axes are ignored.
        float moveX = motionEvent.getX();
        float moveY = motionEvent.getY();
        int dtx = (int) (moveX - mDownX);
        int dty = (int) (moveY - mDownY);
        int zoom = 0;
        if (isPlayerRendering) {
            zoom = playerController.getDisplayZoom();
        }
        Logger.i("SLIDEPTZ", String.format("x=%s,y=%s,dtx=%s,dty=%s,isDownInSurface=%s,isRendering=%s,zoom=%s,isDoubleFinger:%s", moveX, moveY, dtx, dty, isDownInSurfaceView, isPlayerRendering, zoom, isDoubleFinger));

        if (isDownInSurfaceView && liveConfig.isSupportPTZ() && livePresenter.isLive() && zoom == 100 && !isDoubleFinger && isPlayerRendering) {
            if (Math.abs(dtx) > 5 || Math.abs(dty) > 5) {
                if (Math.abs(dtx) > Math.abs(dty)) {
                    // The step scales the distance to the screen size times 1,000,000. For dtx 270
                    // over 1920, 270/1920 = 0.140625, giving 140625. A positive dx uses direction
                    // 1, a negative one direction 2.
                    int step = (int) (Math.abs(dtx) * 1.0 / (isLand() ? mScreenRealSize[0] : mScreenRealSize[1]) * 1000000);
                    Logger.i("SLIDEPTZ", String.format("dtx = %s, screenSize = %s, step = %s", Math.abs(dtx), isLand() ? mScreenRealSize[0] : mScreenRealSize[1], step));

                    if (dtx > 0) {
                        livePresenter.onPTZPanSlide(1, step); // AxisXInc
                    } else {
                        livePresenter.onPTZPanSlide(2, step); // AxiaXDec
                    }

                } else {
                    // The vertical case divides by the other screen dimension. A positive dy uses
                    // direction 3, a negative one direction 4.
                    int step = (int) (Math.abs(dty) * 1.0 / (isLand() ? mScreenRealSize[1] : mScreenRealSize[0]) * 1000000);
                    Logger.i("SLIDEPTZ", String.format("dtx = %s, screenSize = %s, step = %s", Math.abs(dty), isLand() ? mScreenRealSize[1] : mScreenRealSize[0], step));

                    if (dty > 0) {
                        livePresenter.onPTZPanSlide(3, step); // AxisYInc
                    } else {
                        livePresenter.onPTZPanSlide(4, step); // AxiaYDec
                    }
                }
            }
        }
    }

    /**
     * Down position from the last ACTION_DOWN in overlay-local coordinates. processPTZSlide
     * subtracts it from the up position.
     */
    float mDownX = 0;
    float mDownY = 0;

    /**
     * Shown only when the adapter wants the guide, in portrait and not finishing. Portrait is then
     * locked, and the two flags tell which fisheye guide pages were already seen.
     */
    private void initFishEyeGuideView() {
        if (modelAdapter.shouldShowGuideView() && !isFinishing() && !isLand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            boolean showGuidePic = modelAdapter.guideFishEyeNormalHasShow();
            boolean showModePic = modelAdapter.guideFishEyeModeHasShow();
            showFishEyeGuideView(showGuidePic, showModePic);
        }
    }

    /**
     * Skipped for privately shared cameras. Portrait is locked while the guide shows.
     */
    private void initNormalGuideView() {
        if (modelAdapter.shouldShowGuideView() && !isFinishing() && !isLand() && !liveConfig.isPrivateShare()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showNormalGuideView();
        }
    }

    /**
     * Skipped for privately shared cameras. The PTZ guide is laid out with the current player
     * aspect.
     */
    private void initPtzGuideView() {
        if (modelAdapter.shouldShowGuideView() && !liveConfig.isPrivateShare()) {
            showPtzGuideView();
        }
    }


    /**
     * Kept awake by startPlayTimelineData and released by stopPlayer and pausePlayer.
     */
    private WakeupHelper mWakeLocker;

    /**
     * Taken from the player view after each live prepare. It is passed to audio talk and read by
     * the details overlay.
     */
    CLStreamSession mStreamSession;


    /**
     * New for each timeline playback and shared with the presenter's timeline worker.
     */
    private String mRequestId;
    /**
     * Created lazily by handleNotificationWaring and destroyed in onDestroy.
     */
    private WarningDialog mWarningDialog;

    /**
     * Creates a request id and installs it on the player view through reflection, since
     * setInnerDataSource is called by its declared name. Any reflection failure is printed and the
     * presenter still gets the id.
     */
    private void startLogPlayback() {
        mRequestId = ProtoLogManager.generateRequestId();
        try {
            Method method = mPlayerView.getClass().getDeclaredMethod("setInnerDataSource", new Class[]{CLXPlayerViewInnerDataSource.class});
            method.setAccessible(true);
            method.invoke(mPlayerView, new CLXPlayerViewInnerDataSource() {
                @Override
                public String getReqId() {
                    return mRequestId;
                }
            });

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        livePresenter.setTimelineWorkerRequestId(mRequestId);
    }

    /**
     * A failure with code 20041 shows the save-failed text, code 0 shows the success text with the
     * date and the album name, and anything else shows a generic failure. Clip mode is always left
     * afterwards.
     */
    @Override
    public void showClipResult(boolean isSuccess, int responseCode, String dateString) {
        DialogUtils.hideProgressCircle();
        String resString;
        if (!isSuccess && responseCode == 20041) {
            resString = getResources().getString(R.string.live_save_record_failed_ed);
        } else if (responseCode == 0) {
            String album = getResources().getString(R.string.mine_cloudalbum);
            resString = String.format(getResources().getString(R.string.live_make_clip_success), dateString, album);
        } else {
            resString = getResources().getString(R.string.ios_save_failed);
        }

        UIApiUtils.showNewStyleToast(this, resString, Toast.LENGTH_SHORT);
        mediaController.setTimelineClipMode(false);

    }

    /**
     * Success refreshes the timeline. Either way the page leaves clip mode and scrolls to the
     * nearest section to the right of the deleted range.
     */
    @Override
    public void showDeleteResult(boolean success, int errorCode) {
        if (isFinishing()) {
            return;
        }
        if (success) {
            if (mediaController != null) {
                mediaController.refreshTimeline();
            }
            UIApiUtils.showNewStyleToast(this, getString(R.string.live_timeline_deleted), Toast.LENGTH_SHORT);
        } else {
            UIApiUtils.showNewStyleToast(this, getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
        }
        mediaController.setTimelineClipMode(false);
        mediaController.scrollToDeleteTimelineRightNearestSection();
    }


    /**
     * The index of speed is used around.
     * { "0.5", "1.0", "2.0", "4.0" }
     *
     * @param speedIndex
     */
    @Override
    public void showPlaySpeed(int speedIndex) {
        // The local speed is set from forward_rate. GB cameras that aren't followed are also told
        // the speed through gbSetPlaybackSpeed.
        playerController.setPlaybackSpeed(forward_rate[speedIndex]);
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
            gbSetPlaybackSpeed(speedIndex);
        }
        mediaController.showPlaySpeed(speedIndex, isPlayerRendering);
    }

    /**
     * Runs the websocket media-control call on a background task with the same forward_rate entry.
     */
    private void gbSetPlaybackSpeed(final int index) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CLSessionRouter.getInstance().getWebsocketSession().gbMediaCtrl(NHERefactorPlayerActivity.this.getSrcId(), forward_rate[index], null);
                return null;
            }
        }.execute();
    }

    @Override
    public void executeOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void showUpdateProgressState(boolean show, int progress) {
        mediaController.updateProgressState(show, progress);
    }

    @Override
    public String getPlayerMode() {
        return mPlayerView.getStreamChannel();
    }

    @Override
    public void showPlayView() {
        mediaController.showPlayView();
    }

    /**
     * Any earlier dialog is dismissed first. The new one cannot be cancelled and closes on OK.
     */
    private void showBatteryLowDialog() {
        if (batteryLowDialog != null) {
            batteryLowDialog.dismiss();
            batteryLowDialog = null;
        }
        batteryLowDialog = UIApiUtils.createAlertBuilder(this).setMessage(getString(R.string.live_low_battery_alarm)).setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        batteryLowDialog.setCancelable(false);
        batteryLowDialog.show();
    }

    /**
     * Polls bitrate and fps once a second on a background task while shown, and renders them with
     * the stream channel, P2P type, online state and codec info on the UI thread.
     */
    class GetVideoDetailsTask {

        private com.v2.nhe.AsyncTask<?, ?, ?> mUpdateTask;
        private TextView mTextView;

        GetVideoDetailsTask(TextView tv) {
            mTextView = tv;
        }

        /**
         * Stops any earlier loop first, so two loops never publish into the same view.
         */
        public void start() {
            stop();

            mUpdateTask = new BackgroundTask<Void, Integer, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Integer[] temp = new Integer[2];
                    // The loop runs until cancel, which stop() calls with interrupt set. Values
                    // fall back to 0 when the player isn't rendering or the query throws.
                    while (!isCancelled()) {
                        if (isPlayerRendering && mPlayerView != null) {
                            playerController.enableStatisticInfo(true);
                            try {
                                temp[0] = playerController.getDownloadBitrate();
                                temp[1] = playerController.getPlayFPS();
                            } catch (Exception e) {
                                Logger.d("GetVideoDetailsTask getDownloadBitrate or getPlayFPS has exception");
                                temp[0] = 0;
                                temp[1] = 0;
                            }
                        } else {
                            temp[0] = 0; // bitrate
                            temp[1] = 0; // fps
                        }
                        Logger.d(String.format("isRendering:%s, solmeLor:%s, bitrate:%s, fps:%s", isPlayerRendering, mPlayerView, temp[0], temp[1]));
                        publishProgress(temp);
                        // One update per second.
                        SystemClock.sleep(1000);
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Expects exactly the two values published above, bitrate then fps.
                    if (values != null && values.length == 2) {

                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format("Bitrate: %s\n", FileUtils.formatDataSize(values[0])));
                        sb.append(String.format("FPS: %s\n", values[1]));
                        sb.append(String.format("mode: %s %s\n", mPlayerView.getStreamChannel(), mStreamSession != null && mStreamSession.isViaNewP2P() ? "New" : ""));
                        sb.append(String.format("logon: %s\n", CLMessageManager.getInstance().isCameraOnline(mCameraInfo.getSrcId()) ? "On" : "Off"));
                        // Codec lines are added only while rendering, since getConfig reads from
                        // the live player.
                        if (mPlayerView != null && isRendering()) {
                            sb.append(String.format("video: %s\n", getConfig(83886328)));
                            sb.append(String.format("audio: %s", getConfig(83886329)));
                        }
                        mTextView.setText(sb.toString());
                    }

                }
            }.execute();
        }

        /**
         * Reads one integer config value from the player and turns it into text with
         * SystemUtils.toASCII. Without a controller it returns "unknown".
         */
        public String getConfig(int key) {
            if (null != playerController) {
                int[] values = new int[1];
                playerController.getConfig(key, values);
                return SystemUtils.toASCII(values[0]);
            } else {
                Logger.e("CLVideoPlayer", "getVideoType failed, player is not prepared");
                return "unknown";
            }
        }

        /**
         * Turns statistics off before cancelling, and only when a loop was started and a player
         * view exists.
         */
        public void stop() {
            if (mUpdateTask != null) {
                if (null != mPlayerView) {
                    playerController.enableStatisticInfo(false);
                }
                mUpdateTask.cancel(true);
                mUpdateTask = null;
            }
        }
    }


}

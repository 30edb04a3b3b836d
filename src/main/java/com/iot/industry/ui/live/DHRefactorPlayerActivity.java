package com.iot.industry.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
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

import com.cloud.api.CloudClient;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.example.permissionlib.PermissionListener;
import com.example.permissionlib.PermissionManager;
import com.iot.analytics.Analytics;
import com.iot.base.SafeAsyncTask;
import com.iot.base.ShareTokenCache;
import com.iot.devicecomponents.Device;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.DeviceStatus;
import com.iot.devicecomponents.player.PlayerStatistics;
import com.iot.industry.AppLifecycle;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.TestActivity;
import com.iot.industry.business.api.HttpApi;
import com.iot.industry.business.cloud.download.clip.ClipDownload;
import com.iot.industry.business.cloud.download.clip.ClipItem;
import com.iot.industry.business.config.AbilityConfig;
import com.iot.industry.business.database.entity.CameraEntity;
import com.iot.industry.business.event.LiveEvent;
import com.iot.industry.business.fulllink.CLGPManager;
import com.iot.industry.business.fulllink.ProductInfoManager;
import com.iot.industry.business.fulllink.model.CLGPAVFluencyMessage;
import com.iot.industry.business.fulllink.model.CLGPAVPlayerStatus;
import com.iot.industry.business.fulllink.model.CLGPAudioTalkMessage;
import com.iot.industry.business.fulllink.model.CLGPDevice;
import com.iot.industry.business.fulllink.model.CLGPTimelineMessage;
import com.iot.industry.business.manager.BitmapCache;
import com.iot.industry.business.manager.LivePauseManager;
import com.iot.industry.business.manager.SnapshotManager;
import com.iot.industry.business.manager.device.DeviceDbManager;
import com.iot.industry.business.manager.dialog.ConfirmDialog;
import com.iot.industry.business.sound.SoundWarningPlayer;
import com.iot.industry.business.statistics.EventStatistics;
import com.iot.industry.business.statistics.PerformanceTracker;
import com.iot.industry.business.upgrade.FirmwareUpdateHelper;
import com.iot.industry.business.utils.AppState;
import com.iot.industry.business.utils.CameraInfoConverter;
import com.iot.industry.business.utils.DateTimeUtils;
import com.iot.industry.business.utils.PlaybackMonitor;
import com.iot.industry.business.utils.SizeFormatter;
import com.iot.industry.business.utils.TimeUtils;
import com.iot.industry.business.xmpp.SnapshotCommand;
import com.iot.industry.module.log.AppLogger;
import com.iot.industry.module.network.NetworkStateObserver;
import com.iot.industry.module.storage.CameraItemCache;
import com.iot.industry.module.thread.CallHelper;
import com.iot.industry.ui.base.BaseLiveActivity;
import com.iot.industry.ui.cloudalbum.CloudAlbumActivity;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.live.model.TimelineBannerBean;
import com.iot.industry.ui.live.model.TimelineRange;
import com.iot.industry.ui.live.orientation.OrientationHelper;
import com.iot.industry.ui.setting.IpcSettingActivity;
import com.iot.industry.utils.KeyboardUtils;
import com.iot.industry.utils.LoadingDialogUtils;
import com.iot.industry.utils.NavigationUtils;
import com.iot.industry.utils.SafeHandler;
import com.iot.industry.utils.ScreenUtils;
import com.iot.industry.utils.ToastUtils;
import com.iot.industry.view.live.LayoutForTouch;
import com.iot.industry.view.timeline.NewTimeline;
import com.stream.sdk.LoginState;
import com.stream.sdk.MessageCenter;
import com.stream.sdk.gb.GbManager;
import com.stream.sdk.session.StreamSession;
import com.v2.clhttpclient.api.model.ShareTokenBatch;
import com.v2.clsdk.CameraSession;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.player.CLXPlayerParam;
import com.v2.clsdk.player.CLXPlayerView;
import com.v2.clsdk.player.CLXPlayerViewCallback;
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DHRefactorPlayerActivity extends BaseLiveActivity
        implements LiveContract.LiveView {

    private static final String TAG = "DHPlayerActivity";
    private static final float[] PLAYBACK_SPEEDS = {(float) 0.5, 1, (float) 2, 4};

    private static final int REQUEST_CODE_SETTINGS = 1;

    private static final int MSG_HIDE_SNAPSHOT_TIP = 20;
    private static final int MSG_AP_TIMEOUT = 21;
    private static final int MSG_P2P_TO_RELAY_TIMEOUT = 22;

    private static final int RELAY_TIMEOUT_MS = 10 * 1000;
    private static final int AP_TIMEOUT_MS = 30 * 1000;

    private CameraSession sessionTracker;

    private CLXPlayerView playerView;
    private CLXPlayerController playerController;
    private LiveOverlay playerOverlay;
    private ViewGroup videoContainer;
    private ProgressBar loadingProgress;
    private TextView messageText;
    private TextView snapshotTipText;
    private Dialog infoDialog;
    private ProgressDialog loadingDialog;
    private GestureDetector gestureDetector;
    private ImageView firstFrameImage;
    private View playerCover;

    private String shareToken;
    private LiveRepository recordManager;
    private int videoWidth, videoHeight;
    private String snapshotPath;
    private boolean deleteConfirmed;
    private SoundWarningPlayer soundNotifier;
    private int playRecordMode;
    private String fisheyeInstallPos;
    private LiveContract.Presenter presenter;
    private LiveConfig liveConfig;
    private OrientationHelper orientationListener;
    private String playUrl;
    StreamSession streamSession;
    private boolean fromEventPage;
    boolean isFisheye = false;
    boolean isRendering = false;
    boolean relaySwitched = false;
    private PlaybackMonitor playbackTracker;
    float downX = 0;
    float downY = 0;
    private boolean openingSettings = false;
    private String deviceSrcId;
    private Device cameraInfo;
    private String requestId;
    private VideoInfoOverlay videoInfoOverlay;
    private long playStartTime;
    private String playSessionId;
    private long bufferStartTime;

    final MessageCenter.Listener messageListener = new MessageCenter.Listener() {
        @Override
        public void onMessage(int msgNo, int msgType, String content, byte[] data) {
            presenter.onMessage(msgNo, msgType, content);
        }

        @Override
        public void onAudioTalkStatusChanged(String s, int i) {
            presenter.onAudioTalkStatusChanged(s, i);
        }

        @Override
        public void onCommon(String s) {
            presenter.onCommon(s);
        }
    };
    private Dialog warningDialog = null;

    // at index 0 is width, index 1 is height
    private int[] playerSize = AbilityConfig.display.getPlayerSize();
    // at index 0 is width, index 1 is height
    private int[] screenSize = new int[2];
    private float imageRatio = 0;
    private boolean isDoubleFinger = false;
    private boolean isDownInSurface = false;
    private Dialog cellularDialog = null;
    private Dialog updateDialog = null;
    private Dialog deleteShareDialog = null;
    private boolean lowBatteryShown = false;
    private CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType =
            CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;
    CLXPlayerDelegate playerDelegate = new CLXPlayerDelegate() {

        @Override
        public void onPlayMessage(int msgId, int msgArg) {
            if (isFinishing()) {
                AppLogger.info("skip process onPlayMessage because activity is finishing.");
                return;
            }
            // Message 12 asks the presenter for more timeline data, 13 carries the cruise flag in
            // msgArg (1 means on), and 14 reports a preview timeout.
            if (msgId == 12) {
                AppLogger.debug("receive MESSAGE_TIMELINE_NEAR_END");
                presenter.onTimelineNearEnd();
            } else if (msgId == 13) {
                boolean isCruise = (msgArg == 1);
                // The player's cruise flag is set with 10, while the user toggle in
                // onCruiseChanged passes 1.
                playerController.setFishEyeCruiseStatus(isCruise, 10);
                playerOverlay.setCruiseStatus(isCruise);
            } else if (msgId == 14) {
                presenter.onPreviewTimeout();
            }

        }

        @Override
        public void onPlayStateChanged(int playState, int reason) {
            // Play state is reported before the finishing check, so the stop is still recorded
            // while the activity closes.
            reportPlayState(playState, reason);
            if (isFinishing()) {
                AppLogger.info("skip process player rendering because activity is finishing.");
                // The MP4 muxer is released once the player reports stopped (0), even while
                // finishing. This is the only work done in that case.
                if (playState == 0) {
                    AppLogger.debug("releaseMP4Mux, receive player STATE_STOPPED");
                    presenter.releaseMp4Mux();
                    AppLogger.debug("releaseMP4Mux End");
                }
                return;
            }
            AppLogger.debug("playState is " + playState);
            switch (playState) {
                case 0: {
                    presenter.onStopped();
                }
                break;
                case 2: {
                    // An error ends the AP connection wait. AP-mode devices get the Wi-Fi settings
                    // prompt right away.
                    handler.removeMessages(MSG_AP_TIMEOUT);
                    if (cameraInfo.isApMode()) {
                        showApModeDialog();
                    }
                    onPlayFailed();
                    presenter.onPlayError(reason);
                }
                break;
                case 5: {
                    playerController.enableStatisticInfo(true);
                }
                break;
                case 11: {
                    presenter.onStartToPlay();
                }
                break;
                case 7: {
                    presenter.onBuffering();
                }
                break;
                case 8: {
                    // State 8 counts as rendering only if it is not part of a codec switch.
                    // relaySwitched also stops the relay timeout from restarting playback.
                    if (!isSwitchingCodec()) {
                        isRendering = true;
                        relaySwitched = true;
                        presenter.onRendering(false);
                    }
                }
                break;
                case 9: {
                    playerController.enableStatisticInfo(true);
                    // The first rendered frame cancels the 30 s AP timeout and applies the stored
                    // mute state to the volume.
                    handler.removeMessages(MSG_AP_TIMEOUT);
                    isRendering = true;
                    if (playerController != null) {
                        playerController.setVolume(recordManager.isMuted() ? 0 : 1);
                    }
                    presenter.onRendering(false);
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int i, int i1) {
            AppLogger.info(String.format("player width = [%s], height = [%s]", i, i1));
            videoWidth = i;
            videoHeight = i1;
            refreshVideoLayout();
        }

        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer cmmfMediaPlayer, String s, String s1) {

        }
    };

    private boolean permissionPending = false;

    private boolean isInPlayerArea(float rawX, float rawY) {
        AppLogger.debug("touchVideoSpace input x is " + rawX + ", input y is " + rawY);
        return playerOverlay.isInVideoSpace(rawX, rawY);
    }

    private boolean isInControlArea(float rawX, float rawY) {
        return playerOverlay.isInTouchArea(rawX, rawY);
    }

    private LayoutForTouch.TouchListener touchListener = new LayoutForTouch.TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {

            // Touches inside both the control area and the video area are forwarded to the player
            // view for its own zoom and pan handling.
            if (isInControlArea(event.getRawX(), event.getRawY()) && isInPlayerArea
                    (event.getRawX(), event.getRawY())) {
                playerView.dispatchTouchEvent(event);
            }

            // The down position is stored here for every pointer action, and again below in the
            // one-finger branch.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                AppLogger.info("TouchListenerTouchListener Down Event");
                downX = event.getX();
                downY = event.getY();
            }

            if (!isRendering) {
                AppLogger.debug("player is not rendering");
            }

            if (isInPlayerArea(event.getRawX(), event.getRawY()) && isInControlArea
                    (event.getRawX(), event.getRawY())) {
                AppLogger.debug("touch player area, action:" + event.getActionMasked());
                gestureDetector.onTouchEvent(event);
            }

            int action = event.getAction();
            // Two-finger gestures inside the video only sync the overlay zoom from the player, as
            // a percentage divided by 100. Fisheye cameras skip this.
            if (event.getPointerCount() == 2
                    && isInPlayerArea(event.getRawX(), event.getRawY()) && !liveConfig.isFisheye()) {

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (playerView != null && isRendering) {
                            playerOverlay.setZoom(playerController.getDisplayZoom() / 100.0f);
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Once a second finger goes down, the following one-finger slide is not
                        // turned into a PTZ move.
                        isDoubleFinger = true;
                        break;
                }
            } else {

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        if (isInPlayerArea(event.getRawX(), event.getRawY())) {
                            isDownInSurface = true;
                            AppLogger.debug("touch player area down, mPointerCount == 1");
                        }
                        isDoubleFinger = false;

                        // A touch in the control area but outside the video counts as a touch
                        // outside the player.
                        if (isInControlArea(event.getRawX(), event.getRawY()) && !isInPlayerArea
                                (event.getRawX(), event.getRawY())) {
                            presenter.onTouchOutside();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        AppLogger.debug("touch player area move, mPointerCount == 1");
                        if (isInControlArea(event.getRawX(), event.getRawY()) && !isInPlayerArea
                                (event.getRawX(), event.getRawY())) {
                            presenter.onTouchOutside();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        AppLogger.debug("touch player area up, mPointerCount == 1");
                        if (isInPlayerArea(event.getRawX(), event.getRawY()) && isInControlArea
                                (event.getRawX(), event.getRawY())) {
                            handleSlideGesture(event);
                        }
                        isDownInSurface = false;
                        // The controls hide timer is restarted only while the player is rendering.
                        if (isPlayerRendering()) {
                            presenter.resetHideTimer();
                        }

                        if (isInControlArea(event.getRawX(), event.getRawY()) && !isInPlayerArea
                                (event.getRawX(), event.getRawY())) {
                            presenter.onTouchOutside();
                        }

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardUtils.setStatusBarColor(this, R.color.clr_black);
        AppLogger.debug("test live onCreate, start : " + System.currentTimeMillis());
        deviceSrcId = getIntent().getStringExtra(".src");
        AppLogger.info("DHPlayerActivity onCreate srcId : " + deviceSrcId);

        IntentFilter filter = new IntentFilter();
        filter.addAction(".NetworkStateChanged");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(".DeleteCamera");
        filter.addAction(".close.activities");
        filter.addAction(".UpdateCameraFirmware");
        filter.addAction(".updatefaceimprove");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

        // An AP key in the intent means the device is loaded from the local database and the key
        // is saved onto it. The activity finishes if that record is missing.
        String ap_key3 = getIntent().getStringExtra(".AP_KEY3");
        if (!TextUtils.isEmpty(ap_key3)) {
            CameraEntity device = DeviceDbManager.getInstance().query(deviceSrcId);
            if (device == null) {
                finish();
                return;
            }
            EventStatistics.onEvent("0_Live_AP_Tool_click");

            cameraInfo = CameraInfoConverter.toDevice(device);
            cameraInfo.setApKey3(ap_key3);
            CameraInfoConverter.save(cameraInfo);
        } else {
            cameraInfo = DeviceManager.getInstance().getDevice(getSrcId());
        }

        if (cameraInfo == null) {
            AppLogger.info(String.format("Activity finished because no cameara info found for %s",
                    getSrcId()));
            finish();
            return;
        }

        if (cameraInfo.isApMode()) {
            // AP-mode devices get 30 seconds to render. The first frame or an error cancels this,
            // and otherwise the Wi-Fi settings prompt appears.
            handler.sendEmptyMessageDelayed(MSG_AP_TIMEOUT, AP_TIMEOUT_MS);
        }

        if (cameraInfo.isIpcCamera()) {
            setTheme(R.style.aniTheme_Dark);
        } else {
            setTheme(R.style.aniTheme_Light);
        }

        playStartTime = System.currentTimeMillis();
        // The play session id is the start time in milliseconds. It is shared through
        // CLGPTimelineMessage.playId and cleared in onDestroy.
        playSessionId = String.valueOf(playStartTime);
        CLGPTimelineMessage.playId = playSessionId;
        CameraItemCache store = CameraItemCache.getInstance(this, "GeneralInfo");

        String savePath = MediaPathUtils.getRecordPath(this);
        AppLogger.debug("init save mp4 path:" + savePath);

        sessionTracker = new CameraSession(cameraInfo);
        recordManager = new LiveRepository(CloudClient.getInstance().getApi(), cameraInfo, sessionTracker, store,
                savePath);
        liveConfig = new LiveConfig(cameraInfo, sessionTracker);

        presenter = new LivePresenter(CloudClient.getInstance().getApi(), recordManager, liveConfig, this);
        isFisheye = liveConfig.isFisheye();
        // AbilityConfig.nonFisheye is process-wide, so the last player opened decides its value.
        AbilityConfig.nonFisheye = !isFisheye;
        if (AbilityConfig.display.useYuvFormat()) {
            getWindow().getAttributes().format = 17;
        } else {
            getWindow().getAttributes().format = 1;
        }
        boolean openDoorbellWakeup = getIntent().getBooleanExtra(".OpenDoorbellWakeup", false);
        int startResult = getIntent().getIntExtra(".startresult", -1);

        // A start result of 1 asks for landscape, which applies only to IPC cameras.
        boolean landscapePlay = startResult == 1;

        if (cameraInfo.isIpcCamera() && (openDoorbellWakeup || landscapePlay)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        fromNotification = getIntent().hasExtra("common_notification_reply_type");

        setContentView(R.layout.dh_ref_player);
        playbackTracker = new PlaybackMonitor(this.getApplicationContext());

        // Live-only and SD card modes always start at -1, whatever event time was passed in.
        long startTime =
                (liveConfig.isLiveOnly() || liveConfig.isSdCardMode()) ? -1 : getIntent()
                        .getLongExtra(".EventStartTime", -1);
        // Presenter is created just above, so this branch is never taken in practice. Note that
        // finish() alone would not stop execution here.
        if (presenter == null) {
            finish();
            AppLogger.error("livePresenter is null");
        }

        presenter.setStartTime(startTime);
        DateTimeUtils.init(TimeZone.getTimeZone(TimeUtils.getTimeZoneId(liveConfig.getTimeZone())),
                TimeUtils.getTimeZoneName(this, TimeUtils.getTimeZoneId(liveConfig.getTimeZone())),
                ScreenUtils.is24HourFormat(this));

        AppLifecycle.getInstance().register(appStateListener);

        KeyboardUtils.getScreenSize(this, screenSize);

        initOverlay();

        initViews();

        playRecordMode = cameraInfo.getPlayRecordMode();
        fisheyeInstallPos = cameraInfo.getFisheyeInstallPos();

        orientationListener = new OrientationHelper(this);

        // Opening from the events page plays that event at once. item may be null when no clip
        // matches.
        if (getIntent().getBooleanExtra(".FromEventPage", false)) {
            String eventId = getIntent().getStringExtra(".EVENTID");
            ClipItem item = playerOverlay.findClip(startTime, eventId);
            if (item != null) {
                Analytics.getInstance().onEvent(this, "clips_played_from_events_screen");
            }
            presenter.playEvent(true, item, startTime);
        }

        onOrientationChanged(getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE);
        if (!AbilityConfig.disableRecordLayout) {
            if (liveConfig.isFisheye()) {
                enterPortraitIfNeeded();
            } else if (liveConfig.supportPtz()) {
                bindInnerDataSourceLater();
            } else {
                exitPortraitIfNeeded();
            }
        }
        AppLogger.debug("test live onCreate, end : " + System.currentTimeMillis());
        if (cameraInfo.isPrivateShare()) {
            setupPrivacyView();
        }

        MessageCenter.getInstance().addListener(messageListener);

        handleNotificationSound(false);
    }

    private void initOverlay() {
        playerOverlay = new PlayerOverlay(this, liveConfig, overlayListener,
                snapshotCallback);
    }

    private void initViews() {
        AppLogger.debug("test live onCreate, initViews start : " + System.currentTimeMillis());
        playerView = (CLXPlayerView) findViewById(R.id.dh_player);
        playerView.init(cameraInfo.isFishEyeCamera(), AppState.get(), cameraInfo, false);
        if (cameraInfo.isPrivateShare()) {
            HttpApi.getInstance().getShareToken(cameraInfo.getShareId(), new HttpApi.ApiCallback() {
                @Override
                public void onResult(Object o) {
                    ShareTokenBatch shareTokenBatch = (ShareTokenBatch) o;
                    if (null != shareTokenBatch && "200".equals(shareTokenBatch.getCode())) {
                        List<ShareTokenBatch.ShareData> shareDatas = shareTokenBatch.getData();
                        // The token is used only when exactly one share entry is returned with
                        // code "200".
                        if (null != shareDatas && shareDatas.size() == 1) {
                            shareToken = shareDatas.get(0).getToken();
                            ShareTokenCache.getInstance().put(cameraInfo.getShareId(), shareToken);
                            playerView.setShareToken(shareToken);
                        }
                    }
                }
            });
        }
        playerView.setPlayerViewCallback(new CLXPlayerViewCallback() {
            @Override
            public boolean isPlaySdCard() {
                // Reads as (GB device and not GB cloud record) or SD card mode.
                return liveConfig.isGbDevice() && !liveConfig.isGbCloudRecord()
                        || liveConfig.isSdCardMode();
            }

            @Override
            public long getRecordingHandler() {
                long mp4Mux = 0;
                if (recordManager != null) {
                    mp4Mux = recordManager.getRecordingHandle(cameraInfo.getAudioFormat());
                }
                AppLogger.debug("record handler:" + mp4Mux);
                return mp4Mux;
            }

            @Override
            public boolean enableRetry() {
                return true;
            }

            @Override
            public long[] getNextTimeList() {
                return new long[0];
            }
        });

        playerController = playerView.getPlayerController();
        playerController.setPlayerStateDelegate(playerDelegate);

        videoContainer = (ViewGroup) findViewById(R.id.dhplayer_videoviewcontainer);
        messageText = (TextView) findViewById(R.id.dhplayerbar_text_msg);
        messageText.setVisibility(View.GONE);
        loadingProgress = (ProgressBar) findViewById(R.id.dhplayerbar_progressbar);
        snapshotTipText = (TextView) findViewById(R.id.dhplayerbar_tv_tips);
        playerCover = findViewById(R.id.v_player_cover);
        // last cached frame of the device, shown until the video renders
        firstFrameImage = (ImageView) findViewById(R.id.dhplayer_first_show_image);
        boolean isCameraOnline = cameraInfo.isOnline();
        boolean isDeviceFirst = cameraInfo.isPowerOn();
        Bitmap bm = BitmapCache.getInstance().get(cameraInfo.getSrcId());
        // The cached last frame is shown only for a camera that is online and powered on;
        // otherwise the spinner is shown.
        if (isCameraOnline && isDeviceFirst && bm != null) {
            firstFrameImage.setImageBitmap(bm);
            // Fisheye cameras never show the cached frame.
            if (!isFisheye) {
                ViewGroup.LayoutParams ivParams = firstFrameImage.getLayoutParams();
                // The ratio is short side over long side, so it is never above 1. For example,
                // 1280x720 gives 0.5625, and on a screenSize[1] of 1080 the image height becomes
                // 607.
                imageRatio = bm.getHeight() * 1.0f / bm.getWidth();
                // Taking the minimum makes portrait and landscape snapshots give the same ratio.
                imageRatio = Math.min(imageRatio, 1 / imageRatio);
                ivParams.height = (int) (screenSize[1] * imageRatio);
                firstFrameImage.setVisibility(View.VISIBLE);
            } else {
                firstFrameImage.setVisibility(View.GONE);
            }
            loadingProgress.setVisibility(View.GONE);
        } else {
            firstFrameImage.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
        refreshVideoLayout();
        initGestureDetector();
        AppLogger.debug("test live onCreate, initViews end : " + System.currentTimeMillis());
    }

    private void adjustVideoHeight() {
        if (firstFrameImage == null || videoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams ivParams = firstFrameImage.getLayoutParams();
        ViewGroup.LayoutParams playerParams = videoContainer.getLayoutParams();

        if (isLandscape()) {
            ivParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // imageRatio stays 0 when no cached frame was shown, and then the image height is left
            // unchanged.
            if (imageRatio != 0) {
                ivParams.height = (int) (screenSize[1] * imageRatio);
            }
            int width = playerSize[0];
            int height = playerSize[1];
            playerParams.height = screenSize[1];
        }
    }

    private void initGestureDetector() {

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                presenter.onSingleTap();
                return super.onSingleTapConfirmed(e);
            }
        });

        playerOverlay.setTouchListener(touchListener);
    }

    private void setupPrivacyView() {
        if (!TextUtils.isEmpty(cameraInfo.getCameraModelAlias()) && cameraInfo.getCameraModelAlias().contains("HDC")) {
            playerOverlay.setPrivacyView(cameraInfo.getPrivView(), 1);
        } else {
            playerOverlay.setPrivacyView(cameraInfo.getPrivView(), cameraInfo.getPrivPTZ());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.info("DHPlayerActivity onNewIntent");
        super.onNewIntent(intent);
        // handleNotificationSound reads the notification type from getIntent().
        setIntent(intent);
        boolean isRestartActivity = intent.getBooleanExtra(".RestartActicity", false);
        if (isRestartActivity) {
            String srcId = intent.getStringExtra(".src");
            // A restart for another device, or with no id, relaunches the activity. The flag is
            // cleared first so the new instance does not take this path again.
            if (TextUtils.isEmpty(srcId) || !srcId.equalsIgnoreCase(deviceSrcId)) {

                intent.putExtra(".RestartActicity", false);
                finish();
                startActivity(intent);
            } else {
                // For the same device, live is started only if it is not already in live mode.
                if (!presenter.isLiveMode()) {
                    presenter.startLive();
                } else {
                    AppLogger.debug("skip onNewIntent, because live is playing");
                }
                handleNotificationSound(true);
            }
            return;
        }
        fromEventPage = intent.getBooleanExtra(".FromEventPage", false);
        // The event start time defaults to now when the intent has none.
        long startTime = intent.getLongExtra(".EventStartTime", System.currentTimeMillis());
        String eventId = intent.getStringExtra(".EVENTID");
        ClipItem item = playerOverlay.findClip(startTime, eventId);
        if (item != null) {
            Analytics.getInstance().onEvent(this, "clips_played_from_events_screen");
        }
        presenter.playEvent(fromEventPage, item, startTime);
        handleNotificationSound(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.debug("onConfigurationChanged");
        // Overlay and presenter are updated before the framework handles the new configuration.
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    private void onOrientationChanged(boolean isLandscape) {
        setFullscreenFlags(isLandscape);
        refreshLayoutForOrientation();
        playerOverlay.onOrientationChanged(isLandscape, presenter.isLiveMode());
        presenter.onOrientationChanged(isLandscape);
    }

    private void setFullscreenFlags(boolean isLandscape) {
        if (isLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public int queryDeviceConfig(String session) {
        return GbManager.getInstance().getService().startPlay(getSrcId(), session);
    }

    @Override
    public void startPlayLiveData() {
        if (liveConfig.isGbDevice()) {
            CallHelper.run(() -> logGbStartPlay());
        }
        AppLogger.info("startPlayLiveData start, SolmeLor status:" + (playerView != null ?
                playerController.getPlayStatus() : -1));
        if (isFinishing())
            return;

        // A non-GB player already past status 5 is only seeked back to live, not rebuilt. GB
        // devices always release and re-prepare.
        if (playerController.getPlayStatus() > 5 && !liveConfig
                .isGbDevice()) {
            playerController.seek(0, new long[]{1, 0, 0});
            return;
        }
        // The first element is 1 and the others are 0, the same array that the seek above uses to
        // return to live.
        long[] timeline = new long[]{1, 0, 0};
        playerController.releasePlayer();
        playerController.preparePlayer(playUrl, timeline, playbackType, null);
        // The stream session is read after preparePlayer; talk start and the info overlay use it.
        streamSession = playerView.getStreamSession();
        if (liveConfig.isFisheye()) {
            playerController.setFishEyeMode(playerOverlay.getFishEyeMode());
        }
        playerController.start();
        AppLogger.info("startPlayLiveData start, SolmeLor status:" + (playerView != null ?
                playerController.getPlayStatus() : -1));
        AppLogger.info("startPlayLiveData end");
    }

    private void logGbStartPlay() {

        AppLogger.debug("gbSendStartPlay start");
        AppLogger.debug("gbSendStartPlay end : " + queryDeviceConfig(ProtoLogManager
                .generateRequestId()));
    }

    @Override
    public void startPlayback(long[] timelineArray, boolean force) {

        // Starting playback marks live as paused on the device object.
        cameraInfo.setLivePaused(true);
        playerController.releasePlayer();
        // force enables relay retry before preparing, so the player can fall back to relay.
        if (force) {
            CLXPlayerParam param = new CLXPlayerParam();
            param.setRetryRelayBck(true);
            playerController.setPlaybackP2pToRelay(param);
        }
        playerController.preparePlayer(playUrl, timelineArray, playbackType,
                buildPlaybackParams(timelineArray));
        playerController.start();
    }

    /**
     * Returns a JSON parameter string only for GB devices. Every other device, and a JSON failure,
     * gets an empty string.
     */
    String buildPlaybackParams(long[] timelineArray) {
        if (cameraInfo.isGBDevice()) {
            JSONObject jsonObject = new JSONObject();
            try {
                int playVideoType = 1;
                jsonObject.put("hd_sd", playVideoType);
                jsonObject.put("start_time", timelineArray[1]);
                // end_time is start_time plus Integer.MAX_VALUE, which leaves the end effectively
                // open.
                jsonObject.put("end_time", timelineArray[1] + Integer.MAX_VALUE);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void stopPlayer() {
        AppLogger.info("Stop video player: start");

        playbackTracker.stop();
        String srcId = "";
        if (cameraInfo != null) {
            srcId = cameraInfo.getSrcId();
        }
        // 1002 is reported before the player is released, as the stop status (4).
        reportPlayState(1002, 0);
        if (playerView != null) {
            AppLogger.info("Stop video player: invoke thread to stop player, player = " + playerView);
            try {
                if (cameraInfo != null) {
                    // Devices without full relay that were rendering broadcast stub status 0 so
                    // others see the stream stopped.
                    if (!cameraInfo.allowFullRelay() && isRendering) {
                        Intent intent = new Intent(".UpdateCameraStubStatus");
                        intent.putExtra(".src", srcId);
                        intent.putExtra(".CameraStubStatus", 0);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
                // Volume and mux handle are zeroed before release, so no audio or recording output
                // follows the stop.
                playerController.setVolume(0);
                playerController.setMP4MuxHandle(0);
                playerController.releasePlayer();
                isRendering = false;
                AppLogger.debug("set surface null");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppLogger.info("Stop video player: thread to stop player end, player = " +
                        playerView);
            }

        } else {
            AppLogger.info("Stop video player: player == null");
        }
        AppLogger.info("Stop video player: end");
    }

    @Override
    public void pausePlayer() {
        AppLogger.info("Pause video player: start");
        playbackTracker.stop();
        if (playerView != null) {
            AppLogger.info("Pause video player start, player = " + playerView);
            try {
                isRendering = false;
                // A player that is not prepared is stopped instead of paused.
                if (isPlayerPrepared()) {
                    AppLogger.info("Pause video player: player = " + playerView);
                    playerController.pause();

                } else {
                    AppLogger.info("Stop video player because the player is not prepared");
                    stopPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppLogger.info("Pause video player end, player = " + playerView);
            }
        } else {
            AppLogger.info("Pause video player: player == null");
        }
        loadingProgress.setVisibility(View.GONE);
        AppLogger.info("Pause video player: end");
    }

    @Override
    public void restartPlayer(boolean changeQuality) {
        AppLogger.debug("reStartPlayer mPlayerView is playing");
        // Only a quality change marks rendering again here; otherwise this method does nothing but
        // log.
        if (changeQuality) {
            isRendering = true;
            relaySwitched = true;
            presenter.onRendering(changeQuality);
        }
        AppLogger.info("Restart video player: start");
    }

    @Override
    public void switchVideoCodec() {

        if (playerView != null) {
            playerController.switchVCODEC();
        }

        if (!isLandscape()) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                videoContainer.getLayoutParams();
        // The bottom margin flips between 0 and 1 to force a relayout in landscape after the codec
        // switch.
        if (marginLayoutParams.bottomMargin == 0) {
            marginLayoutParams.bottomMargin = 1;
        } else {
            marginLayoutParams.bottomMargin = 0;
        }
        videoContainer.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected void onResume() {
        // Foreground is set before super.onResume so listeners see the activity as active during
        // resume.
        AppLifecycle.getInstance().setForeground(true);
        super.onResume();
        openingSettings = false;
        AppLogger.debug("test live onResume, start : " + System.currentTimeMillis());
        // A resume that follows a permission dialog is skipped once, matching the skip in onPause.
        if (permissionPending) {
            permissionPending = false;
            return;
        }
        if (presenter == null) {
            // presenter.onResume is still called after finish, so a null presenter would throw
            // here.
            AppLogger.debug("livePresenter is null");
            finish();
        }
        presenter.onResume();
        if (playerOverlay != null) {
            playerOverlay.updateServiceInfo(liveConfig.getServiceLeftDays());
        }
        AppLogger.debug("test live onResume, end : " + System.currentTimeMillis());
    }

    private void handleNotificationSound(boolean isOpenPlayer) {
        // The warning sound plays only for sound-warning notifications. On a new intent, a sound
        // already playing is stopped first so it restarts.
        if ("media_notification_sound_warning".equals(getIntent().getStringExtra(
                "common_notification_reply_type"))) {
            if (isOpenPlayer && soundNotifier != null) {
                soundNotifier.stop();
            }

            if (soundNotifier == null) {
                soundNotifier = new SoundWarningPlayer(this, cameraInfo);
            }

            soundNotifier.play();
        }
    }

    @Override
    protected void onPause() {
        boolean canplay = cameraInfo.getPlayRecordMode() == 0 && !cameraInfo.isGBDevice() &&
                cameraInfo.isExpired();
        // The app is marked background on pause only while a permission dialog is up, or outside
        // live mode when the device is expired, records to SD card, or passes the canplay check.
        if (permissionPending || (!presenter.isLiveMode() && (cameraInfo.isExpired() || cameraInfo
                .isPlayRecordWithSDCard() || canplay))) {
            AppLifecycle.getInstance().setForeground(false);
        }
        super.onPause();
        if (permissionPending) {
            return;
        }
        // When settings opens, audio is muted at once; the presenter is told through the flag.
        if (openingSettings) {
            playerController.setVolume(0.0f);
        }
        presenter.onPause(openingSettings);
    }

    @Override
    protected void onDestroy() {
        if (videoInfoOverlay != null) {
            videoInfoOverlay.stop();
            videoInfoOverlay = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        if (playerOverlay != null) {
            playerOverlay.release();
        }
        AppLifecycle.getInstance().unregister(appStateListener);
        CLGPTimelineMessage.playId = null;
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        super.onDestroy();
        // The message listener is removed only after super.onDestroy, unlike the other cleanup
        // done before it.
        MessageCenter.getInstance().removeListener(messageListener);
        if (soundNotifier != null) {
            soundNotifier.stop();
        }
        // The activity leaves in portrait so the next screen does not inherit landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back works in stages: landscape returns to portrait first, then an open event panel
        // closes, then the presenter may consume the press.
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE) {
            setOrientation(false);

        } else if (fromEventPage) {
            if (playerOverlay != null) {
                playerOverlay.hideEventPanel();
            }
            fromEventPage = false;
        } else if (!presenter.handleBackPressed()) {
            // Leaving during a download or recording asks for confirmation. The leave paths stop
            // it before finishing.
            if (!presenter.canLeave()) {
                ConfirmDialog.show(this, -1, R.string.message_downto_event_leave, () -> leaveAfterStop(), null);
            } else if (presenter.isRecording()) {
                ConfirmDialog.show(this, -1, R.string.recording_leave, () -> leaveAfterRecording(), null);
            } else {
                // The last live frame is cached only when leaving live mode while rendering.
                if (presenter.isLiveMode() && isRendering) {
                    saveLastFrame();
                }
                super.onBackPressed();
            }
        }
    }

    private void leaveAfterStop() {
        presenter.stopDownload();
        if (presenter.isLiveMode() && isRendering) {
            saveLastFrame();
        }
        super.onBackPressed();
    }

    private void leaveAfterRecording() {
        presenter.stopRecording();
        if (presenter.isLiveMode() && isRendering) {
            saveLastFrame();
        }
        super.onBackPressed();
    }

    private void saveLastFrame() {
        try {
            final Bitmap bitmap = playerController.captureFrame();
            if (bitmap == null) {
                AppLogger.debug("getFramePlayerNotHardware bitmap is null");
                return;
            }
            // The frame goes into the memory cache at once and is written to disk as a PNG in the
            // background. Write errors are only logged.
            BitmapCache.getInstance().put(cameraInfo.getSrcId(), bitmap);
            new SafeAsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        String saveMediaPath = ScreenUtils.getSnapshotPath(cameraInfo.getSrcId());
                        File file = new File(saveMediaPath);
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream
                                (file));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug("playerController.captureFrame() has exception");
        }
    }

    @Override
    public String getSrcId() {
        return deviceSrcId;
    }

    @Override
    public void updateBattery(int batteryLevel, int batteryStatus) {
        if (isFinishing()) {
            return;
        }
        playerOverlay.updateBattery(batteryLevel, batteryStatus);
        // A battery level of 1 counts as low. The alarm is shown at most once per activity.
        boolean lowBattery = (batteryLevel == 1);
        if (lowBattery && !lowBatteryShown) {
            lowBatteryShown = true;
            showLowBatteryAlarm();
        }
    }

    @Override
    public void updateSignal(int signalStrength) {
        if (isFinishing()) {
            return;
        }
        playerOverlay.updateSignal(signalStrength);
    }

    @Override
    public void showDeviceOff(boolean hide) {
        if (hide) {
            loadingProgress.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
        playerOverlay.showDeviceOff(hide);
    }

    @Override
    public void showLivePaused(boolean show) {
        if (show) {
            loadingProgress.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
        playerOverlay.showLivePaused(show);
    }

    @Override
    public void updateDeviceName(String sessionKey) {
        playerOverlay.setDeviceName(sessionKey);
    }

    @Override
    public void showProgressDialog(String title, int resId) {

        if (isFinishing()) {
            return;
        }
        dismissProgressDialog();
        loadingDialog = ProgressDialog.show(this, title,
                getResources().getString(resId), true, true);
        // The dialog cannot be cancelled. The key listener also consumes the first Back press.
        loadingDialog.setCancelable(false);
        Drawable drawable =
                getResources().getDrawable(R.drawable.loading_anim_large);
        loadingDialog.setIndeterminateDrawable(drawable);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event
                        .getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // Dismissal is skipped while finishing, so a dialog shown then is not dismissed here.
        if (isFinishing()) {
            return;
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            AppLogger.info("dismiss progress circle occur unexpected error: " + e
                    .getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, getResources().getString(resId),
                Toast.LENGTH_SHORT);

    }

    @Override
    public void onCallStateChanged(boolean showController) {
        if (showController) {
            if (presenter != null) {
                presenter.resumeAfterCall();
            }
        } else {
            if (presenter != null) {
                presenter.pauseForCall();
            }
            // A call in progress while controls are hidden closes the player after pausing.
            if (liveConfig.isInCall()) {
                finish();
            }
        }
    }

    @Override
    public void showServiceExpired(boolean show) {
        if (show) {
            if (messageText != null) {
                messageText.setVisibility(View.GONE);

            }
            loadingProgress.setVisibility(View.GONE);
        }
        playerOverlay.showServiceExpired(show);

    }

    @Override
    public void showNoRecord() {
        playerView.setVisibility(View.GONE);
        playerOverlay.showNoRecord();
        loadingProgress.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    @Override
    public void showNoSdCard() {
        playerView.setVisibility(View.GONE);
        playerOverlay.showNoSdCard();
        loadingProgress.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    @Override
    public void showNoRecordHint() {
        playerOverlay.showNoRecord();
    }

    @Override
    public void showPlayerView(boolean show) {
        playerView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        playerOverlay.showPlayerView(show);
    }

    @Override
    public void showConnectionLost() {
        playerView.setVisibility(View.GONE);
        playerOverlay.showDisconnected();
        loadingProgress.setVisibility(View.GONE);
        messageText.setText(R.string.live_camera_lost_connection);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMaxViewers() {
        stopPlayer();
        playerView.setVisibility(View.GONE);
        playerOverlay.showDisconnected();
        loadingProgress.setVisibility(View.GONE);
        messageText.setText(R.string.play_max_number_tip);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnecting() {
        playerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);

        playerOverlay.showConnecting();
    }

    @Override
    public void showPlayerReady(boolean show) {
        playerView.setVisibility(View.VISIBLE);

        loadingProgress.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        playerOverlay.showPlayerReady(show);
    }

    @Override
    public void onRenderingStarted(boolean show) {
        hideFirstFrame();
        playerCover.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        loadingProgress.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        playerOverlay.onRenderingStarted(show);
        // one-touch call from a notification
        if (getIntent().getBooleanExtra("cam_call", false) || "media_notification_one_touch_call"
                .equals(getIntent().getStringExtra("common_notification_reply_type"))) {
            // The call extras are cleared so the one-touch call starts only on the first render.
            getIntent().putExtra("cam_call", false);
            getIntent().putExtra("common_notification_reply_type", "");

            // If a talk is already running, only a busy toast is shown.
            if (presenter.isTalking()) {
                ToastUtils.show(this, getString(R.string.one_button_call_busy),
                        Toast.LENGTH_SHORT);
            } else if (recordManager.canTalk()) {
                playerOverlay.setTalking(true);
                overlayListener.onTalkStart();
            }
        }

        // Fisheye mode is applied again after each render start, since the player may reset it.
        if (liveConfig.isFisheye()) {
            playerOverlay.refreshFisheyeMode();
            playerController.setFishEyeMode(playerOverlay.getFishEyeMode());
        }
    }

    @Override
    public void onTimelineRefresh(boolean isStart) {
        if (playerOverlay != null) {
            playerOverlay.refreshTimeline();
        }
    }

    @Override
    public void resetPlayId(boolean isSuccess) {
        // After reportPlayEnd has run, playStartTime is 0, so the play id becomes "0".
        playSessionId = String.valueOf(playStartTime);
        CLGPTimelineMessage.playId = playSessionId;
    }

    @Override
    public void refreshTimeline() {
        if (playerOverlay != null) {
            playerOverlay.refreshTimelineData();
        }
    }

    @Override
    public boolean isPlayerRendering() {
        // Status 9 is the rendering state. The delegate uses the same value for onRendering.
        return playerController != null && 9 ==
                playerController.getPlayStatus();
    }

    public boolean isPlayerPrepared() {
        // Any status of 5 (prepared) or above counts as prepared. pausePlayer pauses in that case
        // and otherwise stops the player.
        return playerController != null
                && 5 <= playerController.getPlayStatus();
    }

    @Override
    public boolean isSwitchingCodec() {
        // Status 10 marks a codec switch in progress. While it holds, state 8 does not mark
        // rendering.
        return playerController != null && 10 ==
                playerController.getPlayStatus();
    }

    @Override
    public int getPlayStatus() {
        try {
            if (playerController != null) {
                return playerController.getPlayStatus();
            }
        } catch (Exception e) {
            AppLogger.debug("playerController is null in getPlayStatus() ");
        }
        return 0;
    }

    @Override
    public boolean getRenderingState() {
        return isRendering;
    }

    public long getCurrentPlayTime() {
        if (presenter.isLiveMode()) {
            // Server type 1 in live mode uses the phone clock instead of the player time.
            if (liveConfig.getServerType() == 1) {
                return System.currentTimeMillis();
            }
            return playerController.getCurrentTime();
        } else {
            return playerController.getCurrentTime();
        }
    }


    @Override
    public void updateViewPeriodically(long startTime) {
        if (playerController.getPlayStatus() != 9) {
            return;
        }

        long curValue = getCurrentPlayTime();

        AppLogger.debug("current  value:" + curValue);
        // Play times below 10000000 are treated as not yet a real timestamp, so the view is not
        // updated from them.
        if (curValue < 10000000L) {
            return;
        }

        // The presenter's empty time is added so the shown time skips gaps between recordings.
        long mCurTime = curValue + presenter.getEmptyTime();
        if (!presenter.isLiveMode() && cameraInfo.isGBDevice()) {
            AppLogger.debug("updateViewPeriodically xxx start mCurTime: " + ScreenUtils.formatTime
                    (mCurTime) + ", mCurTime:  " + mCurTime + ", mEmptyTimes:" + presenter
                    .getEmptyTime());
            // For GB playback, a positive offset means the presenter's adjusted time replaces the
            // computed one.
            long offsetValue = presenter.getTimeOffset(mCurTime);
            if (offsetValue > 0) {
                mCurTime = presenter.getAdjustedTime();
            }
            AppLogger.debug("updateViewPeriodically xxx end   mCurTime: " + ScreenUtils.formatTime
                    (mCurTime) + ", mCurTime:  " + mCurTime + ", mEmptyTimes:" + presenter
                    .getEmptyTime());
        }

        // The bitrate text is filled only when the player has a non-zero status or is rendering;
        // otherwise it is empty.
        boolean useStatistics = (playerView != null && (getPlayStatus() > 0 || isRendering));
        List<EventInfo.EventType> startedEvent = presenter.getEventTypes(mCurTime);

        String durationMsSdtr = useStatistics ? (SizeFormatter.format(playerController.getDownloadBitrate()) + "/s") : "";

        playerOverlay.updateProgress(startTime, mCurTime, presenter.isLiveMode(),
                useStatistics, startedEvent, durationMsSdtr);
    }

    @Override
    public long getSelectedTime() {
        return playerOverlay != null ? playerOverlay.getSelectedTime() : 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent eventBus) {

        switch (eventBus.getType()) {
            case 7:
                AppLogger.info("receive eventbus: format sd card success");
                presenter.onSdCardFormatted();
                break;

            case 8:
                AppLogger.info("receive eventbus : wake door bell");
                break;

            case 10:
                AppLogger.info("receive eventbus : EVENT_CLOSE_PLAYER, isFinishing:" +
                        isFinishing());
                if (!isFinishing()) {
                    stopPlayer();
                }
                break;
            case 11:
                AppLogger.info("receive eventbus : EVENT_CLOSE_PLAYER_ACTIVITY");
                finish();
                break;
            case 12: {
                // The gateway matches when this device's id ends with the event's id. An empty id
                // never matches.
                String gatewayId = String.valueOf(eventBus.getData());
                boolean isGateway = !TextUtils.isEmpty(gatewayId) && liveConfig.getSrcId().endsWith
                        (gatewayId);
                AppLogger.info(String.format("receive eventbus: change gateway:%s,defence:%s,isMySelf:%s", gatewayId,
                        liveConfig.isDefenceOn(), isGateway));
                if (isGateway) {
                    setDefenceState(liveConfig.isDefenceOn());
                }
                break;
            }
            case 13: {
                presenter.onStartPlayEvent();
            }
            break;
            default:
                break;
        }
    }

    private void refreshVideoLayout() {
        updateVideoRatio();
        adjustVideoHeight();
        if (playerOverlay != null) {
            // Portrait passes {1, 1} to the overlay instead of the real size; only landscape uses
            // playerSize.
            playerOverlay.setPlayerSize(isLandscape() ? playerSize : new int[]{1, 1});
        }
    }

    private void refreshLayoutForOrientation() {
        updateVideoRatio();
        adjustVideoHeight();
        if (playerOverlay != null) {
            playerOverlay.setPlayerSize(isLandscape() ? playerSize : new int[]{1, 1});
        }
    }

    /**
     * update specific value of playerSize, including width and height
     */
    private void updateVideoRatio() {
        if (isLandscape()) {
            playerSize = new int[]{screenSize[0], screenSize[1]};
            if (videoWidth != 0) {
                int height = videoHeight;
            }
        } else {
            if (isFisheye) {
                // Fisheye uses a square 1:1 ratio in portrait.
                playerSize = new int[]{1, 1};
            } else if (videoWidth != 0 && videoHeight != 0) {
                // The reported video size is written into the existing array, so a playerSize
                // passed to the overlay earlier also changes.
                playerSize[0] = videoWidth;
                playerSize[1] = videoHeight;
            } else if (playerView != null && isPlayerRendering()) {
                playerController.getAspectRatio(playerSize);
            } else {
                // Without size info the ratio falls back to 16:9.
                playerSize = new int[]{16, 9};
            }
        }
    }

    //横竖屏状态
    private boolean isLandscape() {
        // A finishing activity always counts as portrait.
        return !isFinishing() && getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void hideFirstFrame() {
        AppLogger.info("post delay to hide image");
        // Hiding is posted, so it runs after the current layout pass. A finishing activity keeps
        // the image.
        if (firstFrameImage.getVisibility() != View.GONE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        firstFrameImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void showErrorHint(int hintId) {
        hideFirstFrame();
        playerCover.setVisibility(View.VISIBLE);
        playerOverlay.showErrorHint();
        loadingProgress.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(getString(hintId));
    }

    @Override
    public void scrollTimeline(long timestamp, boolean reachedRecordBoundary) {
        playerOverlay.scrollTimeline(timestamp, reachedRecordBoundary);
    }

    @Override
    public void onPlayEnd() {
        playerOverlay.onPlayEnd();
    }

    @Override
    public void showFatalDialog(int messageId) {
        if (isFinishing()) {
            return;
        }
        // Only one fatal dialog is shown at a time. Its OK button closes the activity.
        if (infoDialog == null) {
            infoDialog = ToastUtils.dialogBuilder(this).
                    setTitle(getResources().getString(R.string.common_info_title))
                    .setMessage(getString(messageId)).
                            setPositiveButton(getResources().getString(R.string.common_btn_ok), new android.content
                                    .DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int
                                        whichButton) {
                                    dialog.dismiss();
                                    infoDialog = null;
                                    DHRefactorPlayerActivity.this.finish();
                                }
                            }).create();
            infoDialog.setCancelable(false);
            infoDialog.show();

        }
    }

    @Override
    public void sendInvalidToken() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(".InvalidToken"));
    }

    @Override
    public void setMuted(boolean isOpen) {
        if (playerController != null) {
            playerController.setVolume(isOpen ? 0 : 1);
        }
        playerOverlay.setMuted(isOpen);
    }

    @Override
    public void setTalking(boolean isOpen) {
        playerOverlay.setTalking(isOpen);
    }

    @Override
    public void setTalkConnecting(boolean isOpen) {
        playerOverlay.setTalkConnecting(isOpen);
    }

    @Override
    public void updateTimelineTime(long timestamp) {
        playerOverlay.updateTimelineTime(timestamp);
    }

    @Override
    public void showRecordingState(boolean show) {
        playerOverlay.showRecordingState(show);
    }

    @Override
    public void setRecording(boolean hide) {
        playerOverlay.setRecording(hide);
    }

    @Override
    public void onRecordFinished(boolean result, String filePath, boolean isRemote) {
        if (result) {
            try {
                // filePath may hold several paths separated by commas, and each one is sent to the
                // media scanner.
                String[] updatePath = filePath.split(",");
                for (String path : updatePath) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile
                                    (new File(path))));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            ToastUtils.show(this,
                    getString(R.string.tip_snap_video), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(this,
                    getString(R.string.player_recording_fail), Toast.LENGTH_SHORT);
        }

        playerOverlay.setRecording(false);
    }

    @Override
    public void onSnapshotResult(SnapshotManager.Result info) {
        if (info != null) {
            // Only code 0 with a path shows a tip, so the other branches below never run.
            if (info.code == 0 && !TextUtils.isEmpty(info.path)) {
                AppLogger.debug("snapshot result path:" + info.path);

                if (0 == info.code) {
                    snapshotTipText.setText(String.format(getString(R.string.tip_snap_pic)));
                } else if (2 == info.code) {
                    snapshotTipText.setText(getString(R.string.live_capture_low_memory));
                } else {
                    snapshotTipText.setText(getString(R.string.common_fail_et));
                }
                showSnapshotTip();
            }
        }
    }

    @Override
    public void showControls() {
        playerOverlay.showControls();
    }

    @Override
    public void hideControls() {
        playerOverlay.hideControls();
    }

    @Override
    public void toggleControls() {
        playerOverlay.toggleControls();
        playerOverlay.keepControlsVisible(true);
    }

    @Override
    public void updateStatusValue(int speedRatio) {
        playerOverlay.updateStatusValue(speedRatio);
    }

    @Override
    public void updateStatistics(PlayerStatistics cmmfPlayerStatistics) {
        playerOverlay.updateStatistics(cmmfPlayerStatistics);
    }

    @Override
    public void startPlayTimelineData(long[] timelineArray, String
            rtmpUrl, boolean reConnect) {
        AppLogger.info("startPlayTimelineData start, SolmeLor status:" + (playerView != null ?
                playerController.getPlayStatus() : -1));
        playbackTracker.start();
        bindInnerDataSource();
        CameraItemCache.getInstance(this.getApplicationContext(), "GeneralInfo").getBoolean
                ("LivePreviewMute",
                false);
        playUrl = rtmpUrl;
        boolean isSdCardRecord = presenter.isPlaySdCard();

        if (isSwitchingCodec()) {
            playerController.start();
        }

        presenter.onTimelinePlayStart();
        if (playerView != null && (isPlayerRendering() || isSwitchingCodec())) {
            AppLogger.debug(String.format(
                    "startPlayTimeline seek to, justRestart:%s, playSDCard:%s, startTime:%s, " +
                            "timelineArr :%s", reConnect,
                    isSdCardRecord, DateTimeUtils.formatDateTime(timelineArray[1]), timelineArray[1]));
            if (isSdCardRecord) {
                if (!reConnect) {
                    playerController.seek(0, timelineArray);
                    relaySwitched = false;
                    handler.sendEmptyMessageDelayed(MSG_P2P_TO_RELAY_TIMEOUT, RELAY_TIMEOUT_MS);
                }
                if (isSwitchingCodec()) {
                    restartPlayer(reConnect);
                }
                return;
            }
            if (!reConnect) {
                playerController.seek(0, timelineArray, playUrl, playbackType, null);
            }
            if (isSwitchingCodec()) {
                restartPlayer(reConnect);
            }
            return;
        }
        if (isSdCardRecord) {
            playerController.seek(0, timelineArray);
            relaySwitched = false;
            handler.sendEmptyMessageDelayed(MSG_P2P_TO_RELAY_TIMEOUT, RELAY_TIMEOUT_MS);
        } else {
            playerController.seek(0, timelineArray, playUrl, playbackType, null);
        }
        PerformanceTracker.mark(PerformanceTracker.Stage.RenderTimeline);
        Analytics.getInstance().onEvent(this, "playing_timeline");
        AppLogger.info("startPlayTimelineData end ");
    }

    public void setOrientation(boolean landscape) {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDeviceOnline(Device info) {
        super.onDeviceOnline(info);
        if (isActivityVisible) {
            AppLogger.debug("onLineDevice cameraInfo srcId is " + info.getSrcId());
            presenter.onDeviceOnline();
        }
    }

    @Override
    public void onDeviceOffline(Device info, boolean isOnService) {
        AppLogger.debug("offLineDevice cameraInfo srcId is " + info.getSrcId());
        super.onDeviceOffline(info, isOnService);
        if (isActivityVisible) {
            presenter.onDeviceOffline();
        }
    }

    @Override
    public void onDeviceTurnOn(Device info) {
        super.onDeviceTurnOn(info);
        AppLogger.debug("turnOnDevice cameraInfo srcId is " + info.getSrcId() + ", " +
                "getCameraStatus: " + cameraInfo.getCameraStatus());
        if (isActivityVisible) {
            presenter.onDevicePowerChanged(true);
        }
    }

    @Override
    public void onDeviceTurnOff(Device info) {
        super.onDeviceTurnOff(info);
        AppLogger.debug("turnOffDevice cameraInfo srcId is " + info.getSrcId() + ", " +
                "getCameraStatus: " + cameraInfo.getCameraStatus());
        if (isActivityVisible) {
            presenter.onDevicePowerChanged(false);
        }
    }

    @Override
    public void onDeviceRemoved(String deviceId, String deivceName, boolean needAlert) {
        AppLogger.debug("removeDevice cameraInfo srcId is " + deviceId);
        super.onDeviceRemoved(deviceId, deivceName, needAlert);
        if (isActivityVisible && needAlert && !deleteConfirmed) {

            ToastUtils.dialogBuilder(this).setMessageRes(R.string.share_device_delete).setPositiveButton(R.string.common_btn_ok, new
                    android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    DHRefactorPlayerActivity.this.finish();
                }
            }).create().show();
        }
    }


    @Override
    public void onDeviceUpdatingStatus(Device info, int status) {
        super.onDeviceUpdatingStatus(info, status);
        if (isActivityVisible) {
            AppLogger.debug("updatingStatus src is " + info.getSrcId() + " value is " + status);
            presenter.onDeviceUpdating(info, status);
        }
    }

    @Override
    public void onDeviceUpdated(Device info) {
        super.onDeviceUpdated(info);
        if (isActivityVisible) {
            updateStatusValue(info.getStatusValue());
        }
    }

    @Override
    public void notifyDeviceChange(List<Device> infos, DeviceStatus status) {
        if (liveConfig.isInCall()) {
            return;
        }
        if (status == DeviceStatus.NOTEXIST || (infos != null && infos.size() > 0 && infos.get(0) == null)) {
            finish();
        } else if (infos != null && infos.size() == 1) {
            cameraInfo = infos.get(0);
            playerOverlay.setDeviceName(cameraInfo.getName());
            playerOverlay.refreshDeviceInfo();
            playerOverlay.refreshServiceInfo();
            AppLogger.debug(String.format("notifyDeviceChange lastMode:%s, currentMode:%s, " +
                            "getName:%s",
                    playRecordMode, cameraInfo.getPlayRecordMode(), cameraInfo.getName()));
            if (playRecordMode != cameraInfo.getPlayRecordMode()) {
                playRecordMode = cameraInfo.getPlayRecordMode();
                presenter.onRecordModeChanged();
            }

            if (liveConfig.isFisheye() && !fisheyeInstallPos.equalsIgnoreCase(liveConfig.getFisheyeInstallPos())) {
                fisheyeInstallPos = cameraInfo.getFisheyeInstallPos();
                if (playerView != null) {
                    playerController.setFishEyeMode(playerOverlay.getFishEyeMode());
                }
            }
            playerOverlay.refreshFeatures();
            if (!cameraInfo.isPowerOn()) {
                stopPlayer();
                firstFrameImage.setVisibility(View.GONE);
                playerCover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setBanners(List<TimelineBannerBean> datas) {
        if (playerOverlay != null) {
            playerOverlay.setBanners(datas);
        }
    }

    @Override
    public void setSlideType(int slideType) {
        if (playerOverlay != null) {
            playerOverlay.setSlideType(slideType);
        }
    }

    @Override
    public void updateServiceInfo(int mode) {

        if (playerOverlay != null) {
            playerOverlay.updateServiceInfo(mode);
        }
    }

    @Override
    public void setOrientationLocked(boolean landscape) {
        if (landscape && isLandscape()) {
            orientationListener.setLandscapeEnabled(false);
        } else {
            if (landscape) {
                orientationListener.setLandscapeEnabled(false);
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
            if (playerOverlay != null) {
                playerOverlay.setOrientationLocked(landscape);
            }
        }
    }

    @Override
    public void setVrMode(boolean vr) {
        playerOverlay.setVrMode(vr);
    }


    @Override
    public boolean isPanoramaMode() {
        return playerOverlay.isPanoramaMode();
    }


    @Override
    public void showFisheyeControls(boolean show) {
        if (playerOverlay != null) {
            playerOverlay.showFisheyeControls(show);
        }
    }

    @Override
    public void setFisheyeRotate(boolean rotate) {
        if (playerOverlay != null) {
            playerOverlay.setFisheyeRotate(rotate);
        }
    }

    @Override
    public boolean isMobileNetwork() {
        return NetworkStateObserver.isMobile(getApplicationContext());
    }

    @Override
    public void showCellularWarning() {
        if (isFinishing()) {
            return;
        }
        if (cellularDialog != null && cellularDialog.isShowing()) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }

        View v = LayoutInflater.from(this).inflate(
                R.layout.warnning_change_to_3g_network_dialog, null);
        final CheckBox cb = (CheckBox) v.findViewById(R.id.warnning_change_to_3g_network_dialog_cb);
        cellularDialog = ToastUtils.dialogBuilder(this)
                .setView(v)
                .setTitle(getString(R.string.change_wifi_3g_title_ed))
                .setPositiveButton(getString(R.string.common_btn_ok), new android.content.DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int whichButton) {
                        presenter.setCellularReminderDisabled(cb.isChecked());
                        dialog.dismiss();
                    }
                }).create();
        cellularDialog.setCancelable(false);
        cellularDialog.show();
    }

    @Override
    public void showUpgradeBadge(boolean show) {
        if (playerOverlay != null) {
            playerOverlay.showUpgradeBadge(show);
        }
    }

    @Override
    public void refreshShareState() {
        playerOverlay.refreshShareState();
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void showUpgradeDialog() {
        if (isFinishing()) {
            return;
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        updateDialog = ToastUtils.dialogBuilder(this)
                .setMessage(FirmwareUpdateHelper.getUpdateMessage(this))
                .setNegativeButton(R.string.homepage_update_dialog_later,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int
                                    whichButton) {
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                    updateDialog = null;
                                }
                            }
                        })
                .setPositiveButton(R.string.homepage_dialog_update_this_device,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int
                                    whichButton) {
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                    updateDialog = null;
                                }
                                if (presenter != null) {
                                    presenter.upgradeFirmware();
                                }
                            }
                        }).setCancelable(false).create();

        updateDialog.show();
        FirmwareUpdateHelper.setPrompted(true);
    }

    private void updateOverlayLayout() {
        if (playerOverlay != null) {
            playerOverlay.refreshLayout();
        }
    }

    private void updateOverlayControls(boolean isLandscape, boolean newLayoutForTaskFlag) {
        if (playerOverlay != null) {
            playerOverlay.updateControls(isLandscape, newLayoutForTaskFlag);
        }
    }

    private void applyPlayerSize() {
        if (playerOverlay != null) {
            playerOverlay.applyPlayerSize(playerSize);
        }
    }

    /**
     * 跳转广告页面
     */
    private void openAdPage(int selectedIndex) {
        Intent intent = NavigationUtils.getAdIntent(this, cameraInfo.getSrcId(),
                selectedIndex);
        startActivity(intent);
    }

    public void showEventsPage(long startTime) {
        Analytics.getInstance().onEvent(this, "1_Video_Events");
        Map<String, String> paramsMap = new HashMap<String, String>();
        Analytics.getInstance().onEvent(this, "tap_on_events");
        paramsMap.put("from", "PhonePlayer");
        Analytics.getInstance().onEvent(this, "View_events_screen", paramsMap);
        Intent intent = new Intent();
        intent.putExtra(".src", cameraInfo.getSrcId());
        intent.putExtra(".fragmentType", 5);
        intent.setClass(DHRefactorPlayerActivity.this, ContentActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转本地相册
     */
    private void openCloudAlbum() {
        Intent intent = new Intent();
        intent.putExtra(".macid", cameraInfo.getSrcId());
        intent.putExtra(".ALBUM_TYPE", 901);
        NavigationUtils.openAlbum(this, false, intent);
    }

    private void showSnapshotTip() {
        if (snapshotTipText != null && snapshotTipText.getVisibility() != View.VISIBLE) {
            AnimationSet as = new AnimationSet(true);
            AlphaAnimation aa = new AlphaAnimation(0, 1);

            aa.setDuration(500);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tip stays about 4 seconds after its 500 ms fade-in and then fades out.
                    handler.sendEmptyMessageDelayed(MSG_HIDE_SNAPSHOT_TIP, 4000);
                }
            });
            as.addAnimation(aa);

            // A pending hide is cancelled so a new snapshot restarts the 4 second timer.
            handler.removeMessages(MSG_HIDE_SNAPSHOT_TIP);
            snapshotTipText.setVisibility(View.VISIBLE);
            snapshotTipText.startAnimation(aa);
        } else {
            handler.removeMessages(MSG_HIDE_SNAPSHOT_TIP);
            handler.sendEmptyMessageDelayed(MSG_HIDE_SNAPSHOT_TIP, 4000);
        }
    }

    private void hideSnapshotTip() {
        if (snapshotTipText != null && snapshotTipText.getVisibility() != View.GONE) {

            AnimationSet as = new AnimationSet(true);
            AlphaAnimation aa = new AlphaAnimation(1, 0);

            aa.setDuration(500);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    snapshotTipText.setVisibility(View.GONE);
                }
            });
            as.addAnimation(aa);

            snapshotTipText.startAnimation(aa);
        }
    }

    /**
     * Turns a one-finger slide on the video into a PTZ move.
     */
    private void handleSlideGesture(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int dtx = (int) (x - downX);
        int dty = (int) (y - downY);

        // When not rendering, zoom is taken as 0, which fails the zoom check below, so no move is
        // sent.
        int zoom = isRendering ? playerController.getDisplayZoom() : 0;

        AppLogger.info("SLIDEPTZ", String.format("x=%s,y=%s,dtx=%s,dty=%s,isDownInSurface=%s," +
                        "isRendering=%s,zoom=%s,isDoubleFinger:%s",
                x, y, dtx, dty, isDownInSurface, isRendering, zoom, isDoubleFinger));
        // PTZ moves are sent only in live mode, while rendering, at display zoom 100, for a
        // one-finger gesture that began on the video surface, and only if the device supports PTZ.
        if (!isDownInSurface || !liveConfig.supportPtz() || !presenter.isLiveMode() || zoom != 100 ||
                isDoubleFinger || !isRendering) {
            return;
        }

        // A slide of 5 pixels or less on both axes is treated as finger jitter and sends no PTZ
        // command.
        int offset = 5;//忽略5个像素之内的抖动
        if (Math.abs(dtx) > offset || Math.abs(dty) > offset) {
            if (Math.abs(dtx) > Math.abs(dty)) {
                //x方向移动
                int step = (int) (Math.abs(dtx) / (double) (isLandscape() ? screenSize[0] :
                        screenSize[1]) * 1e6);

                AppLogger.info("SLIDEPTZ", String.format("dtx = %s, screenSize = %s, step = %s",
                        Math.abs(dtx), (isLandscape() ? screenSize[0] : screenSize[1]), step));
                // A positive dtx sends direction 1 and a negative one sends direction 2; the
                // vertical branch uses 3 and 4 the same way.
                if (dtx > 0) {
                    presenter.movePtz(1, step);
                } else {
                    presenter.movePtz(2, step);
                }
            } else {
                //y方向移动
                int step = (int) (Math.abs(dty) / (double) (isLandscape() ? screenSize[1] :
                        screenSize[0]) * 1e6);
                AppLogger.info("SLIDEPTZ", String.format("dtx = %s, screenSize = %s, step = %s",
                        Math.abs(dty), (isLandscape() ? screenSize[1] : screenSize[0]), step));
                if (dty > 0) {
                    presenter.movePtz(3, step);
                } else {
                    presenter.movePtz(4, step);
                }
            }
        }
    }

    private void enterPortraitIfNeeded() {
        if (!recordManager.isRecording() || isFinishing() || isLandscape()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateOverlayControls(recordManager.isRecordLandscape(), recordManager.isRecordNewLayout());
    }

    private void exitPortraitIfNeeded() {
        if (!recordManager.isRecording() || isFinishing() || isLandscape() || liveConfig.isSimpleLayout()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateOverlayLayout();
    }

    private void bindInnerDataSourceLater() {
        if (!recordManager.isRecording() || liveConfig.isSimpleLayout()) {
            return;
        }
        applyPlayerSize();
    }

    private void bindInnerDataSource() {
        requestId = ProtoLogManager.generateRequestId();
        try {
            // setInnerDataSource is reached by reflection. If it is missing, only a stack trace is
            // printed and the request id is still handed to the presenter.
            Method m = playerView.getClass().getDeclaredMethod("setInnerDataSource",
                    CLXPlayerViewInnerDataSource
                            .class);
            m.setAccessible(true);
            m.invoke(playerView, new CLXPlayerViewInnerDataSource() {

                @Override
                public String getReqId() {
                    return requestId;
                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        presenter.setRequestId(requestId);
        // 1001 marks the start of a timeline play, as report status 1.
        reportPlayState(1001, 0);
    }

    private void reportPlayEnd(final int channelType) {
        // playStartTime is cleared at the end of this method, so only the first rendering after
        // onCreate reports a duration.
        if (playStartTime == 0) {
            return;
        }
        final CLGPAVFluencyMessage msg = CLGPManager
                .getInstance().getEventMsg("70004", CLGPAVFluencyMessage.class);
        msg.setRequestID(CLGPManager.REQUEST_ID);
        msg.setPage(0);
        msg.setType(channelType);

        long endTime = System.currentTimeMillis();
        msg.setClackTime(endTime);

        CLGPAVPlayerStatus status = new CLGPAVPlayerStatus(playSessionId);
        status.setStatus(8);

        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setType(0);
        clgpDevice.setServiceStatus(cameraInfo.getServiceStatus());
        clgpDevice.setDeviceId(cameraInfo.getSrcId());

        msg.setDevice(clgpDevice);
        // The duration runs from onCreate to the first rendering. For example, 1000 to 3500 ms
        // gives 2500.
        msg.setDuration(endTime - playStartTime);
        msg.setStatus(status);

        CLGPManager.getInstance().onEvent(this, "70004", msg);

        playStartTime = 0;
    }

    /**
     * Player states are mapped to report statuses: 1001 → 1, 8 → 3 with buffering duration, 9 → 2,
     * 1002 → 4, and 2 → 5 with the reason code.
     */
    private void reportPlayState(int statusCode, int reason) {
        CLGPAVFluencyMessage msg = CLGPManager
                .getInstance().getEventMsg("70004", CLGPAVFluencyMessage.class);
        msg.setClackTime(System.currentTimeMillis());
        msg.setRequestID(CLGPManager.REQUEST_ID);

        CLGPAVPlayerStatus status = new CLGPAVPlayerStatus(playSessionId);

        String channel = cameraInfo.getChannelType();
        // Channel types: https → 4, relay → 1. p2p is 2 in live mode and 5 otherwise; return is 3
        // in live mode and 6 otherwise. Any other channel leaves the type unset.
        if ("https".equalsIgnoreCase(channel)) {
            msg.setType(4);
        } else if ("relay".equalsIgnoreCase(channel)) {
            msg.setType(1);
        } else if ("p2p".equalsIgnoreCase(channel)) {
            if (presenter != null && presenter.isLiveMode()) {
                msg.setType(2);
            } else {
                msg.setType(5);
            }
        } else if ("return".equalsIgnoreCase(channel)) {
            if (presenter != null && presenter.isLiveMode()) {
                msg.setType(3);
            } else {
                msg.setType(6);
            }
        }

        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setType(0);
        clgpDevice.setDeviceId(cameraInfo.getSrcId());
        clgpDevice.setServiceStatus(cameraInfo.getServiceStatus());

        msg.setDevice(clgpDevice);

        if (statusCode == 1001) {
            status.setStatus(1);
        } else if (statusCode == 7) {
            // State 7 only records when buffering started. It sends nothing itself, because the
            // status stays 0.
            bufferStartTime = System.currentTimeMillis();
        } else if (statusCode == 8) {
            // The buffering duration is measured from the last state 7. If 7 never came,
            // bufferStartTime is 0 and the duration is the full wall-clock time.
            msg.setDuration(System.currentTimeMillis() - bufferStartTime);
            status.setStatus(3);
        } else if (statusCode == 9) {
            status.setStatus(2);
            // The first rendering also sends the play-end message, using the channel type just
            // chosen.
            reportPlayEnd(msg.getType());
        } else if (statusCode == 1002) {
            status.setStatus(4);
        } else if (statusCode == 2) {
            status.setStatus(5);
            msg.setStatusCode(reason);
        }

        // Messages are sent only when a status was set, so unmapped codes produce no event.
        if (status.getStatus() != 0) {
            msg.setStatus(status);
            CLGPManager.getInstance().onEvent(this, "70004", msg, requestId);
        }
    }

    @Override
    public void onClipSaved(boolean saveResult, int errorCode, String type) {
        LoadingDialogUtils.dismiss();
        String result;
        if (!saveResult && errorCode == 20041) {
            result = getResources().getString(R.string.live_save_record_failed_ed);
        } else if (errorCode == 0) {
            result = String.format(getResources()
                    .getString(R.string.live_make_clip_success), type, getResources()
                    .getString(R.string.mine_cloudalbum));
        } else {
            result = getResources().getString(R.string.ios_save_failed);
        }
        ToastUtils.show(this, result, Toast.LENGTH_SHORT);
        playerOverlay.setClipping(false);
    }

    @Override
    public void onTimelineDeleted(boolean isSuccess, int errorCode) {

        if (isFinishing()) {
            return;
        }
        if (isSuccess) {
            if (playerOverlay != null) {
                playerOverlay.refreshTimeline();
            }
            ToastUtils.show(this,
                    getString(R.string.live_timeline_deleted), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(this,
                    getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
        }
        playerOverlay.setClipping(false);
        playerOverlay.exitEditMode();
    }

    @Override
    public void setDefenceState(boolean isGateWay) {
        playerOverlay.setDefenceState(isGateWay);
    }

    @Override
    public void updatePlaybackSpeedUi(int playbackSpeed) {
        playerOverlay.updatePlaybackSpeed(playbackSpeed);
    }

    @Override
    public void refreshOverlay() {
        playerOverlay.refresh();
    }

    @Override
    public void setPlaybackSpeed(int position) {
        // position indexes PLAYBACK_SPEEDS, so only 0 to 3 (0.5x, 1x, 2x, 4x) are valid.
        playerController.setPlaybackSpeed(PLAYBACK_SPEEDS[position]);
        // GB devices without native speed support are also told the speed over the GB service, off
        // the UI thread.
        if (cameraInfo.isGBDevice() && !cameraInfo.isNativeSpeedSupported()) {
            sendPlaybackSpeed(position);
        }
        playerOverlay.setPlaybackSpeed(position, isRendering);
    }

    private void sendPlaybackSpeed(final int position) {
        new SafeAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String session = DHRefactorPlayerActivity.this.getSrcId();
                float speed = PLAYBACK_SPEEDS[position];
                GbManager.getInstance().getService().setPlaybackSpeed(session, speed, null);
                return null;
            }
        }.execute();
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void showTip(boolean show, int id) {
        playerOverlay.showTip(show, id);
    }

    @Override
    public String getStreamChannel() {
        return playerView.getStreamChannel();
    }

    private void showApModeDialog() {
        ConfirmDialog.showApModeTip(this, () -> openSettingsPage());
    }

    private void openSettingsPage() {
        Intent parent = NavigationUtils.getWifiSettingsIntent(this);
        startActivity(parent);
    }

    private void showLowBatteryAlarm() {
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        warningDialog = ToastUtils.dialogBuilder(this).setMessage(getString(R.string.live_low_battery_alarm)).setPositiveButton(getResources().getString(R.string.common_btn_ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create();
        warningDialog.setCancelable(false);
        warningDialog.show();
    }

    @Override
    public void onDeviceAdded(Device info) {
        //doNothing
    }

    @Override
    public void onPlaybackReady() {
        //doNothing
    }

    @Override
    public void onPlayFailed() {
        //doNothing
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (android.content.Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                AppLogger.info("Current action: " + action);
                if (!ScreenUtils.getRunningActivityNames(DHRefactorPlayerActivity.this)
                        .contains(DHRefactorPlayerActivity.class.getName())) {
                    return;
                }

                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService
                        (Context.KEYGUARD_SERVICE);
                if (mKeyguardManager != null) {
                    if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                        AppLogger.info("Current action keyguard on" + action);
                    } else {
                        AppLogger.info("Current action keyguard off" + action);
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(action)) {
                AppLogger.info("Current action: " + action);
                if (!ScreenUtils.getRunningActivityNames(DHRefactorPlayerActivity.this)
                        .contains(DHRefactorPlayerActivity.class.getName())) {
                    return;
                }
            } else if (".DeleteCamera".equalsIgnoreCase(action)) {
                String deviceid = intent.getStringExtra(".src");
                if (getSrcId()
                        .equalsIgnoreCase(deviceid)) {
                    finish();
                }
            } else if (".close.activities".equalsIgnoreCase(action)) {
                AppLogger.info("receiver close activity broadcast");
            } else if (".UpdateCameraFirmware".equalsIgnoreCase(action)) {
                String deviceid = intent.getStringExtra(".src");
                if (getSrcId()
                        .equalsIgnoreCase(deviceid)) {
                    finish();
                }
            } else if (".updatefaceimprove".equalsIgnoreCase(action)) {
            }

        }
    };

    private AppLifecycle.Listener appStateListener =
            new AppLifecycle.Listener() {
                @Override
                public void onSuspended() {
                    AppLogger.info("on app suspended");
                    presenter.onAppSuspended();
                }

                @Override
                public void onActivated() {
                    AppLogger.info("on app activated");
                }
            };

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_SNAPSHOT_TIP:
                    hideSnapshotTip();

                    break;
                case MSG_AP_TIMEOUT: {
                    AppLogger.debug("playState is ap timeout ");
                    showApModeDialog();
                    break;
                }
                case MSG_P2P_TO_RELAY_TIMEOUT: {
                    // If no rendering has happened within 10 seconds after an SD card seek,
                    // playback restarts with relay fallback.
                    if (!relaySwitched) {
                        AppLogger.debug("playState is SD_P2P_TO_RELAY is timeout ");
                        presenter.restartPlayback(true, true);
                    } else {
                        AppLogger.debug("playState is SD_P2P_TO_RELAY no timeout ");
                        handler.removeMessages(MSG_P2P_TO_RELAY_TIMEOUT);
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the handler's own handleMessage run as well.
            return false;
        }
    };

    private Handler handler = new SafeHandler(messageCallback);

    private LiveOverlay.Listener overlayListener = new LiveOverlay.Listener() {

        @Override
        public void onBackToLive() {
            presenter.startLive();
            // Going back to live resets speed to 1x and restores volume unless live preview is
            // muted.
            playerController.setPlaybackSpeed(1.0);
            if (!CameraItemCache.getInstance(getApplicationContext(), "GeneralInfo")
                    .getBoolean("LivePreviewMute", false)) {
                playerController.setVolume(1.0f);
            }
        }

        @Override
        public void onReconnectClicked() {
            presenter.reconnect();
        }

        @Override
        public void onPlayClicked() {
            presenter.play();
        }

        @Override
        public void onBackClicked() {
            onBackPressed();
        }

        @Override
        public void onSettingsClicked() {
            if (cameraInfo.isApMode()) {
                Intent dealerActivity = new Intent();
                dealerActivity.putExtra(".fragmentType", 7);
                dealerActivity.putExtra(".src", getSrcId());
                dealerActivity.setClass(DHRefactorPlayerActivity.this, ContentActivity.class);
                startActivity(dealerActivity);
                return;
            }
            Analytics.getInstance().onEvent(DHRefactorPlayerActivity.this, "1_Video_CameraSettings");
            Intent settingIntent = new Intent();
            settingIntent.putExtra(".src", cameraInfo.getSrcId());
            settingIntent.putExtra(".isGateway", liveConfig.isGateway());

            if (cameraInfo.isIpcCamera()) {
                // Only the IPC settings screen sets the flag that mutes audio on pause.
                openingSettings = true;
                settingIntent.setClass(DHRefactorPlayerActivity.this, IpcSettingActivity.class);
                startActivityForResult(settingIntent, REQUEST_CODE_SETTINGS);
            } else if (liveConfig.isGbDevice()) {
                NavigationUtils.openGbSettings(DHRefactorPlayerActivity.this, liveConfig.getSrcId());
            } else {
                // The generic settings page needs a network connection.
                if (!NetworkStateObserver.isConnected()) {
                    ToastUtils.show(DHRefactorPlayerActivity.this, getString
                            (R.string.network_connect_fail), 0);
                    return;
                }
                startActivity(NavigationUtils.getSettingsIntent(DHRefactorPlayerActivity.this,
                        liveConfig.getSrcId(), shareToken));
            }

            EventStatistics.onEvent("0_Go_Setting_Page_Count");
        }

        @Override
        public boolean canLeave() {
            return presenter.canLeave();
        }

        @Override
        public void onStopDownload() {
            presenter.stopDownload();
        }

        @Override
        public void onRecordClicked() {
            checkPermissionPending("android.permission.WRITE_EXTERNAL_STORAGE");
            PermissionManager.getInstance().addListener(new PermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean granted, boolean showRationale) {
                    // Each listener removes itself on its first result, so it handles only this
                    // request.
                    PermissionManager.getInstance().removeListener(this);
                    if (granted) {
                        presenter.toggleRecording();
                    } else {
                        String tip = String.format(getResources().getString(R.string
                                        .permission_deny_toast_content),
                                getResources().getString(R.string.permission_storage));
                        ToastUtils.show(DHRefactorPlayerActivity.this, tip,
                                Toast.LENGTH_SHORT);
                    }
                }
            }).request((Activity) DHRefactorPlayerActivity.this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }

        @Override
        public void onClipSelected(ClipItem item, long timestamp) {
            presenter.playClip(item, timestamp);
        }

        @Override
        public void onMuteClicked(boolean mute) {

            presenter.setMuted(mute);
        }

        @Override
        public void onDefinitionClicked() {
            presenter.switchDefinition();
        }

        @Override
        public void onSnapshotClicked() {
            checkPermissionPending("android.permission.WRITE_EXTERNAL_STORAGE");
            PermissionManager.getInstance().addListener(new PermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean granted, boolean showRationale) {
                    PermissionManager.getInstance().removeListener(this);
                    if (granted) {
                        Analytics.getInstance().onEvent(DHRefactorPlayerActivity.this, "1_Video_Snapshot");
                        snapshotPath = MediaPathUtils.createSnapshotPath(DHRefactorPlayerActivity.this);
                        presenter.takeSnapshot(DHRefactorPlayerActivity.this, playerController, snapshotPath);
                    } else {
                        String tip = String.format(getResources().getString(R.string
                                        .permission_deny_toast_content),
                                getResources().getString(R.string.permission_storage));
                        ToastUtils.show(DHRefactorPlayerActivity.this, tip,
                                Toast.LENGTH_SHORT);
                    }
                }
            }).request((Activity) DHRefactorPlayerActivity.this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }

        @Override
        public void onPlaybackClicked() {
            presenter.showPlayback();
        }

        @Override
        public void onTalkStart() {
            reportAudioTalkStart(liveConfig.getSrcId());
            checkPermissionPending(android.Manifest.permission.RECORD_AUDIO);
            PermissionManager.getInstance().addListener(new PermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean granted, boolean showRationale) {
                    PermissionManager.getInstance().removeListener(this);
                    if (granted) {
                        // The AEC handle stays 0 unless the device supports echo cancellation.
                        long aecHandle = 0;
                        if (liveConfig.supportAec() && playerView != null) {
                            aecHandle = playerController.getAudioOutputPointer();
                        }
                        presenter.startTalk(streamSession, aecHandle);
                    } else {
                        // A denied microphone permission is reported as talk status -1 and the
                        // talk UI is reset.
                        reportAudioTalkEnd(-1);
                        String tip = String.format(getResources().getString(R.string
                                .permission_deny_toast_content), getResources().getString(R.string
                                .permission_microphone));
                        ToastUtils.show(DHRefactorPlayerActivity.this, tip, Toast
                                .LENGTH_SHORT);
                        presenter.stopTalk();
                        setTalking(false);
                    }
                }
            }).request((Activity) DHRefactorPlayerActivity.this,
                    new String[]{android.Manifest.permission.RECORD_AUDIO});
        }

        @Override
        public void onTalkStop() {
            reportAudioTalkEnd(0);
            presenter.stopTalk();
        }

        // a denied permission brings up the system dialog, which pauses this activity
        private void checkPermissionPending(String permission) {
            // A result other than 0 (granted) means a system dialog will appear, so the next pause
            // and resume are skipped.
            if (ActivityCompat.checkSelfPermission(DHRefactorPlayerActivity.this, permission) != 0) {
                permissionPending = true;
            }
        }

        private void reportAudioTalkStart(final String deviceId) {
            CLGPAudioTalkMessage msg = CLGPManager
                    .getInstance().getEventMsg("70019", CLGPAudioTalkMessage.class);
            msg.setClackTime(System.currentTimeMillis());
            msg.setRequestID(CLGPManager.REQUEST_ID);
            CLGPDevice device = new CLGPDevice();
            device.setDeviceId(deviceId);
            msg.setDevice(device);
        }

        private void reportAudioTalkEnd(final int statusCode) {
            CLGPAudioTalkMessage msg = CLGPManager.getInstance()
                    .getEventMsg("70019", CLGPAudioTalkMessage.class);
            msg.setEndTime(System.currentTimeMillis());
            msg.setStatusCode(statusCode);
            msg.setUsedTime(msg.getEndTime() - msg.getClackTime());
            CLGPManager.getInstance().onEvent(IPCamApplication.getInstance(), "70019", msg, requestId);
        }

        @Override
        public void onEventsClicked(long timestamp) {
            showEventsPage(timestamp);
        }

        @Override
        public void onCruiseChanged(boolean enabled) {
            playerController.setFishEyeCruiseStatus(enabled, 1.f);
            playerOverlay.setCruiseStatus(enabled);
        }

        @Override
        public void onAlbumClicked() {
            if (!ScreenUtils.isFastDoubleClick()) {
                openCloudAlbum();
            }
        }

        @Override
        public void onFullScreenClicked() {
            setOrientation(getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT);
        }


        @Override
        public void onClipModeEntered(long timestamp) {
            playerOverlay.setClipping(true);
        }

        @Override
        public void onUpgradeClicked() {
            if (presenter != null) {
                presenter.upgradeFirmware();
            }

        }

        @Override
        public void onToolClicked() {
            Intent intent = new Intent(DHRefactorPlayerActivity.this, LiveToolActivity.class);
            intent.putExtra(".src", deviceSrcId);
            startActivity(intent);
        }

        @Override
        public void onOpenPreset() {
            presenter.openPreset();
        }

        @Override
        public void onSavePreset() {
            presenter.savePreset();
        }

        @Override
        public void onDeletePreset() {
            presenter.deletePreset();
        }

        @Override
        public void onControlsTouched() {
            presenter.resetHideTimer();
        }


        @Override
        public void onDialogShown(boolean showDialog) {
            presenter.setDialogShown(showDialog);
        }

        @Override
        public void onCloudAlbumClicked() {
            startActivity(new Intent(DHRefactorPlayerActivity.this, CloudAlbumActivity.class).putExtra(".ALBUM_TYPE", 902)
                    .putExtra(".ALBUM_SPNAPSHOT", true).putExtra(".CLOUD_CHANGE", true));
        }

        @Override
        public void onBannerClicked(TimelineBannerBean timelineBannerBean, int selectedIndex) {
            if (liveConfig.getServiceType() == 2) {
                AbilityConfig.adClicked = "1";
                Analytics.getInstance().onEvent(getApplicationContext(), "4_LIVE_AD_CLICK_DAY", "leftDay", "" + liveConfig.getServiceLeftDays());
            }
            Analytics.getInstance().onEvent(getApplicationContext(), "1_Click_Timeline_Ads");
            if (timelineBannerBean != null) {
                AppLogger.info(String.format("TimelineBannerBean redirectUrl = [%s]", timelineBannerBean.redirectUrl));
                // A redirect of "default" opens the ad page at index 0. An empty redirect opens
                // nothing.
                if ("default".equalsIgnoreCase(timelineBannerBean.redirectUrl)) {
                    openAdPage(0);
                } else if (!TextUtils.isEmpty(timelineBannerBean.redirectUrl)) {
                    Intent intent = new Intent(DHRefactorPlayerActivity.this, TestActivity.class);
                    intent.putExtra("..url", timelineBannerBean.redirectUrl);
                    startActivity(intent);
                }
            } else {
                openAdPage(selectedIndex);
            }
        }

        @Override
        public void onDeleteShareClicked() {
            if (isFinishing()) {
                return;
            }

            if (deleteShareDialog != null && deleteShareDialog.isShowing()) {
                deleteShareDialog.dismiss();
                deleteShareDialog = null;
            }

            deleteShareDialog = ToastUtils.dialogBuilder(DHRefactorPlayerActivity.this)
                    .setTitle(getResources().getString(R.string.common_careful))
                    .setMessage(getResources().getString(R.string.live_delete_shared_camera_ed))
                    .setPositiveButton(getResources().getString(R.string.common_btn_continue), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // This flag suppresses the "device deleted" alert that would follow
                            // the user's own deletion.
                            deleteConfirmed = true;
                            presenter.deleteSharedDevice();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.common_btn_cancel), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();

            deleteShareDialog.show();
        }

        @Override
        public void onSpeakerMuted(boolean mute) {
            presenter.setSpeakerMuted(mute);
        }

        @Override
        public void onCropModeChanged(boolean crop) {
            presenter.setCropMode(crop);
        }


        @Override
        public void onVolumeReset() {
            // Volume changes are ignored unless the player is rendering.
            if (playerView == null || !isPlayerRendering()) {
                return;
            }
            presenter.resetVolume();
        }

        @Override
        public void onVolumeIncrease(int volume) {
            if (playerView == null || !isPlayerRendering()) {
                return;
            }
            presenter.increaseVolume(volume);
        }

        @Override
        public void onVolumeDecrease(int volume) {
            if (playerView == null || !isPlayerRendering()) {
                return;
            }
            presenter.decreaseVolume(volume);
        }

        @Override
        public void onVolumePanelClicked() {
            presenter.toggleVolumePanel();
        }

        @Override
        public void onFishEyeModeChanged(int fishEyeMode) {
            if (playerView != null) {
                playerController.setFishEyeMode(fishEyeMode);
            }
        }

        @Override
        public void onVideoInfoClicked() {

            TextView infoView = (TextView) findViewById(R.id.dhplayer_tv_video_info);
            if (infoView.getVisibility() == View.VISIBLE) {
                infoView.setVisibility(View.GONE);
                if (videoInfoOverlay != null) {
                    videoInfoOverlay.stop();
                }
            } else {
                infoView.setVisibility(View.VISIBLE);
                if (videoInfoOverlay == null) {
                    videoInfoOverlay = new VideoInfoOverlay(infoView);
                }
                videoInfoOverlay.start();
            }
        }

        @Override
        public void onSleepTimeChanged(int time) {
            presenter.setSleepTime(time);
        }

        @Override
        public void onWakeTimeChanged(int time) {
            presenter.setWakeTime(time);
        }

        @Override
        public void onMoreClicked() {
            presenter.openMoreMenu();
        }

        @Override
        public void onDownloadClip(long startTime, long endTime, String eventId) {

            // Only ranges with start before end and at most 600000 ms (10 minutes) long are
            // downloaded. Anything else is dropped without a message.
            if (startTime >= endTime || endTime - startTime > 600000L) {
                return;
            }

            ArrayList<TimelineRange> timelineList =
                    recordManager.getTimelineRanges(startTime, endTime);
            if (timelineList == null || timelineList.size() == 0) {
                timelineList = new ArrayList<>();
                long now = System.currentTimeMillis();
                // If no recorded ranges are known, a single range is used instead. It runs from
                // (NewTimeline.MAX_DAYS - 1) days before now up to now, in the camera's region.
                timelineList.add(new TimelineRange(now - (NewTimeline
                        .MAX_DAYS - 1) * DateUtils.DAY_IN_MILLIS, now, cameraInfo.getRegion()));
            }

            for (int i = 0; i < timelineList.size(); i++) {
                // This looks up the clip by the requested start and end, not by the range at index
                // i, so every range gets the same clip item.
                ClipItem item = playerOverlay.findClip(startTime, endTime);
                if (item == null) {
                    continue;
                }
                ClipDownload download = new ClipDownload
                        (liveConfig.getSrcId(), timelineList.get(i).startTime,
                                timelineList.get(i).endTime, eventId, item.getEventType(), timelineList
                        .get(i).region
                );
                LoadingDialogUtils.show(DHRefactorPlayerActivity.this, getString(R.string
                        .common_connecting_msg));
                String name = DateTimeUtils.getClipName(DHRefactorPlayerActivity.this, download.getStartTime());
                // A default name from the clip start time is applied only when the download has no
                // name or an empty one.
                if (download.getName() == null || download.getName().equals("")) {
                    download.setName(name);
                }
                presenter.downloadClip(download);
            }
        }

        @Override
        public void onReminderChanged(int time) {
            presenter.setReminderTime(time);
        }

        @Override
        public void onShareClicked() {
            presenter.share(DHRefactorPlayerActivity.this);
        }

        @Override
        public void onPauseClicked() {
            // Pausing or resuming live toggles the device flag, the pause manager and the player
            // together. Pausing also stops fisheye cruise.
            if (cameraInfo.isLivePaused()) {
                cameraInfo.setLivePaused(false);
                LivePauseManager.resume(cameraInfo);
                playerController.start();
                playerOverlay.refreshFisheyeMode();
                playerOverlay.showPlayerReady(false);
            } else {
                cameraInfo.setLivePaused(true);
                LivePauseManager.pause(cameraInfo);
                playerController.pause();
                showLivePaused(true);
                onCruiseChanged(false);
            }
            playerOverlay.showMenu(false);
        }

        @Override
        public void onSwitchStreamClicked() {
            presenter.switchStream();
        }

        @Override
        public void onClipStart(long timestamp) {
            if (presenter != null) {
                presenter.startClip(timestamp);
            }
        }

        @Override
        public void onClipPreview(long clipStartTime, long clipEndTime) {
            if (presenter != null) {
                presenter.previewClip(clipStartTime, clipEndTime);
            }
        }

        @Override
        public void onClipSave(long clipStartTime, long clipEndTime) {
            if (presenter != null) {
                presenter.saveClip(DHRefactorPlayerActivity.this, cameraInfo, playUrl, clipStartTime,
                        clipEndTime);
            }
        }

        @Override
        public boolean isRecording() {
            return presenter.isRecording();
        }
    };

    private LiveSnapshot.Callback snapshotCallback = new LiveSnapshot.Callback() {
        @Override
        public Bitmap captureFrame() {
            return playerView != null ? playerController.captureFrame() : null;
        }

        @Override
        public void onSnapshot(SnapshotCommand.Params snapInfo) {
            if (presenter != null) {
                presenter.onSnapshot(snapInfo);
            }
        }

        @Override
        public void onSnapshot(int quality, int mode, SnapshotCommand.Params snapInfo) {
            if (presenter != null) {
                presenter.onSnapshot(quality, mode, snapInfo);
            }
        }
    };

    /**
     * Shows bitrate, FPS, stream mode and codecs once per second while visible. It is stopped on
     * toggle and in onDestroy.
     */
    class VideoInfoOverlay {
        private SafeAsyncTask<?, ?, ?> mTask;
        private TextView textView;

        VideoInfoOverlay(TextView videoInfoView) {
            this.textView = videoInfoView;
        }

        public void start() {
            // Any running task is cancelled first, so only one update loop runs at a time.
            stop();

            mTask = new SafeAsyncTask<Void, Integer, Void>() {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    showStats(values);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    Integer[] vals = new Integer[2];

                    // The loop runs until cancelled, sampling once per second. It publishes zeros
                    // when not rendering or when the player throws.
                    while (true) {
                        if (isCancelled())
                            break;

                        if (isRendering && null != playerView) {
                            playerController.enableStatisticInfo(true);

                            try {
                                vals[0] = playerController.getDownloadBitrate();
                                vals[1] = playerController.getPlayFPS();
                            } catch (Exception e) {
                                AppLogger.debug("GetVideoDetailsTask getDownloadBitrate or getPlayFPS has exception");
                                vals[0] = 0;
                                vals[1] = 0;
                            }
                        } else {
                            vals[0] = 0;
                            vals[1] = 0;
                        }

                        AppLogger.debug(String.format("isRendering:%s, solmeLor:%s, bitrate:%s, fps:%s", isRendering, playerView, vals[0], vals[1]));

                        publishProgress(vals);
                        SystemClock.sleep(1000);
                    }
                    return null;
                }

                protected void showStats(Integer... values) {
                    // Only a two-value update (bitrate and FPS) is shown.
                    if (values == null || values.length != 2) {
                        return;
                    }

                    StringBuilder videoInfo = new StringBuilder();
                    videoInfo.append(String.format("Bitrate: %s\n",
                            SizeFormatter.format(values[0].intValue())));
                    videoInfo.append(String.format("FPS: %s\n", values[1]));

                    String s = playerView.getStreamChannel();
                    String key = "";

                    if (streamSession != null) {
                        if (streamSession.isNewMode()) {
                            key = "New";
                        } else if (streamSession.isOldMode()) {
                            key = "Old";
                        }
                    }
                    videoInfo.append(String.format("mode: %s %s\n", s, key));

                    boolean liveDirectTcpOn = ProductInfoManager.getInstance().isSupportPlayLiveByReturn();
                    boolean sdCardDirectTcpOn = ProductInfoManager.getInstance()
                            .isSupportPlaySDCardByReturn();

                    videoInfo.append(String.format("live return: %s\n",
                            liveDirectTcpOn ? "Off" : "On"));
                    videoInfo.append(String.format("playback return: %s\n",
                            sdCardDirectTcpOn ? "Off" : "On"));
                    boolean bLogon = LoginState.getInstance().isLoggedOn(cameraInfo.getSrcId());
                    videoInfo.append(String.format("logon: %s\n", bLogon ? "On" : "Off"));

                    if (playerView != null) {
                        if (getRenderingState()) {
                            videoInfo.append(String.format("video: %s\n", getStreamInfoValue
                                    (83886328)));
                            videoInfo.append(String.format("audio: %s", getStreamInfoValue
                                    (83886329)));
                        }
                    }

                    textView.setText(videoInfo.toString());
                }
            }.execute();

        }

        public String getStreamInfoValue(int config) {
            if (playerController != null) {
                int[] val = new int[1];
                playerController.getConfig(config, val);
                // The config value is read into a one-element array and turned into a codec name.
                return ScreenUtils.getCodecName(val[0]);
            }
            AppLogger.error("CLVideoPlayer", "getVideoType failed, player is not prepared");
            return "unknown";
        }

        public void stop() {
            // Statistics collection is turned off before the task is cancelled with interrupt.
            if (mTask != null) {
                if (playerView != null) {
                    playerController.enableStatisticInfo(false);
                }
                mTask.cancel(true);
                mTask = null;
            }
        }
    }
}

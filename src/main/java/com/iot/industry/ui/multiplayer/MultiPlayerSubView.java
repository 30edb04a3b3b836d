/*
 * Drives one camera tile in a multi-camera live view. It inflates a player layout on first use,
 * then checks the device's state to decide whether to show a status message over a thumbnail or
 * start a live stream. Public calls (show, hide, close and the receive*Msg methods), network
 * changes and firmware-update callbacks all end in updatePreviewState or stopLivePreview.
 * startLivePreview first releases the current player and then creates and starts a new one. A
 * failed play or a doorbell wake-up schedules a delayed start message on mHandler, which re-checks
 * state before playing. While playing, a background task polls the player time once a second for
 * an on-screen clock. Most private methods touch views, so each entry point that needs them calls
 * initViews first while mRootView is null.
 */
package com.iot.industry.ui.multiplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivel.delegate.network.NetworkManager;
import com.iot.async.BackgroundTask;
import com.iot.async.TimeFormatUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.R;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.v2.nhe.player.PlayerUtils;
import com.iot.industry.business.xmpp.DoorbellWakeupTask;
import com.iot.industry.uitls.FishEyeModeUtils;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.nhe.player.CLXPlayerController;
import com.v2.nhe.player.CLXPlayerControllerInterface;
import com.v2.nhe.player.CLXPlayerDelegate;
import com.v2.nhe.player.CLXPlayerInterface;
import com.v2.nhe.player.CLXPlayerView;

import java.util.Date;

public class MultiPlayerSubView implements NetworkManager.INetworkStatusListener {

    private static final String TAG = "MultiPlayerSubView";

    /**
     * Used to inflate the layout, load resources, query connectivity and resolve the camera's time
     * zone.
     */
    private Context mContext;

    private View mRootView;

    private CLXPlayerView mPlayerView;

    /**
     * Obtained from mPlayerView in initViews, so it is null until the views exist; setMute and
     * switchVCodec test mPlayerView before using it.
     */
    private CLXPlayerController playerController;

    /**
     * Fallback image decoded at reduced size in initViews; used whenever the thumbnail cache has
     * no entry for the device.
     */
    private Bitmap mDefaultBitmap;

    // 播放窗口状态区
    private RelativeLayout mPlayerStatusBarContainer;
    private TextView mNameTextView;
    private TextView mMessageTextView;
    private TextView mTimeTextView;

    /**
     * Every status decision in updatePreviewState is read from this object at call time, so the
     * tile reflects its latest flags.
     */
    private CameraDeviceInfo mCameraInfo;

    private ProgressBar updateProgressBar;

    private Button btnWakeup;

    /**
     * While false, createPlayer calls preparePlayer before each start.
     */
    private boolean bInit = false;

    /**
     * Gates automatic playback: updatePreviewState only starts a preview when this is true, and
     * delayed restarts are skipped while it is false.
     */
    private boolean bShown = false;

    /**
     * Starts muted; the value is reapplied each time the player reports that playback began, so a
     * fresh player keeps the chosen volume.
     */
    private boolean mMute = true;

    /**
     * MESSAGE_START_LIVE_PREVIEW is only ever sent delayed (5 s after a failure, 30 s after a
     * wake-up) and is removed whenever playback succeeds or the tile stops.
     */
    private static final int MESSAGE_START_LIVE_PREVIEW = 1;
    private static final int MESSAGE_STOP_LIVE_PREVIEW = 2;

    /**
     * UPDATE_* codes are posted by mUpdateCallback so firmware-update events refresh the tile
     * through mHandler.
     */
    private static final int UPDATE_FAILED = 100;

    private static final int UPDATE_PROGRESS = 101;

    private static final int UPDATE_SUCCESS = 102;

    /**
     * 24-hour pattern for the clock overlay, e.g. a player time of 2:05:09 PM is shown as
     * 14:05:09.
     */
    private final String PATTERN = "HH:mm:ss";

    /**
     * Set by the rendering and playing callbacks, cleared by stopLivePreview; receiveOnLineMsg
     * checks it so it does not restart a stream that is already running.
     */
    private boolean isRendering = false;

    /**
     * Raised by the decoder-switch message and consumed within the same onPlayMessage call.
     */
    boolean bSwitch = false;

    private ImageView mThumbnailImageView;
    private ImageView ivMask;

    private CLXDeviceSession mDeviceSession;

    /**
     * Holds at most one pending wake-up request; a new wake-up or close cancels the previous one.
     */
    private DoorbellWakeupTask doorbellWakeupTask = null;

    private int mVideoWidth;
    private int mVideoHeight;

    private ProgressBar mBufferLoading;

    /**
     * Two entries filled by ScreenUtils.getRealScreen in initViews.
     */
    private int[] mScreenRealSize = new int[2];

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * update callbacks arriving on other threads touch views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // Update progress value travels in arg1, set by onProgressChanged.
                    int progress = msg.arg1;
                    updatePreviewState(bShown);
                    updateProgressBar.setProgress(progress);
                    break;
                case UPDATE_SUCCESS:
                    updatePreviewState(bShown);
                    break;
                case UPDATE_FAILED:
                    updatePreviewState(bShown);
                    break;
                case MESSAGE_START_LIVE_PREVIEW:
                    // The loader is hidden even when the restart is skipped, so a hidden tile does
                    // not keep a spinner.
                    hideBufferLoading();
                    if (bShown == false) {
                        Logger.i("skip start live preview, page is not shown.");
                        return;
                    }
                    // Restart goes through the full state check rather than starting directly, so
                    // a device that went offline or busy meanwhile shows its message instead.
                    updatePreviewState(bShown);
                    break;

                case MESSAGE_STOP_LIVE_PREVIEW:
                    // Failure handling posts this message rather than releasing the player inside
                    // the player callback.
                    stopLivePreview();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The network listener is registered at construction, not in initViews. A change that arrives
     * before the views are inflated is ignored by onNetworkStatusChanged.
     */
    public MultiPlayerSubView(Context context, CameraDeviceInfo cDeviceInfo) {
        this.mContext = context;
        this.mCameraInfo = cDeviceInfo;
        // Registered for the object's lifetime; close removes it.
        NetworkManager.addListener(this);
        mDeviceSession = new CLXDeviceSession(mCameraInfo);
    }

    private void initViews() {
        ScreenUtils.getRealScreen(mContext, mScreenRealSize);

        // Inflated with no parent; the caller attaches the view returned by getView.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_player, null, false);

        mPlayerView = findViewById(R.id.player_clvp_video);
        mPlayerView.init(mCameraInfo.isFishEyeCamera(), PlayerUtils.isSupportHwDecode(), mCameraInfo, true);
        playerController = mPlayerView.getPlayerController();
        playerController.setPlayerStateDelegate(new CLXPlayerDelegate() {
            @Override
            public void onPlayMessage(int message, int arg) {
                // 需要切换解码方式
                if (message == 14) {
                    Logger.d("onPlayVCodec");
                    bSwitch = true;
                    stopLivePreview();
                }

                // bSwitch is set and then tested in the same call, so one decoder-switch message
                // stops, switches the decoder and starts again in a single pass.
                if (bSwitch) {
                    bSwitch = false;
                    switchVCodec();
                    startLivePreview();
                }
            }

            @Override
            public void onPlayerVideoSize(CLXPlayerInterface player, int width, int height) {
                // Stored only; nothing shown here reads these sizes.
                mVideoWidth = width;
                mVideoHeight = height;
            }

            @Override
            public void onPlayStateChanged(int state, int arg) {
                Logger.d(String.format("onPlayStateChanged, playState=[%s], code=[%s]", state, arg));
                switch (state) {
                    // 缓冲中
                    case 7:
                        showBufferLoading();
                        break;
                    // 开始渲染
                    case 8:
                        isRendering = true;
                        // Removing any pending restart here prevents a stream that recovered on
                        // its own from being torn down and restarted later.
                        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
                        hideBufferLoading();
                        break;
                    // 开始播放
                    case 9:
                        isRendering = true;
                        setMute(mMute);
                        if (mCameraInfo.isFishEyeCamera()) {
                            playerController.setFishEyeMode(FishEyeModeUtils.getFishEyeMode(mCameraInfo.getImageType(), mCameraInfo.getFisheyeInstallPos()));
                        }
                        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
                        // The thumbnail, loader and clock are changed only when the tile is shown;
                        // the player state is still updated while hidden.
                        if (bShown) {
                            mThumbnailImageView.setVisibility(View.GONE);
                            hideBufferLoading();
                            resetVideoSize();
                            startUpdateTime();
                        }
                        handlerPlayingState();

                        break;
                    // 已停止
                    case 0:
                        Logger.d("onPlayStopped, bSwitch:" + bSwitch);
                        break;
                    // 播放失败，5秒后重新预览
                    case 2:
                        mHandler.sendEmptyMessage(MESSAGE_STOP_LIVE_PREVIEW);
                        // A retry is queued only if none is pending, so several failures within 5
                        // seconds cause one restart, not several.
                        if (!mHandler.hasMessages(MESSAGE_START_LIVE_PREVIEW)) {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_START_LIVE_PREVIEW, 5000);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPlayerDataCollection(CMMFMediaPlayer player, String eventType, String paramTypeName) {

            }
        });

        mPlayerStatusBarContainer = findViewById(R.id.player_status_bar_container);

        // 摄像机或监视器名称
        mNameTextView = findViewById(R.id.player_tv_name);
        mNameTextView.setVisibility(View.VISIBLE);
        mNameTextView.setText(mCameraInfo.getName());
        // Sleep-capable models get a doorbell icon beside the name, except those also flagged
        // special.
        if (mCameraInfo.isSleepCapableModel() && !mCameraInfo.isSpecialModel()) {
            mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.splitscreen_doorbell_d, 0, 0, 0);
        }

        // 摄像机或监视器缩略图
        mThumbnailImageView = findViewById(R.id.player_tv_thumbnail);

        // mask
        ivMask = findViewById(R.id.player_iv_mask);

        // 摄像机在线时间状态栏
        mTimeTextView = findViewById(R.id.player_tv_time);

        // 摄像机或监视器离线消息
        mMessageTextView = findViewById(R.id.player_tv_message);

        btnWakeup = findViewById(R.id.btn_wakeup);
        // The button only acts for sleep-capable devices; updatePreviewState makes it visible only
        // for an offline doorbell.
        btnWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCameraInfo.isSleepCapableModel()) {
                    // 唤醒门铃
                    wakeUpDoorbell(mCameraInfo.getSrcId());
                }
            }
        });

        mBufferLoading = findViewById(R.id.player_pb_loading);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of the width and height and RGB_565 uses 2 bytes per
        // pixel; e.g. an 800×600 resource becomes 200×150, about 60,000 bytes.
        opts.inSampleSize = 4;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        if (mCameraInfo.isSleepCapableModel()) {
            mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera_list_default_thumbnail, opts);
        } else {
            mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.equipment_defaultimg_n, opts);
        }

        updateProgressBar = findViewById(R.id.camera_item_pb_update_progress);
        // Paired with removeDownloadTimeoutListener in close.
        mCameraInfo.addDownloadTimeoutListener(mUpdateCallback);
    }

    /**
     * Each flag is 1 only when the device has the overlay turned on and also supports it; e.g. the
     * feature on but unsupported gives 0.
     */
    public void handlerPlayingState() {
        int timeOSDEnabled = mCameraInfo.getTimeOSDFeature() ? (mCameraInfo.isSupportTimeOSD() ? 1 : 0) : 0;
        int nameOSDEnabled = mCameraInfo.isTitleOSDFeature() ? (mCameraInfo.isSupportTitleOSD() ? 1 : 0) : 0;
    }

    /**
     * Lazily inflates on first call, so the view tree and player exist only after this, initState
     * or show.
     */
    public View getView() {
        if (mRootView == null) {
            initViews();
        }
        return mRootView;
    }

    /**
     * Refreshes the display without changing bShown, so it starts a preview only if the tile is
     * already shown.
     */
    public void initState() {
        if (mRootView == null) {
            initViews();
        }
        updatePreviewState(bShown);
    }

    /**
     * bShown is set before the state check so that an online, idle device starts playing; repeated
     * calls are ignored.
     */
    public void show() {
        if (bShown) {
            Logger.i("page already shown.");
            return;
        }
        Logger.i("show page.");
        bShown = true;

        if (mRootView == null) {
            initViews();
        }
        updatePreviewState(bShown);
    }

    /**
     * Volume is either 0.0 or 1.0; the value is stored even before the player exists and applied
     * when playback begins.
     */
    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayerView != null) {
            playerController.setVolume(mute ? 0.0f : 1.0f);
        }
    }

    /**
     * The stop and the removal of the pending restart happen even when already hidden; only the
     * flag change depends on the previous state.
     */
    public void hide() {
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();

        if (bShown == false) {
            Logger.i("page is already hidden.");
            return;
        }
        Logger.i(String.format("hide page,stop camera=[%s]", mCameraInfo.getName()));

        bShown = false;
    }

    /**
     * Undoes the registrations made at construction and in initViews, cancels any wake-up and
     * drops the root view, so a later getView inflates new views.
     */
    public void close() {
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();
        mCameraInfo.removeDownloadTimeoutListener(mUpdateCallback);
        NetworkManager.removeListener(this);
        mRootView = null;

        if (doorbellWakeupTask != null) {
            doorbellWakeupTask.cancel(true);
            doorbellWakeupTask = null;
        }
        bShown = false;
    }

    /**
     * Requires mRootView to be inflated; the unchecked cast means a type mismatch surfaces as a
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    /**
     * Conditions are checked in a fixed order: network, firmware update, then doorbell or camera
     * state. The first match shows its message, and only when none match and show is true does
     * playback start. Example: a sleep-capable doorbell that is not sleeping but reported offline
     * shows the sleep tip and the wake-up button.
     */
    private void updatePreviewState(boolean show) {
        // Cleared on every refresh; startLivePreview puts the gradient back only when playing.
        mPlayerStatusBarContainer.setBackgroundDrawable(null);

        // Reset first so every status message appears over the latest cached or default thumbnail.
        setDefaultThumbnail(mCameraInfo.getSrcId());

        // Hidden by default and made visible again only in the downloading and installing
        // branches.
        updateProgressBar.setVisibility(View.GONE);
        if (mCameraInfo == null) {
            mThumbnailImageView.setImageResource(R.drawable.black);
        } else if (isNetworkAvailable() == false) {
            showMessage(R.string.live_camera_lost_connection, 0);
        } else if (mCameraInfo.isOffByUpdate()) {
            if (mCameraInfo.isUpdateDownloading()) {
                showMessage(R.string.homepage_update_downloading, R.drawable.list_status_updating);
                updateProgressBar.setVisibility(View.VISIBLE);
            } else if (mCameraInfo.isUpdateInstalling()) {
                showMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
                updateProgressBar.setVisibility(View.VISIBLE);
            } else {
                showMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
            }
        } else {
            // 可休眠的门铃单独处理
            if (mCameraInfo.isSleepCapableModel()) {
                // Hidden first so it stays visible only in the offline branch below.
                btnWakeup.setVisibility(View.GONE);
                if (mCameraInfo.isSleeping()) {
                    // 门铃正在休眠中
                    showMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_status_offline);
                } else if (!mCameraInfo.isOnline()) {
                    // 门铃离线，可唤醒
                    btnWakeup.setVisibility(View.VISIBLE);
                    showMessage(R.string.tip_sleep, R.drawable.list_dormant_n);
                } else if (!mCameraInfo.isPowerOn()) {
                    showMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
                } else if (mCameraInfo.isBusy()) {
                    showMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
                } else if (show) {
                    // 门铃在线且没有被占用，自动播放
                    startLivePreview();
                }
            } else if (!mCameraInfo.isOnline()) {
                showMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
            } else if (mCameraInfo.isForceUpdate()) {
                showMessage(R.string.homepage_device_newversion, R.drawable.list_status_update);
            } else if ((!mCameraInfo.isPowerOn())) {
                showMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
                // A powered-off camera shows its message with no image behind it.
                mThumbnailImageView.setImageBitmap(null);
            } else if (mCameraInfo.isBusy()) {
                showMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
            } else if (show) {
                // 摄像机在线且没有被占用，
                // 鱼眼摄像机有缓存缩略图时居中显示并设置背景色
                if(mCameraInfo.isFishEyeCamera() && NHEThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.getSrcId()) != null) {
                    mThumbnailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mThumbnailImageView.setBackgroundResource(R.color.black_60p);
                }
                startLivePreview();
            }
        }
    }

    /**
     * Stopping first releases whatever player exists, so every start begins from a released
     * player.
     */
    private void startLivePreview() {
        stopLivePreview();

        setPlayingThumbnail(mCameraInfo.getSrcId());
        mPlayerStatusBarContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_gradient_b));

        hideMessage();
        showBufferLoading();

        createPlayer();
    }

    private void switchVCodec() {
        if (mPlayerView != null) {
            playerController.switchVCODEC();
        }
    }

    /**
     * Uses the cached thumbnail if present, else the default; fish-eye cameras keep whatever the
     * view already shows.
     */
    private void setDefaultThumbnail(String srcId) {
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(srcId);
        if (bitmap == null) {
            bitmap = mDefaultBitmap;
        }

        if (mCameraInfo.isFishEyeCamera() == false) {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            mThumbnailImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Non-fish-eye devices with an image show it during loading; fish-eye devices, or a null
     * default, get a black placeholder.
     */
    private void setPlayingThumbnail(String srcId) {
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(srcId);

        if (bitmap == null) {
            bitmap = mDefaultBitmap;
        }

        if (mCameraInfo.isFishEyeCamera() == false && bitmap != null) {

            mThumbnailImageView.setVisibility(View.VISIBLE);
            mThumbnailImageView.setImageBitmap(bitmap);
        } else {
            mThumbnailImageView.setImageResource(R.drawable.black);
        }
    }

    /**
     * Clears the rendering flag and the clock before releasing, so receiveOnLineMsg may refresh
     * the tile again afterwards.
     */
    private void stopLivePreview() {
        isRendering = false;

        hideBufferLoading();

        mTimeTextView.setVisibility(View.GONE);

        stopUpdateTime();

        playerController.releasePlayer();
    }

    /**
     * Returns the websocket session's result for this device; createPlayer passes a freshly
     * generated request id as the host argument.
     */
    public int gbSendStartPlay(String host) {
        return CLSessionRouter.getInstance().getWebsocketSession().gbSendStartPlay(mCameraInfo.getSrcId(), host);
    }

    private void createPlayer() {

        if (mCameraInfo.isGBDevice()) {
            // Runs on an IO thread and is not awaited; the player starts in parallel and the
            // result is only logged.
            RxJavaUtils.doInIOThread(() -> {
                Logger.d("gbSendStartPlay start");
                Logger.d("gbSendStartPlay end : " + gbSendStartPlay(ProtoLogManager.generateRequestId()));
            });
        }

        if (bInit == false) {
            long[] arrTime = new long[]{1, 0, 0};
            playerController.preparePlayer(null, arrTime, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL, null);
        }
        // Touch is disabled for tiles in this view.
        mPlayerView.setTouchEnabled(false);
        playerController.start();
    }

    /**
     * The icon is drawn above the text; an icon id of 0 means no icon. The mask dims the thumbnail
     * behind the message.
     */
    private void showMessage(int strResId, int iconResId) {
        mMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        mMessageTextView.setText(strResId);
        mMessageTextView.setVisibility(View.VISIBLE);
        ivMask.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the wake-up button, so starting a preview removes it.
     */
    private void hideMessage() {
        mMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMessageTextView.setText(null);
        mMessageTextView.setVisibility(View.GONE);
        ivMask.setVisibility(View.GONE);
        btnWakeup.setVisibility(View.GONE);
    }

    private void showBufferLoading() {
        mBufferLoading.setVisibility(View.VISIBLE);
    }

    private void hideBufferLoading() {
        mBufferLoading.setVisibility(View.GONE);
    }

    private void startUpdateTime() {
        // Posted so the task is created on mHandler's thread; the running task is cancelled first,
        // leaving one poller at a time.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                stopUpdateTime();
                mUpdateTimeTask = new UpdateTimeTask();
                mUpdateTimeTask.execute();
            }
        });
    }

    private UpdateTimeTask mUpdateTimeTask;

    private void stopUpdateTime() {
        if (mUpdateTimeTask != null) {
            mUpdateTimeTask.cancel(true);
            mUpdateTimeTask = null;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isAvailable) {
        // Losing the network stops playback right away. Once the views exist the status is
        // re-evaluated, and regaining the network may start preview again if the page is shown.
        if (mRootView == null) {
            return;
        }
        if (isAvailable == false) {
            stopLivePreview();
        }
        updatePreviewState(bShown);
    }

    /**
     * INVISIBLE keeps the player's layout space, unlike GONE.
     */
    public void setSurfaceViewInvisible(boolean isInvisible) {
        if (mPlayerView != null) {
            mPlayerView.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setFishEyeMode(int index) {
        // Acts only for fish-eye cameras after the views exist.
        if (mPlayerView != null && mCameraInfo.isFishEyeCamera()) {
            FishEyeModeUtils.needShowFishEyeMode(mCameraInfo.getImageType(), mCameraInfo.getFisheyeInstallPos());
            Logger.i(String.format("height = %s, width = %s", mPlayerView.getHeight(), mPlayerView.getWidth()));
        }
    }

    /**
     * Shows the clock bar when allowed, then polls the player time once a second until cancelled,
     * publishing each formatted value.
     */
    private class UpdateTimeTask extends BackgroundTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            if (mCameraInfo.isSleepCapableModel() || (mCameraInfo.isSupportTimeOSD() && mCameraInfo.getTimeOSDFeature())) {
                // 门铃或已开启时间水印的设备不显示时间栏
            } else {
                mTimeTextView.setVisibility(View.VISIBLE);
            }

            // 设置摄像机时区
            TimeFormatUtils.setTimeZone(mCameraInfo.getTimeZone(mContext), PATTERN);
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (isCancelled() == false) {
                long currentTime = playerController.getCurrentTime();
                Logger.d(String.format("current real time: %s", currentTime));
                // Non-positive times are skipped, so the overlay keeps its last text until the
                // player reports a real time.
                if (currentTime > 0) {
                    publishProgress(String.format("%s", TimeFormatUtils.formatTime(new Date(currentTime), PATTERN)));
                }
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Guards against an empty publish before reading the first value.
            if (values != null && values.length > 0) {
                mTimeTextView.setText(values[0]);
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network (e.g.
     * airplane mode) gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    private void wakeUpDoorbell(String srcId) {

        // Preview starts at once. The delayed start message acts as a 30-second fallback that
        // re-runs the state check.
        startLivePreview();

        mHandler.sendEmptyMessageDelayed(MESSAGE_START_LIVE_PREVIEW, 30000);

        // Cancelled before replacing it so two wake-up requests never run together.
        if (doorbellWakeupTask != null) {
            doorbellWakeupTask.cancel(true);
            doorbellWakeupTask = null;
        }
        CLCallback wakeUpDoorbellCallBack = new CLCallback<BellWakeUpResult>() {
            public void onResponse(BellWakeUpResult result) {
                Logger.d("wake up called!");
                if (result == null) {
                    return;
                }
                // A failflag of 0 means success; a non-empty host and a non-zero port are kept.
                if (result.getFailflag() == 0) {
                    if (!TextUtils.isEmpty(result.getRelayhost())) {
                        mCameraInfo.setRelayServerHost(result.getRelayhost());
                    }

                    if (0 != result.getRelayport()) {
                        // The int port is stored as text, e.g. 8443 becomes "8443".
                        mCameraInfo.setRelayServerPort(String.valueOf(result.getRelayport()));
                    }
                }
            }
        };

        doorbellWakeupTask = new DoorbellWakeupTask(srcId, wakeUpDoorbellCallBack);

        doorbellWakeupTask.start();
    }

    /**
     * Cancels any pending restart, stops playback, then refreshes so the offline message appears.
     */
    public void receiveOffLineMsg() {
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();
        updatePreviewState(bShown);
    }

    public void receiveOnLineMsg() {
        Logger.d("receiveOnLine isRendering:" + isRendering);
        // Skipped while rendering because a refresh would call startLivePreview, which releases
        // the running stream first.
        if (!isRendering) {
            updatePreviewState(bShown);
        }
    }

    /**
     * Refresh only; starts playback if the device is now idle and the tile is shown.
     */
    public void receiveTurnOnMsg() {
        updatePreviewState(bShown);
    }

    /**
     * Same sequence as going offline: cancel any restart, stop, then show the powered-off state.
     */
    public void receiveTurnOffMsg() {
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();
        updatePreviewState(bShown);
    }

    private void resetVideoSize() {
    }

    /**
     * Progress, completion and both timeouts post messages that refresh the tile through mHandler;
     * the other callbacks do nothing.
     */
    private UpdateProgress.UpdateListener mUpdateCallback = new UpdateProgress.UpdateListener() {

        @Override
        public void onStart(String srcId) {
        }

        @Override
        public void onStartUpdate(String srcId, int from, String version, String url) {
        }

        @Override
        public void onProgressChanged(String srcId, int progress) {
            // obtainMessage takes a message from the pool and sets its target to mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = UPDATE_PROGRESS;
            msg.arg1 = progress;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailed(String srcId, int errorCode) {
        }

        @Override
        public void onCompleted(String srcId) {
            mHandler.sendEmptyMessage(UPDATE_SUCCESS);
        }

        @Override
        public void onDownloadingTimeout(String srcId) {
            mHandler.sendEmptyMessage(UPDATE_FAILED);
        }

        @Override
        public void onInstallingTimeout(String srcId) {
            // Install and download timeouts both map to UPDATE_FAILED, which refreshes the status
            // just as success does.
            mHandler.sendEmptyMessage(UPDATE_FAILED);
        }

    };
}

/*
 * Binds one camera to a list item and runs its live preview, status overlay, upgrade progress and
 * on-screen clock. onBind sets up the player view, a player state delegate and an upgrade
 * listener, then shows the item if the OnShowListener asks for it. updatePreviewState decides what
 * the item shows: it walks the network, upgrade, sleep-capable, online, power and busy checks in
 * order, and it either puts a message over the mask or, when the item is shown, starts the stream.
 * Player events, upgrade callbacks, network changes and pushed device messages all lead back to
 * it, to stopLivePreview, or to the Handler. Player release runs on an IO thread guarded by
 * mReleaseLock and the releasing flag, so that createPlayer can finish a pending release before it
 * prepares again.
 */
package com.iot.industry.ui.multi;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.SystemUtils;
import com.iot.async.BackgroundTask;
import com.iot.async.TimeFormatUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.common.widget.rv.RecyclerViewHolder;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.R;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.v2.nhe.player.PlayerUtils;
import com.iot.industry.business.xmpp.DoorbellWakeupTask;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.player.CLXPlayerController;
import com.v2.nhe.player.CLXPlayerControllerInterface;
import com.v2.nhe.player.CLXPlayerDelegate;
import com.v2.nhe.player.CLXPlayerInterface;
import com.v2.nhe.player.CLXPlayerView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class MultiPlayerSubViewHolder extends RecyclerViewHolder<CameraDeviceInfo> implements
        NetworkManager.INetworkStatusListener {
    private static final String TAG = "MultiPlayerSubView111";
    private final String PATTERN = "HH:mm:ss";

    /**
     * Upgrade outcome codes posted by mUpdateCallback; they share mHandler with the preview codes
     * below, so all five values must stay distinct.
     */
    private static final int UPDATE_FAILED = 100;
    private static final int UPDATE_PROGRESS = 101;
    private static final int UPDATE_SUCCESS = 102;

    /**
     * MESSAGE_START_LIVE_PREVIEW works as a retry timer: a player error schedules it after 5
     * seconds and a wake-up after 30 seconds, and it is removed once rendering starts or the item
     * is hidden, stopped or closed. When it fires on a shown item it re-runs updatePreviewState
     * rather than calling startLivePreview directly, so the current device state decides whether
     * to play.
     */
    private static final int MESSAGE_START_LIVE_PREVIEW = 1;
    private static final int MESSAGE_STOP_LIVE_PREVIEW = 2;

    // views
    private CLXPlayerView mPlayerView;
    private View mRootView;
    private TextView mTimeTextView;
    private TextView mNameTextView;
    private TextView mTipTv;
    private RelativeLayout mPlayerStatusBarContainer;
    private ImageView mThumbnailImageView;
    private TextView mMessageTextView;
    /**
     * Mask shown under every status message; showMessage makes it visible and hideMessage hides it
     * together with the wake-up button.
     */
    private ImageView ivMask;
    private Button btnWakeup;
    private ProgressBar mBufferLoading;

    /**
     * Upgrade progress bar; updatePreviewState hides it at the start of every pass and shows it
     * again only while an upgrade is downloading or installing.
     */
    private ProgressBar updateProgressBar;

    /**
     * At most one clock task is kept: startUpdateTime cancels the old task before it starts a new
     * one, and stopUpdateTime cancels it and clears the reference.
     */
    private UpdateTimeTask mUpdateTimeTask;

    private CameraDeviceInfo mCameraInfo;
    /**
     * Fallback thumbnail used when the cache has no frame for this camera; it is decoded again on
     * every bind. With inSampleSize 4 and RGB_565, an 800x600 drawable decodes to 200x150 at 2
     * bytes per pixel, which is 60,000 bytes instead of 1,920,000 bytes at full size in ARGB_8888.
     */
    private Bitmap mDefaultBitmap;
    /**
     * Cleared in createPlayer and set again only when the player reports state 9, so callers of
     * isbSupportDoubleClick see true only after buffering has finished on the current stream.
     */
    private boolean bSupportDoubleClick;
    /**
     * Whether the item should be playing. Only show sets it true, while hide and close set it
     * false. Every call to updatePreviewState passes it in, and that method starts the stream only
     * when it is true; a press of the wake-up button starts the stream whatever its value.
     */
    private boolean bShown = false;
    /**
     * Starts muted; setMute stores the choice so that createPlayer and state 9 can apply it again
     * to each new player.
     */
    private boolean mMute = true;
    /**
     * True once the player reports state 8 or 9, and false again after stopLivePreview;
     * receiveOnLineMsg skips its redraw while this is true, so an online notice does not start the
     * player again over a stream that is already rendering.
     */
    private boolean isRendering = false;
    // 是否需要码流切换
    boolean bSwitch = false;
    /**
     * Holds the one outstanding wake-up request; wakeUpLowPower cancels any earlier one before it
     * starts another, and close cancels it.
     */
    private DoorbellWakeupTask doorbellWakeupTask = null;
    private OnShowListener mShowListener;
    private Context mContext;
    private CLXPlayerController playerController;

    private CLXDeviceSession mDeviceSession;

    /**
     * Last video size reported through onPlayerVideoSize; both stay 0 until the first report.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Two-element array that ScreenUtils.getRealScreen fills while the views are being set up.
     */
    private int[] mScreenRealSize = new int[2];

    /**
     * Finds all views, then registers with NetworkManager; the registration lasts until close
     * removes it, so until then this holder receives onNetworkStatusChanged.
     */
    public MultiPlayerSubViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initViews(itemView);

        NetworkManager.addListener(this);
    }

    /**
     * Each bind replaces the camera info and device session, sets up the player view again, adds
     * the upgrade listener to the new camera info and puts a fresh delegate on the view's
     * controller. The delegate and mUpdateCallback read the mCameraInfo field, so they act on
     * whichever camera is bound when they fire.
     */
    @Override
    public void onBind(int index, CameraDeviceInfo data) {
        super.onBind(index, data);
        mCameraInfo = data;
        mDeviceSession = new CLXDeviceSession(mCameraInfo);

        mNameTextView.setText(mCameraInfo.getName());

        Logger.i("onBind:" + data.getSrcId() + ":" + mShowListener.needToShow(mCameraInfo.getSrcId()));

        // The player view is set up again on each bind for this camera's fisheye flag and for the
        // device's hardware decode support.
        mPlayerView.init(mCameraInfo.isFishEyeCamera(), PlayerUtils.isSupportHwDecode(),
                mCameraInfo, false);

        // 初始化默认的显示图片
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 图像压缩比例，数值越大，图片質量就越差。比如5表示按1/5的比例來壓縮圖片，1/5原始圖片的長寬
        options.inSampleSize = 4;

        //RGB_565 是從內存角度考慮的，因爲其比 ARGB_8888 小了一半
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // 从R.drawable中获取图片格式
        mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.equipment_defaultimg_n, options);

        //升级设备信息添加回调
        mCameraInfo.addUpdateListener(mUpdateCallback);

        playerController = mPlayerView.getPlayerController();
        playerController.setPlayerStateDelegate(new CLXPlayerDelegate() {
            @Override
            public void onPlayStateChanged(int state, int arg1) {

                Logger.i(String.format("onPlayStateChanged, name=[%s], mac=[%s], playState=[%s], code=[%s]",
                        mCameraInfo.getName(), mCameraInfo.getSrcId(), state, arg1));

                // Only states 0, 2, 7, 8 and 9 are acted on; any other code is logged above and
                // then ignored.
                switch (state) {
                    case 0:
                        // 播放停止
                        Logger.d("onPlayStopped, bSwitch:" + bSwitch);

                        // A stop requested by onPlayMessage code 14 carries on here: the flag is
                        // cleared first so that a later ordinary stop does not switch the codec
                        // again, then the codec is switched and the stream restarted.
                        if (bSwitch) {
                            bSwitch = false;
                            switchVCodec();
                            startLivePreview();
                        }

                        break;
                    case 2: {
                        // 播放发生错误
                        mHandler.sendEmptyMessage(MESSAGE_STOP_LIVE_PREVIEW);
                        // On error the stop is queued and one retry is scheduled 5000 ms later;
                        // the hasMessages check keeps repeated errors from stacking retries, and a
                        // later state 8 or 9 cancels the pending retry.
                        if (!mHandler.hasMessages(MESSAGE_START_LIVE_PREVIEW)) {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_START_LIVE_PREVIEW, 5 * 1000);
                        }
                        break;
                    }
                    case 7:
                        // 开始播放，显示缓冲中
                        showBufferLoading();
                        break;
                    case 8:
                        // 已开始渲染，隐藏缓冲中
                        isRendering = true;
                        // Rendering shows the stream works, so any retry still pending from an
                        // error or a wake-up is dropped.
                        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
                        hideBufferLoading();
                        break;
                    case 9:
                        // 视频缓冲结束，播放
                        isRendering = true;
                        bSupportDoubleClick = true;
                        setMute(mMute);
                        // The literal 1 equals MESSAGE_START_LIVE_PREVIEW, so this also drops a
                        // pending retry.
                        mHandler.removeMessages(1);
                        mThumbnailImageView.setVisibility(View.GONE);
                        // The clock starts only if the item is still shown; if hide ran during
                        // buffering, a late state 9 starts no time overlay.
                        if (bShown) {
                            mThumbnailImageView.setVisibility(View.GONE);
                            hideBufferLoading();

                            resetVideoSize();

                            startUpdateTime();
                            handleMaxDeviceLiveCount();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayMessage(int player, int arg1) {
                // 14：需要切换码流
                if (player == 14) {
                    // Code 14 only records the request and stops the stream; the codec switch and
                    // the restart happen when the stop arrives as state 0.
                    Logger.d("onPlayVCodec");
                    bSwitch = true;
                    stopLivePreview();
                }
            }

            @Override
            public void onPlayerDataCollection(CMMFMediaPlayer cmmfMediaPlayer, String s, String s1) {

            }

            @Override
            public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
            }
        });

        // 初始化所有状态
        initState();

        // 检查是否需要立刻开始
        if (null != mShowListener) {
            // Starts the stream at once when the listener says this camera should be visible;
            // otherwise the item waits for a call to show.
            if (mShowListener.needToShow(mCameraInfo.getSrcId())) {
                show();
            }
        }
    }

    /**
     * 升级进度回调
     */
    private UpdateProgress.UpdateListener mUpdateCallback = new UpdateProgress.UpdateListener() {
        @Override
        public void onStartUpdate(String serialNo, int status, String version, String latest) {

        }

        @Override
        public void onFailed(String serialNo, int errCode) {

        }

        @Override
        public void onCompleted(String serialNo) {
            // Upgrade callbacks only post to mHandler, so the redraw runs on the thread whose
            // looper the handler was created on.
            mHandler.sendEmptyMessage(UPDATE_SUCCESS);
        }

        @Override
        public void onProgressChanged(String serialNo, int percent) {
            // The percentage travels in arg1; the handler redraws the state first and then sets
            // the bar, so a bar shown for a download or an install ends up with the latest value.
            Message msg = mHandler.obtainMessage(UPDATE_PROGRESS, percent, 0);
            mHandler.sendMessage(msg);

        }

        @Override
        public void onInstallingTimeout(String serialNo) {
            // Both timeouts are reported as UPDATE_FAILED, which only redraws the current state.
            mHandler.sendEmptyMessage(UPDATE_FAILED);
        }

        @Override
        public void onDownloadingTimeout(String serialNo) {
            mHandler.sendEmptyMessage(UPDATE_FAILED);
        }

        @Override
        public void onStart(String serialNo) {
        }
    };

    public void setOnShowListener(OnShowListener listener) {
        // onBind reads this listener while logging, so it must be set before the first bind.
        mShowListener = listener;
    }

    /**
     * Init all views
     */
    private void initViews(View itemView) {

        // The screen size is read before any view lookup; the constructor sets mContext before
        // calling this method, as this line needs.
        ScreenUtils.getRealScreen(mContext, mScreenRealSize);

        mRootView = itemView;

        // The player view stays hidden until createPlayer makes it visible.
        mPlayerView = (CLXPlayerView) mRootView.findViewById(R.id.player_clvp_video);
        // 开始时不显示视频
        mPlayerView.setVisibility(View.GONE);

        mPlayerStatusBarContainer = (RelativeLayout) mRootView
                .findViewById(R.id.player_status_bar_container);


        mNameTextView = (TextView) mRootView.findViewById(R.id.player_tv_name);
        mThumbnailImageView = (ImageView) mRootView.findViewById(R.id.player_tv_thumbnail);
        ivMask = (ImageView) mRootView.findViewById(R.id.player_iv_mask);
        mTimeTextView = (TextView) mRootView.findViewById(R.id.player_tv_time);
        mMessageTextView = (TextView) mRootView.findViewById(R.id.player_tv_message);
        btnWakeup = (Button) mRootView.findViewById(R.id.btn_wakeup);
        // The button acts only for sleep-capable models; updatePreviewState makes it visible only
        // for a sleep-capable camera that is offline while the item is not shown.
        btnWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCameraInfo.isSleepCapableModel()) {
                    wakeUpLowPower(mCameraInfo.getSrcId());
                }
            }
        });

        mBufferLoading = (ProgressBar) mRootView.findViewById(R.id.player_pb_loading);

        updateProgressBar = (ProgressBar) mRootView.findViewById(R.id.camera_item_pb_update_progress);
    }

    public void initState() {
        // Redraws with the current bShown, so the overlay matches the camera that was just bound.
        updatePreviewState(bShown);
    }

    /**
     * display myself
     */
    public void show() {
        Logger.i(String.format("show page name=[%s], mac=[%s]", mCameraInfo.getName(), mCameraInfo.getSrcId()));

        // 已经显示了，则直接返回
        if (bShown) {
            Logger.i("page already shown.");
            return;
        }

        Logger.i("show page:" + mCameraInfo.getSrcId());
        // The flag is set before updatePreviewState so that the redraw is allowed to start the
        // stream.
        bShown = true;
        updatePreviewState(bShown);
    }

    /**
     * Volume is 0 when muted and 1 otherwise; the choice is stored even when no player view
     * exists, so the next createPlayer or state 9 applies it.
     */
    public void setMute(boolean bMute) {
        mMute = bMute;
        if (mPlayerView != null) {
            if (mMute) {
                playerController.setVolume(0);
            } else {
                playerController.setVolume(1f);
            }
        }
    }


    public void hide() {
        // 停止拉流并隐藏界面
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        // The retry is removed and the stream stopped even when the item is already hidden, so
        // after a hide no player is left running and no retry is left pending.
        stopLivePreview();
        if (!bShown) {
            Logger.i("page is already hidden.");
            return;
        }
        Logger.i(String.format("hide page,stop camera=[%s]", mCameraInfo.getName()));

        bShown = false;
    }

    /**
     * Undoes everything the holder set up: pending retries, the stream, the upgrade listener, the
     * network listener and any wake-up request. Afterwards mRootView is null, so findViewById and
     * showPlayView must not be called.
     */
    public void close() {
        // 停止拉流并隐藏界面
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();
        mCameraInfo.removeUpdateListener(mUpdateCallback);
        NetworkManager.removeListener(this);
        mRootView = null;
        if (doorbellWakeupTask != null) {
            doorbellWakeupTask.cancel(true);
            doorbellWakeupTask = null;
        }
        bShown = false;
    }

    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 开始拉流
     * 0、在线缩略图显示，离线缩略图隐藏
     * 1、在线，正在更新，显示更新动画
     * 2、在线，非可用，显示具体原因
     * a、低功耗，长时间离线,不开始拉流
     * b、非低功耗，离线不开始拉流
     * c、没有开机,不开始拉流
     *
     * @param bShown 当前界面是否显示
     */
    private void updatePreviewState(boolean bShown) {

        /**
         * 避免缩略图覆盖播放器
         * 默认都显示缩略图
         */
        if (mCameraInfo != null) {
            // On every pass the cached or default thumbnail is put back first; for fisheye cameras
            // the thumbnail view is left as it was.
            setDefaultThumbnail(mCameraInfo.getSrcId());
        }
        // Hidden unconditionally, so only the download and install branches below can show it.
        updateProgressBar.setVisibility(View.GONE);

        // With no camera bound, the item shows a blank thumbnail and nothing else, because every
        // later check reads mCameraInfo.
        if (mCameraInfo == null) {
            //is null
            mThumbnailImageView.setImageResource(R.drawable.black);
            return;
        }

        // >>>> [优先级] 网络 > 升级 > 在线 > 开关机
        // 是否有网络
        if (!isNetworkAvailable()) {
            // With no network every later branch is skipped, so a device that is upgrading or
            // asleep still shows the lost-connection text.
            showMessage(R.string.live_camera_lost_connection, 0);
        }

        // 是否正在更新
        else if (mCameraInfo.isOffByUpdate()) {
            //is update

            if (mCameraInfo.isUpdateDownloading()) {
                showMessage(R.string.homepage_update_downloading, R.drawable.list_status_update);
                updateProgressBar.setVisibility(View.VISIBLE);
            } else if (mCameraInfo.isUpdateInstalling()) {
                showMessage(R.string.homepage_updating_tips, R.drawable.list_status_update);
                updateProgressBar.setVisibility(View.VISIBLE);
            } else {
                showMessage(R.string.homepage_updating_tips, R.drawable.list_status_update);
            }
        }
        // 是否低功耗设备
        else if (mCameraInfo.isSleepCapableModel()) {
            // The wake-up button is hidden first and shown again only in the branch for an offline
            // camera on a hidden item, below.
            btnWakeup.setVisibility(View.GONE);
            // For sleep-capable models isSleeping is checked before the online flag: a sleeping
            // camera gets the disconnected text and no stream, even when the item is shown.
            if (mCameraInfo.isSleeping()) {
                showMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
            } else if (!mCameraInfo.isOnline()) {
                // Offline but not sleeping: on a shown item the camera is woken and streaming
                // starts at once, while a hidden item offers the wake-up button instead.
                if (bShown) {
                    wakeUpLowPower(mCameraInfo.getSrcId());
                    startLivePreview();
                } else {
                    btnWakeup.setVisibility(View.VISIBLE);
                    showMessage(R.string.tip_sleep, R.drawable.list_dormant_n);
                }
            } else if (!mCameraInfo.isPowerOn()) {
                showMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
            } else if (mCameraInfo.isBusy()) {
                showMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
            } else if (bShown) {

                startLivePreview();
            }
        } else if (!mCameraInfo.isOnline()) {
            //is offline
            showMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
        } else if (mCameraInfo.isForceUpdate()) {
            // A forced upgrade blocks the stream only for models that cannot sleep; this check
            // comes after the online check, so an offline camera shows offline rather than the
            // new-version text.
            showMessage(R.string.homepage_device_newversion, R.drawable.list_status_update);
        } else if (!mCameraInfo.isPowerOn()) {
            showMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
        } else if (mCameraInfo.isBusy()) {
            showMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
        } else if (bShown) {
            // For a fisheye camera with a cached frame, the thumbnail view switches to centred
            // scaling on a dimmed background before the stream starts.
            if (mCameraInfo.isFishEyeCamera()
                    && null != NHEThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.getSrcId())) {
                mThumbnailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mThumbnailImageView.setBackgroundResource(R.color.black_60p);
            }
            startLivePreview();
        }
    }

    private void resetVideoSize() {
    }

    private void handleMaxDeviceLiveCount() {
    }

    /**
     * 开始拉流
     */
    private void startLivePreview() {
        // The thumbnail and the loading spinner are set before createPlayer, so the item shows a
        // placeholder until the player reports rendering.
        Logger.i("startLivePreview:" + mCameraInfo.getSrcId());
        setPlayingThumbnail(mCameraInfo.getSrcId());
        hideMessage();
        showBufferLoading();

        createPlayer();
    }

    private void switchVCodec() {
        // Hands the switch to the controller; called only from state 0 after a code-14 request,
        // just before the restart.
        if (mPlayerView != null) {
            playerController.switchVCODEC();
        }
    }

    /**
     * 默认缩略图显示
     *
     * @param srcId
     */
    private void setDefaultThumbnail(String srcId) {
        // Prefers the last frame stored in the shared thumbnail cache and falls back to the
        // bundled default.
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(srcId);
        if (null == bitmap) {
            bitmap = mDefaultBitmap;
        }

        // Fisheye cameras are skipped entirely, leaving whatever the view already shows.
        if (!mCameraInfo.isFishEyeCamera()) {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            mThumbnailImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 播放缩略图显示
     *
     * @param srcId
     */
    private void setPlayingThumbnail(String srcId) {
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(srcId);
        if (null == bitmap) {
            bitmap = mDefaultBitmap;
        }

        // 非鱼眼，则显示缩略图
        if (mCameraInfo.isFishEyeCamera() || bitmap == null) {
            // Fisheye cameras, or a missing default bitmap, get a plain black image; this branch
            // leaves the visibility unchanged.
            mThumbnailImageView.setImageResource(R.drawable.black);

        } else {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            mThumbnailImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * releasing is true from the moment a stop claims the release until either the IO task or
     * createPlayer carries it out; both read and write it only while holding mReleaseLock.
     */
    private boolean releasing;
    private final Object mReleaseLock = new Object();

    /**
     * 停止拉流
     */
    private void stopLivePreview() {

        // The UI state is reset on the calling thread on every call, even when a release is
        // already pending.
        isRendering = false;
        hideBufferLoading();

        mTimeTextView.setVisibility(View.GONE);

        stopUpdateTime();

        // Only one release runs at a time. The flag is set here and cleared when the release runs,
        // on the IO thread or in createPlayer, so stop calls made meanwhile only reset the UI.
        synchronized (mReleaseLock) {
            if (releasing)
                return;

            releasing = true;
        }
        final MultiPlayerSubViewHolder holder = this;
        // The slow release runs off the calling thread.
        RxJavaUtils.doInIOThread(() -> {
            try{
                synchronized (mReleaseLock) {
                    // createPlayer may already have released the player before a new prepare.
                    if (!holder.releasing)
                        return;
                    // Clearing the flag inside the lock claims the release, so createPlayer will
                    // not release the same player a second time.
                    holder.releasing = false;
                //停止拉流的动作放到子线程去做
                long tempTime = System.currentTimeMillis();

                playerController.setVolume(0F);
                //释放前将 MP4 录制句柄置 0
                playerController.setMP4MuxHandle(0);
                playerController.releasePlayer();

                Logger.i("closePlayer sub:" + (System.currentTimeMillis() - tempTime));
                }
            }catch (Exception e){
                // A failed release is logged and swallowed; releasing is already false by then, so
                // a later stop can schedule another release.
                Logger.i(
                        "stopLivePreview: " + holder.getClass().getName(),
                        e.getMessage()
                );
            }

        });
    }



    public boolean isbSupportDoubleClick() {
        return bSupportDoubleClick;
    }

    /**
     * Builds and starts a player on the controller. Any release still claimed by a stop is carried
     * out first, inside the same lock as preparePlayer, so the IO task cannot release the new
     * player after it has been prepared. Double-click support stays off until state 9 arrives.
     */
    public void createPlayer() {
        bSupportDoubleClick = false;
        Logger.i(String.format("createPlayer name=[%s], mac=[%s]", mCameraInfo.getName(), mCameraInfo.getSrcId()));
        bInit = true;
        long preVideoStartTime = 1;
        long[] playerParas = new long[]{preVideoStartTime, 0, 0};
        synchronized (mReleaseLock) {
            // A release still pending from stopLivePreview runs here, before the new prepare.
            if (releasing) {
                releasing = false;
                try {
                    playerController.setVolume(0F);
                    playerController.setMP4MuxHandle(0);
                    playerController.releasePlayer();
                } catch (Exception e) {
                    Logger.i("createPlayer release: " + e.getMessage());
                }
            }
            playerController.preparePlayer(null, playerParas, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL, null);
        }
        mPlayerView.setTouchEnabled(false);
        mPlayerView.setVisibility(View.VISIBLE);
        // The view is made visible and touch is turned off before start; setMute afterwards
        // applies the stored volume to the newly prepared player.
        playerController.start();
        setMute(mMute);
    }

    private boolean bInit = false;

    private void showMessage(int messageId, int resId) {
        // The resource id goes in the top slot, so the icon sits above the text; passing 0, as the
        // network message does, shows the text with no icon.
        mMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        mMessageTextView.setText(messageId);
        mMessageTextView.setVisibility(View.VISIBLE);
        ivMask.setVisibility(View.VISIBLE);
    }

    private void hideMessage() {
        // Clears the icon and text as well as hiding them, and also hides the wake-up button, so
        // starting a stream removes every overlay.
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

    /**
     * Keeps the clock overlay up to date from the player's current time: doInBackground polls the
     * controller once a second until the task is cancelled and publishes a formatted time whenever
     * that time is positive.
     */
    private class UpdateTimeTask extends BackgroundTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            // 低功耗不显示该控件
            if (!mCameraInfo.isSleepCapableModel()) {
                // The overlay is shown only for models that cannot sleep and that either lack
                // on-device time OSD or have it turned off, so the time is not drawn twice, by the
                // camera and by the app.
                if (!mCameraInfo.isSupportTimeOSD() || !mCameraInfo.getTimeOSDFeature()) {
                    mTimeTextView.setVisibility(View.VISIBLE);
                }
            }
            // The formatter is set to the camera's time zone, so the clock shows camera-local
            // time, for example 14:05:09 for the pattern HH:mm:ss.
            TimeFormatUtils.setTimeZoneFormat(mCameraInfo.getTimeZone(mContext), PATTERN);
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!isCancelled()) {
                long playerTime = playerController.getCurrentTime();
                // A time of 0 or less means there is nothing to show yet, so the text keeps its
                // previous value.
                if (playerTime > 0) {
                    publishProgress(String.format("%s", TimeFormatUtils.formatTime(new Date(playerTime), PATTERN)));
                }
                SystemClock.sleep(1000L);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values != null && values.length > 0) {
                mTimeTextView.setText(values[0]);
            }
        }
    }

    /**
     * Posted to mHandler, so the task is always created on the handler's thread even when called
     * from a player callback; it cancels any earlier task first, so repeated state 9 events leave
     * one clock running.
     */
    private void startUpdateTime() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopUpdateTime();
                mUpdateTimeTask = new UpdateTimeTask();
                mUpdateTimeTask.execute();
            }
        });
    }

    private void stopUpdateTime() {
        if (mUpdateTimeTask != null) {
            mUpdateTimeTask.cancel(true);
            mUpdateTimeTask = null;
        }
    }

    /**
     * When the network is lost, the stream is stopped before the redraw, which then shows the
     * lost-connection text; when it returns, the redraw alone restarts the stream if the item is
     * shown and the camera is ready.
     */
    @Override
    public void onNetworkStatusChanged(boolean bAvailable) {
        if (!bAvailable) {
            stopLivePreview();
        }
        updatePreviewState(bShown);
    }

    /**
     * 截取当前帧，放入缓存并保存为缩略图文件
     */
    private void getFramePlayerNotHardware() {
        // Captures the current frame into the thumbnail cache right away, then writes it as a
        // quality-100 JPEG to the camera's image path in a background task; a null frame returns
        // before the cache is touched.
        final Bitmap bmp = playerController.captureFrame();
        if (bmp == null) {
            Logger.d("getFramePlayerNotHardware bitmap is null");
            return;
        }
        // Cached before the file write, so setDefaultThumbnail and setPlayingThumbnail can use the
        // frame before the JPEG is on disk.
        NHEThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.getSrcId(), bmp);

        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    //获取缓存地址
                    String strThumbPath = SystemUtils.getImagePath(mCameraInfo.getSrcId());
                    File myCaptureFile = new File(strThumbPath);
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(myCaptureFile));
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (Exception ee) {
                    // Write failures are only printed; the cached copy can still be used.
                    ee.printStackTrace();
                }

                return null;
            }
        }.execute();
    }


    /**
     * 设置隐藏 SurfaceView，为true时隐藏视频画面，为false时显示视频画面
     *
     * @param hide
     */
    public void setSurfaceViewInvisible(boolean hide) {
        // INVISIBLE keeps the player view's layout space, unlike the GONE used elsewhere, so the
        // item does not change size while the video is hidden.
        if (mPlayerView != null) {
            mPlayerView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 判断网络状态
     *
     * @return true：可用
     */
    private boolean isNetworkAvailable() {
        // Reads the active network on each call; a missing network, or one that is not connected,
        // counts as unavailable.
        ConnectivityManager mConnectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    /**
     * 唤醒低功耗设备
     */
    private void wakeUpLowPower(String srcId) {
        // Starts the stream at once and schedules a retry in 30000 ms, which re-runs
        // updatePreviewState if the camera has not started rendering by then.
        startLivePreview();
        mHandler.sendEmptyMessageDelayed(MESSAGE_START_LIVE_PREVIEW, 30 * 1000);
        // Any earlier wake-up request is cancelled, so only one is in flight.
        if (null != doorbellWakeupTask) {
            doorbellWakeupTask.cancel(true);
            doorbellWakeupTask = null;
        }
        CLCallback callBack = new CLCallback<BellWakeUpResult>() {
            @Override
            public void onResponse(BellWakeUpResult bellWakeUpResult) {
                Logger.d("wake up called!");
                // Only a result with fail flag 0 updates the relay address, and each part is
                // copied only when present; an empty host or a port of 0 leaves the stored value
                // unchanged.
                if (null != bellWakeUpResult && bellWakeUpResult.getFailflag() == 0) {
                    if (!TextUtils.isEmpty(bellWakeUpResult.getRelayhost()))
                        mCameraInfo.setRelayServerHost(bellWakeUpResult.getRelayhost());
                    if (bellWakeUpResult.getRelayport() != 0)
                        mCameraInfo.setRelayServerPort(String.valueOf(bellWakeUpResult.getRelayport()));
                }
            }
        };

        doorbellWakeupTask = new DoorbellWakeupTask(srcId, callBack);
        doorbellWakeupTask.start();
    }

    /*******************************************************透传消息处理********************************************************************************/
    /**
     * 收到设备离线透传消息
     */
    public void receiveOffLineMsg() {
        // Offline and power-off notices follow the same steps: drop the retry, stop the stream,
        // then redraw so the matching offline or power-off message appears.
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();
        updatePreviewState(bShown);
    }

    /**
     * 收到设备在线透传消息
     */
    public void receiveOnLineMsg() {
        Logger.d("receiveOnLine isRendering:" + isRendering);
        // Ignored while video is rendering; otherwise the redraw may start the stream if the item
        // is shown.
        if (!isRendering) {
            updatePreviewState(bShown);
        }
    }

    /**
     * 收到设备开机的透传消息
     */
    public void receiveTurnOnMsg() {
        // Power-on only redraws; if the item is shown and the camera is ready, updatePreviewState
        // starts the stream.
        updatePreviewState(bShown);
    }

    /**
     * 收到设备关机
     */
    public void receiveTurnOffMsg() {
        mHandler.removeMessages(MESSAGE_START_LIVE_PREVIEW);
        stopLivePreview();
        updatePreviewState(bShown);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the holder; upgrade callbacks, error stops and retries reach the UI through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START_LIVE_PREVIEW:
                    // The spinner is hidden first, and the redraw runs only on a shown item, so a
                    // retry that fires after hide only logs.
                    hideBufferLoading();
                    if (bShown) {
                        updatePreviewState(bShown);
                    } else {
                        Logger.i("skip start live preview, page is not shown.");
                    }
                    break;
                case MESSAGE_STOP_LIVE_PREVIEW:
                    stopLivePreview();
                    break;
                case UPDATE_SUCCESS:
                    updatePreviewState(bShown);
                    break;
                case UPDATE_PROGRESS: {
                    int progress = msg.arg1;
                    // Redrawing first makes the bar visible during a download or install, then the
                    // percentage is applied; for example, arg1 of 45 sets the bar to 45.
                    updatePreviewState(bShown);
                    updateProgressBar.setProgress(progress);
                }
                break;
                case UPDATE_FAILED:
                    updatePreviewState(bShown);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the root view and the player view together; needs a holder that is bound and not yet
     * closed, because close clears mRootView.
     */
    public void showPlayView(boolean bShow)
    {
        mRootView.setVisibility(bShow?View.VISIBLE:View.GONE);
        mPlayerView.setVisibility(bShow?View.VISIBLE:View.GONE);
    }

    /**
     * Returns null when no camera has been bound yet.
     */
    public String getSrcId()
    {
        if(null != mCameraInfo) {
            return mCameraInfo.getSrcId();
        }

        return null;
    }
}

/*
 * Plays back one recorded event clip for a camera found from the intent, between the start and end
 * times the intent also carries, with play/pause, seek, speed, save, full-screen and fish-eye
 * controls. onCreate reads the range, picks a fish-eye or normal presenter and starts it.
 * initCommonView binds the CLXPlayerView, takes its controller, hands player state to the
 * presenter, and prepares and starts playback. The MessageDetailContract.View methods below switch
 * layouts, show loading or errors, and handle pause and completion. A handler loop reposts every
 * 200 ms to move the 0..1000 seek bar and the time labels, and the same handler fades the
 * landscape controls in and out. GB devices that are not followed take a separate path: it adds a
 * JSON range parameter and forwards speed, pause and resume to the device side.
 */
package com.iot.industry.ui.meassagedetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseActivity;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.util.IOTUtil;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.WeakHandler;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.CLSDKManager;
import com.v2.nhe.player.PlayerUtils;
import com.iot.industry.business.utils.WakeupHelper;
import com.iot.industry.uitls.FishEyeModeUtils;
import com.iot.industry.view.CLPlayControllerView;
import com.iot.industry.view.TouchConstraintLayout;
import com.iot.industry.view.live.FishEyeModePopupMenu;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.player.CLXPlayerController;
import com.v2.nhe.player.CLXPlayerControllerInterface;
import com.v2.nhe.player.CLXPlayerView;
import com.v2.nhe.player.CLXPlayerViewCallback;
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements MessageDetailContract.View {
    private static final String TAG = "MessageDetailActivity";

    /**
     * Delay between progress refreshes while playing; 200 ms gives five seek-bar and label updates
     * per second.
     */
    private static final long REFRESH_INTERVAL = 200;
    /**
     * How long the landscape controls stay up after being shown, or after a seek, before the hide
     * message fires: 5 000 ms.
     */
    private static final long HIDE_DURATION = 5 * 1000;

    /**
     * Handler message codes: REFRESH_PLAYING_TIME reposts itself, and the other two each start one
     * fade animation.
     */
    private static final int REFRESH_PLAYING_TIME = 2;
    private static final int SHOW_CONTROLLER_BAR = 0;
    private static final int HIDE_CONTROLLER_BAR = 1;
    /**
     * Index into mSpeed, shared by both speed labels, the speed listener and startUpdatingTime. It
     * starts at 1, the 1x entry, which is also the only index that plays with sound.
     */
    private int mCurrentSpeedIndex = 1;
    private double[] mSpeed = {0.5, 1, 2, 4};
    /**
     * Playback range passed to preparePlayer. Slot 0 is fixed at 1, slot 1 holds the start time
     * and slot 2 the end time, the same layout the seek code builds in mSeekArray.
     */
    private long[] mTimelineArray = new long[3];

    private TouchConstraintLayout mRootView;
    private TextView mTitleTextView;
    private ImageView mBackImageView;
    private CLXPlayerView mPlayerView;
    private TextView mTimeTextView;
    /**
     * Orientation as last reported to onConfigurationChanged. It stays false until the first
     * change arrives, unlike isLand(), which reads the current configuration.
     */
    private boolean isLand;
    private ImageView mPlayImageView;
    private CLPlayControllerView mControllerView;
    private ProgressBar mProgressBar;
    private TextView mSpeedTextView;
    private TextView mLandSpeedTextView;
    private CLXPlayerController playerController;
    private ImageView mCollectImageView;
    private BaseDetailPresenter mPresenter;
    private GestureDetector mGestureDetector;
    private long mStartTime;
    /**
     * Clip length in the unit of the start and end extras (end minus start). It scales seek-bar
     * progress in both directions.
     */
    private long mDuration;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    private long mEndTime;
    private String mRegion;
    private String playerId;
    private int mVideoWidth;
    private int mVideoHeight;
    private CameraDeviceInfo mCameraInfo;

    private WakeupHelper mWakeLocker;
    private ImageView mFishEyeModeIv;
    private ImageView mFishEyeCruiseIv;
    private RelativeLayout mIsFishEyeContentRl;
    private FishEyeModePopupMenu mFishEyeModeButtons;
    /**
     * Current fish-eye display mode sent to the player controller. The popup menu and the two
     * notify methods write it, and the popup entries compare against it to skip resending the
     * active mode.
     */
    private int mFishEyeMode = 1;

    private int[] mScreenRealSize = new int[2];

    /**
     * Playback type used for every prepare and seek call in this activity.
     */
    private CLXPlayerControllerInterface.PLAYBACK_TYPE httpType = CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;

    private long mBufTime;

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_CONTROLLER_BAR:
                    mControllerView.startAnimation(mFadeInAnim);
                    mBackImageView.startAnimation(mFadeInAnim);
                    break;

                case HIDE_CONTROLLER_BAR:
                    mControllerView.startAnimation(mFadeOutAnim);
                    mBackImageView.startAnimation(mFadeOutAnim);
                    break;

                case REFRESH_PLAYING_TIME:
                    // The elapsed offset is the player's absolute current time minus the clip
                    // start. It is clamped to 0..mDuration so the bar never runs past either end.
                    long currentTime = playerController.getCurrentTime();
                    long position = currentTime - mStartTime;
                    if (position > mDuration) {
                        position = mDuration;
                    } else if (position < 0) {
                        position = 0;
                    }
                    // Progress runs on a 0..1000 scale: with mDuration 60 000 and position 30 000
                    // the bar is set to 500. When mDuration is 0, position is clamped to 0, and
                    // 0/0.0 is NaN, which casts to 0.
                    mControllerView.setProgress((int) ((position / (double) mDuration) * 1000));
                    mControllerView.setCurrentText(SystemUtils.formatEventTime(position));
                    mTimeTextView.setText(SystemUtils.formatEventCurrentTime(mStartTime + position));
                    // Reposts itself, so the loop runs until removeCallbacksAndMessages clears it.
                    // startUpdatingTime checks hasMessages first, so only one loop is pending at a
                    // time.
                    mHandler.sendEmptyMessageDelayed(REFRESH_PLAYING_TIME, REFRESH_INTERVAL);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Carries the refresh loop and the show/hide messages. Every teardown path (onStop,
     * destroyView, playCompleted, onDestroy) clears all of its messages.
     */
    private WeakHandler mHandler = new WeakHandler(callback);
    /**
     * Shared by the portrait and landscape speed labels, so both step through one index.
     */
    private View.OnClickListener speedTextViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cycles through the four speeds: from index 1 (1x) a tap gives 2 (2x), then 3 (4x),
            // then 4 % 4 = 0 (0.5x), then back to 1.
            int currentIndex = ++mCurrentSpeedIndex % mSpeed.length;
            mCurrentSpeedIndex = currentIndex;
            // Both labels are updated together, so the portrait and landscape controls always show
            // the same value.
            mLandSpeedTextView.setText(String.format(Locale.getDefault(), "x %.1f", mSpeed[mCurrentSpeedIndex]));
            mSpeedTextView.setText(String.format(Locale.getDefault(), "x %.1f", mSpeed[mCurrentSpeedIndex]));
            // The speed reaches the player only in play status 9 or 10. In any other status only
            // the labels change, and startUpdatingTime applies the stored index once playback
            // starts.
            if (playerController.getPlayStatus() == 10
                    || playerController.getPlayStatus() == 9) {
                playerController.setPlaybackSpeed(mSpeed[currentIndex]);
                // For GB devices that are not followed, the speed is also sent to the device
                // session.
                if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
                    gbSetPlaybackSpeed(currentIndex);
                }
            }
            // Sound stays on only at 1x; every other speed mutes the player, even when the speed
            // itself was not sent.
            playerController.setVolume(currentIndex == 1 ? 1.0F : 0.0F);
        }
    };
    /**
     * Whether fish-eye cruise is on. Pausing disables cruise on the player but leaves this flag,
     * so the play icon restores it.
     */
    private Boolean mIsCruise = false;
    /**
     * Sends the chosen speed to the device over the websocket session on an IO thread. The index
     * is a parameter, so the lambda reads the speed for that tap and not a later one.
     */
    private void gbSetPlaybackSpeed(int currentIndex) {
        MessageDetailActivity activity = MessageDetailActivity.this;
        RxJavaUtils.doInIOThread(() -> CLSessionRouter.getInstance().getWebsocketSession().gbMediaCtrl(activity.mCameraInfo.getSrcId(), activity.mSpeed[currentIndex], null));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status-bar styling is applied before super.onCreate.
        ScreenUtils.showLightStatusBar(this);
        ScreenUtils.setWindowStatusBarColor(this, R.color.clr_black);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_event_detail);

        // Without an intent or a known device there is nothing to play, so the activity closes
        // before any view or player is set up. This is why onDestroy null-checks its fields.
        if (getIntent() == null) {
            finish();
            return;
        }

        // The device is looked up by the id in the ".src" extra, and its token is set on the
        // shared account info before playback is prepared.
        mCameraInfo = DeviceManager.getInstance().findDevice(getIntent().getStringExtra(".src"));
        if (mCameraInfo == null) {
            finish();
            return;
        }

        //设置accountinfo的token
        CloudManager.getInstance().getAccountInfo().setToken(mCameraInfo.getToken());
        //获取屏幕的真实大小
        ScreenUtils.getRealScreen(this, mScreenRealSize);

        // A missing start or end extra defaults to 0. With both missing the clip has zero length.
        mStartTime = getIntent().getLongExtra(".starttime", 0);
        mEndTime = getIntent().getLongExtra(".endtime", 0);
        String region = getIntent().getStringExtra(".region");
        // An empty or missing region extra falls back to the device's own region.
        mRegion = TextUtils.isEmpty(region) ? mCameraInfo.getRegion() : region;

        //设置播放时长
        mDuration = mEndTime - mStartTime;
        mTimelineArray[0] = 1;
        mTimelineArray[1] = mStartTime;
        mTimelineArray[2] = mEndTime;

        //初始化屏幕亮度管理
        mWakeLocker = new WakeupHelper(getApplicationContext());

        // Fish-eye cameras get FishEyeDetailPresenter and all others get NormalDetailPresenter.
        // Everything initView and initCommonView read is assigned above, before start() is called
        // on the presenter.
        if (mCameraInfo.isFishEyeCamera()) {
            mPresenter = new FishEyeDetailPresenter(this);
        } else {
            mPresenter = new NormalDetailPresenter(this);
        }
        mPresenter.start();

        playerId = String.valueOf(System.currentTimeMillis());
    }


    @Override
    public void initView() {
        mIsFishEyeContentRl = findViewById(R.id.is_fisheye_content_rl);
        mFishEyeModeIv = findViewById(R.id.iv_fisheye_mode_nhe_player_bar_middle_right);
        mFishEyeCruiseIv = findViewById(R.id.iv_cruise_nhe_player_bar_middle_right);
        // The fish-eye controls container is shown only for fish-eye cameras.
        mIsFishEyeContentRl.setVisibility(mCameraInfo.isFishEyeCamera() ? View.VISIBLE : View.GONE);
        handlerViewClick();
    }

    private void handlerViewClick() {
        // Each tap flips cruise and keeps both fish-eye buttons enabled.
        mFishEyeCruiseIv.setOnClickListener(v -> {
            mIsCruise = !mIsCruise;
            handlerFishEyeChange(mIsCruise, true);
        });

        mFishEyeModeIv.setOnClickListener(v -> showFishEyeModes(v));
    }

    /**
     * Reads the current resource configuration rather than the isLand field.
     */
    private boolean isLand() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new popup each time it opens and marks the entry that matches mFishEyeMode. Each
     * entry then dismisses the popup, skips a mode that is already active, sends the new mode and
     * sets the mode icon's image level.
     */
    private void showFishEyeModes(View anchorView) {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View contentView = inflater.inflate(
                R.layout.ref_live_fisheye_mode_popupwindow, null, false);

        // The popup opens to the left in portrait, and to the right with a horizontal background
        // in landscape.
        FishEyeModePopupMenu.Position position = FishEyeModePopupMenu.Position.LEFT;
        if (isLand()) {
            contentView.setBackgroundResource(R.drawable.ref_live_fish_bg_hor_n);
            position = FishEyeModePopupMenu.Position.RIGHT;
        }
        mFishEyeModeButtons = new FishEyeModePopupMenu(this, anchorView,
                contentView, false, position);

        ImageView fishEyeModeRound = contentView.findViewById(R.id.fisheye_mode_round);
        ImageView fishEyeModeRect = contentView.findViewById(R.id.fisheye_mode_rectangle);
        ImageView fishEyeModeSplit = contentView.findViewById(R.id.fisheye_mode_split);
        ImageView fishEyeModeBow = contentView.findViewById(R.id.fisheye_mode_bow);
        ImageView fishEyeModeTong = contentView.findViewById(R.id.fisheye_mode_tong);
        // The round entry covers two modes, 1 in portrait and 4 in landscape, so it shows as
        // selected for either.
        fishEyeModeRound.setSelected(mFishEyeMode == 1 || mFishEyeMode == 4);

        fishEyeModeRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                // Round resends only when the mode for the current orientation differs. For
                // example, in portrait with mode 4 it switches to 1.
                if ((!isLand() && (mFishEyeMode == 1)) || (isLand() && (mFishEyeMode == 4))) {
                    return;
                }
                mFishEyeMode = isLand() ? 4 : 1;
                onNotifyFishEyeMode(mFishEyeMode);
                // Image levels 0 to 4 on the mode icon follow the entry order round, rectangle,
                // split, tong, bow.
                mFishEyeModeIv.setImageLevel(0);
            }
        });
        fishEyeModeRect.setSelected(mFishEyeMode == 2);
        fishEyeModeRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 2) {
                    return;
                }
                mFishEyeMode = 2;
                onNotifyFishEyeMode(mFishEyeMode);
                mFishEyeModeIv.setImageLevel(1);
            }
        });
        fishEyeModeSplit.setSelected(mFishEyeMode == 3);
        fishEyeModeSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 3) {
                    return;
                }
                mFishEyeMode = 3;
                onNotifyFishEyeMode(mFishEyeMode);
                mFishEyeModeIv.setImageLevel(2);
            }
        });
        fishEyeModeTong.setSelected(mFishEyeMode == 5);
        fishEyeModeTong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 5) {
                    return;
                }
                mFishEyeMode = 5;
                onNotifyFishEyeMode(mFishEyeMode);
                mFishEyeModeIv.setImageLevel(3);
            }
        });
        fishEyeModeBow.setSelected(mFishEyeMode == 6);
        fishEyeModeBow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 6) {
                    return;
                }
                mFishEyeMode = 6;
                onNotifyFishEyeMode(mFishEyeMode);
                mFishEyeModeIv.setImageLevel(4);
            }
        });
        mFishEyeModeButtons.show();
    }

    private void handlerFishEyeChange(Boolean isCruise, boolean state) {
        // Applies the cruise flag to the player with a fixed second argument of 1.0f and mirrors
        // it on the button. The state argument enables or disables both fish-eye buttons, so pause
        // and completion pass false to lock them.
        playerController.setFishEyeCruiseStatus(isCruise, 1.0f);
        mFishEyeCruiseIv.setSelected(isCruise);
        mFishEyeCruiseIv.setEnabled(state);
        mFishEyeModeIv.setEnabled(state);
    }

    /**
     * 设置鱼眼类型
     */
    public void onNotifyFishEyeMode(int mode) {
        // Nothing is sent until initCommonView has bound mPlayerView; playerController is taken
        // from that view in the same method.
        if (mPlayerView != null) {
            playerController.setFishEyeMode(mode);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait and unchecks the full-screen box instead of
        // leaving. Only in portrait does it close the activity.
        if (isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mControllerView.setFullScreenChecked(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLand is updated first because the layout code in this class, such as
        // startUpdatingTime, the tap handler and the fade-out listener, reads it.
        isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLand) {
            // Landscape hides the status bar with FLAG_FULLSCREEN, and portrait clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mControllerView.adjustLandView();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mControllerView.adjustPortraitView();
        }

        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void showPlayerLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlayerLoading() {
        mProgressBar.setVisibility(View.GONE);
        // The wake helper's setAlways runs once loading ends. clear() is called on pause, on
        // completion, in destroyView and in onDestroy.
        mWakeLocker.setAlways();
    }

    @Override
    public void startUpdatingTime() {
        // Non-fish-eye views are resized to the decoded video's aspect now that its size is known.
        // Fish-eye views keep the square or full-screen layout set by the fish-eye and landscape
        // UI methods.
        if (!mCameraInfo.isFishEyeCamera()) {
            mVideoWidth = playerController.getVideoWidth();
            mVideoHeight = playerController.getVideoHeight();

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlayerView.getLayoutParams();
            if (isLand) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            } else {
                // In portrait the height is 0, so ConstraintLayout derives it from the width and
                // dimensionRatio.
                layoutParams.topToBottom = R.id.tv_title;
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_player_top_margin);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = 0;
            }

            // A size of 0 in either axis keeps the previous ratio; a 1920x1080 video gives the
            // ratio string "1920:1080".
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                layoutParams.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", mVideoWidth, mVideoHeight);
            }
            mPlayerView.setLayoutParams(layoutParams);
        }

        // Only one refresh loop may be pending; a second would double the update rate.
        if (!mHandler.hasMessages(REFRESH_PLAYING_TIME)) {
            mHandler.sendEmptyMessage(REFRESH_PLAYING_TIME);
        }

        // Applies the stored speed and mute rule now, because speed taps outside status 9 or 10
        // only changed the labels.
        playerController.setPlaybackSpeed(mSpeed[mCurrentSpeedIndex]);
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
            gbSetPlaybackSpeed(mCurrentSpeedIndex);
        }
        playerController.setVolume(mCurrentSpeedIndex == 1 ? 1.0F : 0.0F);

        // Seeking is allowed only from this point; initCommonView disables the bar until playback
        // starts.
        mControllerView.setSeekBarEnable(true);
        // The fish-eye mode is reapplied for the current orientation.
        if (mCameraInfo.isFishEyeCamera() || FishEyeModeUtils.is180FishEye(mCameraInfo.getImageType())) {
            if (isLand) {
                notifyFishEyeLandScapeMode();
            } else {
                notifyFishEyePortraitMode();
            }
        }

        mPlayerView.setVisibility(View.VISIBLE);
        // The overlay clock is shown only when the device does not support time OSD or has that
        // feature turned off.
        if (!mCameraInfo.isSupportTimeOSD() || !mCameraInfo.getTimeOSDFeature()) {
            mTimeTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPausedView() {
        // Pausing clears the wake helper, shows the large play icon and unchecks the play box.
        // Cruise is turned off on the player and both fish-eye buttons are disabled, while
        // mIsCruise keeps its value for resume.
        mWakeLocker.clear();
        mPlayImageView.setVisibility(View.VISIBLE);
        mControllerView.setPlayCheckBoxChecked(false);
        handlerFishEyeChange(false, false);
    }

    @Override
    public void hidePlayIconView() {
        mPlayImageView.setVisibility(View.GONE);
    }

    @Override
    public void destroyView() {
        // Removes every pending refresh and show/hide message before releasing the player.
        mHandler.removeCallbacksAndMessages(null);
        playerController.releasePlayer();
        mWakeLocker.clear();
        finish();
    }

    @Override
    public void playCompleted() {
        // At the end of the clip the UI returns to the start, and the player is released and
        // prepared again over the full range without start(). The play icon or play box then
        // begins again from the beginning.
        handlerFishEyeChange(false, false);
        // Stops the refresh loop so it cannot overwrite the reset progress.
        mHandler.removeCallbacksAndMessages(null);
        mPlayImageView.setVisibility(View.VISIBLE);
        mControllerView.setPlayCheckBoxChecked(false);
        mControllerView.setProgress(0);
        mControllerView.setCurrentText("00:00:00");

        playerController.releasePlayer();
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
            // GB-path devices also get the JSON range parameter; all others pass null.
            playerController.preparePlayer(mRegion, mTimelineArray, httpType, getGBPBParam(mTimelineArray));
        } else {
            playerController.preparePlayer(mRegion, mTimelineArray, httpType, null);
        }
        mSpeedTextView.setText(String.format(Locale.getDefault(), "x %.1f", mSpeed[mCurrentSpeedIndex]));
        mLandSpeedTextView.setText(String.format(Locale.getDefault(), "x %.1f", mSpeed[mCurrentSpeedIndex]));
        mTimeTextView.setText(SystemUtils.formatEventCurrentTime(mStartTime));

        mWakeLocker.clear();
    }

    @Override
    public void showCollectResult(int ret, String region) {
        String message;
        // Result code 20041 has its own message. 0 means success and is formatted with the region
        // and the cloud album name; any other code shows a generic save error.
        if (ret == 20041) {
            message = getString(R.string.live_save_record_failed_ed);
        } else {
            message = ret == 0 ?
                    String.format(getResources().getString(R.string.live_make_clip_success).toString(), region, getResources().getString(R.string.mine_cloudalbum))
                    : getString(R.string.message_save_error);
        }
        UIApiUtils.showNewStyleToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoadingView() {
        DialogUtils.showProgressCircle(this, getString(R.string.record_page_file_save));
    }

    @Override
    public void hideLoadingView() {
        DialogUtils.hideProgressCircle();
    }

    /*************************** 竖屏下的 UI 安排 ******************************/

    @Override
    public void initCommonPortraitUI() {
        //展示控制界面
        mHandler.removeMessages(HIDE_CONTROLLER_BAR);
        // With the pending hide cancelled above, running fades are cleared too, so a fade-out
        // started in landscape cannot leave the bars hidden in portrait.
        mBackImageView.clearAnimation();
        mControllerView.clearAnimation();

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackImageView.getLayoutParams();
        // Centres the back arrow vertically on the title.
        layoutParams.topToTop = R.id.tv_title;
        layoutParams.leftToLeft = 0;
        layoutParams.bottomToBottom = R.id.tv_title;

        mBackImageView.setLayoutParams(layoutParams);
        mBackImageView.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mTitleTextView.getLayoutParams();
        layoutParams1.leftToLeft = 0;
        layoutParams1.rightToRight = 0;
        layoutParams1.topToTop = 0;

        mTitleTextView.setLayoutParams(layoutParams1);
        mTitleTextView.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) mControllerView.getLayoutParams();
        // In portrait the controller sits below the player view. -1 clears the bottom constraint
        // that the landscape layout set.
        layoutParams2.topToBottom = R.id.clxpv_event_detail;
        layoutParams2.bottomToBottom = -1;
        layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_play_controller_top_margin);

        // The portrait controller background is transparent; landscape uses controller_view_bg
        // instead.
        mControllerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mControllerView.setLayoutParams(layoutParams2);
        mControllerView.setAlpha(1f);
        mControllerView.setVisibility(View.VISIBLE);

        mTimeTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.message_time_portrait_left_padding),
                getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding));
        mControllerView.setAlpha(1f);
        // The landscape speed label is hidden; portrait uses mSpeedTextView.
        mLandSpeedTextView.setVisibility(View.GONE);
    }

    @Override
    public void initNormalPortraitUI() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlayerView.getLayoutParams();
        layoutParams.topToBottom = R.id.tv_title;
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_player_top_margin);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = 0;
        // Falls back to 16:9 until startUpdatingTime has read the video size.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            layoutParams.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", mVideoWidth, mVideoHeight);
        } else {
            layoutParams.dimensionRatio = "16:9";
        }
        mPlayerView.setLayoutParams(layoutParams);
        mTimeTextView.setBackgroundResource(R.drawable.message_detail_portrait_top_bg);
    }

    @Override
    public void initFishEyePortraitUI() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlayerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = 0;
        // Fish-eye video is shown square in portrait.
        layoutParams.dimensionRatio = "1:1";
        layoutParams.topToBottom = R.id.tv_title;
        layoutParams.topMargin = 0;
        mPlayerView.setLayoutParams(layoutParams);
        notifyFishEyePortraitMode();
    }

    @Override
    public void showLandCommonUI() {
        // The player fills the screen, and the controller moves to the bottom edge of the player
        // with its own background and a fixed height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlayerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        mPlayerView.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) mControllerView.getLayoutParams();
        // -1 clears the portrait top constraint so the bottom constraint alone places the
        // controller.
        layoutParams2.topToBottom = -1;
        layoutParams2.bottomToBottom = R.id.clxpv_event_detail;
        layoutParams2.bottomMargin = 0;
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = getResources().getDimensionPixelSize(R.dimen.message_detail_controller_height);
        mControllerView.setBackgroundColor(getResources().getColor(R.color.controller_view_bg));
        mControllerView.setLayoutParams(layoutParams2);

        // Starts the 5 s auto-hide. Taps, seek-bar touches and initCommonPortraitUI cancel or
        // restart it.
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_BAR, HIDE_DURATION);

        mTitleTextView.setVisibility(View.GONE);

        layoutParams2 = (ConstraintLayout.LayoutParams) mLandSpeedTextView.getLayoutParams();
        // Pins the landscape speed label to the top right of the player.
        layoutParams2.topToTop = R.id.clxpv_event_detail;
        layoutParams2.rightToRight = R.id.clxpv_event_detail;
        mLandSpeedTextView.setLayoutParams(layoutParams2);

        mTimeTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.message_time_land_left_padding),
                getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding));
        mTimeTextView.setBackgroundResource(R.drawable.message_detail_land_top_bg);

        // anchor back 中心， 对齐时间
        layoutParams = (ConstraintLayout.LayoutParams) mBackImageView.getLayoutParams();
        // The back arrow is re-anchored on the time label, because the title is hidden in
        // landscape.
        layoutParams.leftToLeft = 0;
        layoutParams.topToTop = R.id.tv_timer;
        layoutParams.bottomToBottom = R.id.tv_timer;
        mBackImageView.setLayoutParams(layoutParams);
    }

    /*************************** 竖屏下的 UI 安排 ******************************/

    @Override
    public void showPlayErrorView() {
        // A dialog is not shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }

        Dialog alertDialog = UIApiUtils.createAlertBuilder(MessageDetailActivity.this)
                .setMessage(R.string.record_play_open_failed_et)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MessageDetailActivity.this.finish();
                    }
                })
                .create();
        // The dialog cannot be cancelled, so the only way out is OK, which closes the activity.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void notifyFishEyeLandScapeMode() {
        // Picks the landscape mode from the image type and install position: 10 for a 180
        // fish-eye, otherwise 4 when the install position is "1" (case-insensitive), and 8 for any
        // other value, including null.
        if (mCameraInfo.isFishEyeCamera()) {
            if (FishEyeModeUtils.is180FishEye(mCameraInfo.getImageType())){
                mFishEyeMode = 10;
            }else {
                if ("1".equalsIgnoreCase(mCameraInfo.getFisheyeInstallPos())) {
                    mFishEyeMode = 4;
                } else {
                    mFishEyeMode = 8;
                }
            }
            playerController.setFishEyeMode(mFishEyeMode);
        }
    }

    @Override
    public void notifyFishEyePortraitMode() {
        // Same choice for portrait, giving 10, 1 or 9. For non-fish-eye cameras neither
        // mFishEyeMode nor the player changes.
        if (mCameraInfo.isFishEyeCamera()) {
            if (FishEyeModeUtils.is180FishEye(mCameraInfo.getImageType())){
                mFishEyeMode = 10;
            }else {
                if ("1".equalsIgnoreCase(mCameraInfo.getFisheyeInstallPos())) {
                    mFishEyeMode = 1;
                } else {
                    mFishEyeMode = 9;
                }
            }
            playerController.setFishEyeMode(mFishEyeMode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses local playback and, through the SDK manager, the GB stream. It
        // also stops the refresh loop and any pending fades.
        playerController.pause();
        CLSDKManager.gbPausePlayer(mCameraInfo);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the GB playback parameter from slots 1 and 2 of a range array; start 1000 and end
     * 61000 give an object with hd_sd 1, start_time 1000 and end_time 61000. Non-GB devices, and a
     * JSON failure, yield an empty string.
     */
    String getGBPBParam(long[] mTimeline) {
        if (!mCameraInfo.isGBDevice()) {
            return "";
        }

        JSONObject gbSJsonObject = new JSONObject();
        try {
            gbSJsonObject.put("hd_sd", 1);
            gbSJsonObject.put("start_time", mTimeline[1]);
            gbSJsonObject.put("end_time", mTimeline[2]);
            return gbSJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void initCommonView() {
        // Wiring order matters here. The controller is taken from mPlayerView after init, its
        // state delegate is the presenter, and playback is prepared and started before the
        // controller bar is found. Listeners that use later fields read them only when they fire.
        mRootView = findViewById(R.id.tcl_root);
        mRootView.registerListener(new TouchConstraintLayout.ITouchListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                float x = ev.getRawX();
                float y = ev.getRawY();

                // Touches on the full-screen toggle, or on the landscape speed label while in
                // landscape, are kept from the gesture detector, so they do not also toggle the
                // bars.
                if (!mControllerView.isTouchFullScreen(x, y)
                        && !(isLand && SystemUtils.isTouchTargetViewLand(mLandSpeedTextView, x, y))) {
                    mGestureDetector.onTouchEvent(ev);
                }
            }
        });

        mTitleTextView = findViewById(R.id.tv_title);

        mBackImageView = findViewById(R.id.iv_back);
        mBackImageView.setColorFilter(Color.WHITE);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mPlayerView = findViewById(R.id.clxpv_event_detail);
        // Hardware decoding is used when PlayerUtils reports support, and touch input on the view
        // is enabled only for fish-eye cameras.
        mPlayerView.init(mCameraInfo.isFishEyeCamera(), PlayerUtils.isSupportHwDecode(), mCameraInfo, false);
        mPlayerView.setTouchEnabled(mCameraInfo.isFishEyeCamera());

        // A share id, when present, gives the player view a share token.
        if (!TextUtils.isEmpty(mCameraInfo.getShareId())) {
            mPlayerView.setShareToken(IOTUtil.getInstance().getShareValue(mCameraInfo.getShareId()));
        }
        try {
            // The inner data source setter is looked up by reflection and made accessible.
            // getDeclaredMethod searches only the view's own runtime class, so if the method is
            // not declared there the lookup throws and setup continues without it.
            Method setInnerDataSource = mPlayerView.getClass().getDeclaredMethod("setInnerDataSource", CLXPlayerViewInnerDataSource.class);
            setInnerDataSource.setAccessible(true);
            setInnerDataSource.invoke(mPlayerView, new CLXPlayerViewInnerDataSource() {
                @Override
                public String getReqId() {
                    return "";
                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Player view callback: retries are allowed, there is no follow-on time list and the
        // recording handle is 0.
        mPlayerView.setPlayerViewCallback(new CLXPlayerViewCallback() {
            @Override
            public boolean enableRetry() {
                return true;
            }

            @Override
            public long[] getNextTimeList() {
                return new long[0];
            }

            @Override
            public long getRecordingHandler() {
                return 0;
            }
        });

        mTimeTextView = findViewById(R.id.tv_timer);
        mTimeTextView.setText(SystemUtils.formatEventCurrentTime(mStartTime));
        playerController = mPlayerView.getPlayerController();
        // Player state changes from this controller go to the presenter.
        playerController.setPlayerStateDelegate(mPresenter);

        mPlayImageView = findViewById(R.id.iv_play);

        // Playback is prepared and started at once; the seek bar stays disabled until
        // startUpdatingTime.
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
            playerController.preparePlayer(mRegion, mTimelineArray, httpType, getGBPBParam(mTimelineArray));
        } else {
            playerController.preparePlayer(mRegion, mTimelineArray, httpType, null);
        }
        playerController.start();
        // The large play icon resumes local playback and the GB stream and restores the saved
        // cruise state.
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControllerView.setPlayCheckBoxChecked(true);
                hidePlayIconView();
                playerController.start();
                CLSDKManager.gbResumePlayer(mCameraInfo);
                handlerFishEyeChange(mIsCruise, true);
            }
        });

        mControllerView = findViewById(R.id.clpv);
        mControllerView.setCurrentText("00:00:00");
        mControllerView.setPlayCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The play box drives start and pause for both the local player and the GB stream.
                // Cruise stays on only while playing, and the fish-eye buttons are enabled only
                // while the box is checked.
                if (isChecked) {
                    playerController.start();
                    hidePlayIconView();
                    CLSDKManager.gbResumePlayer(mCameraInfo);
                } else {
                    playerController.pause();
                    CLSDKManager.gbPausePlayer(mCameraInfo);
                }
                handlerFishEyeChange(mIsCruise && isChecked, isChecked);
            }
        });
        mControllerView.setFullScreenCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Full-screen only requests an orientation; the layout changes follow in
                // onConfigurationChanged and the presenter.
                if (isChecked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        mProgressBar = findViewById(R.id.pb_loading);
        mControllerView.setDurationText(SystemUtils.formatEventTime(mDuration));
        mControllerView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CLLog.i(TAG, "onStartTrackingTouch : progress = " + seekBar.getProgress());
                if (isLand) {
                    mHandler.removeMessages(HIDE_CONTROLLER_BAR);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CLLog.i(TAG, "onStopTrackingTouch : progress = " + seekBar.getProgress());
                CLLog.i(TAG, "mDuration : " + mDuration);
                // Maps the 0..1000 bar to an offset: mDuration 60 000 at progress 500 gives 30
                // 000, so the seek starts at mStartTime + 30 000.
                long newPosition = mDuration * seekBar.getProgress() / 1000;
                long[] mSeekArray = new long[3];
                mSeekArray[0] = 1;
                // A target within 1 000 of the end is pulled back to mEndTime - 1 000. At progress
                // 990 of 60 000, the offset 59 400 leaves 600, so the start becomes mEndTime - 1
                // 000.
                if (mEndTime - (mStartTime + newPosition) < 1000) {
                    mSeekArray[1] = mEndTime - 1000;
                } else {
                    mSeekArray[1] = mStartTime + newPosition;
                }
                mSeekArray[2] = mEndTime;
                CLLog.i(TAG, "onStopTrackingTouch : newPosition = " + newPosition);
                // In any status but 9, fish-eye portrait mode is reapplied, the player is started
                // before the seek, and the play controls switch to playing. In status 9 only the
                // seek is issued.
                if (playerController.getPlayStatus() != 9) {
                    notifyFishEyePortraitMode();
                    if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
                        playerController.start();
                        // GB-path seeks pass a null region and the JSON range; other seeks pass
                        // mRegion.
                        playerController.seek(0, mSeekArray, null, httpType, getGBPBParam(mSeekArray));
                    } else {
                        playerController.start();
                        playerController.seek(0, mSeekArray, mRegion, httpType, null);
                    }
                    mControllerView.setPlayCheckBoxChecked(true);
                    mPlayImageView.setVisibility(View.GONE);
                } else {
                    if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
                        playerController.seek(0, mSeekArray, null, httpType, getGBPBParam(mSeekArray));
                    } else {
                        playerController.seek(0, mSeekArray, mRegion);
                    }
                }
                // The label shows the target offset at once instead of waiting for the next
                // refresh tick.
                mControllerView.setCurrentText(SystemUtils.formatEventTime(newPosition));

                // In landscape, the auto-hide cancelled at touch start is scheduled again.
                if (isLand) {
                    mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_BAR, HIDE_DURATION);
                }
            }
        });

        mSpeedTextView = findViewById(R.id.tv_fast_play);
        mSpeedTextView.setText(String.format(Locale.getDefault(), "x %.1f", mSpeed[mCurrentSpeedIndex]));
        mSpeedTextView.setOnClickListener(speedTextViewListener);

        mLandSpeedTextView = findViewById(R.id.tv_land_speed);
        mLandSpeedTextView.setOnClickListener(speedTextViewListener);
        mLandSpeedTextView.setText(String.format(Locale.getDefault(), "x %.1f", mSpeed[mCurrentSpeedIndex]));

        // Disabled until startUpdatingTime confirms playback.
        mControllerView.setSeekBarEnable(false);

        mCollectImageView = findViewById(R.id.iv_collect);
        mCollectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GB devices cannot save clips. Other devices ask the presenter to collect the
                // whole start-to-end range.
                if (mCameraInfo.isGBDevice()) {
                    String message = getString(R.string.industry_not_support_favorite_videos);
                    UIApiUtils.showNewStyleToast(MessageDetailActivity.this, message, Toast.LENGTH_SHORT);
                    return;
                }
                mPresenter.collectEvent(mCameraInfo, mStartTime, mEndTime);
            }
        });

        mFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in);
        // The fade-in refreshes the duration and current texts as it starts, and makes the bars
        // visible when it ends.
        mFadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 加载初始时间
                mControllerView.setDurationText(SystemUtils.formatEventTime(mDuration));
                mControllerView.refreshCurrentText();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is restored here because a landscape fade-out leaves these views
                // GONE.
                mControllerView.setVisibility(View.VISIBLE);
                mBackImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out);
        mFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only landscape hides the views after the fade; in portrait the views stay
                // visible.
                if (isLand) {
                    mControllerView.setVisibility(View.GONE);
                    mBackImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Landscape taps toggle the bars: hidden bars fade in with a fresh 5 s hide timer,
                // and visible bars fade out at once. Portrait taps leave the bars alone. Every
                // confirmed tap is then passed to the player view.
                if (isLand) {
                    if (mControllerView.getVisibility() == View.GONE) {
                        mHandler.removeMessages(HIDE_CONTROLLER_BAR);
                        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_BAR, HIDE_DURATION);

                        mHandler.removeMessages(SHOW_CONTROLLER_BAR);
                        mHandler.sendEmptyMessage(SHOW_CONTROLLER_BAR);
                    } else {
                        mHandler.removeMessages(HIDE_CONTROLLER_BAR);
                        mHandler.sendEmptyMessage(HIDE_CONTROLLER_BAR);
                    }
                }

                return mPlayerView.onTouchEvent(e);
            }
        });
    }

    @Override
    public void setPresenter(MessageDetailContract.Presenter presenter) {
        // Replaces the presenter created in onCreate; the cast requires a BaseDetailPresenter.
        mPresenter = (BaseDetailPresenter) presenter;
    }

    @Override
    public void onPlayStateChanged(int status, int oldStatus) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early finish in onCreate and an initCommonView that never ran.
        if (mWakeLocker != null) {
            mWakeLocker.clear();
        }
        if (playerController != null) {
            playerController.releasePlayer();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void switchVCodec() {
        // Release, switchVCODEC, then prepare and start over the full range again, with the same
        // GB split as initCommonView.
        playerController.releasePlayer();
        playerController.switchVCODEC();
        //hide frame when switch vcodec
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlayerView.getLayoutParams();
        // Each call alternates the layout between two nearly equal values. In landscape topMargin
        // flips between 0 and 1. In portrait a 1920x1080 ratio flips between "1920:1080" and
        // "1920:1079", or between 16:9 and 16:8.99 when no video size is known, so the view always
        // gets a new geometry.
        if (isLand) {
            if (layoutParams.topMargin == 0) {
                layoutParams.topMargin = 1;
            } else {
                layoutParams.topMargin = 0;
            }
        } else {
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (!TextUtils.isEmpty(layoutParams.dimensionRatio) && !layoutParams.dimensionRatio.equals(String.format(Locale.getDefault(), "%s:%s", mVideoWidth, mVideoHeight - 1))) {
                    layoutParams.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", mVideoWidth, mVideoHeight - 1);
                } else {
                    layoutParams.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", mVideoWidth, mVideoHeight);
                }
            } else {
                if (!TextUtils.isEmpty(layoutParams.dimensionRatio) && !layoutParams.dimensionRatio.equals("16:8.99")) {
                    layoutParams.dimensionRatio = "16:8.99";
                } else {
                    layoutParams.dimensionRatio = "16:9";
                }
            }
        }
        mPlayerView.setLayoutParams(layoutParams);

        if (mCameraInfo.isGBDevice() && !mCameraInfo.isFollowed()) {
            playerController.preparePlayer(mRegion, mTimelineArray, httpType, getGBPBParam(mTimelineArray));
        } else {
            playerController.preparePlayer(mRegion, mTimelineArray, httpType, null);
        }
        playerController.start();
    }
}

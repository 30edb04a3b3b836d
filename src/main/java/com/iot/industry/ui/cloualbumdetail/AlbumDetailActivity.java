/*
 * Shows a swipeable detail screen for album items and acts on the item on screen. Each item is
 * either a video played through its page's CLXPlayerView or a still picture loaded with Picasso,
 * and the screen offers download, share, rename and delete. AlbumDetailPresenter is created in
 * onCreate, and the view methods declared here (initCommonView, initPlayAreaView and the player
 * callbacks) are called from outside. initCommonView must have found the widgets before
 * initPlayAreaView builds one ItemHolder and pager page per item. Page selection then calls
 * playItemIndex, which swaps the single active player. A WeakHandler drives a 200 ms progress
 * refresh and the landscape controller fades. Download progress arrives through DownInfoHelper,
 * and bChange makes onStop broadcast an album refresh.
 */
package com.iot.industry.ui.cloualbumdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseActivity;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.WeakHandler;
import com.iot.industry.R;
import com.iot.industry.business.download.DownInfoHelper;
import com.iot.industry.business.download.DownloadService;
import com.iot.industry.business.download.Request;
import com.v2.nhe.player.PlayerUtils;
import com.iot.industry.business.utils.WakeupHelper;
import com.iot.industry.ui.cloudalbum.AlbumInfo;
import com.iot.industry.ui.cloudalbum.CloudAlbumInfo;
import com.iot.industry.view.CLPlayControllerView;
import com.iot.industry.view.MyViewPager;
import com.iot.industry.view.TouchConstraintLayout;
import com.iot.industry.view.ViewPagerScroller;
import com.squareup.picasso.Picasso;
import com.v2.nhe.player.CLXPlayerController;
import com.v2.nhe.player.CLXPlayerView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class AlbumDetailActivity extends BaseActivity implements AlbumDetailContract.View {
    private static final String TAG = AlbumDetailActivity.class.getSimpleName();

    /**
     * Message codes for the mHandler callback. SHOW and HIDE fade the controller bar and back
     * button in or out; REFRESH_PLAYING_TIME reposts itself every REFRESH_INTERVAL ms while
     * playback runs.
     */
    private static final int SHOW_CONTROLLER_BAR = 0;
    private static final int HIDE_CONTROLLER_BAR = 1;
    /**
     * Milliseconds the landscape controller bar stays up after a tap, a page start or a seek
     * before HIDE_CONTROLLER_BAR fades it out.
     */
    private static final long HIDE_DURATION = 5000;
    private static final int REFRESH_PLAYING_TIME = 2;
    /**
     * Delay between progress refreshes, so the seek bar and time labels update five times a
     * second.
     */
    private static final long REFRESH_INTERVAL = 200;

    private TouchConstraintLayout mRootView;
    private TextView mTitleTextView;
    private ImageView mBackImageView;
    private TextView mTimeTextView;
    private ImageView mPlayImageView;
    private CLPlayControllerView mControllerView;
    private ProgressBar mProgressBar;
    /**
     * Controller of the active page's player. playItemIndex replaces it each time a video page
     * becomes current, and the refresh loop, seek bar and play buttons all act on it.
     */
    private CLXPlayerController playerController;

    /**
     * Root view of the current page, whether video or picture; updatePlayAreaSize resizes it.
     */
    private View mPlayAreaView;//播放试图
    private MyViewPager mViewPager;

    private ViewPagerAdapter mAdapter;

    /**
     * Launch flag, also passed to the presenter; in onStopTrackingTouch it makes a seek restart
     * playback as well.
     */
    private boolean mFromCloud;

    private TextView mDownload;
    private TextView mShare;
    private TextView mRename;
    private TextView mDelete;

    /**
     * Download overlay holding mDownloadText and mDownloadProgressBar. It is visible only while
     * the current cloud item's own file downloads.
     */
    private View mDownloadProgress;
    private TextView mDownloadText;
    private ProgressBar mDownloadProgressBar;

    /**
     * Set to always once the player stops loading, and cleared on pause, on completion and in
     * onDestroy.
     */
    private WakeupHelper mWakeLocker;
    private boolean mIsPlayChecked = true;

    /**
     * Sent only from onStop, and only once bChange is set by a finished download, rename or
     * delete, so album listeners reload only after something changed.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent(".REFRESH_ALBUM");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private AlbumDetailPresenter mPresenter;

    /**
     * Runs every message posted to mHandler. The fade cases only start animations; the listeners
     * on those animations set the final visibility.
     */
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
                // Clamps the player time into 0..mDuration and scales it to the 0–1000 seek bar
                // range. Example: 7500 ms of a 30000 ms clip gives 7500 / 30000 × 1000 = 250.
                case REFRESH_PLAYING_TIME:
                    long currentPointTime = playerController.getCurrentTime();
                    if (currentPointTime > mDuration) {
                        currentPointTime = mDuration;
                    } else if (currentPointTime < 0) {
                        currentPointTime = 0;
                    }
                    mControllerView.setProgress((int) ((double) currentPointTime / (double) mDuration * 1000.0));
                    mControllerView.setCurrentText(SystemUtils.formatEventTime(currentPointTime));

                    // The wall-clock label appears only for cloud items when the intent lacks
                    // .ALBUM_IS_OSD. It is the file's start time mStartTime plus the offset, for
                    // example start + 7500 ms. Otherwise the label is set to a single space.
                    if (mItemHolders[mCurrentIndex].getmAlbumInfo().isCloud()
                            && !(getIntent().getBooleanExtra(".ALBUM_IS_OSD", false))) {
                        mTimeTextView.setText(SystemUtils.formatEventCurrentTime(mStartTime + currentPointTime));
                    } else {
                        mTimeTextView.setText(" ");
                    }

                    // Re-posting makes this a loop. It ends only when removeCallbacksAndMessages
                    // runs in playCompleted, onStop or onDestroy; startUpdatingTime checks
                    // hasMessages so that only one loop runs.
                    mHandler.sendEmptyMessageDelayed(REFRESH_PLAYING_TIME, REFRESH_INTERVAL);
                    break;
                default:
                    break;
            }

            return false;
        }
    };
    /**
     * Must stay below callback, since a field initialiser may not read a field declared after it.
     */
    private WeakHandler mHandler = new WeakHandler(callback);

    /**
     * Milliseconds: item duration seconds × 1000, the scale shared by the seek bar and the refresh
     * loop.
     */
    private long mDuration;
    private long mBufTime;
    /**
     * The current item's file time; the refresh loop and playCompleted add the playback offset to
     * it for the wall-clock label.
     */
    private long mStartTime;

    private GestureDetector mGestureDetector;

    private CLXPlayerView mPlayerView;
    private String playerId;

    /**
     * Loaded in initCommonView; their listeners, not the handler, make the controller and back
     * button visible or GONE.
     */
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    /**
     * Last content size passed to updatePlayAreaSize. The orientation layouts reuse it, and
     * updateImageViewSize overwrites it with picture bounds.
     */
    private int mPlayAreaWidth;
    private int mPlayAreaHeight;


    /**
     * One holder per album item, in the order the presenter supplied. mCurrentIndex picks the page
     * on screen, and most handlers index it directly, so they expect initPlayAreaView to have run
     * with a non-empty list.
     */
    private ItemHolder[] mItemHolders;
    private int mCurrentIndex;
    /**
     * Set when onPageSelected moves to a different page and cleared when scrolling settles. It
     * keeps onPageScrollStateChanged from starting the new page a second time after playItemIndex
     * already started it.
     */
    private boolean mSelectChanged = false;
    private DownInfoHelper mDownInfoHelper;

    /**
     * Page views built once in initPlayAreaView and served by ViewPagerAdapter; same length and
     * order as mItemHolders.
     */
    private View[] mPagerViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.showLightStatusBar(this);
        ScreenUtils.setWindowStatusBarColor(this, R.color.clr_black);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_album_detail);
        mWakeLocker = new WakeupHelper(getApplicationContext());

        // Launch extras. The start index defaults to -1, which initPlayAreaView clamps to 0 before
        // playing.
        final String date = getIntent().getStringExtra(".GROUP_DATE");
        mCurrentIndex = getIntent().getIntExtra(".GROUP_INDEX", -1);
        mFromCloud = getIntent().getBooleanExtra(".GROUP_FROM_CLOUD", false);

        // The presenter also becomes each player's state delegate in playItemIndex, so playback
        // events reach it and not this activity.
        mPresenter = new AlbumDetailPresenter(this, date, mFromCloud);
        mPresenter.start();

        mDownInfoHelper = new DownInfoHelper(this);
        // Receives events for every download DownInfoHelper tracks. onDownLoading acts only when
        // the current page holds a CloudAlbumInfo, and compares URLs with that item's
        // fileToPlayDownUrl so that another file's progress leaves this page's overlay alone.
        mDownInfoHelper.addListener(new DownInfoHelper.IDownHelperListener() {
            @Override
            public void onDownHelperInfoChanged(String download_url) {
                Logger.i("onDownHelperInfoChanged:" + download_url);
            }

            @Override
            public void onDownLoading(String download_url, int states) {
                if (TextUtils.isEmpty(download_url)) {
                    return;
                }

                if (mItemHolders[mCurrentIndex].getmAlbumInfo() instanceof CloudAlbumInfo) {
                    CloudAlbumInfo cloudInfo = (CloudAlbumInfo) mItemHolders[mCurrentIndex].getmAlbumInfo();
                    // The branch for states 100 shows the save toast for the current item, marks
                    // it hasDowned, disables the download button with the downloaded icon and
                    // unlocks paging. bChange is set even when the event belongs to another file.
                    if (states == 100) {
                        if (download_url.equals(cloudInfo.fileToPlayDownUrl)) {
                            mDownloadProgress.setVisibility(View.GONE);
                            UIApiUtils.showNewStyleToast(getApplicationContext(), getString(R.string.setting_monitor_save_success), Toast.LENGTH_LONG);
                            cloudInfo.hasDowned = true;
                            mDownload.setEnabled(false);
                            mDownload.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.photo_downloaded_d), null, null);
                            mViewPager.setDisableScroll(false);
                        }
                        bChange = true;
                    } else {
                        if (download_url.equals(cloudInfo.fileToPlayDownUrl)) {
                            mDownloadProgress.setVisibility(View.VISIBLE);
                            // Percentage from the request's byte counts, for example 3 MB done of
                            // 12 MB gives 300 / 12 = 25. The label pairs both sizes formatted by
                            // Formatter.formatFileSize.
                            final Request request = mDownInfoHelper.isDownloading(cloudInfo.getServerUrl());
                            int progress = (int) (request.mDoneSize * 100L / request.mTotalSize);
                            String des = String.format(getString(R.string.ios_usage), Formatter.formatFileSize(getApplicationContext(), request.mDoneSize), Formatter.formatFileSize(getApplicationContext(), request.mTotalSize));
                            String text = getString(R.string.homepage_update_downloading) + " " + des;

                            mDownloadText.setText(text);
                            mDownloadProgressBar.setProgress(progress);
                            mDownloadProgressBar.setVisibility(View.VISIBLE);
                            mDownloadText.setVisibility(View.VISIBLE);
                            // Paging is locked while the current item downloads, so the overlay
                            // always belongs to the page on screen; the branch for states 100
                            // unlocks it.
                            mViewPager.setDisableScroll(true);

                            mDownload.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_album_detail_download), null, null);
                            mDownload.setEnabled(false);
                        } else {
                            mDownloadProgress.setVisibility(View.GONE);
                            mDownload.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_album_detail_download), null, null);
                            mDownload.setEnabled(true);
                        }
                    }
                }
            }
        });
        // Opened here after the listener is attached; closed in onDestroy.
        mDownInfoHelper.open();

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Taps toggle the controller bar only in landscape. When it is GONE, a delayed hide is
            // queued and a show is sent now; otherwise a hide is sent now. Pending messages of the
            // same kind are removed first so that an older delayed hide cannot cut the new show
            // short.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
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
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });

        playerId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Builds the holders and pages for the list, refreshes the adapter and plays the start item. A
     * null or empty list leaves the pager empty and nothing plays.
     */
    @Override
    public void initPlayAreaView(List<AlbumInfo> albumInfoList) {
        if (albumInfoList == null || albumInfoList.size() <= 0) {
            return;
        }

        // Each holder inflates its page here exactly once. The adapter then serves these fixed
        // views, and getItemPosition returning POSITION_NONE makes notifyDataSetChanged re-add
        // them.
        mItemHolders = new ItemHolder[albumInfoList.size()];
        mPagerViews = new View[albumInfoList.size()];
        for (int i = 0; i < albumInfoList.size(); i++) {
            mItemHolders[i] = new ItemHolder(albumInfoList.get(i));
            mPagerViews[i] = mItemHolders[i].getView();
        }

        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentIndex);

        // Clamps the launch index into 0..size-1 before the first play. For example, -1 becomes 0,
        // and 7 in a 5-item list becomes 4.
        if (mCurrentIndex <= 0) {
            mCurrentIndex = 0;
        } else if (mCurrentIndex >= albumInfoList.size()) {
            mCurrentIndex = albumInfoList.size() - 1;
        }
        playItemIndex(mCurrentIndex);
    }


    /**
     * Makes position the active page. A video releases any previous player, adopts the page's
     * CLXPlayerView, prepares and starts it, and sets the controller and buttons. A picture stops
     * any player, hides the controller and sizes the area from the image bounds. Both paths end by
     * blanking the time label and showing the item name.
     */
    private void playItemIndex(int position) {
        ItemHolder holder = mItemHolders[position];
        if (holder.getmAlbumInfo().isVideo()) {
            if (mPlayerView != null && playerController != null) {
                playerController.releasePlayer();
                playerController.resetSurfaceView();
            }

            mPlayerView = holder.getItemPlayerView();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();

            // The player view's top margin alternates between 0 and 1 each time a page is made
            // active; switchVCodec repeats the same toggle before preparing again.
            if (params.topMargin == 0) {
                params.topMargin = 1;
            } else {
                params.topMargin = 0;
            }

            mPlayerView.setLayoutParams(params);
            mPlayAreaView = holder.getRootView();

            // Hardware decoding is used when PlayerUtils reports support; the view's own touch
            // handling is turned off.
            mPlayerView.init(false, PlayerUtils.isSupportHwDecode(), null, false);
            mPlayerView.setTouchEnabled(false);
            playerController = mPlayerView.getPlayerController();
            playerController.setPlayerStateDelegate(mPresenter);

            String path = "";
            // Cloud items stream from their server URL, and local items play from their local
            // path; playCompleted and switchVCodec choose the source the same way.
            if (holder.getmAlbumInfo().isCloud()) {
                path = holder.getmAlbumInfo().getServerUrl();
            } else {
                path = holder.getmAlbumInfo().getLocalUrl();
            }

            playerController.preparePlayer(path);
            playerController.start();

            // The spinner stays up until hidePlayerLoading is called.
            showPlayerLoading();

            mStartTime = holder.getmAlbumInfo().getFileTime();
            Logger.d("mStartTime is " + mStartTime);

            // getDuration is multiplied by 1000, so a value of 30 gives mDuration 30000, the value
            // the seek bar divides by.
            mDuration = holder.getmAlbumInfo().getDuration() * 1000;
            mControllerView.setDurationText(SystemUtils.formatEventTime(mDuration));

            mControllerView.setPlayCheckBoxChecked(true);
            mPlayImageView.setVisibility(View.GONE);
            mBackImageView.setVisibility(View.VISIBLE);
            mControllerView.setVisibility(View.VISIBLE);

            mShare.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);

            // Rename and download are offered only for cloud items; share and delete are offered
            // for every item.
            if (holder.getmAlbumInfo().isCloud()) {
                mRename.setVisibility(View.VISIBLE);
                mDownload.setVisibility(View.VISIBLE);
            } else {
                mRename.setVisibility(View.GONE);
                mDownload.setVisibility(View.GONE);
            }

            // An item that reports isDowned gets a disabled button with the downloaded icon,
            // matching what onDownLoading sets when a download completes.
            if (holder.getmAlbumInfo().isDowned()) {
                mDownload.setEnabled(false);
                mDownload.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.photo_downloaded_d), null, null);
            } else {
                mDownload.setEnabled(true);
                mDownload.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_album_detail_download), null, null);
            }

            // In landscape a new video starts with the bar visible and queues its fade-out after
            // HIDE_DURATION.
            if (isLand) {
                mHandler.removeMessages(HIDE_CONTROLLER_BAR);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_BAR, HIDE_DURATION);
            }
        } else {
            // Picture page: any playing video is stopped, and the play overlay and controller are
            // hidden.
            if (mPlayerView != null && playerController != null) {
                playerController.releasePlayer();
                playerController.resetSurfaceView();
            }

            hidePlayerLoading();
            mPlayImageView.setVisibility(View.GONE);
            mControllerView.setVisibility(View.GONE);

            mShare.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            mRename.setVisibility(View.GONE);
            mDownload.setVisibility(View.GONE);

            // Must be set before updateImageViewSize, because updatePlayAreaSize resizes
            // mPlayAreaView.
            mPlayAreaView = holder.getRootView();

            //Get picture info
            updateImageViewSize(holder.getmAlbumInfo());

        }

        mTimeTextView.setText(" ");
        mTimeTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(holder.getmAlbumInfo().getName());
    }

    /**
     * In landscape, back first returns to portrait and unchecks the full-screen box. Only in
     * portrait does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mControllerView.setFullScreenChecked(false);
        } else {
            super.onBackPressed();
        }
    }

    private boolean isLand;

    /**
     * isLand is written only here, so it stays false until the first configuration change arrives.
     * Landscape hides the status bar with FLAG_FULLSCREEN. The presenter receives the same config
     * after the controller has been adjusted.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        isLand = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLand) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mControllerView.adjustLandView();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mControllerView.adjustPortraitView();

        }

        mPresenter.onConfigurationChanged(config);
    }


    @Override
    public void showPlayerLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loading has ended, so the spinner is hidden and the wake helper is set to always.
     */
    @Override
    public void hidePlayerLoading() {
        mProgressBar.setVisibility(View.GONE);
        mWakeLocker.setAlways();
    }

    /**
     * Starts the refresh loop unless one is already queued. It also enables seeking, which
     * initCommonView disabled, and shows the player view.
     */
    @Override
    public void startUpdatingTime() {
        if (!mHandler.hasMessages(REFRESH_PLAYING_TIME)) {
            mHandler.sendEmptyMessage(REFRESH_PLAYING_TIME);
        }
        mControllerView.setSeekBarEnable(true);
        mPlayerView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the wake helper, shows the play overlay and unchecks the play box to match the paused
     * player.
     */
    @Override
    public void showPausedView() {
        mWakeLocker.clear();
        mPlayImageView.setVisibility(View.VISIBLE);
        mControllerView.setPlayCheckBoxChecked(false);
    }

    @Override
    public void hidePlayIconView() {
        mPlayImageView.setVisibility(View.GONE);
    }

    /**
     * Removes every pending message, which ends the refresh loop and any fades, and resets the
     * controls to zero. It then releases the player and prepares the same source again without
     * starting it, so the play overlay starts it from the beginning.
     */
    @Override
    public void playCompleted() {
        mHandler.removeCallbacksAndMessages(null);

        mPlayImageView.setVisibility(View.VISIBLE);
        mControllerView.setPlayCheckBoxChecked(false);
        mControllerView.setProgress(0);
        mControllerView.setCurrentText("00:00:00");

        // mCurrentIndex is read without a bounds check, so mItemHolders must already exist.
        ItemHolder item = mItemHolders[mCurrentIndex];
        if (item == null || item.getmAlbumInfo() == null) {
            return;
        }
        playerController.releasePlayer();

        String url = "";
        if (item.getmAlbumInfo().isCloud()) {
            url = item.getmAlbumInfo().getServerUrl();
        } else {
            url = item.getmAlbumInfo().getLocalUrl();
        }

        playerController.preparePlayer(url);

        // The label returns to the clip's start time, using the same cloud and .ALBUM_IS_OSD rule
        // as the refresh loop.
        if (item.getmAlbumInfo().isCloud() && !(getIntent().getBooleanExtra(".ALBUM_IS_OSD", false))) {
            mTimeTextView.setText(SystemUtils.formatEventCurrentTime(mStartTime));
        } else {
            mTimeTextView.setText(" ");
        }

        mWakeLocker.clear();
    }

    @Override
    public void showLoadingView() {
        DialogUtils.showProgressCircle(this, this.getString(R.string.common_connecting_msg));
    }

    @Override
    public void hideLoadingView() {
        DialogUtils.hideProgressCircle();
    }

    /**
     * Restores the portrait layout. It cancels a pending hide, anchors the back button to the
     * title, puts the pager above the divider at 16:9, and places the controller below the divider
     * on a transparent, fully opaque background. Finally it reapplies the last content size.
     */
    @Override
    public void showPortraitCommonUI() {
        mHandler.removeMessages(HIDE_CONTROLLER_BAR);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackImageView.getLayoutParams();
        layoutParams.topToTop = R.id.tv_title;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = R.id.tv_title;
        mBackImageView.setLayoutParams(layoutParams);
        mBackImageView.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) mTitleTextView.getLayoutParams();
        titleLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        mTitleTextView.setLayoutParams(titleLayoutParams);
        mTitleTextView.setVisibility(View.VISIBLE);


        ConstraintLayout.LayoutParams viewPageLayoutParams = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
        viewPageLayoutParams.bottomToTop = R.id.album_detail_player_area_divider;
        viewPageLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        viewPageLayoutParams.height = 0;
        // Fallback ratio only; updatePlayAreaSize clears it and sets an explicit height once it
        // knows a non-zero content size.
        viewPageLayoutParams.dimensionRatio = "16:9";
        mViewPager.setLayoutParams(viewPageLayoutParams);

        mTimeTextView.setBackgroundResource(R.drawable.message_detail_portrait_top_bg);

        ConstraintLayout.LayoutParams controllerParams = (ConstraintLayout.LayoutParams) mControllerView.getLayoutParams();
        controllerParams.topToBottom = R.id.album_detail_player_area_divider;
        controllerParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        controllerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_play_controller_top_margin);
        mControllerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mControllerView.setLayoutParams(controllerParams);
        mControllerView.setAlpha(1);
        mControllerView.setVisibility(View.VISIBLE);

        mTimeTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.message_time_portrait_left_padding), getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding),
                0, getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding));
        mControllerView.setAlpha(1);

        // Called last so the stored content size overrides the generic 16:9 pager set just above.
        updatePlayAreaSize(mPlayAreaWidth, mPlayAreaHeight);
    }

    /**
     * Switches to the landscape layout. The pager fills the parent, the controller overlays the
     * pager's bottom edge on its own background, the title hides, and the back button lines up
     * with the time label.
     */
    @Override
    public void showLandCommonUI() {
        ConstraintLayout.LayoutParams viewPageLayoutParams = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
        viewPageLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        viewPageLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        viewPageLayoutParams.topMargin = 0;
        viewPageLayoutParams.bottomMargin = 0;
        viewPageLayoutParams.leftMargin = 0;
        viewPageLayoutParams.rightMargin = 0;
        mViewPager.setLayoutParams(viewPageLayoutParams);

        ConstraintLayout.LayoutParams controllerParams = (ConstraintLayout.LayoutParams) mControllerView.getLayoutParams();
        controllerParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        controllerParams.bottomToBottom = R.id.vp_album_detail_player_area;
        controllerParams.bottomMargin = 0;
        controllerParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        controllerParams.height = getResources().getDimensionPixelSize(R.dimen.message_detail_controller_height);
        mControllerView.setBackgroundColor(getResources().getColor(R.color.controller_view_bg));
        mControllerView.setLayoutParams(controllerParams);

        // Unlike portrait, landscape queues the bar to fade out after HIDE_DURATION.
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_BAR, HIDE_DURATION);

        mTitleTextView.setVisibility(View.GONE);

        mTimeTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.message_time_land_left_padding), getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding),
                0, getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding));
        mTimeTextView.setBackgroundResource(R.drawable.message_detail_land_top_bg);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackImageView.getLayoutParams();
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = R.id.tv_timer;
        layoutParams.bottomToBottom = R.id.tv_timer;
        mBackImageView.setLayoutParams(layoutParams);

        updatePlayAreaSize(mPlayAreaWidth, mPlayAreaHeight);

    }

    /**
     * Shows a non-cancelable error dialog whose OK button finishes the activity. Nothing is shown
     * while the activity is already finishing.
     */
    @Override
    public void showPlayErrorView() {
        if (isFinishing()) {
            return;
        }

        Dialog dialog = UIApiUtils.createAlertBuilder(this).setMessage(R.string.record_play_open_failed_et)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Pauses playback and drops every handler message, so the refresh loop stays stopped until
     * startUpdatingTime runs again. bChange is never reset, so every stop after a change sends the
     * broadcast.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playerController != null) {
            playerController.pause();
        }

        mHandler.removeCallbacksAndMessages(null);

        if (bChange) {
            sendRefreshBroadcast();
        }
    }

    /**
     * Finds and wires every widget, animation and the pager. initPlayAreaView relies on mAdapter
     * and mViewPager created here, so this must run first.
     */
    @Override
    public void initCommonView() {
        //Touch event handler
        mRootView = findViewById(R.id.tcl_root);
        // Every touch dispatched to the root is checked. Touches that
        // mControllerView.isTouchFullScreen does not claim go to the gesture detector, so taps
        // elsewhere toggle the landscape bar.
        mRootView.registerListener(new TouchConstraintLayout.ITouchListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                float x = ev.getRawX();
                float y = ev.getRawY();
                if (!mControllerView.isTouchFullScreen(x, y)) {
                    mGestureDetector.onTouchEvent(ev);
                }
            }
        });
        mTitleTextView = findViewById(R.id.tv_title);

        mBackImageView = findViewById(R.id.iv_back);
        // Tints the back arrow opaque white (ARGB 0xffffffff).
        mBackImageView.setColorFilter(0xffffffff);


        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTimeTextView = findViewById(R.id.tv_timer);
        mPlayImageView = findViewById(R.id.iv_play);
        // The play overlay checks the play box, hides itself and starts the current player.
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControllerView.setPlayCheckBoxChecked(true);
                hidePlayIconView();
                playerController.start();
            }
        });

        mControllerView = findViewById(R.id.album_detail_clpv);
        mControllerView.setCurrentText("00:00:00");
        // Checking the box starts playback and hides the overlay, and unchecking pauses.
        // playerController must already exist when the box changes.
        mControllerView.setPlayCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playerController.start();
                    hidePlayIconView();
                } else {
                    playerController.pause();
                }
            }
        });

        // Requests sensor landscape or portrait; the rotation that follows is handled in
        // onConfigurationChanged.
        mControllerView.setFullScreenCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        mProgressBar = findViewById(R.id.pb_loading);

        mControllerView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // While the thumb is held in landscape, the pending fade-out is cancelled;
            // onStopTrackingTouch queues it again.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.i("onStartTrackingTouch : progress = " + seekBar.getProgress());

                if (isLand) {
                    mHandler.removeMessages(HIDE_CONTROLLER_BAR);
                }
            }

            // Converts the 0–1000 progress back to milliseconds and seeks there, then updates the
            // current-time text. For example, progress 250 of a 30000 ms clip gives 30000 × 250 /
            // 1000 = 7500.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.i("onStopTrackingTouch : progress = " + seekBar.getProgress());
                Logger.i("mDuration : " + mDuration);
                int newPosition = (int) (mDuration * seekBar.getProgress() / 1000);
                Logger.i("onStopTrackingTouch : newPosition = " + newPosition);

                // Unless play status is 9, a cloud-opened album also starts playback and marks it
                // playing; in every other case the code only seeks.
                if (playerController.getPlayStatus() != 9) {

                    if (mFromCloud) {
                        playerController.start();
                        playerController.seek(newPosition);
                        mControllerView.setPlayCheckBoxChecked(true);
                        mPlayImageView.setVisibility(View.GONE);
                    } else {
                        playerController.seek(newPosition);
                    }
                } else {
                    playerController.seek(newPosition);
                }

                mControllerView.setCurrentText(SystemUtils.formatEventTime(newPosition));

                if (isLand) {
                    mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_BAR, HIDE_DURATION);
                }
            }
        });
        // Seeking stays off until startUpdatingTime enables it once playback runs.
        mControllerView.setSeekBarEnable(false);

        // At start the fade-in refreshes the duration and current labels. At end it shows the
        // controller only on video pages, so pictures get just the back button.
        mFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in);
        mFadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mControllerView.setDurationText(SystemUtils.formatEventTime(mDuration));
                mControllerView.refreshCurrentText();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mItemHolders != null && mItemHolders[mCurrentIndex].getmAlbumInfo().isVideo()) {
                    mControllerView.setVisibility(View.VISIBLE);
                }

                mBackImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // At its end the fade-out sets both views GONE, which is the state onSingleTapConfirmed
        // checks to choose between show and hide.
        mFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out);
        mFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mControllerView.setVisibility(View.GONE);
                mBackImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // One page is kept on each side off screen. At this point the adapter has no pages yet,
        // which is why initPlayAreaView calls setCurrentItem again.
        mViewPager = findViewById(R.id.vp_album_detail_player_area);
        mAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.setPageMargin(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.d("onPageScrolled position " + position
                        + ", positionOffset " + positionOffset
                        + ", positionOffsetPixels" + positionOffsetPixels);
            }

            // Flags a real page change and updates the index. It then clears the time label,
            // rebuilds the pages and plays the selected item.
            @Override
            public void onPageSelected(int position) {
                Logger.d("onPageSelected position " + position);
                if (mCurrentIndex != position) {
                    mSelectChanged = true;
                }
                mCurrentIndex = position;
                mTimeTextView.setText(" ");
                mAdapter.notifyDataSetChanged();
                playItemIndex(position);
            }

            // Only for a video page with a player. When scrolling goes idle, or play status is 10,
            // playback resumes unless the page just changed, and the flag is cleared. Dragging and
            // settling pause it.
            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.d("onPageScrollStateChanged state " + state);
                if (mItemHolders[mCurrentIndex].getmAlbumInfo().isVideo() == false ||
                        playerController == null) {
                    return;
                }

                if (state == ViewPager.SCROLL_STATE_IDLE ||
                        playerController.getPlayStatus() == 10) {
                    if (!mSelectChanged) {
                        playerController.start();
                        mControllerView.setPlayCheckBoxChecked(true);
                        mPlayImageView.setVisibility(View.GONE);
                    }
                    mSelectChanged = false;
                } else {
                    playerController.pause();
                }
            }
        });

        // Must run after mViewPager is found, since it replaces the pager's scroller.
        changePagerScroller();


        mDownload = findViewById(R.id.tv_album_detail_download);
        // Downloads the current cloud item. Nothing happens without network or when DownInfoHelper
        // already reports its download URL as downloaded.
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemHolders == null) {
                    return;
                }

                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(AlbumDetailActivity.this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                // The cast expects a CloudAlbumInfo; the button is visible only on cloud pages.
                CloudAlbumInfo file = (CloudAlbumInfo) mItemHolders[mCurrentIndex].getmAlbumInfo();
                if (mDownInfoHelper.isDownloaded(file.getDownUrl())) {
                    return;
                }

                // File type 100 maps to download type 1, and every other type maps to 0.
                int type = file.getFile_type() == 100 ? 1 : 0;
                DownloadService.downItem(AlbumDetailActivity.this, type, file.getPureNameNoExt(), file.fileToPlayDownUrl, file.thumbnailUrl, file.srcId, file.macName);
            }
        });


        mShare = findViewById(R.id.tv_album_detail_share);
        // Requires network for both kinds of item.
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(AlbumDetailActivity.this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                AlbumInfo albumInfo = mItemHolders[mCurrentIndex].mAlbumInfo;

                // Local items go to SystemUtils.shareLocalMedia, and cloud items to
                // CloudAlbumShareActivity.
                if (!albumInfo.isCloud()) {
                    shareLocalFile(albumInfo);
                } else {
                    shareCloudFile(albumInfo);
                }
            }
        });

        mRename = findViewById(R.id.tv_album_detail_rename);
        // Requires network, then opens the rename dialog for the current item.
        mRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(AlbumDetailActivity.this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                AlbumInfo albumInfo = mItemHolders[mCurrentIndex].mAlbumInfo;
                showRenameDialog(albumInfo);
            }
        });

        mDelete = findViewById(R.id.tv_album_detail_delete);
        // Requires network, then asks for confirmation before deleting.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(AlbumDetailActivity.this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                showDeleteConfirmDialog();
            }
        });

        // The overlay starts hidden; onDownLoading shows it for the current item only.
        mDownloadProgress = findViewById(R.id.rl_album_detail_player_download_progress);
        mDownloadText = findViewById(R.id.tv_album_detail_player_download_tip);
        mDownloadProgressBar = findViewById(R.id.progress_album_detail_player_download);
        mDownloadProgress.setVisibility(View.GONE);
    }

    /**
     * The cast requires an AlbumDetailPresenter; the passed presenter replaces the one built in
     * onCreate.
     */
    @Override
    public void setPresenter(AlbumDetailContract.Presenter presenter) {
        mPresenter = (AlbumDetailPresenter) presenter;
    }

    /**
     * Clears the wake helper, releases the player, closes DownInfoHelper and drops pending
     * messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeLocker.clear();
        if (playerController != null) {
            playerController.releasePlayer();
        }

        if (mDownInfoHelper != null) {
            mDownInfoHelper.close();
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases the player, switches its video codec, toggles the margin as playItemIndex does,
     * then prepares and starts the current item's source again.
     */
    @Override
    public void switchVCodec() {
        playerController.releasePlayer();

        playerController.switchVCODEC();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();

        if (params.topMargin == 0) {
            params.topMargin = 1;
        } else {
            params.topMargin = 0;
        }

        mPlayerView.setLayoutParams(params);

        String path = "";
        if (mItemHolders[mCurrentIndex].getmAlbumInfo().isCloud()) {
            path = mItemHolders[mCurrentIndex].getmAlbumInfo().getServerUrl();
        } else {
            path = mItemHolders[mCurrentIndex].getmAlbumInfo().getLocalUrl();
        }

        playerController.preparePlayer(path);
        playerController.start();
    }

    @Override
    public void onPlayStateChanged(int cmd, int state) {

    }

    /**
     * Stores the content size and resizes the pager and the current page.
     */
    @Override
    public void updatePlayAreaSize(int width, int height) {
        mPlayAreaWidth = width;
        mPlayAreaHeight = height;

        // A zero width or height leaves both layouts as they are; the controller visibility below
        // still runs.
        if (mPlayAreaWidth == 0 || mPlayAreaHeight == 0) {

        } else {
            if (!isLand) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
                params.bottomToTop = R.id.album_detail_player_area_divider;
                params.width = ScreenUtils.getDeviceWidth(getApplicationContext());
                // Portrait keeps the aspect ratio at full device width. For example, a 1920×1080
                // source on a 1080 px wide screen gets 1080 × 1080 / 1920 = 607 px (integer
                // division).
                params.height = ScreenUtils.getDeviceWidth(getApplicationContext()) * mPlayAreaHeight / mPlayAreaWidth;
                params.dimensionRatio = null;

                mViewPager.setLayoutParams(params);
                mTimeTextView.setBackgroundResource(R.drawable.message_detail_portrait_top_bg);

                ViewGroup.MarginLayoutParams playAreaParams = (ViewGroup.MarginLayoutParams) mPlayAreaView.getLayoutParams();
                playAreaParams.width = ScreenUtils.getDeviceWidth(getApplicationContext());
                playAreaParams.height = ScreenUtils.getDeviceWidth(getApplicationContext()) * mPlayAreaHeight / mPlayAreaWidth;
                mPlayAreaView.setLayoutParams(playAreaParams);

            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();

                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.topMargin = 0;
                params.bottomMargin = 0;
                params.leftMargin = 0;
                params.rightMargin = 0;
                mViewPager.setLayoutParams(params);

                ViewGroup.MarginLayoutParams playAreaParams = (ViewGroup.MarginLayoutParams) mPlayAreaView.getLayoutParams();
                // In landscape the page's width comes from the device height reading and its
                // height from the device width reading.
                playAreaParams.width = ScreenUtils.getDeviceHeight(getApplicationContext());
                playAreaParams.height = ScreenUtils.getDeviceWidth(getApplicationContext());
                mPlayAreaView.setLayoutParams(playAreaParams);
            }
        }

        // The controller is shown only on video pages, whatever the size.
        if (mItemHolders != null && mItemHolders[mCurrentIndex].getmAlbumInfo().isVideo()) {
            mControllerView.setVisibility(View.VISIBLE);
        } else {
            mControllerView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a picture's dimensions and hands them to updatePlayAreaSize; video items are skipped.
     */
    private void updateImageViewSize(AlbumInfo albumInfo) {
        if (albumInfo == null || albumInfo.isVideo() == true) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, giving outWidth and outHeight without
        // allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(albumInfo.getLocalUrl(), options);
        mPlayAreaWidth = options.outWidth;
        mPlayAreaHeight = options.outHeight;

        updatePlayAreaSize(mPlayAreaWidth, mPlayAreaHeight);
    }

    /**
     * Uses reflection to put a ViewPagerScroller into ViewPager's private mScroller field. Any
     * failure, such as a missing field or denied access, is logged and the default scroller stays.
     */
    private void changePagerScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            field.set(mViewPager, scroller);
        } catch (Exception e) {
            Logger.e("error of change scroller ", e);
        }
    }

    /**
     * Set after a download completes, a rename succeeds or a delete succeeds; onStop reads it.
     */
    private boolean bChange;

    /**
     * Opens CloudAlbumShareActivity with the file's details as extras. shareCloudFile passes the
     * download URL in the region slot and the .macid extra as srcId.
     */
    public static void shareCloudAlbum(Context context, String fileName, String fileThumbnail, String fileId, String region, String srcId) {
        Intent intent = new Intent(context, CloudAlbumShareActivity.class);

        intent.putExtra(".FILE_NAME", fileName);
        intent.putExtra(".FILE_THUMBNAIL", fileThumbnail);
        intent.putExtra(".FILE_ID", fileId);
        intent.putExtra(".FILE_REGION", region);
        intent.putExtra(".src", srcId);

        context.startActivity(intent);
    }

    /**
     * Hides the loading circle, and a non-zero status shows a failure toast.
     */
    @Override
    public void showDeleteResult(int statusCode, int position) {
        hideLoadingView();
        if (statusCode != 0) {
            UIApiUtils.showNewStyleToast(this, getResources().getString(R
                    .string.ios_remove_failed), Toast.LENGTH_SHORT);
        } else { // currently album list empty
            // On success bChange is set either way. A position of 0 or below closes the screen;
            // otherwise it stays open.
            if (position <= 0) {
                bChange = true;
                finish();
            } else {

                bChange = true;
            }
        }
    }

    /**
     * Hides the loading circle. On success (status 0) the title shows the new name and bChange is
     * set.
     */
    @Override
    public void showRenameResult(int statusCode, String newName) {
        Logger.i("onRenameFileCompleted: result=" + statusCode);
        hideLoadingView();
        if (statusCode != 0) {
            // Codes 30001 and 20035 get their own messages; any other non-zero code gets the
            // generic rename failure.
            if (statusCode == 30001) {
                UIApiUtils.showNewStyleToast(this, getResources().getString(R
                        .string.record_page_file_not_found_et), Toast.LENGTH_SHORT);
            } else if (statusCode == 20035) {
                UIApiUtils.showNewStyleToast(this, getResources().getString(R
                        .string.ios_same_name_exists), Toast.LENGTH_SHORT);
            } else {
                UIApiUtils.showNewStyleToast(this, getResources().getString(R
                        .string.record_page_rename_failed_et), Toast.LENGTH_SHORT);
            }
        } else {
            mTitleTextView.setText(newName);
            bChange = true;
        }
    }

    /**
     * Asks before deleting the current item. Cancel only dismisses the dialog; OK shows the
     * loading circle and deletes.
     */
    private void showDeleteConfirmDialog() {

        ThemeAlertDialog.Builder builder = UIApiUtils.createAlertBuilder(this);

        builder.setMessage(R.string.live_delete_timeline_tip);
        builder.setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoadingView();
                AlbumInfo albumInfo = mItemHolders[mCurrentIndex].mAlbumInfo;
                // Cloud items go straight to the presenter, which reports back through
                // showDeleteResult.
                if (albumInfo.isCloud()) {
                    mPresenter.deleteData(mCurrentIndex, albumInfo);
                } else {
                    // A local item is removed from MediaStore, matching the _data column against
                    // its file id, which is treated as a file path. A media scan for that path is
                    // broadcast before the presenter is told.
                    Uri uri = albumInfo.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    getContentResolver().delete(uri, "_data=?", new String[]{albumInfo.getFileId()});

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(albumInfo.getFileId());
                    Uri uri1 = Uri.fromFile(file);
                    intent.setData(uri1);
                    sendBroadcast(intent);

                    mPresenter.deleteData(mCurrentIndex, albumInfo);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Opens a non-cancelable rename dialog prefilled with the current name.
     */
    private void showRenameDialog(final AlbumInfo albumInfo) {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.rename_dialog, null);
        final EditText et_newName = view.findViewById(R.id.rename_dlg_input_new_name);
        et_newName.setTypeface(Typeface.DEFAULT);
        et_newName.setText(albumInfo.getName());

        // For version numbers below 11, the dialog view gets a white background.
        if (SystemUtils.getVersionNO() < 11) {
            view.setBackgroundColor(getResources().getColor(R.color.clr_white));
        }

        Dialog alertDialog = UIApiUtils.createAlertBuilder(AlbumDetailActivity.this)
                .setTitle(getResources().getString(R.string.common_rename))
                .setView(view)
                .setNeedSoftInput(true)
                .setPositiveButton(getResources().getString(R.string.common_rename),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog status is set to false first and to true only after
                                // the name passes, so an empty name shows a toast and returns with
                                // that status still false.
                                UIApiUtils.ShowDialogStaus(dialog, false);
                                String editName = et_newName.getText().toString().trim();
                                if (editName == null || editName.trim().equals("")) {
                                    UIApiUtils.showNewStyleToast(AlbumDetailActivity.this, getResources()
                                            .getString(R.string.dl_invalid_empty), Toast
                                            .LENGTH_SHORT);
                                    return;
                                } else {
                                    UIApiUtils.ShowDialogStaus(dialog, true);
                                    // An unchanged name closes the dialog without calling the
                                    // presenter; only a different one shows the loading circle and
                                    // renames.
                                    if (!editName.equals(albumInfo.getName())) {
                                        showLoadingView();
                                        mPresenter.renameData(albumInfo, editName);
                                    }
                                    ScreenUtils.hideSoftKeyboard(AlbumDetailActivity.this, view);
                                    dialog.dismiss();
                                }

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UIApiUtils.ShowDialogStaus(dialog, true);
                                ScreenUtils.hideSoftKeyboard(AlbumDetailActivity.this, view);
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On show, a synthetic down and up touch 5 px inside the field focuses it, and the
                // cursor is then placed after the existing text.
                et_newName.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, et_newName.getLeft() + 5f,
                        et_newName.getTop() + 5f, 0));
                et_newName.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, et_newName.getLeft() + 5f,
                        et_newName.getTop() + 5f, 0));
                et_newName.setSelection(et_newName.getText().toString().length());
            }
        });
        // Not cancelable, so only the two buttons close it, and both hide the soft keyboard first.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * A null item is ignored; the file id serves as the local media reference.
     */
    private void shareLocalFile(AlbumInfo albumInfo) {
        if (albumInfo == null) {
            return;
        }

        SystemUtils.shareLocalMedia(this, albumInfo.getFileId(), albumInfo.isVideo());
    }

    /**
     * A null item is ignored; the item is cast to CloudAlbumInfo, so it is only called for cloud
     * items.
     */
    private void shareCloudFile(AlbumInfo albumInfo) {
        if (albumInfo == null) {
            return;
        }

        CloudAlbumInfo cloudAlbumInfo = (CloudAlbumInfo) albumInfo;

        mDownInfoHelper.getDownloadSavePath(cloudAlbumInfo.getServerUrl());
        shareCloudAlbum(this, cloudAlbumInfo.getPureNameNoExt(), cloudAlbumInfo.getThumbnailUrl(), cloudAlbumInfo.getFileId(), cloudAlbumInfo.getDownUrl(), getIntent().getStringExtra(".macid"));
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Serves the fixed views in mPagerViews. Returning POSITION_NONE makes every
     * notifyDataSetChanged remove and re-add pages, which onPageSelected and initPlayAreaView rely
     * on.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (mPagerViews == null) {
                return 0;
            }

            return mPagerViews.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions past the current array end are ignored, because the array can be replaced
            // by a shorter one while the pager still holds old positions.
            if (position > mPagerViews.length - 1) {
                return;
            }

            container.removeView(mPagerViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPagerViews[position]);
            return mPagerViews[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // 重写该方法，否则notifyDataSetChanged()没有效果.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pairs an AlbumInfo with the views of its page. getView must run before getItemPlayerView,
     * getRootView or getImageView return views, and every call inflates a fresh layout.
     */
    class ItemHolder {
        private View mRootView;
        private CLXPlayerView mItemPlayerView;
        private ImageView mItemImageView;
        private AlbumInfo mAlbumInfo;

        public ItemHolder(AlbumInfo albumInfo) {
            mAlbumInfo = albumInfo;
        }

        public View getView() {
            // Inflated with the pager as parent only for layout params and not attached; the
            // adapter attaches it.
            View view = LayoutInflater.from(AlbumDetailActivity.this).inflate(R.layout.layout_album_detail_item, mViewPager, false);
            mRootView = view.findViewById(R.id.rl_album_detail);
            mItemPlayerView = view.findViewById(R.id.album_detail_player);
            mItemImageView = view.findViewById(R.id.album_detail_image);

            onBind();
            return view;
        }

        /**
         * Videos show the player view. Pictures show the image view, loaded by Picasso from the
         * local file with pic_loading as both placeholder and error image.
         */
        public void onBind() {
            if (mAlbumInfo.isVideo()) {
                mItemPlayerView.setVisibility(View.VISIBLE);
                mItemImageView.setVisibility(View.GONE);
            } else {
                mItemPlayerView.setVisibility(View.GONE);
                mItemImageView.setVisibility(View.VISIBLE);
                Picasso.get().load(new File(mAlbumInfo.getLocalUrl())).placeholder(R.drawable.pic_loading)
                        .error(R.drawable.pic_loading).into(mItemImageView);
            }
        }

        public CLXPlayerView getItemPlayerView() {
            return mItemPlayerView;
        }

        public View getRootView() {
            return mRootView;
        }

        public ImageView getImageView() {
            return mItemImageView;
        }

        public AlbumInfo getmAlbumInfo() {
            return mAlbumInfo;
        }
    }
}

/*
 * Builds the overlay of controls for a camera's live and playback screen and keeps it in step with
 * the player. The constructor inflates one layout and adds it as its own translucent window
 * through WindowManager, above the activity. It picks the AP, doorbell, shared, fisheye or PTZ
 * variant of each control from LiveContract.Config. Button clicks go out as calls on
 * IMediaControllerCallback. The player side calls the IMediaPlayerController methods (buffering,
 * playing, offline, sleep, upgrade, recording, zoom, time updates), which switch overlays and
 * enable or disable controls. NewTimeline reports scrolling and selection back through a delegate,
 * and onGoBackClick switches between live and playback. Orientation changes arrive through
 * onConfigurationChanged, and close() removes the window.
 */
package com.iot.industry.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.privivel.delegate.task.opcloud.SimpleEventInfo;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.privivel.delegate.util.ZonePicker;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.AudioTalkContract;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.R;
import com.iot.industry.business.dialog.IotBottomDialog;
import com.iot.industry.business.dialog.IotMinuteSecondDialog;
import com.iot.industry.business.dialog.IotTimelineDateDialog;
import com.iot.industry.business.favourite.FavouriteViewHolder;
import com.v2.nhe.utils.DateTimeHelper;
import com.iot.industry.ui.live.adapter.CameraViewHolder2;
import com.iot.industry.uitls.ClickNotifier;
import com.iot.industry.view.RockerView;
import com.iot.industry.view.dailog.ClipDialog;
import com.iot.industry.view.live.FishEyeModePopupMenu;
import com.iot.industry.view.live.GuideView;
import com.iot.industry.view.live.LayoutForTouch;
import com.iot.industry.view.live.LiveBellBatteryView;
import com.iot.industry.view.live.LiveBottomTab;
import com.iot.industry.view.live.NHEVolumeFloatView;
import com.iot.industry.view.timeline.NewTimeline;
import com.v2.nhe.model.EventInfo;

import java.util.List;
import java.util.TimeZone;

/**
 * Most state lives in the views themselves (visibility, selection, enabled flags, the speed tag on
 * tvSetPlayTimelineSpeed). A few fields hold the rest: timeline end, fisheye mode, cruise, light
 * mode and PTZ move state. Every state method reads these fields and views, so the constructor
 * must finish before any of them runs.
 */
public class NHERefactorMediaPlayerController implements IMediaPlayerController {
    private static final String TAG = "NHEMediaPlayerController";

    private static final int DONT_SUPPORT_PTZ = 0;
    private static final int SUPPORT_PTZ = 1;
    private static final int SUPPORT_LIVE_ONLY = 1;
    private static final int SUPPORT_PLAY_BACK_ONLY = 2;
    private static final int SUPPORT_NORMAL = 3;
    /**
     * Playback speeds indexed by the int tag kept on tvSetPlayTimelineSpeed: index 0 is 0.5, 1 is
     * 1.0, 2 is 2.0 and 3 is 4.0. Index 1 counts as normal speed: record and voice controls are
     * enabled only at that index, and close() checks for it before writing the mute preference.
     */
    private static final float[] forward_rate = {0.5f, 1.0f, 2.0f, 4.0f};
    Activity mActivity;
    /**
     * Root of the inflated layout. It is added to WindowManager as a separate window, so every
     * findViewById here searches this tree and not the activity's content view.
     */
    private final View mContentView;
    IMediaControllerCallback mcCallback;

    private WindowManager mWindowManager;

    private View mTimelineView;

    private RelativeLayout rlBottom;
    private RelativeLayout rlCenter;
    private RelativeLayout rlTopBar;
    private RelativeLayout rlTimeline;
    private RelativeLayout rlTouch;
    private View vGotoLive;
    private LinearLayout llTimeline;

    private LinearLayout llRightActionbar;
    private LinearLayout llLeftActionbar;
    private LinearLayout llReplay;

    /**
     * Created on the first click of either the top-bar time text or the middle bitrate text, then
     * reused. Clicks on both views therefore feed one notifier, whose trigger calls
     * onToggleVideoDetailsInfo.
     */
    private ClickNotifier mClickNotifier;

    /**
     * Doorbell refresh prompt state. showRefreshDialog creates both the countdown and the dialog
     * after clearing any earlier pair, and showRefreshPlayView(false) cancels and clears both, so
     * at most one of each exists at a time.
     */
    CountDownTimer cdTimer = null;
    private ThemeAlertDialog watchingDialog = null;

    private NewTimeline mTimeline;

    private TextView mTimelineDateType;

    /**
     * Stays {0, 0} until the constructor fills it. The replay overlay, portrait video area and
     * landscape touch area all take their heights from index 1, so those computations give 0 if
     * they run before it is filled.
     */
    private int[] mScreenResolution = new int[2];

    private LayoutForTouch mTouchCtrl;

    /**
     * Kept so that unregisterGesture removes the same listener object that registerGesture added
     * to the touch container.
     */
    private LayoutForTouch.ITouchListener mTouchListener;

    private TextView ibGotoLive;
    private TextView ibGotoLiveLandscape;

    /**
     * Shared fade for the floating timeline date label. It starts after a 1 s offset and fills
     * after, and its listener disables the go-to-live button while the fade runs and enables it
     * again when it ends.
     */
    private Animation mFadeoutAnimation;
    private LiveContract.Config liveConfig;


    private TextView tvCameraTime;
    private ImageView ivMotion;
    private ImageView ivSound;
    private ImageView ivFace;
    private ImageView ivPeople;
    private ImageView ivPir;
    private ImageView ivLiving;
    private ImageView ivCalling;
    private ImageView ivCallMissed;
    private ImageView ivCruise;
    private ImageView ivLeftCruise;
    private ImageView ivFishEyeMode;
    private ImageView ivLeftFishEyeMode;
    private ImageView ivCapture;
    private ImageView ivHorCapture;
    private ImageView ivHorVoice;
    private ImageView ivHorLeftVoice;
    private ImageView ivHorRecord;
    private ImageView ivFullScreen;
    private TextView tvTopBps;
    private TextView tvTitle;
    private TextView tvMidBps;

    private ImageView ivLightOn;
    private ImageView ivLightOff;
    private ImageView ivLightAuto;

    private ImageView ivSetting;
    private ImageView ibSelectPlayTime;
    private TextView tvSetPlayTimelineSpeed;

    private ImageView ivWifi;
    private LiveBellBatteryView ivBatteryView;
    private TextView tvBatteryPercent;
    private ImageView ivCharging;

    private TextView tvTimeZone;
    private TextView tvCurrentWatcher;
    private TextView tvPlayerZoom;

    private ImageButton ibShareCancel;
    private LinearLayout llShareLandBtns;

    private LiveBottomTab tabEvent;
    private LiveBottomTab tabFavorite;
    private LiveBottomTab tabEventPb;
    private LiveBottomTab tabFavoritePb;
    private LiveBottomTab tabQuality;
    private LiveBottomTab tabRecord;
    private LiveBottomTab tabRecordPb;
    private LiveBottomTab tabVoice;
    private LiveBottomTab tabVoicePb;
    private LiveBottomTab tabClip;
    private LiveBottomTab tabBarBack;
    private LiveBottomTab tabMore;

    private LiveBottomTab mTabPlayControl;


    private AudioTalkContract.AudioTalkView atsvAudioTalk;
    private AudioTalkContract.AudioTalkView atsvHorAudioTalk;
    private NHEVolumeFloatView mFloatVolumeView;
    private RockerView mRocker;

    private TextView mSaveClipLocalTv;

    /**
     * True while the timeline is held at its right, live end. onRecordSelected drops selections
     * when this and the timeline's live mode are both true. Code that jumps to a past day clears
     * it first so that the selection the jump produces is not dropped.
     */
    private boolean timelineEnd = true;
    private GuideView mFishEyeGuideView;
    private GuideView mFishModeGuideView;
    private GuideView mFishSwipeGuideView;
    private GuideView mPtzGuideView;
    private GuideView mPtzSwipeGuideView;
    private GuideView mNormalSwipeGuideView;
    private GuideView mRecordGuideView;
    private GuideView mSettingGuideView;
    /**
     * Current fisheye display mode. Only values 1 to 6 are stored here. Rotation swaps 1 and 4,
     * and the mode popup maps each value to an image level on both mode buttons. getFishEyeMode
     * returns this only when the mode picker is offered.
     */
    private int mFishEyeMode = 1;
    /**
     * One cruise flag shared by the portrait and landscape cruise buttons, so either button flips
     * the same state. updateFishEyeCruiseStatus re-sends it unchanged.
     */
    private boolean isCruise = false;
    /**
     * Set once a move code has been sent for the current rocker direction. It keeps repeated
     * events for that direction from sending again, and is cleared on a change of direction or
     * when the rocker is released.
     */
    private boolean mbIsPTZOperating = false;
    private RockerView.Direction mLastDirection;
    private Chronometer ch_recorder_timer;
    private Chronometer ch_recorder_timer_hor;
    private FishEyeModePopupMenu mFishEyeModeButtons;
    private FishEyeModePopupMenu mLightPopupMenu;
    private TextView clip_over_ten_minutes_tv;
    private ClipDialog.Builder clipDialogBuild;
    private LinearLayout clip_begin_rl;
    private TextView clip_begin_time_tv;
    private LinearLayout clip_duration_rl;
    private TextView clip_duration_time_tv;
    private TextView save_clip_cancel;
    private View selectTimeView;
    private View mRockerArea;
    private View mPTZLocationArea;
    private View mPTZArea;

    private ImageView mbtnReset;
    private ImageView mbtnQuickLocation;
    private ToggleButton mPTZLocationDelete;
    private ImageView mPTZLocationClose;
    private NHERefactorPtzQuickLocationView mPTZQuickLocationView;

    private PtzOverallViewPresenter mPtzOverallViewPresenter;
    private DeviceStatusPresenter mStatusPresenter;
    /**
     * Last light mode chosen in the light popup: 0 pairs with the off button, 1 with on, 2 with
     * auto. It starts at 0 and decides which button is preselected each time the popup is rebuilt.
     */
    private int ligthValue;
    /**
     * Non-null once handlerWindowResize has added its global layout listener. That method returns
     * early when it is set, so the listener is registered only once however often the controller
     * bar toggles.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mWindowLayoutListener;

    /**
     * Receives NewTimeline callbacks. Scroll states drive the floating date label and live mode,
     * date and record selections go on to mcCallback, and clip range changes update the clip
     * panel's texts and the save button.
     */
    private NewTimeline.TimelineDelegate timelineDelegate = new NewTimeline.TimelineDelegate() {
        // The timeline numbers its states and the log text names them: 2 start, 1 scrolling, 3
        // end, 4 reached the right end, 5 left the right end. Any other value is ignored.
        @Override
        public void onScrollStateChanged(int newState) {
            switch (newState) {
                case 2:
                    Logger.d("NewTimeline.SCROLL_STATE_START");
                    if (mcCallback != null) {
                        mcCallback.onTimelineScrollStart();
                    }
                    mTimelineDateType.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    Logger.d("NewTimeline.SCROLL_STATE_SCROLLING");
                    // Clearing the running fade and then toggling GONE and VISIBLE shows the label
                    // fully while the user drags, even if an earlier fade with fill-after had left
                    // it faded out.
                    mTimelineDateType.clearAnimation();
                    mTimelineDateType.setVisibility(View.GONE);
                    Logger.d("NewTimeline.SCROLL_STATE_SCROLLING " + mTimelineDateType.getVisibility());
                    mTimelineDateType.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    Logger.d("NewTimeline.SCROLL_STATE_END");
                    mTimelineDateType.clearAnimation();
                    // The fade waits 1 s and then fills after, so the label lingers briefly after
                    // the scroll stops and stays hidden until the next scroll start.
                    mTimelineDateType.startAnimation(mFadeoutAnimation);
                    break;
                case 4:
                    Logger.d("timeline onScroll onScrollStateChanged receive SCROLL_TO_END");
                    // At the right end the timeline switches to live mode, and together with
                    // timelineEnd this makes onRecordSelected ignore selections. Case 5 undoes
                    // both.
                    mTimeline.setLiveMode(true);
                    timelineEnd = true;
                    break;
                case 5:
                    Logger.d("timeline onScroll onScrollStateChanged receive SCROLL_TO_NOT_END");
                    mTimeline.setLiveMode(false);
                    timelineEnd = false;
                    break;
            }
        }

        // Updates the floating label for the time under the centre line: an icon for the event
        // type of the record found there, paddings scaled by density, and the formatted date. It
        // then asks mcCallback to fetch history for that time. The callback runs for every date
        // change, with or without a record.
        @Override
        public void onDateChanged(long time) {
            String dates = DateTimeHelper.formatScrollDate(time);

            Logger.d("onDateChanged dates" + dates);

            ArchiveRecord record = mTimeline.findRecordByTime(time);
            // Paddings are dp values times the device density. At density 3 the top is 21 px, the
            // bottom 36 px and the end 81 px, and the start padding depends on the branch below.
            int topdiv = (int) (ScreenUtils.getDeviceDensity(mActivity) * 7);
            int bottomdiv = (int) (ScreenUtils.getDeviceDensity(mActivity) * 12);
            int end_ = (int) (ScreenUtils.getDeviceDensity(mActivity) * 27);
            int drawablePadding;
            // A known event type gets a 10 dp start padding beside its icon. An event of any other
            // type gets 22 dp and no icon, and a non-event or missing record gets 27 dp, the same
            // as the end padding, which centres the text.
            if (record != null && record.isEvent()) {
                EventInfo.EventType t = record.getEventInfo().getEventType();
                drawablePadding = (int) (ScreenUtils.getDeviceDensity(mActivity) * 10);

                if (t == EventInfo.EventType.Face) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.news_face_n), null, null, null);
                } else if (t == EventInfo.EventType.PEOPLE) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.news_people_n), null, null, null);
                } else if (t == EventInfo.EventType.Motion) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.news_move_n), null, null, null);
                } else if (t == EventInfo.EventType.Sound) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.news_voice_n), null, null, null);
                } else if (t == EventInfo.EventType.PIR) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.motion_tk), null, null, null);
                } else if (t == EventInfo.EventType.TK_RING_LIVING) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.events_living), null, null, null);
                } else if (t == EventInfo.EventType.TK_RING_CALLING) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.events_calling), null, null, null);
                } else if (t == EventInfo.EventType.TK_RING_MISSED) {
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.events_missed_called), null, null, null);
                } else {
                    drawablePadding = (int) (ScreenUtils.getDeviceDensity(mActivity) * 22);
                    mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                drawablePadding = (int) (ScreenUtils.getDeviceDensity(mActivity) * 27);
                mTimelineDateType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            mTimelineDateType.setPadding(drawablePadding, topdiv, end_, bottomdiv);
            mTimelineDateType.setText(dates);
            if (mcCallback != null) {
                mcCallback.onFetchHistoryTimeline(time);
            }
        }

        // Scrolling away from the end sends playback to the earliest day on the timeline: for a
        // day count N, the time is N − 1 days before now. (N − 1) × 24 × 60 × 60 is an int
        // product, and the final × 1000L makes the millisecond result a long. Reaching the end
        // only sets the flag and forwards the event.
        @Override
        public void onScrollToEnd(boolean isToEnd) {
            if (!isToEnd) {
                timelineEnd = false;

                // jump back to the earliest day on the timeline
                long time = System.currentTimeMillis() - (NewTimeline.DAY_MAX_COUNT - 1) * 24 * 60 * 60 * 1000L;
                ArchiveRecord record = mTimeline.findRecordByTime(time);

                if (record != null) {
                    // The time is passed on whether or not a record covers it; with no record the
                    // callback receives null and must handle playback from a bare time.
                    mcCallback.onRecordSelected(record, time);
                } else {
                    mcCallback.onRecordSelected(null, time);
                }

            } else {
                timelineEnd = true;

                if (mcCallback != null) {
                    mcCallback.onScrollToEnd(isToEnd);
                }
            }
        }

        @Override
        public void onTouchState(MotionEvent event) {
        }

        // Selections made while the timeline sits at its live end are ignored, so a scroll that
        // settles on the live end does not start playback.
        @Override
        public void onRecordSelected(ArchiveRecord record, long time, boolean scrolled) {
            if (mTimeline.isbLiveMode() && timelineEnd) {
                return;
            }

            if (mcCallback != null) {
                mcCallback.onRecordSelected(record, time);
            }
        }

        // info.during is in seconds. It is shown as minutes and seconds and multiplied by 1000 for
        // the end timestamp. Example: start 10:00:00 with during 90 checks 10:00:00 to 10:01:30.
        @Override
        public void onSelectedTimeChanged(NewTimeline.ClipDragInfo info) {
            clip_begin_time_tv.setText(DateTimeHelper.formatTimeYYMMDDHHMMSSstamp(info.startTime));
            clip_duration_time_tv.setText(DateTimeHelper.SecondToMS(info.during));

            // 600 s is ten minutes. Above it saving is disabled and a toast is shown. Otherwise
            // saving is allowed only when getTimelineRecord finds a record overlapping the range.
            if (info.during > 600) {
                UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.refactor_timeline_clip_over_ten_minutes), Toast.LENGTH_SHORT);
                mSaveClipLocalTv.setEnabled(false);
            } else {
                clip_over_ten_minutes_tv.setVisibility(View.GONE);
                if (getTimelineRecord(info.startTime, info.startTime + info.during * 1000) != null) {
                    mSaveClipLocalTv.setEnabled(true);
                } else {
                    mSaveClipLocalTv.setEnabled(false);
                }
            }
        }

        @Override
        public void onScaleCompleted() {

        }

        @Override
        public void onReset() {
            if (mcCallback != null) mcCallback.onTimelineReset();
        }

        @Override
        public void onRefPosChanged(boolean isOutter) {

        }
    };

    /**
     * Binds the top bar: title, back, share cancel, settings, camera time, event icons, time zone
     * label and the battery and Wi-Fi indicators. It reads liveConfig throughout, so the
     * constructor stores the config before calling it.
     */
    private void initTopBar() {
        mContentView.findViewById(R.id.tv_nhe_player_bar_text_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time-text clicks go through the shared ClickNotifier, which is created here if
                // the bitrate text has not created it already.
                if (mClickNotifier == null) {
                    mClickNotifier = new ClickNotifier(10, 5000, new ClickNotifier.OnTriggerTask() {
                        @Override
                        public void onTrigger() {
                            if (mcCallback != null) mcCallback.onToggleVideoDetailsInfo();
                        }
                    });
                }

                mClickNotifier.onClick();

            }
        });

        rlTopBar = mContentView.findViewById(R.id.nhe_ref_player_bar_toolbar);
        tvTitle = mContentView.findViewById(R.id.tv_nhe_player_bar_title);
        ImageView imageview = mContentView.findViewById(R.id.tv_nhe_player_bar_title_back);
        // Tints the back icon opaque white (ARGB 0xFFFFFFFF), whatever color the drawable itself
        // has.
        imageview.setColorFilter(0xFFFFFFFF);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mcCallback != null) {
                    mcCallback.onBackPressed();
                }
            }
        });
        tvTitle.setText(liveConfig.getCameraName());

        llShareLandBtns = mContentView.findViewById(R.id.ll_nhe_player_bar_container_share);
        ibShareCancel = mContentView.findViewById(R.id.ib_share_cancel);
        ibShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    mcCallback.onShareCancel();
                }
            }
        });
        ivSetting = mContentView.findViewById(R.id.iv_nhe_player_bar_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mcCallback != null) {
                    // Passes 1 when any tag is attached to the setting view and 0 when none is.
                    if (ivSetting.getTag() != null) {
                        mcCallback.onSettingPressed(1);
                    } else {
                        mcCallback.onSettingPressed(0);
                    }
                }
            }
        });
        // The update icon replaces the layout's setting icon only for non-doorbell cameras with an
        // update allowed. Private shares and builds without settings hide the button entirely.
        if (liveConfig.isAllowUpdate() && !liveConfig.isDoorbell()) {
            ivSetting.setImageResource(R.drawable.ref_nav_setting_update);
        }
        if (liveConfig.isPrivateShare() || !AppSetting.IS_SUPPORT_SETTING) {
            ivSetting.setVisibility(View.GONE);
        }

        tvCameraTime = mContentView.findViewById(R.id.tv_nhe_player_bar_text_time);

        ivMotion = mContentView.findViewById(R.id.iv_nhe_player_bar_event_motion);
        ivSound = mContentView.findViewById(R.id.iv_nhe_player_bar_event_sound);
        ivFace = mContentView.findViewById(R.id.iv_nhe_player_bar_event_face);
        ivPeople = mContentView.findViewById(R.id.iv_nhe_player_bar_event_people);
        ivPir = mContentView.findViewById(R.id.iv_nhe_player_bar_event_pir);
        ivLiving = mContentView.findViewById(R.id.iv_nhe_player_bar_event_tk_living);
        ivCalling = mContentView.findViewById(R.id.iv_nhe_player_bar_event_tk_calling);
        ivCallMissed = mContentView.findViewById(R.id.iv_nhe_player_bar_event_tk_missed);

        tvTopBps = mContentView.findViewById(R.id.tv_nhe_player_bar_bitrate_top);
        ch_recorder_timer_hor = mContentView.findViewById(R.id.ch_record_time_hor);
        tvTimeZone = mContentView.findViewById(R.id.tv_nhe_player_bar_timezone);

        String zone = liveConfig.getTimeZone();

        // splitTimezonePlace is only called for a non-empty zone. With an empty zone the label
        // keeps its layout text and is hidden just below anyway.
        if (!TextUtils.isEmpty(zone)) tvTimeZone.setText(ZonePicker.splitTimezonePlace(mActivity, zone));

        // The label fades after a 5 s start offset, and fill-after keeps it invisible once the
        // fade ends, though it stays VISIBLE in layout terms.
        Animation hide = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        hide.setStartOffset(5000);
        hide.setFillAfter(true);
        tvTimeZone.startAnimation(hide);


        // IPC builds, an empty zone or an offline camera hide the label outright, whatever the
        // fade is doing.
        if (AppSetting.SUPPORT_IPC || TextUtils.isEmpty(zone) || !liveConfig.isOnline()) {
            tvTimeZone.setVisibility(View.GONE);
        }

        tvCurrentWatcher = mContentView.findViewById(R.id.tv_nhe_player_bar_current_watcher);
        tvCurrentWatcher.setVisibility(View.GONE);

        tvBatteryPercent = mContentView.findViewById(R.id.iv_nhe_ref_player_bar_battery_percent);
        ivWifi = mContentView.findViewById(R.id.iv_nhe_ref_player_bar_wifi);
        ivBatteryView = mContentView.findViewById(R.id.iv_nhe_ref_player_bar_battery);
        // The battery view starts in state 2 until setBatteryStatus reports a real state.
        ivBatteryView.setStatus(2);
        ivCharging = mContentView.findViewById(R.id.iv_nhe_ref_player_bar_charging);

    }


    /**
     * Creates the device status presenter over the status layer, maps its action clicks to
     * callback calls and places the layer for the current orientation. Almost every show* method
     * calls into mStatusPresenter, so this must run before any of them.
     */
    private void initUpdateView() {
        mStatusPresenter = new DeviceStatusPresenter();
        mStatusPresenter.setInLive(true);

        mStatusPresenter.init(mContentView.findViewById(R.id.layStatus), new DeviceStatusPresenter.OnActionClickListener() {
            @Override
            public boolean onActionClick(View view, FavouriteViewHolder.ItemSubClickType type) {
                return false;
            }

            @Override
            public boolean onActionClick(View view, CameraViewHolder2.ItemSubClickType type) {
                // TurnOn calls onTurnOffChecked(true), UnUsed calls onRefreshPlayClick and Sleep
                // calls onClickMeToReconnect. Any other type is still consumed and returns true
                // without a call.
                if (CameraViewHolder2.ItemSubClickType.TurnOn == type) {
                    if (mcCallback != null) {
                        mcCallback.onTurnOffChecked(true);
                    }
                } else if (CameraViewHolder2.ItemSubClickType.UnUsed == type) {
                    if (mcCallback != null) {
                        mcCallback.onRefreshPlayClick();
                    }
                } else if (CameraViewHolder2.ItemSubClickType.Sleep == type) {
                    if (mcCallback != null) {
                        mcCallback.onClickMeToReconnect();
                    }
                }
                return true;
            }
        });

        mStatusPresenter.setSrcId(liveConfig.getSrcId());
        mStatusPresenter.setOnUpdateChangedListener(new DeviceStatusPresenter.onUpdateChangedListener() {
            @Override
            public void onUpdateStart() {
                mcCallback.onStartUpgrade();
            }

            @Override
            public void onVisibilityChanged(boolean vis) {
            }
        });

        updateCameraUpdateView(isLand());
    }

    /**
     * Downloading and Installing disable the controls and show that stage. For any other status a
     * forced update disables the controls and shows HasUpdate. Otherwise the status is cleared and
     * only the event and favourite tabs are re-enabled, and every other control keeps the state
     * the last play-state call gave it.
     */
    @Override
    public void showUpdateViewStatus(UpdateProgress.UpdateStatus statue) {
        if (statue == UpdateProgress.UpdateStatus.Downloading || statue == UpdateProgress.UpdateStatus.Installing) {
            showDisableViewByUpdate();
            mStatusPresenter.updateStatus((statue == UpdateProgress.UpdateStatus.Downloading ? (CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning) : CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling), liveConfig.isForceUpdate(), false, liveConfig.isPrivateShare(), true);
        } else {
            if (liveConfig.isForceUpdate()) {
                showDisableViewByUpdate();
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate, liveConfig.isForceUpdate(), false, liveConfig.isPrivateShare(), true);
            } else {
                mStatusPresenter.updateStatus(null, false, false, liveConfig.isPrivateShare(), true);
                tabEvent.setEnabled(true);
                tabFavorite.setEnabled(true);
                tabEventPb.setEnabled(true);
                tabFavoritePb.setEnabled(true);
            }
        }
    }

    @Override
    public void showOffByUpdate() {
        showDisableViewByUpdate();
        mStatusPresenter.setCameraOffByUpdate();
    }


    /**
     * Disables every control that would conflict with an update. The first three calls pass false,
     * so they only clear the turn-off, refresh and replay overlays and do not call back into this
     * method.
     */
    private void showDisableViewByUpdate() {
        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        enablePTZArea(false);
        tvCameraTime.setVisibility(View.GONE);
        ivCruise.setEnabled(false);
        tabQuality.setEnabled(false);
        mTabPlayControl.setEnabled(false);
        tabEvent.setEnabled(false);
        tabFavorite.setEnabled(false);
        tabEventPb.setEnabled(false);
        tabFavoritePb.setEnabled(false);
        tabVoicePb.setEnabled(false);
        tabRecord.setEnabled(false);
        ivHorRecord.setEnabled(false);
        tabRecordPb.setEnabled(false);
        ivLeftCruise.setEnabled(false);
        ivFishEyeMode.setEnabled(false);
        ivLeftFishEyeMode.setEnabled(false);
        tabVoice.setEnabled(false);
        showAudioTalkEnabledView(false);
        tabClip.setEnabled(false);
        showSnapShotEnable(false);
        setTimelineEnable(false);
        tvSetPlayTimelineSpeed.setEnabled(false);
    }

    private void hideUpdateView() {
        mStatusPresenter.setVisible(false);
    }

    @Override
    public void setTimelineEnable(boolean enable) {
        mTimeline.setEnabled(enable);
    }

    @Override
    public void setUpdateProgress(int progress) {
        mStatusPresenter.setProgress(progress);
    }

    @Override
    public void setUpdateFailed() {
        mStatusPresenter.updateFailed();
    }

    @Override
    public void setUpdateSuccess() {
        mStatusPresenter.setUpdateCompleted();
    }

    /**
     * Maps device statuses 1 to 4 onto battery view states 0 to 3, with the charging icon shown
     * only for status 2. Any other status hides the battery view. The percent text is hidden for
     * status 0, and a percent of -1 leaves the text as it was. Example: status 3 with percent 45
     * shows state 2, no charging icon and "45%".
     */
    @Override
    public void setBatteryStatus(int status, int percent) {
        ivBatteryView.setVisibility(View.VISIBLE);
        if (status == 1) {
            ivBatteryView.setStatus(0);
            ivCharging.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            ivBatteryView.setStatus(1);
            ivCharging.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            ivBatteryView.setStatus(2);
            ivCharging.setVisibility(View.INVISIBLE);
        } else if (status == 4) {
            ivBatteryView.setStatus(3);
            ivCharging.setVisibility(View.INVISIBLE);
        } else {
            ivBatteryView.setVisibility(View.GONE);
            ivCharging.setVisibility(View.INVISIBLE);
        }

        if (status == 0) {
            tvBatteryPercent.setVisibility(View.GONE);
        } else {
            if (percent != -1) {
                tvBatteryPercent.setVisibility(View.VISIBLE);
                setBatteryPercent(percent);
            }
        }
    }

    private void setBatteryPercent(int percent) {
        tvBatteryPercent.setText(percent + "%");
        ivBatteryView.setProgress(percent);
    }

    @Override
    public void setWifiLevel(int rssi) {

        int newValue = (rssi - 1) / 25;// map the signal value to image levels 0..3
        // Java integer division truncates toward zero. rssi 60 gives 59 / 25 = 2 and rssi 100
        // gives 3. rssi 0 gives -1 / 25 = 0, while rssi -30 gives -1 and is raised to 0 here.
        // Anything from 101 up lands above 3 and is cut to 3.
        if (newValue < 0) {
            newValue = 0;
        }
        if (newValue > 3) {
            newValue = 3;
        }

        ivWifi.setImageLevel(newValue);
        ivWifi.setVisibility(View.VISIBLE);
    }


    /**
     * The flag flips only when a callback exists, so the stored state matches what was reported.
     * The buttons' selected look is set separately through setFishEyeCruiseViewStatus.
     */
    private View.OnClickListener cruiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mcCallback != null) {
                isCruise = !isCruise;
                mcCallback.onFishEyeCruise(isCruise);
            }
        }
    };

    private View.OnClickListener lightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three marks are cleared and the popup is closed first. Tapping the mode that is
            // already active returns without notifying, and the next popup rebuilds its marks from
            // ligthValue, so the cleared marks are never seen.
            ivLightOn.setSelected(false);
            ivLightOff.setSelected(false);
            ivLightAuto.setSelected(false);
            mLightPopupMenu.dismiss();

            switch (v.getId()) {
                case R.id.iv_light_on:
                    if (ligthValue == 1) return;
                    ivLightOn.setSelected(true);
                    ligthValue = 1;
                    break;
                case R.id.iv_light_off:
                    if (ligthValue == 0) return;
                    ivLightOff.setSelected(true);
                    ligthValue = 0;
                    break;
                case R.id.iv_light_auto:
                    if (ligthValue == 2) return;
                    ivLightAuto.setSelected(true);
                    ligthValue = 2;
                    break;
            }

            if (mcCallback != null) {
                mcCallback.onLightControlModeChanged(ligthValue);
            }
        }
    };

    /**
     * Binds the controls laid over the video: cruise and fisheye mode buttons for each side,
     * snapshot, voice, landscape record, fullscreen and the bitrate text. Both buttons of each
     * pair call the same handler, so portrait and landscape act on one state.
     */
    private void initMiddleControllerViews() {
        ivCruise = mContentView.findViewById(R.id.iv_cruise_nhe_player_bar_middle_right);
        ivCruise.setOnClickListener(cruiseListener);
        ivLeftCruise = mContentView.findViewById(R.id.iv_cruise_nhe_player_bar_middle_left);
        ivLeftCruise.setOnClickListener(cruiseListener);
        ivFishEyeMode = mContentView.findViewById(R.id.iv_fisheye_mode_nhe_player_bar_middle_right);
        ivLeftFishEyeMode = mContentView.findViewById(R.id.iv_fisheye_mode_nhe_player_bar_middle_left);

        ivFishEyeMode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFishEyeModes(v);
                    }
                });
        ivLeftFishEyeMode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFishEyeModes(v);
                    }
                });
        // Cruise buttons exist only for fisheye cameras, and mode buttons also need
        // needShowFishEyeMode. showLandscapeView applies the same rules again on each orientation
        // pass.
        if (!liveConfig.isFishEyeCamera()) {
            ivCruise.setVisibility(View.GONE);
            ivLeftCruise.setVisibility(View.GONE);
        }

        if (!needShowFishEyeMode()) {
            ivFishEyeMode.setVisibility(View.GONE);
            ivLeftFishEyeMode.setVisibility(View.GONE);
        }


        ivCapture = mContentView.findViewById(R.id.iv_screenshot_nhe_player_bar_middle);
        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mcCallback != null) {
                    mcCallback.onSnapshotClick();
                }
            }
        });

        ivHorCapture = mContentView.findViewById(R.id.iv_screenshot_nhe_player_bar_middle_right);
        ivHorCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onSnapshotClick();
                }
            }
        });

        ivHorVoice = mContentView.findViewById(R.id.iv_voice_nhe_player_bar_middle_right);
        ivHorVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onMuteClick();
                }
            }
        });

        //横屏对讲
        ivHorLeftVoice = mContentView.findViewById(R.id.iv_voice_nhe_player_bar_middle_left_db);
        ivHorLeftVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onMuteClick();
                }
            }
        });

        //横屏录像
        ivHorRecord = mContentView.findViewById(R.id.iv_record_nhe_player_bar_middle_left_db);
        ivHorRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mcCallback != null) {
                    mcCallback.onRecordClick();
                }
            }
        });
        ivFullScreen = mContentView.findViewById(R.id.iv_fullscreen_nhe_player_bar_middle);
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mcCallback != null) {
                    mcCallback.onFullscreenClick();
                }
            }
        });
        ch_recorder_timer = mContentView.findViewById(R.id.ch_record_time);

        tvMidBps = mContentView.findViewById(R.id.tv_nhe_player_bar_bitrate_middle);
        // The bitrate text feeds the shared ClickNotifier only when video info in live view is
        // enabled. Otherwise it has no click handler.
        if (AppSetting.SUPPORTSHOWVIDEOINFOINLIVE) {
            mContentView.findViewById(R.id.tv_nhe_player_bar_bitrate_middle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickNotifier == null) {
                        mClickNotifier = new ClickNotifier(10, 5000, new ClickNotifier.OnTriggerTask() {
                            @Override
                            public void onTrigger() {
                                if (mcCallback != null) mcCallback.onToggleVideoDetailsInfo();
                            }
                        });
                    }
                    mClickNotifier.onClick();

                }
            });
        }
    }

    /**
     * Hides the bottom bar variants that do not match the device kind, then binds each tab field
     * to the AP, doorbell or normal view. Later code shows and hides these bars by the same ids,
     * so the choice made here fixes which view each field refers to for the life of the
     * controller.
     */
    private void initBottomControllerViews() {
        // Doorbells hide every normal and AP bar. A privately shared doorbell also hides its own
        // doorbell bar and the share bar.
        if (liveConfig.isDoorbell()) {

            mContentView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            mContentView.findViewById(R.id.cl_bottom_actionbar_playback_ap).setVisibility(View.GONE);
            if (liveConfig.isPrivateShare()) {
                mContentView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
                mContentView.findViewById(R.id.ll_bottom_actionbar_db).setVisibility(View.GONE);
            }
        } else {
            mContentView.findViewById(R.id.ll_bottom_actionbar_db).setVisibility(View.GONE);
        }

        // The live share bar is hidden in every configuration.
        mContentView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);

        // AP mode keeps only the AP bars, and every other mode hides them. This runs after the
        // doorbell branch, so an AP doorbell ends up with neither set shown.
        if (liveConfig.isApMode()) {
            mContentView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
            mContentView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            mContentView.findViewById(R.id.cl_bottom_actionbar_playback_ap).setVisibility(View.GONE);
        }

        rlCenter = mContentView.findViewById(R.id.r1_nhe_player_bar_center_ref);
        rlTouch = mContentView.findViewById(R.id.rl_nhe_player_bar_center_touch_view);

        llReplay = mContentView.findViewById(R.id.ll_nhe_player_bar_replay);
        llReplay.setVisibility(View.GONE);
        llReplay.findViewById(R.id.iv_nhe_player_bar_player_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    mcCallback.onReplayClick();
                }
            }
        });
        llReplay.findViewById(R.id.iv_nhe_player_bar_player_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    mcCallback.onResumePlayClick();
                }
            }
        });

        llTimeline = mContentView.findViewById(R.id.ll_nhe_player_bar_timeline);
        rlBottom = mContentView.findViewById(R.id.rl_nhe_player_bar_bottom);
        llLeftActionbar = mContentView.findViewById(R.id.ll_nhe_player_bar_middle_left);
        llRightActionbar = mContentView.findViewById(R.id.ll_nhe_player_bar_middle_right);
        tvPlayerZoom = mContentView.findViewById(R.id.tv_nhe_player_bar_zoom_factor);
        // INVISIBLE, not GONE, keeps the zoom label's space in the layout. showZoomView makes it
        // visible for each zoom change.
        tvPlayerZoom.setVisibility(View.INVISIBLE);

        if (liveConfig.isDoorbell()) {
            tabEvent = mContentView.findViewById(R.id.tab_event_db);
        } else {
            tabEvent = mContentView.findViewById(R.id.tab_event);
        }

        tabEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    // Both event tabs pass the timeline's camera time to onEventClick;
                    // goToEventsActivity does the same.
                    mcCallback.onEventClick(mTimeline.getCameraTime());
                }
            }
        });

        tabEventPb = mContentView.findViewById(R.id.tab_event_playback);
        tabEventPb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onEventClick(mTimeline.getCameraTime());
                }
            }
        });

        mTabPlayControl = mContentView.findViewById(R.id.tab_play_control);
        // A disabled tab ignores clicks. Otherwise the selection flips before the callback, and
        // resetPlayControlState later sets the label from the stored play state.
        mTabPlayControl.setOnClickListener(view -> {
            if (!mTabPlayControl.isEnabled()) return;
            mTabPlayControl.setSelected(!mTabPlayControl.isSelected());
            if (mcCallback != null) mcCallback.onPlayControlClick();
        });

        if (liveConfig.isApMode()) {
            tabQuality = mContentView.findViewById(R.id.tab_video_quality_ap);
        } else {
            tabQuality = mContentView.findViewById(R.id.tab_video_quality);
        }

        // FHD cameras get the FHD icon. The selected state still mirrors isHDVideo below.
        if (liveConfig.isFHDVideoOn()) {
            tabQuality.setImageDrawable(R.drawable.ref_tool_quality_fhd);
        }

        tabQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flips before onVideoQualityClick, so the callback sees the toggled
                // look. updateViewWithLiveConfig later resets it from config for non-GB devices.
                if (!tabQuality.isEnabled()) return;
                if (tabQuality.isSelected()) {
                    tabQuality.setSelected(false);
                } else {
                    tabQuality.setSelected(true);
                }

                if (mcCallback != null) {
                    mcCallback.onVideoQualityClick();
                }
            }
        });

        tabQuality.setSelected(liveConfig.isHDVideo());

        // Assigns the talk views, which the later showAudioTalk* and decibel methods null-check
        // before use.
        initAudioTalk();


        if (liveConfig.isApMode()) {
            tabVoice = mContentView.findViewById(R.id.tab_voice_ap);
        } else if (liveConfig.isDoorbell()) {
            tabVoice = mContentView.findViewById(R.id.tab_voice_db);
        } else {
            tabVoice = mContentView.findViewById(R.id.tab_voice);
        }

        tabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onMuteClick();
                }
            }
        });

        tabMore = mContentView.findViewById(R.id.tab_bottom_actionbar_more);
        // More hides the upper action row, and the back tab further down shows it again.
        // showRecordGuide checks the same row's visibility.
        tabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContentView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            }
        });

        if (liveConfig.isApMode()) {
            tabRecord = mContentView.findViewById(R.id.tab_record_ap);
        } else if (liveConfig.isDoorbell()) {
            if (liveConfig.isPrivateShare()) {
                tabRecord = mContentView.findViewById(R.id.tab_record_share_db);
            } else {
                tabRecord = mContentView.findViewById(R.id.tab_record_db);
            }
        } else {
            tabRecord = mContentView.findViewById(R.id.tab_record);
        }

        tabRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    mcCallback.onRecordClick();
                }
            }
        });


        if (liveConfig.isApMode()) {
            tabRecordPb = mContentView.findViewById(R.id.tab_record_playback_ap);
        } else {
            tabRecordPb = mContentView.findViewById(R.id.tab_record_playback);
        }
        tabRecordPb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    mcCallback.onRecordClick();
                }
            }
        });

        if (liveConfig.isDoorbell()) {
            tabFavorite = mContentView.findViewById(R.id.tab_favorites_db);
        } else {
            tabFavorite = mContentView.findViewById(R.id.tab_favorites);
        }

        tabFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onFavoriteClick();
                }
            }
        });
        // The live favourite tab starts hidden; the playback one stays visible. State methods
        // still set its enabled flag.
        tabFavorite.setVisibility(View.GONE);

        tabFavoritePb = mContentView.findViewById(R.id.tab_favorites_playback);
        tabFavoritePb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onFavoriteClick();
                }
            }
        });


        tabBarBack = mContentView.findViewById(R.id.tab_bottom_actionbar_back);
        tabBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.VISIBLE);
            }
        });

        if (liveConfig.isDoorbell()) {
            tabClip = mContentView.findViewById(R.id.tab_clip_db);
        } else {
            tabClip = mContentView.findViewById(R.id.tab_clip);
        }
        if (liveConfig.isDoorbell()) {
            tabClip.setVisibility(View.GONE);
        }
        // SD card playback starts with clip disabled. Later state methods re-enable clip only when
        // not on SD, except showReplayView, which enables it in every case.
        if (liveConfig.isPlayRecordWithSDCard()) {
            tabClip.setEnabled(false);
        }
        tabClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    // The clip starts at the timeline's centre time. Live mode is switched off
                    // afterwards, which keeps the live-end check in onRecordSelected from dropping
                    // selections while clipping.
                    mcCallback.onClipClick(mTimeline.getCenterTime());
                    mTimeline.setLiveMode(false);

                }
            }
        });

        if (liveConfig.isApMode()) {
            tabVoicePb = mContentView.findViewById(R.id.tab_voice_playback_ap);
        } else {
            tabVoicePb = mContentView.findViewById(R.id.tab_voice_playback);
        }
        tabVoicePb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcCallback != null) {
                    mcCallback.onMuteClick();
                }
            }
        });

        initTimelineClipSelectTimeView();
    }

    /**
     * A reset clears the stored play state and the tab's selection. The label is then chosen from
     * the stored state either way: false shows the pause label and true the resume label.
     */
    @Override
    public void resetPlayControlState(boolean reset) {
        if (reset) {
            liveConfig.setGbPlayState(false);
            mTabPlayControl.setSelected(false);
        }
        mTabPlayControl.setText(!liveConfig.isGbPlayState() ? R.string.record_play_pause:R.string.record_play_resume);
    }

    /**
     * Opens the minute and second picker for the clip length. It starts at the current selection
     * (125 s shows as 2 min 5 s), and its maximum is ten minutes or the seconds from the selection
     * start to now, whichever is shorter.
     */
    private void showSelectTimeDialog() {
        int dur = (int) mTimeline.getSelectedSeconds();
        int min = dur / 60;
        int sec = dur % 60;

        int maxDuring;
        long restDur = System.currentTimeMillis() - mTimeline.getSelectedStartTime();
        // Example: a start 4 minutes ago gives restDur 240 000 ms and a maximum of 240 s, and a
        // start an hour ago gives 600.
        if (restDur > 600000L) {
            maxDuring = 600;
        } else {
            maxDuring = (int) restDur / 1000;
        }
        IotMinuteSecondDialog numpickerDialog = new IotMinuteSecondDialog(mActivity, min, sec, maxDuring, new IotBottomDialog.FinishChooseClickListener() {
            @Override
            public void finishClick(String selectTimestamp, String selectTimeText) {
                if (!TextUtils.isEmpty(selectTimeText))
                    clip_duration_time_tv.setText(selectTimeText);
                if (!TextUtils.isEmpty(selectTimestamp)) {
                    // The picker's timestamp is read as a millisecond offset and added to the
                    // start time. An end later than now is pulled back to 30 s before now.
                    long selectStamp = mTimeline.getSelectedStartTime() + Integer.valueOf(selectTimestamp);
                    if (selectStamp > System.currentTimeMillis()) {
                        selectStamp = System.currentTimeMillis() - 30 * 1000;
                    }
                    mTimeline.setSelectedEndTime(selectStamp);
                }

                // 600 000 ms is ten minutes. A longer pick disables saving, and any other pick
                // re-enables it without the record lookup that onSelectedTimeChanged performs.
                if (!TextUtils.isEmpty(selectTimestamp) && Integer.valueOf(selectTimestamp) > 600000) {
                    UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.refactor_timeline_clip_over_ten_minutes), Toast.LENGTH_SHORT);
                    mSaveClipLocalTv.setEnabled(false);
                } else {
                    clip_over_ten_minutes_tv.setVisibility(View.GONE);
                    mSaveClipLocalTv.setEnabled(true);
                }

            }
        });
        numpickerDialog.show();
    }

    /**
     * Parses the begin time text back into a timestamp to seed the date picker, so that text must
     * stay in the format formatTimeYYMMDDHHMMSSstamp writes. In this listener the second argument
     * is read as the timestamp.
     */
    private void showSelectDateDialog() {
        Long timestamp = DateTimeHelper.parseyyMMddHHmmssDateTime(clip_begin_time_tv.getText().toString());
        IotTimelineDateDialog numpickerDialog = new IotTimelineDateDialog(mActivity, liveConfig.getServiceDays(), timestamp, liveConfig.getTimeZone(), new IotBottomDialog.FinishChooseClickListener() {
            @Override
            public void finishClick(String selectTimeText, String selectTimestamp) {
                if (!TextUtils.isEmpty(selectTimestamp)) {
                    clip_begin_time_tv.setText(DateTimeHelper.formatTimeYYMMDDHHMMSSstamp(Long.parseLong(selectTimestamp)));
                    mTimeline.updateSelectedTimeByChoose(Long.parseLong(selectTimestamp));
                }
            }
        });
        numpickerDialog.show();
    }

    /**
     * Binds the clip panel that setTimelineClipMode shows. The begin time and duration rows open
     * their pickers, save sends the timeline's selected range to downloadEvent, and cancel leaves
     * clip mode.
     */
    private void initTimelineClipSelectTimeView() {
        selectTimeView = mContentView.findViewById(R.id.timeline_select_time);
        selectTimeView.setVisibility(View.GONE);

        clip_over_ten_minutes_tv = mContentView.findViewById(R.id.tv_make_clip_over_ten_minutes);
        clip_over_ten_minutes_tv.setVisibility(View.GONE);
        clip_begin_time_tv = mContentView.findViewById(R.id.clip_begin_time_tv);

        clip_begin_rl = mContentView.findViewById(R.id.clip_begin_rl);
        clip_begin_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog();
            }
        });

        clip_duration_rl = mContentView.findViewById(R.id.clip_duration_rl);
        clip_duration_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog();
            }
        });

        clip_duration_time_tv = mContentView.findViewById(R.id.clip_duration_time_tv);
        save_clip_cancel = mContentView.findViewById(R.id.save_clip_cancel_tv);
        mSaveClipLocalTv = mContentView.findViewById(R.id.save_clip_local_tv);
        mSaveClipLocalTv.setOnClickListener(v -> {
            // Taps inside SystemUtils' fast-click window are dropped, so a double tap does not
            // start two downloads of the same range.
            if (SystemUtils.isFastDoubleClick()) return;

            long beginLong = mTimeline.getSelectedStartTime();
            long endLong = mTimeline.getSelectedEndTime();
            // The range comes from the timeline at tap time, not from the panel texts. Pickers and
            // drags both update the timeline's selection first.
            mcCallback.downloadEvent(beginLong, endLong);
        });

        save_clip_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimelineClipMode(false);

            }
        });
    }

    /**
     * Keeps one set of talk views according to duplex support and hides the other set. For duplex
     * the portrait view is picked doorbell first, then AP; for half duplex AP comes first. The
     * landscape view is the doorbell right-side one of the matching kind.
     */
    private void initAudioTalk() {
        if (liveConfig.isSupportFullDuplexTalk()) {
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk_share).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk_ap).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk_db).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_mr_talk_db).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk_share_db).setVisibility(View.GONE);

            if (liveConfig.isDoorbell()) {
                atsvAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk_db);
            } else if (liveConfig.isApMode()) {
                atsvAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk_ap);
            } else {
                atsvAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk);
            }
            // Both talk views get listeners that forward start and stop to mcCallback, so a talk
            // started from either orientation reaches the same callbacks.
            atsvHorAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_mr_duplex_talk_db);

        } else {
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk_share).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk_ap).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk_db).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_mr_duplex_talk_db).setVisibility(View.GONE);
            mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_duplex_talk_share_db).setVisibility(View.GONE);

            if (liveConfig.isApMode()) {
                atsvAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk_ap);
            } else if (liveConfig.isDoorbell()) {
                atsvAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk_db);
            } else {
                atsvAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_talk);
            }
            atsvHorAudioTalk = mContentView.findViewById(R.id.atsv_nhe_player_bar_bottom_mr_talk_db);
        }

        mFloatVolumeView = mContentView.findViewById(R.id.v_nhe_player_float_volume);

        atsvAudioTalk.setAudioTalkViewListener(new AudioTalkContract.AudioTalkListener() {
            @Override
            public void onAudioTalkStart() {
                if (mcCallback != null) {
                    mcCallback.onAudioTalkStart();
                }
            }

            @Override
            public void onAudioTalkStop() {
                if (mcCallback != null) {
                    mcCallback.onAudioTalkStop();
                }
            }
        });
        atsvHorAudioTalk.setAudioTalkViewListener(new AudioTalkContract.AudioTalkListener() {
            @Override
            public void onAudioTalkStart() {
                if (mcCallback != null) {
                    mcCallback.onAudioTalkStart();
                }
            }

            @Override
            public void onAudioTalkStop() {
                if (mcCallback != null) {
                    mcCallback.onAudioTalkStop();
                }
            }
        });

        // The portrait talk text is hidden only for international builds; the landscape text is
        // hidden in every build.
        if (AppSetting.SUPPORT_IPC_INTERNATIONAL) {
            atsvAudioTalk.hideAudioText();
        }
        atsvHorAudioTalk.hideAudioText();

    }

    private void animationShowAudioTalk() {
        mFloatVolumeView.setVisibility(View.VISIBLE);
    }

    private void animationHideAudioTalk() {
        mFloatVolumeView.setVisibility(View.GONE);
    }

    /**
     * Looks up the touch container and registers the listener. unregisterGesture and close use
     * both fields set here, so this must be called before either.
     */
    @Override
    public void registerGesture(LayoutForTouch.ITouchListener listener) {

        mTouchCtrl = mContentView.findViewById(R.id.nhe_player_bar_view_container);

        mTouchCtrl.registerListener(listener);

        this.mTouchListener = listener;
    }

    /**
     * In landscape every point counts. In portrait y must lie strictly between the top of the
     * video status view and the top of the snapshot button, and x is not checked.
     */
    @Override
    public boolean isTouchPlayerArea(float x, float y) {
        int[] location1 = new int[2];
        int[] location2 = new int[2];

        mContentView.findViewById(R.id.rl_nhe_player_video_status).getLocationOnScreen(location1);
        ivCapture.getLocationOnScreen(location2);
        boolean ret = isLand() ? true : (y < location2[1] && y > location1[1]);
        Logger.d(String.format("isTouchPlayerArea,ret:%s,isLand:%s,y:(%s, %s, %s)", ret, isLand(), location1[1], y, location2[1]));
        return ret;
    }

    /**
     * Accepts points inside the touch area, narrowed on the left to the right edge of the left
     * action bar and on the right to the left edge of the right action bar when those bars are
     * visible. Edges are exclusive. Example: rlTouch at x 0 with width 1080 and only a right bar
     * at x 960 accepts x from 1 to 959.
     */
    @Override
    public boolean isTouchVideoSpace(float x, float y) {
        int[] alocation = new int[2];
        int[] blocation = new int[2];
        int[] rlocation = new int[2];
        rlTouch.getLocationOnScreen(rlocation);
        int width = rlTouch.getWidth();
        int height = rlTouch.getHeight();
        if (llLeftActionbar.getVisibility() == View.VISIBLE) {
            llLeftActionbar.getLocationOnScreen(alocation);
            alocation[0] += llLeftActionbar.getWidth();
        } else {
            alocation[0] = rlocation[0];
        }

        if (llRightActionbar.getVisibility() == View.VISIBLE) {
            llRightActionbar.getLocationOnScreen(blocation);
        } else {
            blocation[0] = rlocation[0] + width;
        }

        boolean ret = (x > alocation[0] && x < blocation[0] && y > rlocation[1] && y < (rlocation[1] + height));
        Logger.d(String.format("isTouchVideoSpace,ret=%s,x:(%s,%s,%s,%s,%s),y:(%s,%s,%s)", ret, rlocation[0], alocation[0], x, blocation[0], rlocation[0] + width, rlocation[1], y, rlocation[1] + height));
        return ret;
    }

    @Override
    public void unregisterGesture() {
        mTouchCtrl.unregisterListener(mTouchListener);
    }

    /**
     * Reads the activity's current configuration each time instead of a cached value. It returns
     * false when there is no activity.
     */
    private boolean isLand() {
        return mActivity != null && (mActivity.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Adds the overlay as a separate translucent application window filling the screen.
     * FLAG_NOT_FOCUSABLE keeps key focus with the activity's window. Landscape adds fullscreen and
     * in-screen layout flags; portrait forces the status bar to stay. Nothing is added while the
     * activity is finishing.
     */
    private void addMediaControllerView() {
        if (mActivity == null || mActivity.isFinishing()) return;
        WindowManager.LayoutParams params;
        if (isLand()) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            mWindowManager.addView(mContentView, params);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mWindowManager.addView(mContentView, params);
        }

    }

    /**
     * Applies the window flags and control set for the orientation, adjusts and reports the
     * fisheye mode, closes guides and popups, and then decides whether the PTZ area shows.
     */
    @Override
    public void onConfigurationChanged(boolean isLand, boolean isGuideShown) {
        updateLayoutParam(isLand);
        showLandscapeView(isLand, isGuideShown);

        if (needShowFishEyeMode()) {
            // Only 1 and 4 change: 1 becomes 4 in landscape and 4 becomes 1 back in portrait,
            // while other modes are kept. The mode is reported on every rotation, changed or not.
            if (isLand && mFishEyeMode == 1) {
                mFishEyeMode = 4;
            } else if (!isLand && mFishEyeMode == 4) {
                mFishEyeMode = 1;
            }

            mcCallback.onNotifyFishEyeMode(mFishEyeMode);
        }

        hidePtzGuideView();
        hideFishEyeGuideView();
        hideNormalGuideView();

        if (mLightPopupMenu != null) {
            mLightPopupMenu.dismiss();
        }

        if (mFishEyeModeButtons != null) {
            mFishEyeModeButtons.dismiss();
        }

        // isLand() reads the activity, so here it reflects the new configuration. PTZ shows only
        // for PTZ cameras in portrait with the timeline hidden, and when the panorama is up the
        // bottom bar is hidden first.
        if (!liveConfig.isSupportPTZ() || isLand() || rlTimeline.getVisibility() != View.GONE) {
            mPTZArea.setVisibility(View.GONE);
        } else {
            if (isShowingPtzPanon())
                mContentView.findViewById(R.id.nhe_player_actionbar_bottom).setVisibility(View.GONE);
            mPTZArea.setVisibility(View.VISIBLE);
        }
    }

    private boolean isShowingPtzPanon() {
        return mPtzOverallViewPresenter != null && mPtzOverallViewPresenter.isShow();
    }

    /**
     * Tears down in order: gesture listener, PTZ quick location view, panorama presenter,
     * timeline, and finally the overlay window. If the speed tag is not 1, false is written to the
     * LivePreviewMute preference.
     */
    @Override
    public void close() {
        unregisterGesture();

        if (mPTZQuickLocationView != null) {
            mPTZQuickLocationView.close();
            mPTZQuickLocationView = null;
        }

        if (mPtzOverallViewPresenter != null) {
            mPtzOverallViewPresenter.onDestroy();
        }

        // Every setTag call on this view stores an int, starting with 1 in initTimelineView, so
        // the unboxing cast holds.
        int speedIndex = (int) tvSetPlayTimelineSpeed.getTag();
        if (speedIndex != 1) {
            EncryptPreference.getInstance(mActivity, "GeneralInfo").putBoolean("LivePreviewMute", false).commit();
        }

        if (mTimeline != null) {
            mTimeline.close();
        }

        // removeViewImmediate removes the window synchronously, before this method returns.
        if (mWindowManager != null) mWindowManager.removeViewImmediate(mContentView);
    }

    /**
     * Uses the same flag sets as addMediaControllerView but changes the existing window with
     * updateViewLayout, so the view must already be attached.
     */
    private void updateLayoutParam(boolean isLand) {
        if (isLand) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
            mWindowManager.updateViewLayout(mContentView, params);
        } else {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mWindowManager.updateViewLayout(mContentView, params);
        }
    }

    /**
     * Switches the control set by orientation. Landscape hides the bottom and side bars, shows the
     * right-side snapshot and either the doorbell talk, record and voice controls or the plain
     * voice button, stretches the video and touch areas, and sets the landscape title background.
     * Portrait restores the bottom controls, the setting button and a transparent visible title
     * bar. Both end by placing the status layer, the replay overlay and the timeline controls.
     */
    private void showLandscapeView(boolean isLand, boolean isGuideShown) {
        if (isLand) {
            rlBottom.setVisibility(View.GONE);
            llLeftActionbar.setVisibility(View.GONE);
            llRightActionbar.setVisibility(View.GONE);
            ivHorCapture.setVisibility(View.VISIBLE);
            if (liveConfig.isDoorbell()) {
                ivHorLeftVoice.setVisibility(View.VISIBLE);
                ivHorRecord.setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.rl_nhe_player_bar_actionbar_talk_middle_right_db)
                        .setVisibility(View.VISIBLE);
                ivHorVoice.setVisibility(View.GONE);
            } else {
                ivHorVoice.setVisibility(View.VISIBLE);
                ivHorLeftVoice.setVisibility(View.GONE);
                ivHorRecord.setVisibility(View.GONE);
                mContentView.findViewById(R.id.rl_nhe_player_bar_actionbar_talk_middle_right_db)
                        .setVisibility(View.GONE);
            }

            ivFullScreen.setVisibility(View.GONE);
            ivCapture.setVisibility(View.GONE);
            ivFishEyeMode.setVisibility(View.GONE);
            ivCruise.setVisibility(View.GONE);
            // In landscape the left fisheye controls take over from the right ones, and the mode
            // button still requires needShowFishEyeMode.
            if (liveConfig.isFishEyeCamera()) {
                ivLeftCruise.setVisibility(View.VISIBLE);
                if (needShowFishEyeMode()) {
                    ivLeftFishEyeMode.setVisibility(View.VISIBLE);
                }
            }

            // Both areas are set to MATCH_PARENT here. updateViewWithPlayerAspect and
            // showControllerBar later shrink the touch area to leave room for the bars and
            // timeline.
            RelativeLayout.MarginLayoutParams cparams = (RelativeLayout.MarginLayoutParams) rlCenter.getLayoutParams();
            cparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rlCenter.setLayoutParams(cparams);

            cparams = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
            cparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rlTouch.setLayoutParams(cparams);

            mContentView.findViewById(R.id.rl_top_bar_status_hor).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.rl_middle_bar_status_ver).setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
            ibShareCancel.setVisibility(View.GONE);
            rlTopBar.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_live_landscape_title_bar));


        } else {
            llLeftActionbar.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);

            ivHorCapture.setVisibility(View.GONE);
            ivHorVoice.setVisibility(View.GONE);
            ivHorLeftVoice.setVisibility(View.GONE);
            ivHorRecord.setVisibility(View.GONE);
            mContentView.findViewById(R.id.rl_nhe_player_bar_actionbar_talk_middle_right_db)
                    .setVisibility(View.GONE);
            ivFullScreen.setVisibility(View.VISIBLE);
            ivCapture.setVisibility(View.VISIBLE);
            ivLeftFishEyeMode.setVisibility(View.GONE);
            ivLeftCruise.setVisibility(View.GONE);
            if (liveConfig.isFishEyeCamera()) {
                ivCruise.setVisibility(View.VISIBLE);
                if (needShowFishEyeMode()) {
                    ivFishEyeMode.setVisibility(View.VISIBLE);
                }
            }
            llTimeline.setVisibility(View.VISIBLE);

            mContentView.findViewById(R.id.rl_top_bar_status_hor).setVisibility(View.GONE);
            mContentView.findViewById(R.id.rl_middle_bar_status_ver).setVisibility(View.VISIBLE);

            if (AppSetting.IS_SUPPORT_SETTING) {
                ivSetting.setVisibility(View.VISIBLE);
            }

            rlTopBar.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
            rlTopBar.setVisibility(View.VISIBLE);
        }

        updateCameraUpdateView(isLand);
        updateReplayLocaltion(isLand);
        updateNewTimelineView(isLand);
    }

    /**
     * In portrait the status layer's bottom is aligned with the video area; in landscape the rule
     * is dropped so the layer follows its other rules.
     */
    private void updateCameraUpdateView(boolean isLand) {
        View view = mContentView.findViewById(R.id.layStatus);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (isLand) {
            // removeRule exists from API 17. On older versions adding the rule with anchor 0
            // clears it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            } else {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            }
        } else {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r1_nhe_player_bar_center_ref);
        }

        view.setLayoutParams(params);
    }

    /**
     * In landscape the replay overlay fills the height. In portrait a fisheye camera uses the full
     * short side, and other cameras use the short side times the narrower ratio of the OEM video
     * aspect.
     */
    private void updateReplayLocaltion(boolean isLand) {
        RelativeLayout.MarginLayoutParams pparams = (RelativeLayout.MarginLayoutParams) llReplay.getLayoutParams();
        if (isLand) {
            pparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (liveConfig.isFishEyeCamera()) {
                pparams.height = mScreenResolution[1];
            } else {
                int[] wh = AppSetting.oem.getVideoAspectRatio();
                float f = wh[0] * (1.0f) / wh[1];
                // min(f, 1/f) gives the same factor whether the pair is width/height or
                // height/width. Example: 16:9 on a 1080 px short side gives 1080 × 9/16 = 607 px.
                pparams.height = (int) (mScreenResolution[1] * (Math.min(f, 1.0f / f)));
            }
        }
        llReplay.setLayoutParams(pparams);
    }

    /**
     * Configures the timeline's scale, day range, time zone and clock format, then the date
     * button, speed button, go-to-live buttons and the date label fade. The timeline area starts
     * hidden, and onGoBackClick shows it for playback.
     */
    private void initTimelineView(View contentView) {
        rlTimeline = contentView.findViewById(R.id.rl_timeline_area);
        mTimelineView = contentView.findViewById(R.id.timeline_view);
        rlTimeline.setVisibility(View.GONE);
        mTimeline = contentView.findViewById(R.id.timeline);
        if (liveConfig.isDoorbell()) {
            // Doorbells open at a ten-minute scale and other cameras at an hour.
            mTimeline.initScaleType(NewTimeline.InitScale.TenMinutes);
        } else {
            mTimeline.initScaleType(NewTimeline.InitScale.Hour);
        }

        // Day range: the service days while the plan is active and not playing from SD; 30 days
        // for SD playback or an expired plan with SD support; an expired plan without SD leaves
        // the timeline's default. reloadTimelineView repeats this rule.
        if (!liveConfig.isExpired() && !liveConfig.isPlayRecordWithSDCard()) {
            mTimeline.initScaleDays(liveConfig.getServiceDays());
        } else if ((liveConfig.isExpired() && liveConfig.isSupportSdcard()) || liveConfig.isPlayRecordWithSDCard()) {
            mTimeline.initScaleDays(30);
        }

        mTimeline.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(liveConfig.getTimeZone())));
        mTimeline.setIs24Hour(SystemUtils.is24HourFormat(mActivity));
        mTimeline.setDelegate(timelineDelegate);

        // DateTimeHelper is set up through a static call, so its zone and clock format are held
        // there rather than on this instance, and they apply to the label and clip panel texts
        // formatted here.
        if (AppSetting.SUPPORTTIMEZONE) {
            DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(liveConfig.getTimeZone())), ZonePicker.getZoneName(mActivity, ZonePicker.getTimezoneID(liveConfig.getTimeZone())), SystemUtils.is24HourFormat(mActivity));
        } else {
            DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(liveConfig.getTimeZone())), SystemUtils.is24HourFormat(mActivity));
        }

        ibSelectPlayTime = contentView.findViewById(R.id.timeline_select_time_left);
        ibSelectPlayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateSelectedDlg();
            }
        });
        tvSetPlayTimelineSpeed = contentView.findViewById(R.id.tv_play_timeline_speed);
        tvSetPlayTimelineSpeed.setEnabled(false);
        // Tag 1 is the normal-speed index into forward_rate. The speed button stays disabled until
        // a play-state method enables it.
        tvSetPlayTimelineSpeed.setTag(1);
        tvSetPlayTimelineSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0 → 1 → 2 → 3 → 0 but only asks mcCallback for the new index. The tag and
                // text change when showPlaySpeed is called back, so without a callback the speed
                // stays as it was.
                int curIndex = (int) tvSetPlayTimelineSpeed.getTag();
                if (curIndex >= 3) {
                    curIndex = 0;
                } else {
                    curIndex = curIndex + 1;
                }
                if (mcCallback != null) {
                    mcCallback.onPlayBackSpeedSet(curIndex);
                }
            }
        });

        if (liveConfig.isPlayRecordWithSDCard()) {
            tvSetPlayTimelineSpeed.setVisibility(View.GONE);
        }
        ibGotoLive = contentView.findViewById(R.id.btn_select_play_status);
        vGotoLive = contentView.findViewById(R.id.rl_select_play_status);
        ibGotoLiveLandscape = contentView.findViewById(R.id.btn_select_play_status_fullscreen);

        // Only one of the two go-to-live buttons is shown, chosen by the orientation at setup
        // time; updateNewTimelineView swaps them on rotation.
        if (isLand()) {
            ibGotoLiveLandscape.setVisibility(View.VISIBLE);
            vGotoLive.setVisibility(View.GONE);
        } else {
            ibGotoLiveLandscape.setVisibility(View.GONE);
            vGotoLive.setVisibility(View.VISIBLE);
        }
        ibGotoLiveLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoBackClick(false);
            }
        });
        ibGotoLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoBackClick(false);
            }
        });

        // A privately shared camera with an expired plan cannot switch between live and playback
        // from these buttons.
        if (liveConfig.isPrivateShare() && liveConfig.isExpired()) {
            ibGotoLive.setEnabled(false);
            ibGotoLiveLandscape.setEnabled(false);
        }

        mTimelineDateType = contentView.findViewById(R.id.tv_timeline_type_and_time);
        mFadeoutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        mFadeoutAnimation.setStartOffset(1000);
        mFadeoutAnimation.setFillAfter(true);
        // The go-to-live button is disabled while the date label fades and enabled when the fade
        // ends, so a running fade also blocks the switch.
        mFadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                ibGotoLive.setEnabled(true);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {
                ibGotoLive.setEnabled(false);
            }
        });

        initTimelineCenterDivider();
    }

    /**
     * The timeline height is the smaller of 100 dp and, in portrait, the space left below a square
     * video area: screen height minus status bar, minus screen width, minus 117 dp. The date
     * button, speed button and centre divider get that height minus the timeline's scale bottom.
     */
    private void resetTimelineAreaHeight() {
        int orgTimelineHeight = (int) (ScreenUtils.getDeviceDensity(mActivity) * 100);
        Logger.d("orgTimelineHeight : " + orgTimelineHeight);
        RelativeLayout.MarginLayoutParams timelineParams;
        int timelineHeightNewLive = orgTimelineHeight;
        if (!isLand()) {
            timelineHeightNewLive = ScreenUtils.getDeviceHeight(mActivity) - ScreenUtils.getSystemStatusBarHeight(mActivity) -
                    ScreenUtils.getDeviceWidth(mActivity) - (int) (ScreenUtils.getDeviceDensity(mActivity) * 117);
        }
        // Example at density 2: 1280 − 50 − 800 − 234 = 196 px is below 200, so 196 is used. With
        // a 2400 px screen the remaining space is larger and the 100 dp default stays.
        if (orgTimelineHeight > timelineHeightNewLive) {
            timelineParams = (RelativeLayout.MarginLayoutParams) rlTimeline.getLayoutParams();
            timelineParams.height = timelineHeightNewLive;
            rlTimeline.setLayoutParams(timelineParams);

            timelineParams = (RelativeLayout.MarginLayoutParams) mTimeline.getLayoutParams();
            timelineParams.height = timelineHeightNewLive;
            mTimeline.setLayoutParams(timelineParams);

            timelineParams = (RelativeLayout.MarginLayoutParams) ibSelectPlayTime.getLayoutParams();
            timelineParams.height = timelineHeightNewLive - mTimeline.getScaleBottom();
            ibSelectPlayTime.setLayoutParams(timelineParams);
            timelineParams = (RelativeLayout.MarginLayoutParams) tvSetPlayTimelineSpeed.getLayoutParams();
            timelineParams.height = timelineHeightNewLive - mTimeline.getScaleBottom();
            tvSetPlayTimelineSpeed.setLayoutParams(timelineParams);

            ImageView iv = mContentView.findViewById(R.id.timeline_center_divider);
            timelineParams = (RelativeLayout.MarginLayoutParams) iv.getLayoutParams();
            timelineParams.height = timelineHeightNewLive - mTimeline.getScaleBottom();
            iv.setLayoutParams(timelineParams);
        } else {
            timelineParams = (RelativeLayout.MarginLayoutParams) rlTimeline.getLayoutParams();
            timelineParams.height = orgTimelineHeight;
            rlTimeline.setLayoutParams(timelineParams);

            timelineParams = (RelativeLayout.MarginLayoutParams) mTimeline.getLayoutParams();
            timelineParams.height = orgTimelineHeight;
            mTimeline.setLayoutParams(timelineParams);

            timelineParams = (RelativeLayout.MarginLayoutParams) ibSelectPlayTime.getLayoutParams();
            timelineParams.height = orgTimelineHeight - mTimeline.getScaleBottom();
            ibSelectPlayTime.setLayoutParams(timelineParams);
            timelineParams = (RelativeLayout.MarginLayoutParams) tvSetPlayTimelineSpeed.getLayoutParams();
            timelineParams.height = orgTimelineHeight - mTimeline.getScaleBottom();
            tvSetPlayTimelineSpeed.setLayoutParams(timelineParams);

            ImageView iv = mContentView.findViewById(R.id.timeline_center_divider);
            timelineParams = (RelativeLayout.MarginLayoutParams) iv.getLayoutParams();
            timelineParams.height = orgTimelineHeight - mTimeline.getScaleBottom();
            iv.setLayoutParams(timelineParams);

        }
    }

    /**
     * Switches between live and playback. With the timeline showing and isNeedChange false it
     * returns to live; otherwise, including every call with isNeedChange true, it enters playback.
     * So showPlayView flips the mode on each call, while scrollToEvent and
     * showStartToPlayView(false) always end in playback.
     */
    public void onGoBackClick(boolean isNeedChange) {
        if (rlTimeline.getVisibility() != View.GONE && !isNeedChange) {
            ibGotoLive.setText(mActivity.getResources().getString(R.string.refactor_timeline_play_mode_back));
            ibGotoLive.setSelected(false);
            ibGotoLiveLandscape.setSelected(false);
            timelineEnd = true;
            mTimelineDateType.setVisibility(View.GONE);

            if (mcCallback != null) {
                // The speed tag goes back to normal before onGotoLivePressed runs, so the callback
                // already sees normal speed. Without a callback neither step happens.
                tvSetPlayTimelineSpeed.setTag(1);
                mcCallback.onGotoLivePressed();
            }
            rlTimeline.setVisibility(View.GONE);
            mTimelineView.setBackgroundColor(mActivity.getResources().getColor(R.color.theme_divide));
            // PTZ comes back only for PTZ cameras, and a private share shows it only when its PTZ
            // permission value is 1.
            if (liveConfig.isSupportPTZ()) {
                if (liveConfig.isPrivateShare()) {
                    if (liveConfig.getPrivPTZ() == 1) {
                        mPTZArea.setVisibility(View.VISIBLE);
                    } else {
                        mPTZArea.setVisibility(View.GONE);
                    }
                } else {
                    mPTZArea.setVisibility(View.VISIBLE);
                }
            }

            // Restores the live bottom bar for the device kind. Doorbells also hide the clip tab,
            // which playback shows.
            if (liveConfig.isApMode()) {
                mContentView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.VISIBLE);
            } else if (liveConfig.isDoorbell()) {
                mContentView.findViewById(R.id.rl_nhe_player_bar_actionbar_talk_db)
                        .setVisibility(View.VISIBLE);
                tabClip.setVisibility(View.GONE);
            } else {
                mContentView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.VISIBLE);
            }
            if (isLand()) {
                RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
                // The landscape touch height is the short side minus 45 dp, for example 1080 − 135
                // = 945 px at density 3. PTZ is hidden again, since it is portrait-only.
                params.height = mScreenResolution[1] - (int) (ScreenUtils.getDeviceDensity(mActivity) * 45);
                rlTouch.setLayoutParams(params);
                mPTZArea.setVisibility(View.GONE);
            }
        } else {
            ibGotoLive.setText(mActivity.getResources().getString(R.string.refactor_timeline_play_mode_live));
            ibGotoLive.setSelected(true);
            ibGotoLiveLandscape.setSelected(true);
            if (mcCallback != null) {
                mcCallback.onGotoPlaybackPressed();
            }
            rlTimeline.setVisibility(View.VISIBLE);
            mTimelineView.setBackgroundColor(mActivity.getResources().getColor(R.color.theme_timeline_divider));
            mPTZArea.setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            if (liveConfig.isDoorbell()) {
                mContentView.findViewById(R.id.rl_nhe_player_bar_actionbar_talk_db)
                        .setVisibility(View.GONE);
                tabClip.setVisibility(View.VISIBLE);

            }

            // Heights are recomputed first, because the landscape branch below reads the
            // timeline's height from its layout params.
            resetTimelineAreaHeight();

            if (isLand()) {
                RelativeLayout.MarginLayoutParams touchParams = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
                RelativeLayout.MarginLayoutParams timelineParams = (RelativeLayout.MarginLayoutParams) rlTimeline.getLayoutParams();
                // Example: a 1080 px short side at density 3 with a 300 px timeline gives 1080 −
                // (135 + 300) = 645 px.
                touchParams.height = mScreenResolution[1] - (int) (ScreenUtils.getDeviceDensity(mActivity) * 45 + timelineParams.height);
                rlTouch.setLayoutParams(touchParams);
            }
        }
    }

    @Override
    public void refreshTimeline() {
        if (mTimeline != null) mTimeline.invalidate();
    }

    /**
     * The divider height is the refactor timeline height resource minus the height the timeline
     * reports for its scale bottom; resetTimelineAreaHeight recomputes it when the timeline opens.
     */
    private void initTimelineCenterDivider() {
        ImageView iv = mContentView.findViewById(R.id.timeline_center_divider);
        ViewGroup.LayoutParams timelineParams = iv.getLayoutParams();
        timelineParams.height = mActivity.getResources().getDimensionPixelSize(R.dimen.timeline_height_refactor) - mTimeline.getScaleBottom();
        iv.setLayoutParams(timelineParams);
    }

    /**
     * Ignores a missing array, the wrong length or non-positive sizes. Landscape sizes only the
     * touch area: short side minus 45 dp, also minus the timeline when it is visible, or full
     * height for a private share without the timeline. Portrait sizes the video and touch areas to
     * the short side times the narrower ratio: 1920×1080 on a 1080 px side gives 607 px.
     */
    @Override
    public void updateViewWithPlayerAspect(int[] wh) {
        if (wh == null || wh.length != 2) return;

        if (wh[0] <= 0 || wh[1] <= 0) return;

        if (isLand()) {
            RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
            if (rlTimeline.getVisibility() == View.VISIBLE) {
                RelativeLayout.MarginLayoutParams timelineParams = (RelativeLayout.MarginLayoutParams) rlTimeline.getLayoutParams();
                params.height = mScreenResolution[1] - (int) (ScreenUtils.getDeviceDensity(mActivity) * 45 + timelineParams.height);
            } else {
                if (!liveConfig.isPrivateShare()) {
                    params.height = mScreenResolution[1] - (int) (ScreenUtils.getDeviceDensity(mActivity) * 45);
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            rlTouch.setLayoutParams(params);

        } else {
            float f = wh[0] * (1.0f) / wh[1];
            int nh = (int) (mScreenResolution[1] * (Math.min(f, 1.0f / f)));
            RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) rlCenter.getLayoutParams();
            params.height = nh;
            rlCenter.setLayoutParams(params);
            params = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
            params.height = nh;
            rlTouch.setLayoutParams(params);
        }

        updateCameraUpdateView(isLand());
    }

    /**
     * Disables everything that needs a live stream. The event and favourite tabs stay enabled, and
     * the PTZ controls keep their current state.
     */
    @Override
    public void showNoVideoAvailableView() {
        hideUpdateView();

        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        tvCameraTime.setVisibility(View.GONE);
        ivCruise.setEnabled(false);
        tabQuality.setEnabled(false);
        mTabPlayControl.setEnabled(false);
        tabEvent.setEnabled(true);
        tabFavorite.setEnabled(true);
        tabEventPb.setEnabled(true);
        tabFavoritePb.setEnabled(true);
        tabVoicePb.setEnabled(false);
        tabRecord.setEnabled(false);
        tabRecordPb.setEnabled(false);
        ivHorRecord.setEnabled(false);
        ivLeftCruise.setEnabled(false);
        ivFishEyeMode.setEnabled(false);
        ivLeftFishEyeMode.setEnabled(false);
        tabVoice.setEnabled(false);
        ivHorVoice.setEnabled(false);
        ivHorLeftVoice.setEnabled(false);
        showAudioTalkEnabledView(false);
        tabClip.setEnabled(false);
        showSnapShotEnable(false);
        tvSetPlayTimelineSpeed.setEnabled(false);
    }

    /**
     * Unlike the no-video state, this also disables the event tabs and PTZ, and it leaves both
     * favourite tabs in whatever state they had.
     */
    @Override
    public void showDisconnectedView() {
        hideUpdateView();

        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        enablePTZArea(false);
        tvCameraTime.setVisibility(View.GONE);
        ivCruise.setEnabled(false);
        tabQuality.setEnabled(false);
        mTabPlayControl.setEnabled(false);
        tabEvent.setEnabled(false);
        tabEventPb.setEnabled(false);
        tabVoicePb.setEnabled(false);
        tabRecord.setEnabled(false);
        tabRecordPb.setEnabled(false);
        ivHorRecord.setEnabled(false);
        ivLeftCruise.setEnabled(false);
        ivFishEyeMode.setEnabled(false);
        ivLeftFishEyeMode.setEnabled(false);
        tabVoice.setEnabled(false);
        ivHorVoice.setEnabled(false);
        ivHorLeftVoice.setEnabled(false);
        showAudioTalkEnabledView(false);
        tabClip.setEnabled(false);
        showSnapShotEnable(false);
        tvSetPlayTimelineSpeed.setEnabled(false);
    }


    /**
     * The day picker spans DAY_MAX_COUNT − 1 days by default and the service days while the plan
     * is active and not on SD. timelineEnd is cleared before scrolling so the selection the scroll
     * produces is not dropped by the live-end check.
     */
    private void showDateSelectedDlg() {
        int len = NewTimeline.DAY_MAX_COUNT - 1;
        if (!liveConfig.isExpired() && !liveConfig.isPlayRecordWithSDCard()) {
            len = liveConfig.getServiceDays();
        }
        IotTimelineDateDialog numpickerDialog = new IotTimelineDateDialog(mActivity, len, Long.valueOf(mTimeline.getCenterTime()), liveConfig.getTimeZone(), new IotBottomDialog.FinishChooseClickListener() {
            @Override
            public void finishClick(String timeString, String selectTimestamp) {
                if (!TextUtils.isEmpty(selectTimestamp)) {
                    timelineEnd = false;
                    mTimeline.scrollToDay(Long.parseLong(selectTimestamp), true);
                }
            }
        });
        numpickerDialog.show();
    }


    /**
     * With true it shows the turned-off status and leaves the event, favourite and, when not on
     * SD, clip tabs enabled. With false it only hides the status layer, and only while that layer
     * holds the turn-off status, so it does not hide another state's status.
     */
    @Override
    public void showTurnOffView(boolean isSetting) {
        if (isSetting) {
            mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff, liveConfig.isPrivateShare());
            enablePTZArea(false);
            showRefreshPlayView(false);
            showReplayView(false);
            tvCameraTime.setVisibility(View.GONE);
            ivCruise.setEnabled(false);
            ivFullScreen.setEnabled(false);
            tabQuality.setEnabled(false);
            tabEvent.setEnabled(true);
            tabFavorite.setEnabled(true);
            tabEventPb.setEnabled(true);
            tabFavoritePb.setEnabled(true);
            tabVoicePb.setEnabled(false);
            tabRecord.setEnabled(false);
            tabRecordPb.setEnabled(false);
            ivHorRecord.setEnabled(false);
            ivLeftCruise.setEnabled(false);
            ivFishEyeMode.setEnabled(false);
            ivLeftFishEyeMode.setEnabled(false);
            tabVoice.setEnabled(false);
            ivHorVoice.setEnabled(false);
            ivHorLeftVoice.setEnabled(false);
            showAudioTalkEnabledView(false);
            if (!liveConfig.isPlayRecordWithSDCard()) {
                tabClip.setEnabled(true);
            }
            showSnapShotEnable(false);
        } else {
            if (CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff == mStatusPresenter.getCurrentStatus()) {
                hideUpdateView();
            }
        }
    }

    /**
     * Only the not-playing case acts, and it always ends in playback mode.
     */
    @Override
    public void showStartToPlayView(boolean isPlaying) {
        if (!isPlaying) {
            onGoBackClick(true);
        }
    }

    /**
     * Clears overlays and disables live-only controls while the stream buffers. The event and
     * favourite tabs stay enabled, and the camera time text keeps its visibility.
     */
    @Override
    public void showPlayerBufferingStartView() {
        hideUpdateView();

        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        ivCruise.setEnabled(false);
        tabQuality.setEnabled(false);
        mTabPlayControl.setEnabled(false);
        tabEvent.setEnabled(true);
        tabFavorite.setEnabled(true);
        tabEventPb.setEnabled(true);
        tabFavoritePb.setEnabled(true);
        tabVoicePb.setEnabled(false);
        tabRecord.setEnabled(false);
        tabRecordPb.setEnabled(false);
        ivHorRecord.setEnabled(false);
        ivLeftCruise.setEnabled(false);
        ivFishEyeMode.setEnabled(false);
        ivLeftFishEyeMode.setEnabled(false);
        tabVoice.setEnabled(false);
        ivHorVoice.setEnabled(false);
        ivHorLeftVoice.setEnabled(false);
        showAudioTalkEnabledView(false);
        tabClip.setEnabled(false);
        showSnapShotEnable(false);
        enablePTZArea(false);
    }

    /**
     * Resets the play control first, then enables the controls. Voice and record depend on the
     * speed tag: they are on only at index 1, and voice also needs a microphone. isControllLocked
     * disables play control, clip and the speed button.
     */
    @Override
    public void showPlayerBufferingEndView(boolean isControllLocked) {
        resetPlayControlState(true);
        hideUpdateView();

        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        ivCruise.setEnabled(true);
        tabQuality.setEnabled(true);
        mTabPlayControl.setEnabled(!isControllLocked);
        ivFullScreen.setEnabled(true);
        tabEvent.setEnabled(true);
        tabFavorite.setEnabled(true);
        tabEventPb.setEnabled(true);
        tabFavoritePb.setEnabled(true);
        ivLeftCruise.setEnabled(true);
        ivFishEyeMode.setEnabled(true);
        ivLeftFishEyeMode.setEnabled(true);
        // At speed index 2 (2×), for example, record and every voice button stay disabled while
        // other controls come back.
        int index = (int) tvSetPlayTimelineSpeed.getTag();
        boolean isLive = (index == 1);
        tabVoice.setEnabled(isLive && liveConfig.supportMicrophone());
        tabVoicePb.setEnabled(isLive && liveConfig.supportMicrophone());
        ivHorVoice.setEnabled(isLive && liveConfig.supportMicrophone());
        ivHorLeftVoice.setEnabled(isLive && liveConfig.supportMicrophone());
        tabRecord.setEnabled(isLive);
        tabRecordPb.setEnabled(isLive);
        ivHorRecord.setEnabled(isLive);
        // Clip follows the lock only when not on SD; on SD it keeps the disabled state from setup.
        if (!liveConfig.isPlayRecordWithSDCard()) {
            tabClip.setEnabled(!isControllLocked);
        }
        showSnapShotEnable(true);
        enablePTZArea(true);
        tvSetPlayTimelineSpeed.setEnabled(!isControllLocked);
    }

    /**
     * Playing uses exactly the same enabling as buffering end.
     */
    @Override
    public void showPlayerPlayingView(boolean isControllLocked) {
        showPlayerBufferingEndView(isControllLocked);
    }

    /**
     * Shows the offline status and then disables everything live, including play control and
     * fullscreen. Event and favourite tabs stay enabled.
     */
    @Override
    public void showOfflineView() {
        mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffline, liveConfig.isPrivateShare());
        enablePTZArea(false);
        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        tvCameraTime.setVisibility(View.GONE);
        ivCruise.setEnabled(false);
        tabQuality.setEnabled(false);
        mTabPlayControl.setEnabled(false);
        ivFullScreen.setEnabled(false);
        tabEvent.setEnabled(true);
        tabFavorite.setEnabled(true);
        tabEventPb.setEnabled(true);
        tabFavoritePb.setEnabled(true);
        tabVoicePb.setEnabled(false);
        tabRecord.setEnabled(false);
        tabRecordPb.setEnabled(false);
        ivHorRecord.setEnabled(false);
        ivLeftCruise.setEnabled(false);
        ivFishEyeMode.setEnabled(false);
        ivLeftFishEyeMode.setEnabled(false);
        tabVoice.setEnabled(false);
        ivHorVoice.setEnabled(false);
        ivHorLeftVoice.setEnabled(false);
        showAudioTalkEnabledView(false);
        tabClip.setEnabled(false);
        showSnapShotEnable(false);
        tvSetPlayTimelineSpeed.setEnabled(false);
    }

    /**
     * Shows the sleep status and disables the same controls as the offline state, except that the
     * play control keeps its state.
     */
    @Override
    public void showSleepView() {
        mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusSleep, liveConfig.isPrivateShare());
        enablePTZArea(false);
        showTurnOffView(false);
        showRefreshPlayView(false);
        showReplayView(false);
        tvCameraTime.setVisibility(View.GONE);
        ivCruise.setEnabled(false);
        tabQuality.setEnabled(false);
        ivFullScreen.setEnabled(false);
        tabEvent.setEnabled(true);
        tabFavorite.setEnabled(true);
        tabEventPb.setEnabled(true);
        tabFavoritePb.setEnabled(true);
        tabVoicePb.setEnabled(false);
        tabRecord.setEnabled(false);
        tabRecordPb.setEnabled(false);
        ivHorRecord.setEnabled(false);
        ivLeftCruise.setEnabled(false);
        ivFishEyeMode.setEnabled(false);
        ivLeftFishEyeMode.setEnabled(false);
        tabVoice.setEnabled(false);
        ivHorVoice.setEnabled(false);
        ivHorLeftVoice.setEnabled(false);
        showAudioTalkEnabledView(false);
        tabClip.setEnabled(false);
        showSnapShotEnable(false);
        tvSetPlayTimelineSpeed.setEnabled(false);
    }

    @Override
    public void hideTimelineAdsBannerByTime(boolean isTimeline) {

    }

    /**
     * Forces playback mode before asking the timeline to scroll, and returns whatever record the
     * timeline reports for that event.
     */
    @Override
    public ArchiveRecord scrollToEvent(long time, String eventKey) {
        onGoBackClick(true);
        return mTimeline.scrollToEvent(time, eventKey);
    }

    @Override
    public void initGateWayH5Page() {

    }

    /**
     * timelineEnd is cleared first, for the same reason as in the day picker.
     */
    public void scrollToDate(long date) {
        timelineEnd = false;
        mTimeline.scrollToDay(date, true);
        hideTimelineAdsBannerByTime(false);
    }

    @Override
    public void setTimelineTime(long currentTime, boolean isSyncTime) {
        mTimeline.updSliderTimestamp(currentTime);

    }

    @Override
    public void gotoNowPlaying() {
        mTimeline.gotoNowPlaying();
    }

    /**
     * Called with each player update. The timeline moves only when it is visible and currentTime
     * is non-negative, and both bitrate labels are updated every time. The status text is built
     * only for synced, non-negative time; otherwise every event icon is hidden.
     */
    @Override
    public void updateTimelineViewWithTime(long currentTime, long playTime, boolean isPlay, boolean isSyncTime, List<EventInfo.EventType> eventTypes, String speed) {

        if (currentTime >= 0 && rlTimeline.getVisibility() == View.VISIBLE) {
            setTimelineTime(playTime, isPlay);
            mTimeline.scrollTo(playTime);
        }

        tvTopBps.setText(speed);
        tvMidBps.setText(speed);

        if (isSyncTime && currentTime >= 0) {
            String playTimeString;
            if (isPlay) {
                playTimeString = DateTimeHelper.formatTime(playTime);
            } else {
                playTimeString = DateTimeHelper.formatDateTime(mActivity, playTime);
            }

            String prefix;
            if (isPlay) {
                if (liveConfig.isDoorbell()) {
                    prefix = mActivity.getResources().getString(R.string.live_online);
                } else {
                    // && binds tighter than ||, so the short live label is used when time OSD is
                    // both supported and enabled, or for any GB device. The time is appended only
                    // otherwise.
                    if (liveConfig.isSupportTimeOSD() && liveConfig.isTimeOSDFeatureEnable() || liveConfig.isSupportGB()) {
                        prefix = mActivity.getResources().getString(R.string.live_live_status);
                    } else {
                        prefix = mActivity.getResources().getString(R.string.live_live_status) + " | " + playTimeString;
                    }
                }
            } else {
                // Playback uses the short label for doorbells too, which live mode handles in its
                // own branch.
                if (liveConfig.isSupportTimeOSD() && liveConfig.isTimeOSDFeatureEnable() || liveConfig.isDoorbell() || liveConfig.isSupportGB()) {
                    prefix = mActivity.getResources().getString(R.string.live_playback_status);
                } else {
                    prefix = mActivity.getResources().getString(R.string.live_playback_status) + " | " + playTimeString;
                }
            }

            tvCameraTime.setText(prefix);

            // A play time of 0 or less hides the status text even though it has just been set.
            if (playTime > 0) {
                tvCameraTime.setVisibility(View.VISIBLE);
            } else {
                tvCameraTime.setVisibility(View.GONE);
            }

            // Event icons refresh only when currentTime is a multiple of 2000, for example 4000
            // but not 4500. Live hides them all. Playback shows one icon per type found in
            // eventTypes, which must not be null on this path.
            if (currentTime % 2000 == 0) {
                if (isPlay) {
                    ivMotion.setVisibility(View.GONE);
                    ivFace.setVisibility(View.GONE);
                    ivSound.setVisibility(View.GONE);
                    ivPeople.setVisibility(View.GONE);
                    ivPir.setVisibility(View.GONE);
                    ivLiving.setVisibility(View.GONE);
                    ivCalling.setVisibility(View.GONE);
                    ivCallMissed.setVisibility(View.GONE);
                } else {
                    ivMotion.setVisibility(eventTypes.contains(EventInfo.EventType.Motion) ? View.VISIBLE : View.GONE);
                    ivSound.setVisibility(eventTypes.contains(EventInfo.EventType.Sound) ? View.VISIBLE : View.GONE);
                    ivFace.setVisibility(eventTypes.contains(EventInfo.EventType.Face) ? View.VISIBLE : View.GONE);
                    ivPeople.setVisibility(eventTypes.contains(EventInfo.EventType.PEOPLE) ? View.VISIBLE : View.GONE);
                    ivPir.setVisibility(eventTypes.contains(EventInfo.EventType.PIR) ? View.VISIBLE : View.GONE);
                    ivLiving.setVisibility(eventTypes.contains(EventInfo.EventType.TK_RING_LIVING) ? View.VISIBLE : View.GONE);
                    ivCalling.setVisibility(eventTypes.contains(EventInfo.EventType.TK_RING_CALLING) ? View.VISIBLE : View.GONE);
                    ivCallMissed.setVisibility(eventTypes.contains(EventInfo.EventType.TK_RING_MISSED) ? View.VISIBLE : View.GONE);
                }
            }

        } else {
            ivMotion.setVisibility(View.GONE);
            ivFace.setVisibility(View.GONE);
            ivSound.setVisibility(View.GONE);
            ivPeople.setVisibility(View.GONE);
            ivPir.setVisibility(View.GONE);
            ivLiving.setVisibility(View.GONE);
            ivCalling.setVisibility(View.GONE);
            ivCallMissed.setVisibility(View.GONE);
        }
    }

    @Override
    public long getTimelinePlayTime() {
        return mTimeline.getCurrentPlayTime();
    }

    /**
     * The four voice buttons share one mute look.
     */
    @Override
    public void showMuteView(boolean isMute) {
        tabVoice.setSelected(isMute);
        tabVoicePb.setSelected(isMute);
        ivHorVoice.setSelected(isMute);
        ivHorLeftVoice.setSelected(isMute);
    }

    /**
     * The floating volume meter is used only for half-duplex talk. Both talk views switch between
     * their start and stop looks in either mode.
     */
    @Override
    public void showAudioTalkView(boolean isShow) {
        if (!liveConfig.isSupportFullDuplexTalk()) {

            if (isShow) {
                animationShowAudioTalk();
            } else {
                animationHideAudioTalk();
            }
        }

        if (isShow) {
            if (atsvAudioTalk != null) atsvAudioTalk.showStartView();
            if (atsvHorAudioTalk != null) atsvHorAudioTalk.showStartView();
        } else {
            if (atsvAudioTalk != null) atsvAudioTalk.showStopView();
            if (atsvHorAudioTalk != null) atsvHorAudioTalk.showStopView();
        }

    }

    /**
     * Enabling requires supportAudioTalk. Disabling applies in every case and first hides the
     * extra talk view when it is in use.
     */
    @Override
    public void showAudioTalkEnabledView(boolean isEnabled) {
        if (isEnabled) {
            if (atsvAudioTalk != null && liveConfig.supportAudioTalk())
                atsvAudioTalk.showEnabledView();
            if (atsvHorAudioTalk != null && liveConfig.supportAudioTalk())
                atsvHorAudioTalk.showEnabledView();
        } else {
            if (liveConfig.useExtraAudioTalk()) {
                showExtraAudioTalkView(false);
            }
            if (atsvAudioTalk != null) atsvAudioTalk.showDisabledView();
            if (atsvHorAudioTalk != null) atsvHorAudioTalk.showDisabledView();
        }
    }

    @Override
    public void showExtraAudioTalkView(boolean isShow) {

    }

    @Override
    public void showPTZView(boolean isShow) {

    }

    @Override
    public void showFavoritePTZView(boolean isShow) {

    }

    /**
     * The floating meter gets the volume only while visible, narrowed from long to int.
     */
    @Override
    public void showAudioTalkDecibel(long volume) {
        if (atsvAudioTalk != null) atsvAudioTalk.updateDecibel(volume);
        if (atsvHorAudioTalk != null) atsvHorAudioTalk.updateDecibel(volume);

        if (mFloatVolumeView.getVisibility() == View.VISIBLE) {
            mFloatVolumeView.setCurrentVolume((int) volume);
        }
    }

    @Override
    public void showSnapShotEnable(boolean isEnabled) {
        ivCapture.setEnabled(isEnabled);
        ivHorCapture.setEnabled(isEnabled);
    }

    /**
     * Recording marks every record button, blocks quality and speed changes, and starts both
     * chronometers from now. Stopping clears the marks, re-enables quality and speed, and stops
     * and hides both timers.
     */
    @Override
    public void showRecordView(boolean isRecording) {
        if (isRecording) {
            tabRecord.setSelected(true);
            tabRecordPb.setSelected(true);
            tabQuality.setEnabled(false);
            ivHorRecord.setSelected(true);

            ch_recorder_timer.setVisibility(View.VISIBLE);
            ch_recorder_timer.setBase(SystemClock.elapsedRealtime());
            // Computed right after setBase, so the difference is about 0 and the prefix is "00:".
            // Chronometer replaces %s with its elapsed time, so one minute 23 seconds shows as
            // "00:01:23".
            int hour = (int) ((SystemClock.elapsedRealtime() - ch_recorder_timer.getBase()) / 1000 / 60);
            ch_recorder_timer.setFormat(("0" + String.valueOf(hour) + ":%s"));
            ch_recorder_timer.start();

            ch_recorder_timer_hor.setVisibility(View.VISIBLE);
            ch_recorder_timer_hor.setBase(SystemClock.elapsedRealtime());
            ch_recorder_timer_hor.setFormat(("0" + String.valueOf(hour) + ":%s"));
            ch_recorder_timer_hor.start();
            tvSetPlayTimelineSpeed.setEnabled(false);

        } else {
            tabQuality.setEnabled(true);
            tabRecord.setSelected(false);
            tabRecordPb.setSelected(false);
            ivHorRecord.setSelected(false);
            ch_recorder_timer.setVisibility(View.GONE);
            ch_recorder_timer.stop();
            ch_recorder_timer_hor.setVisibility(View.GONE);
            ch_recorder_timer_hor.stop();
            tvSetPlayTimelineSpeed.setEnabled(true);
        }
    }

    /**
     * Clamps the factor to 1–4 and shows one decimal, so 6 shows "4.0x" and 0.5 shows "1.0x".
     */
    @Override
    public void showZoomView(float zoomFactor) {

        if (zoomFactor >= 4f) {
            zoomFactor = 4f;
        } else if (zoomFactor <= 1f) {
            zoomFactor = 1f;
        }
        tvPlayerZoom.setText(String.format("%.1fx", zoomFactor));
        // clearAnimation cancels a fade that is still pending, so each zoom change restarts the 2
        // s wait before the label fades and turns invisible.
        tvPlayerZoom.clearAnimation();
        tvPlayerZoom.setVisibility(View.VISIBLE);
        Animation hide = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        hide.setStartOffset(2000);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvPlayerZoom.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvPlayerZoom.startAnimation(hide);
    }

    /**
     * Returns a new record for the downloadable part of a selection, or null when nothing
     * overlaps. If startTimes lies inside a record, the result runs from startTimes to that
     * record's end, unless the selection lookup finds a record that starts later, which is then
     * used whole. If not, the lookup's record is used whole.
     */
    @Override
    public ArchiveRecord getTimelineRecord(long startTimes, long endTimes) {

        ArchiveRecord right = mTimeline.findRecordByTime(startTimes);
        if (right == null) {
            right = mTimeline.getSelectRecord(startTimes, endTimes);
            if (right != null) {
                return new ArchiveRecord(right.startsAt(), right.startsAt() + right.duration(), right.getDownloadServer());
            }
        } else {
            ArchiveRecord left = right;
            right = mTimeline.getSelectRecord(startTimes, endTimes);
            if (right != null && right.startsAt() > left.startsAt()) {
                return new ArchiveRecord(right.startsAt(), right.startsAt() + right.duration(), right.getDownloadServer());
            } else {
                // Example: a record from 10:00 to 10:05 with a start at 10:03, when the lookup
                // returns that same record, gives 10:03 to 10:05.
                return new ArchiveRecord(startTimes, left.startsAt() + left.duration(), left.getDownloadServer());
            }
        }
        return right;
    }

    public SimpleEventInfo formatClip(String eventName, long currTime) {
        return mTimeline.formatClip(eventName, currTime);
    }

    /**
     * Showing the replay overlay clears the others and leaves only the event, favourite and clip
     * tabs usable. The calls inside pass false, and those paths do not call back here, so there is
     * no recursion. Hiding only changes visibility.
     */
    @Override
    public void showReplayView(boolean isShown) {
        llReplay.setVisibility(isShown ? View.VISIBLE : View.GONE);
        if (isShown) {
            hideUpdateView();

            showTurnOffView(false);
            showRefreshPlayView(false);
            tvCameraTime.setVisibility(View.GONE);
            ivCruise.setEnabled(false);
            tabQuality.setEnabled(false);
            tabEvent.setEnabled(true);
            tabFavorite.setEnabled(true);
            tabEventPb.setEnabled(true);
            tabFavoritePb.setEnabled(true);
            tabVoicePb.setEnabled(false);
            tabRecord.setEnabled(false);
            tabRecordPb.setEnabled(false);
            ivHorRecord.setEnabled(false);
            ivLeftCruise.setEnabled(false);
            ivFishEyeMode.setEnabled(false);
            ivLeftFishEyeMode.setEnabled(false);
            tabVoice.setEnabled(false);
            ivHorVoice.setEnabled(false);
            ivHorLeftVoice.setEnabled(false);
            showAudioTalkEnabledView(false);
            tabClip.setEnabled(true);
            showSnapShotEnable(false);
        }
    }

    /**
     * Doorbells show a countdown dialog instead of disabling controls, and hiding cancels it.
     * Other cameras disable live controls, and hiding clears the status layer only while it holds
     * the unused status.
     */
    @Override
    public void showRefreshPlayView(boolean isShown) {
        if (liveConfig.isDoorbell()) {
            if (isShown) {
                hideUpdateView();

                showTurnOffView(false);
                showReplayView(false);
                showRefreshDialog();
            } else {
                if (cdTimer != null) {
                    cdTimer.cancel();
                    cdTimer = null;
                }
                if (watchingDialog != null) {
                    watchingDialog.dismiss();
                    watchingDialog = null;
                }
            }
        } else {
            if (isShown) {
                hideUpdateView();

                showTurnOffView(false);
                showReplayView(false);
                ivCruise.setEnabled(false);
                tabQuality.setEnabled(false);
                tabEvent.setEnabled(true);
                tabFavorite.setEnabled(true);
                tabEventPb.setEnabled(true);
                tabFavoritePb.setEnabled(true);
                tabVoicePb.setEnabled(false);
                // The record tabs are disabled only when the stored play state is set and no
                // recording has started; this reads mcCallback without a null check, so this path
                // needs a callback.
                if (liveConfig.isGbPlayState() && !mcCallback.getStartRecordState()) {
                    tabRecord.setEnabled(false);
                    tabRecordPb.setEnabled(false);
                }

                ivHorRecord.setEnabled(false);
                ivLeftCruise.setEnabled(false);
                ivFishEyeMode.setEnabled(false);
                ivLeftFishEyeMode.setEnabled(false);
                tabVoice.setEnabled(false);
                ivHorVoice.setEnabled(false);
                ivHorLeftVoice.setEnabled(false);
                showAudioTalkEnabledView(false);
                tabClip.setEnabled(false);
                showSnapShotEnable(false);
                enablePTZArea(false);
            } else {
                if (CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUnUsed == mStatusPresenter.getCurrentStatus()) {
                    hideUpdateView();
                }
            }
        }
    }

    @Override
    public void setTopBarTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void refreshTimelineTimeZone() {
        mTimeline.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(liveConfig.getTimeZone())));
    }

    @Override
    public void refreshDatePickerTimeZone() {

    }


    /**
     * Clears any earlier countdown and dialog so that only one runs. The dialog cannot be
     * cancelled by back or outside taps. OK cancels the countdown and calls onRefreshTipReset; if
     * 10 s pass first, the activity finishes.
     */
    private void showRefreshDialog() {
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
        if (watchingDialog != null) {
            watchingDialog.dismiss();
            watchingDialog = null;
        }
        ThemeAlertDialog.Builder builder = UIApiUtils.createAlertBuilder(mActivity);
        watchingDialog = builder.setMessage(mActivity.getString(R.string.live_continue_to_watch, 10)).setPositiveButton(mActivity.getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cdTimer != null) {
                    cdTimer.cancel();
                }
                dialog.dismiss();
                if (mcCallback != null) {
                    mcCallback.onRefreshTipReset();
                }
            }
        }).create();
        watchingDialog.setCancelable(false);
        watchingDialog.show();

        // Runs for 10 s with 1 s ticks. Each tick shows the remaining whole seconds by integer
        // division, so 8 400 ms shows 8.
        cdTimer = new CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                watchingDialog.setMessage(mActivity.getString(R.string.live_continue_to_watch, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mActivity.finish();
            }
        };

        cdTimer.start();

    }

    /**
     * In landscape the bottom and left bars fade and the touch area is resized, and the top bar
     * goes INVISIBLE so it keeps its space. In both orientations the right bar fades, and hiding
     * also closes the fisheye popup.
     */
    @Override
    public void showControllerBar(boolean isShow) {

        if (isLand()) {
            if (isShow) {
                AlphaAnimation showAlpha = new AlphaAnimation(0, 1);
                showAlpha.setDuration(500);
                rlBottom.setVisibility(View.VISIBLE);
                rlBottom.startAnimation(showAlpha);
                llLeftActionbar.setVisibility(View.VISIBLE);
                llLeftActionbar.startAnimation(showAlpha);

                RelativeLayout.MarginLayoutParams touchParams = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
                // A private share whose view permission is 1 keeps a full-height touch area.
                // Otherwise the area is the short side minus 45 dp, also minus the timeline height
                // when the timeline is visible.
                if (liveConfig.isPrivateShare() && liveConfig.getPrivView() == 1) {
                    touchParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    if (rlTimeline.getVisibility() == View.VISIBLE) {
                        RelativeLayout.MarginLayoutParams timelineParams = (RelativeLayout.MarginLayoutParams) rlTimeline.getLayoutParams();
                        touchParams.height = mScreenResolution[1] - (int) (ScreenUtils.getDeviceDensity(mActivity) * 45 + timelineParams.height);
                    } else {
                        touchParams.height = mScreenResolution[1] - (int) (ScreenUtils.getDeviceDensity(mActivity) * 45);
                    }
                }
                rlTouch.setLayoutParams(touchParams);

                rlTopBar.setVisibility(View.VISIBLE);
            } else {
                AlphaAnimation hideAlpha = new AlphaAnimation(1, 0);
                hideAlpha.setDuration(500);
                rlBottom.setVisibility(View.GONE);
                rlBottom.startAnimation(hideAlpha);
                llLeftActionbar.setVisibility(View.GONE);
                llLeftActionbar.startAnimation(hideAlpha);

                RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) rlTouch.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rlTouch.setLayoutParams(params);

                rlTopBar.setVisibility(View.INVISIBLE);
            }
        }

        // Registers the window layout listener on the first call only; later calls return at once.
        handlerWindowResize();

        if (isShow) {
            AlphaAnimation showAlpha = new AlphaAnimation(0, 1);
            showAlpha.setDuration(500);
            llRightActionbar.setVisibility(View.VISIBLE);
            llRightActionbar.startAnimation(showAlpha);
        } else {
            AlphaAnimation hideAlpha = new AlphaAnimation(1, 0);
            hideAlpha.setDuration(500);
            llRightActionbar.setVisibility(View.GONE);
            llRightActionbar.startAnimation(hideAlpha);

            if (mFishEyeModeButtons != null) mFishEyeModeButtons.dismiss();
        }
    }

    private void handlerWindowResize() {
        final Window window = mActivity.getWindow();
        if (mWindowLayoutListener != null) return;
        // Adds the layout listener once, on the first call. It sets the top margin to the status
        // bar height only in portrait when no navigation bar or notch is reported.
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mWindowLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (ScreenUtils.isHaveSoftKey(mActivity)) {

                            boolean isShowSystemUIBar = ScreenUtils.checkNavigationBarShow(mActivity, window) || ScreenUtils.hasNotchInPhone(mActivity);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopBar.getLayoutParams();
                            int statusHeight = ScreenUtils.getStatusBarHeight(mActivity);
                            int marginTop = isShowSystemUIBar|| isLand() ? 0 : statusHeight;
                            params.setMargins(0, marginTop, 0, 0);
                            rlTopBar.setLayoutParams(params);
                        }
                    }
                }
        );
    }

    /**
     * The right bar is shown and hidden in both orientations, so its visibility stands for the
     * whole controller bar.
     */
    @Override
    public boolean isControllerBarShown() {
        return llRightActionbar.getVisibility() == View.VISIBLE;
    }


    @Override
    public void setFishEyeCruiseViewStatus(boolean cruiseing) {
        ivCruise.setSelected(cruiseing);
        ivLeftCruise.setSelected(cruiseing);
    }

    /**
     * When the mode picker is not offered, the fixed value 10 is returned for the 180 rectangle
     * lens and 9 otherwise, not the stored mode.
     */
    @Override
    public int getFishEyeMode() {
        return needShowFishEyeMode() ? mFishEyeMode : (liveConfig.is180RectangleFishEye() ? 10 : 9);
    }

    /**
     * Non-PTZ models get only the mode guide, without the swipe step. Other models start the full
     * chain from the cruise guide.
     */
    @Override
    public void showFishEyeGuideView(boolean isNotPtzModel, boolean isShowFishEyePos) {
        if (isNotPtzModel) {
            showModeGuideView(false);
        } else {
            showFishEyeGuide(isShowFishEyePos);
        }

    }

    /**
     * Nothing is shown while the activity is finishing.
     */
    @Override
    public void showPtzGuideView(int[] pos) {
        if (mActivity.isFinishing()) return;

        showPtzGuide();
    }


    /**
     * Cancel leaves clip mode. OK sends the timeline's selected range to onDeleteTimeline and
     * leaves clip mode for the caller to end.
     */
    private void showDeleteConfirmDialog() {
        ThemeAlertDialog.Builder builder = UIApiUtils.createAlertBuilder(mActivity);
        builder.setMessage(R.string.live_delete_timeline_tip);
        builder.setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                setTimelineClipMode(false);
            }
        });
        builder.setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                if (mcCallback != null) {
                    Long beginLong = mTimeline.getSelectedStartTime();
                    long endLong = mTimeline.getSelectedEndTime();
                    mcCallback.onDeleteTimeline(beginLong, endLong);
                }
            }
        });
        builder.create().show();
    }

    /**
     * First step of the fisheye guide, anchored on the portrait cruise button. Tapping it moves to
     * the mode guide when the install position is not being shown and modes are offered, and to
     * the swipe guide otherwise.
     */
    private void showFishEyeGuide(boolean isShowFishEyePos) {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_fisheyea_n);

        mFishEyeGuideView = new GuideView.Builder(mActivity)
                .setTargetView(ivCruise)
                .setCustomGuideView(customView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setOffset(0, mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_offset_y))
                .setRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeGuideView.hide();

                if (!isShowFishEyePos && needShowFishEyeMode()) {
                    showModeGuideView(true);
                } else {
                    showSwipeGuideView();
                }

                if (liveConfig.isPrivateShare()) {
                    // A private share is then locked to sensor portrait, so the next guide step
                    // stays in portrait.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });

        mFishEyeGuideView.show();
    }

    /**
     * Does nothing when modes are not offered. Tapping stores GUIDE_LIVE_FISH_EYE_MODE as false
     * with a synchronous commit, then moves to the swipe guide only when asked.
     */
    private void showModeGuideView(boolean isNeedShowSwipeView) {
        if (!needShowFishEyeMode()) return;

        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_fisheyeb_n);

        mFishModeGuideView = new GuideView.Builder(mActivity)
                .setTargetView(ivFishEyeMode)
                .setCustomGuideView(customView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setOffset(0, mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_offset_y))
                .setRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishModeGuideView.hide();

                EncryptPreference.getInstance(mActivity, "GeneralInfo").putBoolean("GUIDE_LIVE_FISH_EYE_MODE", false).commit();

                if (isNeedShowSwipeView) {
                    showSwipeGuideView();
                }

            }
        });

        mFishModeGuideView.show();
    }

    /**
     * Last fisheye step: it reports completion, hides itself and stores GUIDE_LIVE_FISH_EYE as
     * false.
     */
    private void showSwipeGuideView() {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_fisheyec_n);

        mFishSwipeGuideView = new GuideView.Builder(mActivity)
                .setCustomGuideView(customView)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcCallback.onGuideComplete();
                mFishSwipeGuideView.hide();
                EncryptPreference.getInstance(mActivity, "GeneralInfo").putBoolean("GUIDE_LIVE_FISH_EYE", false).commit();
            }
        });

        mFishSwipeGuideView.show();
    }

    /**
     * Acts only in landscape; in portrait any open guide stays. Each field is nulled after hiding
     * so a later call does not hide it twice.
     */
    private void hideFishEyeGuideView() {
        if (!isLand()) return;
        if (mFishEyeGuideView != null) {
            mFishEyeGuideView.hide();
            mFishEyeGuideView = null;
        }

        if (mFishModeGuideView != null) {
            mFishModeGuideView.hide();
            mFishModeGuideView = null;
        }

        if (mFishSwipeGuideView != null) {
            mFishSwipeGuideView.hide();
            mFishSwipeGuideView = null;
        }
    }

    /**
     * PTZ guide anchored on the rocker. Tapping moves to the swipe step, which reports completion
     * and stores GUIDE_LIVE_PTZ as false.
     */
    private void showPtzGuide() {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_ptza_n);

        mPtzGuideView = new GuideView.Builder(mActivity)
                .setTargetView(mRocker)
                .setCustomGuideView(customView)
                .setDirection(GuideView.Direction.TOP)
                .setRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_roker))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtzGuideView.hide();
                showPtzSwipeGuide();
            }
        });

        mPtzGuideView.show();
    }

    private void showPtzSwipeGuide() {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_ptzb_n);

        mPtzSwipeGuideView = new GuideView.Builder(mActivity)
                .setCustomGuideView(customView)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcCallback.onGuideComplete();
                mPtzSwipeGuideView.hide();
                EncryptPreference.getInstance(mActivity, "GeneralInfo").putBoolean("GUIDE_LIVE_PTZ", false).commit();
            }
        });

        mPtzSwipeGuideView.show();
    }

    /**
     * Like the fisheye variant, this acts only in landscape and nulls each guide after hiding it.
     */
    private void hidePtzGuideView() {
        if (!isLand()) return;
        if (mPtzGuideView != null) {
            mPtzGuideView.hide();
            mPtzGuideView = null;
        }

        if (mPtzSwipeGuideView != null) {
            mPtzSwipeGuideView.hide();
            mPtzSwipeGuideView = null;
        }
    }


    @Override
    public void showNormalGuideView() {
        showNormalSwipeGuide();
    }

    /**
     * Chain for normal cameras: the swipe guide, then the go-to-live button guide, then the More
     * tab guide.
     */
    private void showNormalSwipeGuide() {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_carda_n);

        mNormalSwipeGuideView = new GuideView.Builder(mActivity)
                .setCustomGuideView(customView)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNormalSwipeGuideView.hide();
                showRecordGuide();
            }
        });

        mNormalSwipeGuideView.show();
    }

    private void showRecordGuide() {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_cardb_n);

        mRecordGuideView = new GuideView.Builder(mActivity)
                .setTargetView(ibGotoLive)
                .setCustomGuideView(customView)
                .setDirection(GuideView.Direction.TOP)
                .setRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_big))
                .setOffset(0, mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecordGuideView.hide();
                // The More step runs only when the upper action row and the More tab are both
                // visible. Otherwise the chain ends here, with the same completion call and
                // GUIDE_LIVE_NORMAL write as the More step.
                if (mContentView.findViewById(R.id.ll_bottom_actionbar_upper).getVisibility() == View.VISIBLE && tabMore.getVisibility() == View.VISIBLE) {
                    showSettingGuide();
                } else {
                    mcCallback.onGuideComplete();
                    EncryptPreference.getInstance(mActivity, "GeneralInfo").putBoolean("GUIDE_LIVE_NORMAL", false).commit();
                }
            }
        });

        mRecordGuideView.show();
    }

    private void showSettingGuide() {
        ImageView customView = new ImageView(mActivity);
        customView.setImageResource(R.drawable.guide_cardc_n);

        mSettingGuideView = new GuideView.Builder(mActivity)
                .setTargetView(tabMore)
                .setCustomGuideView(customView)
                .setDirection(GuideView.Direction.LEFT_TOP)
                .setRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_big))
                .setOffset(mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius),
                        mActivity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(mActivity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setStripStatusBar(true)
                .build();
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcCallback.onGuideComplete();
                mSettingGuideView.hide();
                EncryptPreference.getInstance(mActivity, "GeneralInfo").putBoolean("GUIDE_LIVE_NORMAL", false).commit();
            }
        });

        mSettingGuideView.show();
    }

    /**
     * Acts only in landscape and nulls each of the three guides after hiding it.
     */
    private void hideNormalGuideView() {
        if (!isLand()) return;

        if (mNormalSwipeGuideView != null) {
            mNormalSwipeGuideView.hide();
            mNormalSwipeGuideView = null;
        }

        if (mRecordGuideView != null) {
            mRecordGuideView.hide();
            mRecordGuideView = null;
        }

        if (mSettingGuideView != null) {
            mSettingGuideView.hide();
            mSettingGuideView = null;
        }

    }

    /**
     * Drops the timeline's completed spans, then applies the same day-range rule as
     * initTimelineView. The speed button is shown unless playback comes from SD.
     */
    @Override
    public void reloadTimelineView() {
        mTimeline.forgetCompleteSpans();
        if (!liveConfig.isExpired() && !liveConfig.isPlayRecordWithSDCard()) {
            mTimeline.initScaleDays(liveConfig.getServiceDays());
        } else if ((liveConfig.isExpired() && liveConfig.isSupportSdcard()) || liveConfig.isPlayRecordWithSDCard()) {
            mTimeline.initScaleDays(30);
        }

        if (!liveConfig.isPlayRecordWithSDCard()) {
            tvSetPlayTimelineSpeed.setVisibility(View.VISIBLE);
        } else {
            tvSetPlayTimelineSpeed.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimelineServiceRemainingDays(int days) {

    }

    @Override
    public void goToEventsActivity() {
        if (mcCallback != null) {
            mcCallback.onEventClick(mTimeline.getCameraTime());
        }
    }

    /**
     * Builds a new popup on each call. Feature bits choose the rows: 1 auto, 2 on, 4 off, so 3
     * shows auto and on and hides off. A value of 0 leaves every row as the layout has it. When
     * acousto-optic control is supported its feature replaces the light feature.
     */
    private void showLightModes(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) return;
        View popView = layoutInflater.inflate(R.layout.ref_live_light_switch, null);
        mLightPopupMenu = new FishEyeModePopupMenu(mActivity, view, popView, false);


        int controlFeature = liveConfig.getLightControlFeature();
        if (liveConfig.isSupportAcoustoOptic()) {
            controlFeature = liveConfig.getAcoustoOpticFeature();
        }

        if (controlFeature != 0) {
            popView.findViewById(R.id.ll_light_auto).setVisibility((controlFeature & 1) == 0 ? View.GONE : View.VISIBLE);
            popView.findViewById(R.id.ll_light_on).setVisibility((controlFeature & 2) == 0 ? View.GONE : View.VISIBLE);
            popView.findViewById(R.id.ll_light_off).setVisibility((controlFeature & 4) == 0 ? View.GONE : View.VISIBLE);
        }

        ivLightOn = popView.findViewById(R.id.iv_light_on);
        ivLightOff = popView.findViewById(R.id.iv_light_off);
        ivLightAuto = popView.findViewById(R.id.iv_light_auto);

        // Preselects the button for ligthValue; a value outside 0–2 leaves none selected.
        switch (ligthValue) {
            case 0:
                ivLightOff.setSelected(true);
                break;
            case 1:
                ivLightOn.setSelected(true);
                break;
            case 2:
                ivLightAuto.setSelected(true);
                break;
        }


        ivLightOn.setOnClickListener(lightListener);
        ivLightOff.setOnClickListener(lightListener);
        ivLightAuto.setOnClickListener(lightListener);

        mLightPopupMenu.show();
    }

    /**
     * Only releasing the seek bar sends a value, so a drag reports once. The popup is stored in
     * the same field as the light mode popup, so onConfigurationChanged closes whichever was
     * opened last.
     */
    private void showAdjustLight(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) return;
        View popView = layoutInflater.inflate(R.layout.ref_live_light_adjust_brightness, null);
        SeekBar progressBar = popView.findViewById(R.id.progress_adjust_brightness);

        int lightIntensity = liveConfig.getLightIntensityValue();
        Logger.d("Light progress is " + lightIntensity);
        progressBar.setProgress(lightIntensity);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Logger.d("Light progress seek value is " + progress);
                mcCallback.onSetLightValue(progress);
            }
        });


        mLightPopupMenu = new FishEyeModePopupMenu(mActivity, view, popView, false);
        mLightPopupMenu.show();
    }

    /**
     * Builds a new popup on each tap: on the left in portrait, and on the right with the landscape
     * background in landscape. Each button closes the popup, ignores the mode already set, stores
     * and reports the new mode, and sets both mode buttons' image level: round 0, rectangle 1,
     * split 2, tong 3, bow 4.
     */
    private void showFishEyeModes(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) return;
        View popView = layoutInflater.inflate(R.layout.ref_live_fisheye_mode_popupwindow, null, false);
        FishEyeModePopupMenu.Position position = FishEyeModePopupMenu.Position.LEFT;
        if (isLand()) {
            popView.setBackgroundResource(R.drawable.ref_live_fish_bg_hor_n);
            position = FishEyeModePopupMenu.Position.RIGHT;
        }
        mFishEyeModeButtons = new FishEyeModePopupMenu(mActivity, view, popView, false, position);

        ImageView fisheyeModeRound = popView.findViewById(R.id.fisheye_mode_round);
        ImageView fisheyeModeRect = popView.findViewById(R.id.fisheye_mode_rectangle);
        ImageView fisheyeModeSplit = popView.findViewById(R.id.fisheye_mode_split);
        ImageView fisheyeModeTong = popView.findViewById(R.id.fisheye_mode_tong);
        ImageView fisheyeModeBow = popView.findViewById(R.id.fisheye_mode_bow);

        // The round button stands for both 1 and 4 and is marked for either value.
        fisheyeModeRound.setSelected(mFishEyeMode == 1 || mFishEyeMode == 4);
        fisheyeModeRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                // Picking round stores 4 in landscape and 1 in portrait, and returns early only
                // when that exact value is already set.
                if (!isLand() && mFishEyeMode == 1) return;
                if (isLand() && mFishEyeMode == 4) return;
                mFishEyeMode = isLand() ? 4 : 1;
                mcCallback.onNotifyFishEyeMode(mFishEyeMode);
                ivFishEyeMode.setImageLevel(0);
                ivLeftFishEyeMode.setImageLevel(0);
            }
        });

        fisheyeModeRect.setSelected(mFishEyeMode == 2);
        fisheyeModeRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 2) return;
                mFishEyeMode = 2;
                mcCallback.onNotifyFishEyeMode(mFishEyeMode);
                ivFishEyeMode.setImageLevel(1);
                ivLeftFishEyeMode.setImageLevel(1);
            }
        });

        fisheyeModeSplit.setSelected(mFishEyeMode == 3);
        fisheyeModeSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 3) return;
                mFishEyeMode = 3;
                mcCallback.onNotifyFishEyeMode(mFishEyeMode);
                ivFishEyeMode.setImageLevel(2);
                ivLeftFishEyeMode.setImageLevel(2);
            }
        });

        fisheyeModeTong.setSelected(mFishEyeMode == 5);
        fisheyeModeTong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 5) return;
                mFishEyeMode = 5;
                mcCallback.onNotifyFishEyeMode(mFishEyeMode);
                ivFishEyeMode.setImageLevel(3);
                ivLeftFishEyeMode.setImageLevel(3);
            }
        });

        fisheyeModeBow.setSelected(mFishEyeMode == 6);
        fisheyeModeBow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFishEyeModeButtons.dismiss();
                if (mFishEyeMode == 6) return;
                mFishEyeMode = 6;
                mcCallback.onNotifyFishEyeMode(mFishEyeMode);
                ivFishEyeMode.setImageLevel(4);
                ivLeftFishEyeMode.setImageLevel(4);
            }
        });

        mFishEyeModeButtons.show();
    }

    /**
     * GB devices keep their quality selection. Both mode buttons follow needShowFishEyeMode
     * whatever the orientation, so both can be visible until the next showLandscapeView pass.
     */
    @Override
    public void updateViewWithLiveConfig() {
        if (!liveConfig.isSupportGB()) {
            tabQuality.setSelected(liveConfig.isHDVideo());
        }

        if (needShowFishEyeMode()) {
            ivFishEyeMode.setVisibility(View.VISIBLE);
            ivLeftFishEyeMode.setVisibility(View.VISIBLE);
        } else {
            ivFishEyeMode.setVisibility(View.GONE);
            ivLeftFishEyeMode.setVisibility(View.GONE);
        }

    }

    /**
     * index must be 0–3 to fit forward_rate; 2 shows "X2.0". The tag set here is what the speed
     * button and the play-state methods read back. Record and voice controls are enabled only
     * while playing at index 1, and voice also needs a microphone.
     */
    @Override
    public void showPlaySpeed(int index, boolean isPlay) {
        String speed = String.format("X%.1f", forward_rate[index]);

        tvSetPlayTimelineSpeed.setText(speed);
        tvSetPlayTimelineSpeed.setTag(index);

        boolean enabled = (isPlay && (index == 1));
        tabRecord.setEnabled(enabled);
        tabRecordPb.setEnabled(enabled);
        ivHorRecord.setEnabled(enabled);
        tabVoice.setEnabled(enabled && liveConfig.supportMicrophone());
        tabVoicePb.setEnabled(enabled && liveConfig.supportMicrophone());
        ivHorVoice.setEnabled(enabled && liveConfig.supportMicrophone());
        ivHorLeftVoice.setEnabled(enabled && liveConfig.supportMicrophone());
    }

    /**
     * share 1 hides both go-to-live controls. For PTZ cameras, ptz 1 shows the PTZ area and any
     * other value hides it.
     */
    @Override
    public void showSharePermission(int share, int ptz) {
        if (share == 1) {
            ibGotoLive.setVisibility(View.GONE);
            vGotoLive.setVisibility(View.GONE);
        }
        if (liveConfig.isSupportPTZ()) {
            if (ptz == 1) {
                mPTZArea.setVisibility(View.VISIBLE);
            } else {
                mPTZArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While a download runs, the bitrate text gives way to a progress bar and a "title:NN%" label,
     * and the clip panel's save and cancel buttons are disabled.
     */
    @Override
    public void updateProgressState(boolean show, int progress) {
        ProgressBar progressBar = mContentView.findViewById(R.id.down_event_progress);
        TextView down_event_tv = mContentView.findViewById(R.id.tv_nhe_player_down_event_tv);

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        tvMidBps.setVisibility(show ? View.GONE : View.VISIBLE);
        down_event_tv.setVisibility(show ? View.VISIBLE : View.GONE);

        down_event_tv.setText(String.format("%s:%d%%", mActivity.getString(R.string.left_drawer_downing_title), progress));
        // The animated setProgress overload exists from API 24; older versions jump straight to
        // the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }

        mSaveClipLocalTv.setEnabled(!show);
        save_clip_cancel.setEnabled(!show);
    }

    /**
     * Re-sends the stored cruise flag without changing it.
     */
    @Override
    public void updateFishEyeCruiseStatus() {
        if (mcCallback != null) {
            mcCallback.onFishEyeCruise(isCruise);
        }
    }

    /**
     * Opening starts the selection at the timeline's centre time and replaces the date, speed and
     * go-to-live controls and the bottom bar with the clip panel. Closing restores them, showing
     * the speed button only when not on SD and the bottom bar only when the PTZ panorama is not
     * up.
     */
    @Override
    public void setTimelineClipMode(boolean openClip) {
        synchronized (this) {
            if (mTimeline != null) {
                if (openClip) {
                    mTimeline.setManagerMode(true);
                    mTimeline.setSelectedStartTime(mTimeline.getCenterTime());
                    selectTimeView.setVisibility(View.VISIBLE);
                    vGotoLive.setVisibility(View.GONE);
                    ibSelectPlayTime.setVisibility(View.GONE);
                    tvSetPlayTimelineSpeed.setVisibility(View.GONE);

                    mContentView.findViewById(R.id.nhe_player_actionbar_bottom).setVisibility(View.GONE);

                } else {
                    if (mTimeline.isManagerMode()) mTimeline.setManagerMode(false);
                    selectTimeView.setVisibility(View.GONE);
                    vGotoLive.setVisibility(View.VISIBLE);
                    ibSelectPlayTime.setVisibility(View.VISIBLE);
                    if (!liveConfig.isPlayRecordWithSDCard()) {
                        tvSetPlayTimelineSpeed.setVisibility(View.VISIBLE);
                    }

                    if (!isShowingPtzPanon())
                        mContentView.findViewById(R.id.nhe_player_actionbar_bottom).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uses the centre time as the reference for finding the nearest section to its right.
     */
    @Override
    public void scrollToDeleteTimelineRightNearestSection() {
        long playTime = mTimeline.getCenterTime();
        mTimeline.scrollToRightNearestSection(playTime);
    }

    /**
     * Toggles between live and playback through onGoBackClick(false).
     */
    @Override
    public void showPlayView() {
        onGoBackClick(false);
    }


    /**
     * Landscape always leaves clip mode and hides the bottom bar, and the date and speed buttons
     * reappear. Portrait shows the bottom bar unless the PTZ panorama is up.
     */
    private void updateNewTimelineView(boolean isLand) {
        if (isLand) {
            ibGotoLiveLandscape.setVisibility(View.VISIBLE);
            vGotoLive.setVisibility(View.GONE);
            mContentView.findViewById(R.id.nhe_player_actionbar_bottom).setVisibility(View.GONE);

            if (mTimeline.isManagerMode()) mTimeline.setManagerMode(false);
            selectTimeView.setVisibility(View.GONE);
            ibSelectPlayTime.setVisibility(View.VISIBLE);
            if (!liveConfig.isPlayRecordWithSDCard()) {
                tvSetPlayTimelineSpeed.setVisibility(View.VISIBLE);
            }

        } else {
            ibGotoLiveLandscape.setVisibility(View.GONE);
            vGotoLive.setVisibility(View.VISIBLE);
            if (!isShowingPtzPanon())
                mContentView.findViewById(R.id.nhe_player_actionbar_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the PTZ panel: reset, quick locations, the panorama presenter and the rocker. It runs
     * last in the constructor, and enablePTZArea, along with every state method that calls it,
     * needs the views set here.
     */
    private void initPTZArea(NHERefactorPtzQuickLocationView.IPTZController controller) {
        mPTZArea = mContentView.findViewById(R.id.rl_nhe_player_ptz);
        if (!liveConfig.isSupportPTZ() || isLand()) {
            mPTZArea.setVisibility(View.GONE);
        } else {
            mPTZArea.setVisibility(View.VISIBLE);
        }

        mbtnReset = mContentView.findViewById(R.id.iv_nhe_player_ptz_reset);
        mbtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcCallback != null) {
                    mcCallback.onPTZResetClick();
                }
            }
        });

        mRockerArea = mContentView.findViewById(R.id.rl_nhe_player_ptz_rocker_area);
        mPTZLocationArea = mContentView.findViewById(R.id.rl_nhe_player_ptz_quick_location);
        mbtnQuickLocation = mContentView.findViewById(R.id.iv_nhe_player_ptz_location);
        mbtnQuickLocation.setImageResource(R.drawable.btn_ptz_quick_location);
        mPtzOverallViewPresenter = new PtzOverallViewPresenter(mContentView.findViewById(R.id.rl_nhe_player_ptz_overall_view), liveConfig.getSrcId());
        // When the panorama hides, the bottom bar and the rocker come back.
        mPtzOverallViewPresenter.setOnHideListener(new PtzOverallViewPresenter.OnHideListener() {
            @Override
            public void onHide() {
                mContentView.findViewById(R.id.nhe_player_actionbar_bottom).setVisibility(View.VISIBLE);
                mRockerArea.setVisibility(View.VISIBLE);
            }
        });

        // Quick locations take the rocker's place until their close button is tapped.
        mbtnQuickLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPTZLocationArea.setVisibility(View.VISIBLE);
                mRockerArea.setVisibility(View.GONE);
                mPTZQuickLocationView.show();
            }
        });

        mPTZLocationDelete = mContentView.findViewById(R.id.iv_ptz_quick_location_delete);
        mPTZLocationDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPTZQuickLocationView.setEditStatus();
            }
        });

        mPTZLocationClose = mContentView.findViewById(R.id.iv_ptz_quick_location_close);
        mPTZLocationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPTZLocationArea.setVisibility(View.GONE);
                mRockerArea.setVisibility(View.VISIBLE);
                mPTZQuickLocationView.close();
            }
        });


        mLastDirection = RockerView.Direction.DIRECTION_CENTER;
        mRocker = mContentView.findViewById(R.id.iv_nhe_player_ptz_rocker);
        // The rocker sends 1 for left, 2 right, 3 up, 4 down and 0 to stop. A change of direction
        // first sends 0, and repeats of one direction send nothing more. Example from rest: LEFT,
        // LEFT, UP sends 0 and 1, then nothing, then 0 and 3. Other directions mark a move as
        // started but send no code.
        mRocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onStart() {
                Logger.d("PTZ Rocker Shake onStart");
            }

            @Override
            public void direction(RockerView.Direction direction) {
                Logger.d("PTZ Rocker Shake direction is " + direction);
                if (mcCallback == null) return;

                if (mLastDirection != direction) {
                    mbIsPTZOperating = false;
                    mcCallback.onPTZPanLongClick(0);
                }

                if (mbIsPTZOperating) return;
                mbIsPTZOperating = true;

                mLastDirection = direction;
                if (direction == RockerView.Direction.DIRECTION_LEFT) {
                    mcCallback.onPTZPanLongClick(1);
                } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
                    mcCallback.onPTZPanLongClick(2);
                } else if (direction == RockerView.Direction.DIRECTION_UP) {
                    mcCallback.onPTZPanLongClick(3);
                } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
                    mcCallback.onPTZPanLongClick(4);
                }
            }

            @Override
            public void onFinish() {
                Logger.d("PTZ Rocker Shake onFinish");
                mbIsPTZOperating = false;
                if (mcCallback != null) {
                    mcCallback.onPTZPanLongClick(0);
                }
            }
        });


        mPTZQuickLocationView = new NHERefactorPtzQuickLocationView(mActivity, mPTZLocationArea, controller, liveConfig.getSrcId());
        // Shares and GB devices keep the rocker but lose reset and quick locations.
        if (liveConfig.isPrivateShare() || liveConfig.isSupportGB()) {
            mbtnReset.setVisibility(View.GONE);
            mbtnQuickLocation.setVisibility(View.GONE);
        }

        enablePTZArea(true);
    }

    /**
     * Enables the controls only when asked and the camera supports PTZ, is in portrait and is
     * online. Any other case disables them, so a true argument can still end in disabled controls.
     */
    private void enablePTZArea(boolean isEnabled) {
        if (isEnabled && liveConfig.isSupportPTZ() && !isLand() && liveConfig.isOnline()) {
            mbtnReset.setEnabled(true);
            mbtnQuickLocation.setEnabled(true);
            mRocker.setEnabled(true);
        } else {
            mbtnReset.setEnabled(false);
            mbtnQuickLocation.setEnabled(false);
            mRocker.setEnabled(false);
        }
    }

    private int getLightValue() {
        return liveConfig.isSupportLightControl() ? liveConfig.getLightControlValue() : liveConfig.getAcoustoOpticValue();
    }

    /**
     * Modes are offered for fisheye cameras except at install position "2", compared as text
     * ignoring case, and except for the 180 rectangle lens. getFishEyeInstallPos must not return
     * null here.
     */
    private boolean needShowFishEyeMode() {
        return liveConfig.isFishEyeCamera() && !liveConfig.getFishEyeInstallPos().equalsIgnoreCase(String.valueOf(2)) && !liveConfig.is180RectangleFishEye();
    }

    private boolean needEnableClip() {
        return !(liveConfig.isPlayRecordWithSDCard() || liveConfig.isExpired());
    }

    private void initLandscapeView() {
    }

    /**
     * Stores the activity, config and callback, inflates the layout and binds the views from top
     * to bottom before the timeline, then reads the screen size, adds the window, sets up the
     * status presenter and finally the PTZ area. No state method may run before this returns,
     * since most of them touch views bound here.
     */
    public NHERefactorMediaPlayerController(Activity activity,
                                            LiveContract.Config config,
                                            IMediaControllerCallback callback,
                                            NHERefactorPtzQuickLocationView.IPTZController controller) {
        mActivity = activity;
        liveConfig = config;

        // Inflated with a null parent, since the view gets its layout params from WindowManager
        // when it is added, not from a parent.
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.nhe_ref_player_bar_ipc,
                null);

        mcCallback = callback;
        Logger.d("test live init live view, start : " + System.currentTimeMillis());

        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        initTopBar();

        initMiddleControllerViews();
        initBottomControllerViews();

        initLandscapeView();
        initTimelineView(mContentView);
        // Fills mScreenResolution as {long side, short side}. Until this runs both entries are 0,
        // so any height computed from index 1 before this point would be 0.
        ScreenUtils.getRealScreen(mActivity, mScreenResolution);

        // The window is added only after every view is bound. While the activity is finishing it
        // is skipped, and later calls that update or remove the window assume it was added.
        addMediaControllerView();
        initUpdateView();
        initGateWayH5Page();
        initPTZArea(controller);

        Logger.d("test live init live view, end : " + System.currentTimeMillis());
    }
}

/*
 * Builds its overlay views in code into a host container on init, then redraws them for each
 * camera status. updateStatus picks the icon, message, progress bar and action from the status and
 * flags. It hands them to show, which also decides whether the action text or the whole overlay
 * takes taps. Progress and update result calls later adjust the same views, reusing the status and
 * force flag kept from the last redraw.
 */
package com.iot.industry.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.R;
import com.iot.industry.business.favourite.FavouriteViewHolder;
import com.iot.industry.ui.live.adapter.CameraViewHolder2;
import com.iot.common.logger.Logger;

/**
 * The camera state overlay (offline, turned off, asleep, busy, firmware update...) drawn over a
 * camera tile or the live video. The layouts give it an empty container (layStatus); it fills
 * that container with an icon, a message, an update progress bar and an action text, and reports
 * taps on the action to its listeners.
 */
public class DeviceStatusPresenter {
    private static final String TAG = "DeviceStatusPresenter";

    /**
     * A tap on the overlay's action; returns whether it was handled.
     */
    public interface OnActionClickListener {
        boolean onActionClick(View view, CameraViewHolder2.ItemSubClickType type);

        boolean onActionClick(View view, FavouriteViewHolder.ItemSubClickType type);
    }

    /**
     * The user asked for the firmware update, or the overlay was shown or hidden.
     */
    public interface onUpdateChangedListener {
        void onUpdateStart();

        void onVisibilityChanged(boolean vis);
    }

    /**
     * All view fields stay null until init; methods that can run earlier return when mContainer,
     * mProgress or mMessage is null.
     */
    private ViewGroup mContainer;
    private ImageView mIcon;
    private TextView mMessage;
    private ProgressBar mProgress;
    private TextView mAction;
    private TextView mNextTime;

    private OnActionClickListener mActionListener;
    private onUpdateChangedListener mUpdateListener;

    /**
     * Recorded even when the views are not built yet, so getCurrentStatus reflects the last status
     * given.
     */
    private CameraDeviceInfo.DeviceStatus mCurrentStatus;
    /**
     * The action of the current overlay: set by every show call and read on tap.
     */
    private CameraViewHolder2.ItemSubClickType mActionType;
    /**
     * Kept from the last updateStatus so that setCameraOffByUpdate, setProgress with a status, and
     * updateFailed reuse it.
     */
    private boolean mForceUpdate;
    private boolean mInList;
    /**
     * Live video gets an opaque black overlay; other places get a semi-transparent black one.
     */
    private boolean mInLive;
    private int mOfflineResId = R.drawable.list_status_offline;
    private String mSrcId;

    /**
     * The listener is replaced on every call, but the views are built only once per container:
     * rebinding the same container, as with a reused list row, just swaps the listener.
     */
    public void init(View container, OnActionClickListener listener) {
        mActionListener = listener;
        if (mContainer == container) {
            return;
        }
        mContainer = (ViewGroup) container;
        Context context = container.getContext();
        // Anything the layout put in the container is discarded.
        mContainer.removeAllViews();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mIcon = new ImageView(context);
        content.addView(mIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        content.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The horizontal style gives a determinate bar; with a maximum of 100, the progress value
        // is a percentage.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        // 120 dp in pixels: at density 2 this is 240 px, giving padding 240 / 12 = 20 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                context.getResources().getDisplayMetrics());
        content.addView(mProgress, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        mAction = new TextView(context);
        mAction.setTextColor(Color.WHITE);
        mAction.setGravity(Gravity.CENTER);
        int pad = width / 12;
        mAction.setPadding(pad, pad, pad, pad);
        content.addView(mAction, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onActionClick, so the tap uses whatever action the latest show set.
                onActionClick(v);
            }
        });
        // "Next time" of a normal firmware update: the list then stops offering it for this camera.
        mNextTime = new TextView(context);
        mNextTime.setTextColor(Color.WHITE);
        mNextTime.setGravity(Gravity.CENTER);
        mNextTime.setPadding(pad, pad, pad, pad);
        mNextTime.setText(R.string.homepage_update_next_time);
        content.addView(mNextTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mNextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    // Reports straight to the listener: it bypasses mActionType and never triggers
                    // onUpdateStart.
                    mActionListener.onActionClick(v, CameraViewHolder2.ItemSubClickType.UpdateNextTime);
                }
            }
        });
        // Applies the sizes chosen by setInList or setInLive calls made before init, which skipped
        // them at the time.
        applyTextSize();
    }

    public void setInList(boolean inList) {
        mInList = inList;
        applyTextSize();
    }

    public void setInLive(boolean inLive) {
        mInLive = inLive;
        applyTextSize();
    }

    public void setOfflineResId(int resId) {
        // Takes effect on the next offline redraw; the current overlay is not repainted.
        mOfflineResId = resId;
    }

    public void setSrcId(String srcId) {
        mSrcId = srcId;
    }

    public void setOnUpdateChangedListener(onUpdateChangedListener listener) {
        mUpdateListener = listener;
    }

    public CameraDeviceInfo.DeviceStatus getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Shows the state of one camera of the list.
     */
    public void setupView(CameraDeviceInfo info, boolean showUpdateTip, boolean showUpdateInfo) {
        mSrcId = info.getSrcId();
        updateStatus(info.getDisplayStatus(), info.isForceUpdate(), showUpdateTip, info.isPrivateShare(),
                showUpdateInfo);
        // Progress is applied only while downloading and when update info is shown; in other
        // states the bar stays hidden.
        if (info.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                && showUpdateInfo) {
            setProgress(info.getUpdateProgress());
        }
    }

    public void updateStatus(CameraDeviceInfo.DeviceStatus status, boolean isPrivateShare) {
        // Short form: not forced, update not put off, update states shown.
        updateStatus(status, false, false, isPrivateShare, true);
    }

    /**
     * Draws the overlay for status; null or online hides it. Update states are drawn only when
     * showUpdateInfo; a privately shared camera gets no action (its owner turns it on or updates it).
     * showUpdateTip: the user put the camera's normal update off ("next time"), so it is not offered.
     */
    public void updateStatus(CameraDeviceInfo.DeviceStatus status, boolean isForceUpdate, boolean showUpdateTip,
                             boolean isPrivateShare, boolean showUpdateInfo) {
        Logger.d(TAG, "updateStatus " + mSrcId + " : " + status + " force " + isForceUpdate);
        mCurrentStatus = status;
        mForceUpdate = isForceUpdate;
        if (mContainer == null) {
            return;
        }
        if (status == null || status == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOnline) {
            setVisible(false);
            return;
        }
        boolean isUpdateState = status == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate
                || status == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                || status == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling
                || status == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate;
        // Update states are hidden when update info is off, even for a forced update.
        if (isUpdateState && !showUpdateInfo) {
            setVisible(false);
            return;
        }
        // A zero id means show hides the matching view, and a null actionType leaves taps ignored.
        int iconResId = 0;
        int messageResId = 0;
        int actionResId = 0;
        CameraViewHolder2.ItemSubClickType actionType = null;
        boolean showProgress = false;
        // status cannot be null here, because null already returned above.
        switch (status) {
            case CLDeviceInfoStatusOffline:
                iconResId = mOfflineResId;
                messageResId = R.string.homepage_camera_list_disconnect;
                break;
            case CLDeviceInfoStatusTurnOff:
                messageResId = R.string.homepage_device_close;
                // Turn-on has an action type but no action text, so show makes the whole overlay
                // the tap target. There is no action when the camera is privately shared or the
                // update tip flag is set.
                if (!isPrivateShare && !showUpdateTip) {
                    actionType = CameraViewHolder2.ItemSubClickType.TurnOn;
                }
                break;
            case CLDeviceInfoStatusHasUpdate:
                // A put-off normal update hides the overlay; a forced update is shown anyway.
                if (!isForceUpdate && showUpdateTip) {
                    setVisible(false);
                    return;
                }
                iconResId = R.drawable.list_status_update;
                messageResId = R.string.homepage_device_newversion;
                if (!isPrivateShare) {
                    actionResId = R.string.homepage_dialog_update_this_device;
                    actionType = CameraViewHolder2.ItemSubClickType.Update;
                }
                break;
            case CLDeviceInfoStatusUpdateIsDowning:
                iconResId = R.drawable.list_status_updating;
                messageResId = R.string.homepage_update_downloading;
                showProgress = true;
                break;
            case CLDeviceInfoStatusUpdateInstalling:
            // Installing and off-for-update share one look, with no action.
            case CLDeviceInfoStatusOffByUpdate:
                iconResId = R.drawable.list_status_updating;
                messageResId = R.string.homepage_updating_tips;
                break;
            case CLDeviceInfoStatusBusy:
                messageResId = R.string.homepage_device_occupy;
                break;
            case CLDeviceInfoStatusUnUsed:
                // Only a "try again" text is shown, and tapping it sends UnUsed.
                actionResId = R.string.common_try_again;
                actionType = CameraViewHolder2.ItemSubClickType.UnUsed;
                break;
            case CLDeviceInfoStatusSleep:
                messageResId = R.string.tip_sleep;
                // There is no text action, so tapping anywhere on the overlay sends Sleep.
                actionType = CameraViewHolder2.ItemSubClickType.Sleep;
                break;
            // Any other status shows the background alone, with no icon, message or action.
            default:
                break;
        }
        // show hides the next-time text, so its visibility is set only after this call; the other
        // order would always leave it hidden.
        show(iconResId, messageResId, actionResId, actionType, showProgress);
        // a normal update can be put off
        mNextTime.setVisibility(status == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate
                && !isForceUpdate && !isPrivateShare ? View.VISIBLE : View.GONE);
    }

    /**
     * The camera went off to install its firmware.
     */
    public void setCameraOffByUpdate() {
        // Passes isPrivateShare true and showUpdateInfo true, so the state is drawn even where
        // update info is normally hidden, and with no action.
        updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate, mForceUpdate, false, true, true);
    }

    public void setProgress(int progress) {
        if (mProgress == null) {
            return;
        }
        mProgress.setProgress(progress);
        if (mCurrentStatus == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning) {
            // For example, progress 42 gives the downloading text followed by " 42%"; in other
            // states only the bar moves.
            mMessage.setText(mMessage.getContext().getString(R.string.homepage_update_downloading) + " " + progress + "%");
        }
    }

    public void setProgress(int progress, CameraDeviceInfo.DeviceStatus status) {
        // A status change first redraws, which resets the message, so the percentage is added
        // afterwards. The redraw passes isPrivateShare true, so a switch to HasUpdate here shows
        // no Update action.
        if (status != mCurrentStatus) {
            updateStatus(status, mForceUpdate, false, true, true);
        }
        setProgress(progress);
    }

    /**
     * The update failed: say so and offer it again.
     */
    public void updateFailed() {
        // Status goes back to HasUpdate so later calls compare against it; the try-again text
        // sends Update, which also fires onUpdateStart.
        mCurrentStatus = CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate;
        show(R.drawable.list_status_update, mForceUpdate ? R.string.homepage_force_update_failed_ed
                        : R.string.homepage_normal_update_failed_ed, R.string.common_try_again,
                CameraViewHolder2.ItemSubClickType.Update, false);
    }

    /**
     * The update finished: the camera is online again.
     */
    public void setUpdateCompleted() {
        // Status becomes online and the force flag resets, so a later setCameraOffByUpdate or
        // setProgress redraw is not treated as forced.
        mCurrentStatus = CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOnline;
        mForceUpdate = false;
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (mContainer == null) {
            return;
        }
        // Compared before the change, so the listener hears only real changes; repeated hide calls
        // stay silent.
        boolean changed = (mContainer.getVisibility() == View.VISIBLE) != visible;
        mContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (changed && mUpdateListener != null) {
            mUpdateListener.onVisibilityChanged(visible);
        }
    }

    private void show(int iconResId, int messageResId, int actionResId,
                      CameraViewHolder2.ItemSubClickType actionType, boolean showProgress) {
        mActionType = actionType;
        mIcon.setVisibility(iconResId != 0 ? View.VISIBLE : View.GONE);
        if (iconResId != 0) {
            mIcon.setImageResource(iconResId);
        }
        mMessage.setVisibility(messageResId != 0 ? View.VISIBLE : View.GONE);
        if (messageResId != 0) {
            mMessage.setText(messageResId);
        }
        mProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // Always hidden here; updateStatus shows it again after this call when a normal update can
        // be put off.
        mNextTime.setVisibility(View.GONE);
        mAction.setVisibility(actionResId != 0 ? View.VISIBLE : View.GONE);
        if (actionResId != 0) {
            mAction.setText(actionResId);
        }
        // Without an action text the whole overlay is the tap target.
        mContainer.setOnClickListener(actionType != null && actionResId == 0 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v);
            }
        } : null);
        // setOnClickListener(null) does not reset clickability, so it is cleared here explicitly;
        // a clickable container would keep swallowing taps meant for the views beneath it.
        mContainer.setClickable(actionType != null && actionResId == 0);
        // Set on every show, so a setInLive change takes effect at the next redraw.
        mContainer.setBackgroundColor(mInLive ? Color.BLACK : 0x99000000);
        setVisible(true);
    }

    private void onActionClick(View v) {
        // No action for this status, so the tap is ignored.
        if (mActionType == null) {
            return;
        }
        if (mActionListener != null) {
            mActionListener.onActionClick(v, mActionType);
        }
        // onUpdateStart fires for Update whether or not the action listener handled the tap; its
        // return value is not used.
        if (mActionType == CameraViewHolder2.ItemSubClickType.Update && mUpdateListener != null) {
            mUpdateListener.onUpdateStart();
        }
    }

    private void applyTextSize() {
        if (mMessage == null) {
            return;
        }
        // 12 sp in lists and 14 sp elsewhere, applied to all three texts.
        float size = mInList ? 12 : 14;
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mNextTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}

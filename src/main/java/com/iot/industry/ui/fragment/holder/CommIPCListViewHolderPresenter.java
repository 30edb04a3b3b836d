/*
 * Handles the firmware update actions shared by the camera list and add-camera pages. A page calls
 * init first, passing the status presenter, an Activity context and the page type. Clicks then go
 * through setOnActionItemClick, which either starts an update and registers the listener or marks
 * the camera to be reminded later. The listener reports timeouts, failures and completion, moves
 * the dialog work onto the UI thread and shows retry, failure or success dialogs. Icon refreshes
 * are broadcast as EventBus data-change events, and the remind-later map and transit flag are
 * static, so every instance shares them.
 */
package com.iot.industry.ui.fragment.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.event.DataChangedEvent;
import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.business.update.CheckCameraUpdateTask;
import com.iot.industry.business.update.UpdateManager;
import com.iot.industry.ui.fragment.ipc.BaseIPCListFragment;
import com.iot.industry.ui.live.DeviceStatusPresenter;
import com.iot.industry.ui.live.adapter.CameraViewHolder2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 仅用于对照设备列表、添加设备-IPC添加、添加设备-IPC列表页面都需要实现的功能处理，如升级等
 */

public class CommIPCListViewHolderPresenter {
    private ThemeAlertDialog alertOptionalFailedDialog;
    private DeviceStatusPresenter mStatusPresenter;
    private Context mContext;
    private CheckCameraUpdateTask.CheckCameraUpateCallback mCheckCameraUpdateCallback;
    /**
     * Page type set by init; it is stored for each camera when an update starts, and it picks
     * which number is posted to EventBus.
     */
    private BaseIPCListFragment.PAGE_TYPE mCurrentPageTyp;

    /**
     * 设备的回调监听
     */
    private final UpdateProgress.UpdateListener callback = new UpdateProgress.UpdateListener() {
        @Override
        public void onStartUpdate(String srcId, int stageType, String downloadUrl, String fileName) {
        }

        @Override
        public void onDownloadingTimeout(final String srcId) {
            Logger.i("TestUpdate,downloading timeout");
            // mContext must be an Activity for this cast; callbacks that arrive once the Activity
            // is finishing are dropped.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                // A download timeout is handled as a failure with reason -1, which matches neither
                // special reason code, so it goes on to the mandatory or optional failure dialog
                // unless transitToNextView is set.
                RxJavaUtils.doInUIThread(() -> updateFailed(srcId, -1));
            }
        }

        @Override
        public void onInstallingTimeout(final String srcId) {
            Logger.i("TestUpdate,installing timeout");
        }

        @Override
        public void onProgressChanged(final String srcId, int stageType) {
            // Progress and start events only refresh the icons and show no dialog.
            updateImageItems();
        }

        @Override
        public void onFailed(final String srcId, final int reason) {
            Logger.i("TestUpdate, onFailed");
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                RxJavaUtils.doInUIThread(() -> updateFailed(srcId, reason));
            }
        }

        @Override
        public void onCompleted(final String srcId) {
            Logger.i("TestUpdate,onCompleted");
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                RxJavaUtils.doInUIThread(() -> setUpdateCompleted(srcId));
            }
        }

        @Override
        public void onStart(String srcId) {
            updateImageItems();
        }

        // Resets the camera's update state and refreshes the icons before choosing a dialog. The
        // two listed reason codes get only the update result dialog. Otherwise nothing more is
        // shown while transitToNextView is true; a forced update gets the one-action dialog, and
        // an available optional update gets the two-button dialog. Nothing happens if the camera
        // is no longer known.
        private void updateFailed(String srcId, int reason) {
            CameraDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(srcId);

            if (deviceInfo != null) {
                deviceInfo.restartUpdate();
                updateImageItems();
                //显示升级失败对话框
                if (reason == -1073741566 || reason
                        == -1073741564) {
                    UpdateManager.showCameraUpdateResultDialog((Activity) mContext, deviceInfo.getName(), reason);
                    return;
                }
                if (CommIPCListViewHolderPresenter.transitToNextView) {
                    return;
                }
                if (deviceInfo.isForceUpdate()) {
                    showMandatoryUpgradeFailed(deviceInfo);
                } else if (deviceInfo.isHaveUpdate()) {
                    showOptionalUpgradeFailed(deviceInfo);
                }
            }
        }

        private void setUpdateCompleted(String srcId) {
            CameraDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(srcId);
            if (deviceInfo != null) {
                // Runs the update check again for the finished camera with the callback from init,
                // so its update info matches the new firmware; the success dialog appears only
                // when the app setting enables it.
                UpdateManager.checkCameraUpdate(deviceInfo.getSrcId(), mCheckCameraUpdateCallback);
                //升级成功的对话框
                if (AppSetting.ShowUpdateCameraSuccessDialog) {
                    showUpdateSuccess();
                }
            } else {
                Logger.i("TestUpdate,setUpdateCompleted but can not find camera in main");
            }
        }
    };

    /**
     * Must be called before any click or listener event, because the callbacks and dialogs read
     * these fields; the context is later cast to Activity.
     */
    public void init(DeviceStatusPresenter statusPresenter, Context context, CheckCameraUpdateTask.CheckCameraUpateCallback
            checkCameraUpdateCallback, BaseIPCListFragment.PAGE_TYPE mCurrentPageTyp) {
        this.mStatusPresenter = statusPresenter;
        this.mContext = context;
        this.mCheckCameraUpdateCallback = checkCameraUpdateCallback;
        this.mCurrentPageTyp = mCurrentPageTyp;
    }

    interface onActionItemClick {
        void actionItemClick(View view, CameraViewHolder2.ItemSubClickType actionType, CameraDeviceInfo cameraInfo);
    }

    /**
     * Static, so a remind-later choice for each source id lasts across presenter instances; only
     * true values are ever stored here.
     */
    private static HashMap<String, Boolean> mShowNextTimeMap = new HashMap<>();

    public void setOnActionItemClick(View v, CameraViewHolder2.ItemSubClickType actionType, CameraDeviceInfo cameraInfo) {
        switch (actionType) {
            case Update:
                // Starts the update, registers this presenter's listener on the camera and records
                // the page type for that id before notifying; the posted event is the number 40
                // from the IPC list page and 41 from any other page.
                cameraInfo.startUpdate();
                cameraInfo.addDownloadTimeoutListener(callback);
                CommIPCListManager.putStatusUpdate(cameraInfo.getSrcId(), mCurrentPageTyp);
                EventBus.getDefault().post(mCurrentPageTyp.equals(BaseIPCListFragment.PAGE_TYPE.IPC_LIST) ? 40 : 41);
                break;
            case UpdateNextTime:
                // Storing the choice makes showUpdateTipNextTime return true for this camera; the
                // status presenter is then told to refresh the has-update status.
                mShowNextTimeMap.put(cameraInfo.getSrcId(), true);
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus
                        .CLDeviceInfoStatusHasUpdate, false, true, cameraInfo.isPrivateShare(), true);
                //更新item以及状态
                updateImageItems();
            default:
                break;
        }
    }

    //强制升级失败弹框
    private void showMandatoryUpgradeFailed(final CameraDeviceInfo deviceInfo) {
        if (deviceInfo == null || mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        // Marks the failure on the device before showing the dialog; the dialog's only action
        // restarts the update and refreshes the icons.
        deviceInfo.handleUpdateFailed();
        DialogManager.showMandatoryUpgradeFailedDialog(mContext, () -> {
            deviceInfo.startUpdate();
            updateImageItems();
        });
    }

    //升级失败弹框，两个按钮
    private void showOptionalUpgradeFailed(final CameraDeviceInfo deviceInfo) {
        if (deviceInfo == null || mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        deviceInfo.handleUpdateFailed();

        // The first action retries the update; the second only refreshes the icons and leaves the
        // update stopped.
        DialogManager.showOptionalUpgradeFailedDialog(mContext, () -> {
            deviceInfo.startUpdate();
            updateImageItems();
        }, () -> updateImageItems());

    }

    /**
     * 显示升级成功的对话框
     */
    private void showUpdateSuccess() {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        DialogManager.showUpdateSuccessDialog(mContext);
    }

    /**
     * 刷新相机升级状态图标显示
     */
    public void updateImageItems() {
        // Posts two events so both the current organisation camera page and the follow page are
        // told to redraw.
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_UPDATE_ORG_IPC_PAGE));
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_UPDATE_FOLLOW_PAGE));
    }

    private void CommIPCListViewHolderPresenter() {
    }


    /**
     * Returns false for ids never marked remind-later, so a missing key never unboxes a null.
     */
    public static boolean showUpdateTipNextTime(String srcId) {
        if (mShowNextTimeMap.containsKey(srcId)) {
            return mShowNextTimeMap.get(srcId);
        }
        return false;
    }

    /**
     * Static flag read by updateFailed; while it is true, ordinary failure dialogs are suppressed,
     * but the two special reason codes still show the result dialog.
     */
    public static boolean transitToNextView = false;


}

/*
 * Handles the storage-permission result for a clip download and, when the permission is granted,
 * starts the raw-to-MP4 conversion with the arguments captured in the fields. onResult unregisters
 * itself first, so each registration is handled once. When the permission is granted it picks a
 * proxy start overload by player mode, resets the presenter's download flag and progress to 0,
 * posts the timeout runnable after 10000 ms, and schedules a progress timer that runs at once and
 * then every 1000 ms. When it is denied, it only shows a toast that names the storage permission.
 */
package com.iot.industry.ui.live;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.example.permissionlib.PermissionManager;
import com.example.permissionlib.PermissionResultCallback;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.HandlerManager;
import com.iot.common.util.IOTUtil;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.R;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.nhe.player.CLXPlayerControllerInterface;

class LivePresenter$20 implements PermissionResultCallback {
    final LivePresenter presenter;
    final CameraDeviceInfo cameraInfo;
    final FragmentActivity activity;
    final String appDownloadClipDir;
    final String formatName;
    final String sectionServer;
    final long[] timelineArr;
    final CMMFRaw2Mp4.OnProgressListener listener;

    LivePresenter$20(LivePresenter presenter, CameraDeviceInfo cameraInfo, FragmentActivity activity, String appDownloadClipDir, String formatName, String sectionServer, long[] timelineArr, CMMFRaw2Mp4.OnProgressListener listener) {
        this.presenter = presenter;
        this.cameraInfo = cameraInfo;
        this.activity = activity;
        this.appDownloadClipDir = appDownloadClipDir;
        this.formatName = formatName;
        this.sectionServer = sectionServer;
        this.timelineArr = timelineArr;
        this.listener = listener;
    }

    @Override
    public void onResult(String permission, boolean result, boolean shouldHint) {
        PermissionManager.getInstance().removeCallback(this);
        if (result) {
            if (cameraInfo.getPlayRecordMode() == 0 && !cameraInfo.isGBDevice()) {
                cameraInfo.isExpired();
            }
            // Any mode other than the exact string Https passes the whole CameraDeviceInfo. Https
            // passes the source id, an empty string and a share value, which is empty when there
            // is no share id.
            if (!presenter.mView.getPlayerMode().equals("Https")) {
                presenter.mMatRaw2Mp4Proxy.start( activity, cameraInfo, appDownloadClipDir, formatName, sectionServer, timelineArr, listener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
            } else {
                presenter.mMatRaw2Mp4Proxy.start(activity, cameraInfo.getSrcId(), appDownloadClipDir, formatName, sectionServer, timelineArr, "", TextUtils.isEmpty(this.cameraInfo.getShareId()) ? "" : IOTUtil.getInstance().getShareValue(cameraInfo.getShareId()), listener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
            }
            presenter.mDownloadEventState = false;
            presenter.mView.showUpdateProgressState(true, 0);
            // Progress is reset before the timer is scheduled, because the timer's first run
            // happens immediately and reads mCurrentProgress.
            presenter.mCurrentProgress = 0.0d;
            Logger.d("onDownloadEvent showUpdateProgressState process:" + ((int) presenter.mCurrentProgress));
            HandlerManager.getMainThreadHandler().postDelayed(presenter.mDownLoadOutTimeRunnable, 10000L);
            presenter.mUpdateTimer.schedule(new LivePresenter$20$1(this), 0, 1000);
            return;
        }
        String key = activity.getResources().getString(R.string.permission_storage);
        UIApiUtils.showNewStyleToast(activity, String.format(activity.getResources().getString(R.string.permission_deny_toast_content), new Object[]{key}), 0);
    }
}

/*
 * Keeps app update state in static fields shared by all callers: the last compatibility answer,
 * whether the update dialog is up, and whether a package download runs. The flow is
 * checkAppUpdate, then showUpdateAppDialog with the answer's fields, then startAppUpdate.
 * startAppUpdate opens the url elsewhere, installs a package already on disk whose checksum
 * matches, or downloads it with a progress dialog and installs it when done. Camera firmware
 * checks are handed to CheckCameraUpdateTask.
 */
package com.iot.industry.business.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.bradevio.iot.IOT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App and camera firmware update checks: asks the cloud whether a newer app exists (keeping the
 * answer for the About page), offers it in a dialog and downloads / installs the package, and
 * starts a firmware check for one camera or the cameras of a list.
 */
public class UpdateManager {

    /** Url type of a package the app downloads itself; other types are opened in a browser. */
    private static final int URL_TYPE_APK = 1;

    /** True while an app package download runs. */
    public static boolean isDownloading = false;

    /**
     * Set only through setmUpdateInfo; checkAppUpdate doesn't store its answer here, so callers do
     * that themselves.
     */
    private static EsdCheckCompatibilityRet mUpdateInfo;
    private static boolean mUpdateDialogShown = false;
    private static boolean mCameraUpdateDialogShown = false;
    /**
     * A single manager for all downloads, so install and existence checks see the files its
     * downloads wrote.
     */
    private static final BreakPointDownloadManager mDownloadManager = new BreakPointDownloadManager();

    public static EsdCheckCompatibilityRet getmUpdateInfo() {
        return mUpdateInfo;
    }

    public static void setmUpdateInfo(EsdCheckCompatibilityRet updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public static boolean isUpdateDialogShown() {
        return mUpdateDialogShown;
    }

    /** The player reports that it showed a camera's firmware update dialog. */
    public static void setCameraUpdateDialogShown(boolean shown) {
        mCameraUpdateDialogShown = shown;
    }

    /**
     * Asks the cloud for the newest app version compatible with this product; the answer (or
     * null) goes to callback.
     */
    public static void checkAppUpdate(String version, String deviceId, CLCallback<EsdCheckCompatibilityRet> callback) {
        Logger.i("checkAppUpdate version=" + version);
        // The product key, device model and OS release describe this client to the cloud, along
        // with the current version and deviceId.
        IOT.getInstance().checkCompatibility(AppSetting.oem.getProductKey(), Build.MODEL,
                new String[]{"android", Build.VERSION.RELEASE}, true, version, deviceId, callback);
    }

    /**
     * Checks firmware updates of one camera; the result goes to callback.
     */
    public static void checkCameraUpdate(String srcId, CheckCameraUpdateTask.CheckCameraUpateCallback callback) {
        // Wraps the single id in a list so both overloads share one request path.
        List<String> srcIds = new ArrayList<>();
        srcIds.add(srcId);
        checkCameraUpdate(srcIds, callback);
    }

    /**
     * Checks firmware updates of the cameras of a list in one request; the result goes to callback.
     */
    public static void checkCameraUpdate(List<String> srcIds, CheckCameraUpdateTask.CheckCameraUpateCallback callback) {
        new CheckCameraUpdateTask(srcIds, false).start(callback, true, false);
    }

    public static String getCameraUpdateDescription(Context context) {
        return context.getString(R.string.homepage_device_newversion);
    }

    /**
     * Result of a camera firmware update reported by the camera: -1073741564 means it finished,
     * any other reason that it failed.
     */
    public static void showCameraUpdateResultDialog(Activity activity, String cameraName, int reason) {
        // A finishing Activity can't show a dialog, so the result is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only this exact value gets the success text; every other reason, 0 included, shows the
        // failure text.
        int message = reason == -1073741564 ? R.string.homepage_dialog_update_success_content
                : R.string.homepage_normal_update_failed_ed;
        Dialog dialog = UIApiUtils.createAlertBuilder(activity)
                .setTitle(cameraName)
                .setMessage(message)
                .setPositiveButton(R.string.common_btn_ok, (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }

    /**
     * Offers the new app version. A forced update can't be put off; "later" closes an optional
     * one.
     */
    public static void showUpdateAppDialog(Activity activity, String version, String url, int urlType, String checksum,
                                           String clientDesc, boolean force) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a description the message is just the version; otherwise the description follows
        // on a new line.
        String message = TextUtils.isEmpty(clientDesc) ? version : version + "\n" + clientDesc;
        ThemeAlertDialog.Builder builder = UIApiUtils.createAlertBuilder(activity)
                .setTitle(activity.getString(R.string.homepage_device_newversion))
                .setMessage(message)
                .setPositiveButton(R.string.homepage_dialog_update_this_device, (d, which) -> {
                    d.dismiss();
                    mUpdateDialogShown = false;
                    startAppUpdate(activity, version, url, urlType, checksum, force);
                });
        // A forced update gets no negative button, and setCancelable(false) below blocks back and
        // outside taps, so updating is the only way out.
        if (!force) {
            builder.setNegativeButton(R.string.homepage_update_dialog_later, (d, which) -> {
                d.dismiss();
                mUpdateDialogShown = false;
            });
        }
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Set after show, so isUpdateDialogShown is true only once the dialog is up; both buttons
        // clear it again.
        mUpdateDialogShown = true;
    }

    private static void startAppUpdate(Activity activity, String version, String url, int urlType, String checksum,
                                       boolean force) {
        // Any urlType other than URL_TYPE_APK is handed to whatever app handles the url, and no
        // download state is touched.
        if (urlType != URL_TYPE_APK) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is the fallback.
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        final String filePath = dir.getAbsolutePath();
        // The file name carries the version, so a package of another version is never taken for
        // this one.
        final String fileName = "update_" + version + ".apk";
        final String apkPath = new File(filePath, fileName).getAbsolutePath();
        // A package already on disk that passes the checksum is installed at once, with no
        // download.
        if (mDownloadManager.isFileExists(apkPath, checksum)) {
            mDownloadManager.install(activity, apkPath);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.homepage_update_downloading));
        progressDialog.setMax(BreakPointDownloadManager.MAX_PROGRESS);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Set before the download starts, so isDownloading is true for the whole download; each
        // end status below clears it.
        isDownloading = true;
        // Status reports are moved onto the main thread with runOnUiThread, so dialog and install
        // work happens there whatever thread the download manager reports from.
        mDownloadManager.start(url, checksum, filePath, fileName, (status, progress) -> activity.runOnUiThread(() -> {
            switch (status) {
                case BreakPointDownloadManager.MESSAGE_DOWNLOAD_START:
                // Start and progress reports both only move the bar, whose maximum is
                // MAX_PROGRESS.
                case BreakPointDownloadManager.MESSAGE_UPDATE_PROGRESS_BAR:
                    progressDialog.setProgress(progress);
                    break;
                case BreakPointDownloadManager.MESSAGE_DOWNLOAD_COMPLETE:
                    isDownloading = false;
                    progressDialog.dismiss();
                    mDownloadManager.install(activity, apkPath);
                    break;
                // Cancel only closes the dialog; nothing is installed or retried.
                case BreakPointDownloadManager.MESSAGE_DOWNLOAD_CANCELED:
                    isDownloading = false;
                    progressDialog.dismiss();
                    break;
                case BreakPointDownloadManager.MESSAGE_DOWNLOAD_FAILED:
                    isDownloading = false;
                    progressDialog.dismiss();
                    // A retry dialog needs a live Activity, so a failed download on a finishing
                    // one ends without a dialog.
                    if (activity.isFinishing()) {
                        break;
                    }
                    // Both retry actions call startAppUpdate again with the same arguments; the
                    // mandatory dialog offers only retry, while the optional one gets null for its
                    // other action.
                    if (force) {
                        DialogManager.showMandatoryUpgradeFailedDialog(activity,
                                () -> startAppUpdate(activity, version, url, urlType, checksum, true));
                    } else {
                        DialogManager.showOptionalUpgradeFailedDialog(activity,
                                () -> startAppUpdate(activity, version, url, urlType, checksum, false), null);
                    }
                    break;
            }
        }));
    }
}

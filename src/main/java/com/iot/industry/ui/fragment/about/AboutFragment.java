/*
 * Shows the installed app version and reveals marker lines around the version row when a newer
 * client is known. onCreateView inflates the layout, reads the version from the package manager,
 * and checks the update info cached by UpdateManager. It also registers a local receiver for
 * ".ClientAvailable", which onDestroyView unregisters. Ten taps on the version row inside the
 * ten-second window opened by the first tap bring up a dialog with the product key, the self
 * source ID labelled MAC, and the SDK version. A Timer started on the first tap resets the count
 * when the window ends.
 */
package com.iot.industry.ui.fragment.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.util.SystemUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.iot.industry.business.update.UpdateManager;
import com.bradevio.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.iot.IOT;

import java.util.Timer;
import java.util.TimerTask;

public class AboutFragment extends BaseFragment {
    private final String TAG = "AboutFragment";
    private String versionName;
    private View mLastVersionTopLine;
    private View mLastVersionBottomLine;


    /**
     * Taps on the version row in the current window; set back to zero by the timer after ten
     * seconds or when the dialog opens.
     */
    private int clickCount;
    /**
     * Timer started by the first tap of a window; kept so a new window or the dialog can cancel
     * it.
     */
    private Timer mTimer;


    /**
     * Unlike handlerUpdate, the broadcast path shows the marker whenever cached update info
     * exists, without comparing it to the installed version.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (".ClientAvailable".equals(intent.getAction())) {
                EsdCheckCompatibilityRet model = UpdateManager.getmUpdateInfo();
                if (model == null) return;
                showClientUpdateAvailbale(model.getVersion(), model.getUrl(), model.getUrltype(), model.getChecksum(), model.getClientDesc(), false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about, null);
        v.findViewById(R.id.about_ll_version).setOnClickListener(mOnClickListener);
        mLastVersionTopLine = v.findViewById(R.id.version_top_line);
        mLastVersionBottomLine = v.findViewById(R.id.version_bottom_line);
        handlerUpdate(v);
        IntentFilter filter = new IntentFilter();
        filter.addAction(".ClientAvailable");
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as this fragment's view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        return v;
    }

    private void handlerUpdate(View v) {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            TextView versionSettingTV = v.findViewById(R.id.setting_tv_version);
            // If the package lookup throws, versionName keeps its previous value (null on first
            // use) and the version text is not set.
            versionName = packageInfo.versionName;
            versionSettingTV.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EsdCheckCompatibilityRet model = UpdateManager.getmUpdateInfo();
        // The marker shows only when the cached version is non-empty and differs from the
        // installed one, ignoring case. For example, cached "2.1.0" against installed "2.0.9"
        // shows it, while "2.1.0" against "2.1.0" does not. If versionName is null,
        // equalsIgnoreCase returns false, so any non-empty cached version shows it.
        if (model != null && !TextUtils.isEmpty(model.getVersion()) && !model.getVersion().equalsIgnoreCase(versionName)) {
            showClientUpdateAvailbale(model.getVersion(), model.getUrl(), model.getUrltype(), model.getChecksum(), model.getClientDesc(), false);
        }
    }


    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void showClientUpdateAvailbale(String version, String url, int urltype, String md5checksum, String clientDesc,
                                           boolean force) {
        // Only the two divider lines around the version row change here; both are made visible.
        mLastVersionTopLine.setVisibility(View.VISIBLE);
        mLastVersionBottomLine.setVisibility(View.VISIBLE);
    }


    private View.OnClickListener mOnClickListener = v -> {
        if (v.getId() == R.id.about_ll_version) {
            handlerAboutVersion();
        }
    };

    private void handlerAboutVersion() {
        clickCount++;
        Logger.i("click count: " + clickCount);
        // On the tenth tap showSdkVersion resets clickCount to zero, so the check below sees 0 and
        // starts no new timer.
        if (clickCount >= 10) {
            showSdkVersion();
        }
        // Only the first tap of a window starts a timer, and any leftover timer is cancelled first
        // so just one is pending. After 10000 ms the task sets clickCount back to 0, so all ten
        // taps must land within ten seconds of the first.
        if (clickCount == 1) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickCount = 0;
                }
            }, 10000);
        }
    }

    private void showSdkVersion() {
        // Cancelling the pending reset before zeroing the count stops it from clearing a new
        // window started by later taps.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        clickCount = 0;
        showSDKInfo(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static void showSDKInfo(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // The message holds the OEM product key, then the session's self source ID labelled MAC,
        // with the SDK version string appended right after that ID.
        sb.append("\nKey: " + AppSetting.oem.getProductKey() + "\n");
        sb.append("MAC: " + SessionDef.getSelfSrcId(activity));

        sb.append(IOT.getInstance().getSDKVersion()).append("\n");
        AlertDialog dlgAbout = null;
        // A value below 11 from SystemUtils.getVersionNO gets the default dialog theme, and
        // anything else requests Holo Light; the two builders are otherwise identical.
        if (SystemUtils.getVersionNO() < 11)
            dlgAbout = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.common_info_title))
                    .setMessage(sb.toString())
                    .setPositiveButton(activity.getResources().getString(R.string.common_btn_ok), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create();
        else
            dlgAbout = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(activity.getResources().getString(R.string.common_info_title))
                    .setMessage(sb.toString())
                    .setPositiveButton(activity.getResources().getString(R.string.common_btn_ok), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create();
        // Not cancellable, so the dialog closes only through the OK button, whose handler
        // dismisses it.
        dlgAbout.setCancelable(false);
        dlgAbout.show();
    }
}

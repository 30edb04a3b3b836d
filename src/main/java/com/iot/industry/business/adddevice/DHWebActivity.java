/*
 * Hosts the web-based add-device flow in a bridge WebView. JavaScript calls go first to the base
 * activity and then to AddDevicePresenter, and the presenter's answer is returned. The activity
 * serves as the presenter's view: it loads URLs, opens pages, shows a camera scan area, prompts
 * for location settings and confirms exit. The presenter is built at the end of onCreate and the
 * WebView is found in onPostCreate, so callbacks that touch either depend on that order. finish
 * always reports RESULT_OK, and onDestroy unregisters from StateNotifier and destroys the
 * presenter.
 */
package com.iot.industry.business.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.cljsbridge.BridgeCallback;
import com.iot.industry.R;
import com.iot.industry.business.adddevice.contract.AddDeviceView;
import com.iot.industry.business.adddevice.flow.AddDeviceCleanup;
import com.iot.industry.business.adddevice.flow.AddDeviceFlow;
import com.iot.industry.business.adddevice.ui.ConfirmDialog;
import com.iot.industry.business.adddevice.ui.ScanFragment;
import com.iot.industry.business.permission.PermissionTips;
import com.iot.industry.common.DialogHelper;
import com.iot.industry.common.IntentFactory;
import com.iot.industry.module.state.StateNotifier;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.h5.webview.JSCLBridgeWebView;

import java.util.List;

import org.json.JSONObject;

public class DHWebActivity extends BaseH5Activity implements AddDeviceView, StateNotifier.Listener {

    private AddDevicePresenter presenter;
    private JSCLBridgeWebView webView;
    /**
     * Read from the launch intent; when true, onDestroy sends a local broadcast with the same
     * action name.
     */
    private boolean showLoginFragment;
    /**
     * Set by onLocationTipRequired and used up in onResume, so the location dialog appears once
     * per request and only when the activity resumes.
     */
    private boolean locationTipPending;
    private String srcUrl;
    private boolean cameraChangeWifi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        cameraChangeWifi = getIntent().getBooleanExtra(".IS_CAMERA_CHANGE_WIFI", false);
        showLoginFragment = getIntent().getBooleanExtra(".showLoginFragmentAfterAds", false);
        srcUrl = getIntent().getStringExtra(".src");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        StateNotifier.register((StateNotifier.Listener) this);
        AddDeviceFlow.getInstance().start();
        presenter = new AddDevicePresenter(this, this);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Found here rather than in onCreate. loadUrl uses this field and would throw
        // NullPointerException if called before this point.
        webView = (JSCLBridgeWebView) findViewById(R.id.js_webview_bwv_content);
    }

    @Override
    protected boolean handleJsCall(JSONObject json, BridgeCallback callback) {
        // The base handler runs first, but its result is not used. The presenter's answer decides
        // whether the call counts as handled.
        super.handleJsCall(json, callback);
        return presenter.handleJsCall(json, callback);
    }

    @Override
    public boolean openPage(String url, String name, String title) {
        startActivity(IntentFactory.createWebIntent(this, url, name, title));
        return true;
    }

    @Override
    public void finish() {
        // Every exit through finish, including the exit dialog and onFinishRequested, returns
        // RESULT_OK with this action intent to the caller.
        setResult(Activity.RESULT_OK, new Intent(".ResultActionPrivarexService"));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StateNotifier.unregister((StateNotifier.Listener) this);
        presenter.destroy();
        if (showLoginFragment) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(".showLoginFragmentAfterAds"));
        }
    }

    @Override
    public void setLoading(boolean showLoading) {
        // Guards calls that arrive before onCreate assigns the presenter, such as during
        // super.onCreate.
        if (presenter != null) {
            presenter.setLoading(showLoading);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is built, so a later resume does not show the
        // dialog again.
        if (locationTipPending) {
            locationTipPending = false;
            DialogHelper.builder((Context) this)
                    .setMessage(getResources().getString(R.string.location_open_tip))
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 10 comes back through onActivityResult, which forwards
                            // it to the presenter.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
                        }
                    }).setNegativeButton(R.string.common_btn_cancel, null).create().show();
        }
    }


    @Override
    public void onLocationTipRequired() {
        locationTipPending = true;
    }

    @Override
    public void onFinishRequested() {
        // Unlike onExitRequested, this path clears the flow state and finishes without asking the
        // user.
        AddDeviceCleanup.clear();
        finish();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadPage(url);
    }

    @Override
    public void showScanArea(final BridgeCallback callback, float startY) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

        View containerView = findViewById(R.id.lay_scan_content);

        // Scan box width is 60% of screen width, truncated to int: a 1080 px wide screen gives
        // 648.
        final int scanWidth = (int) (mScreenWidth * 0.6f);

        // The cast needs the container's layout params to be margin params; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        // startY is a fraction of screen height: 0.25 on a 1920 px tall screen puts the area 480
        // px from the top.
        layoutParams.topMargin = (int) ((mScreenHeight) * (startY));
        containerView.setLayoutParams(layoutParams);

        // The scan fragment is created only after camera permission is granted. If permission is
        // denied, a tip is shown and no scan area appears.
        requestPermission(new String[]{Manifest.permission.CAMERA}, new BaseH5Activity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                final ScanFragment fragment = new ScanFragment();
                fragment.setOnScanListener(new ScanFragment.OnScanListener() {
                    @Override
                    public void onScanResult(String result) {
                        // On a result, the fragment is removed first, and then the scanned text
                        // and the JS callback go to the presenter.
                        getSupportFragmentManager().a().a(fragment).j();
                        presenter.onScanResult(result, callback);
                    }
                });
                getSupportFragmentManager().a().b(R.id.lay_scan_content, fragment).j();
                fragment.setScanWidth(scanWidth);
            }

            @Override
            public void onPermissionDenied(List<String> permissionsDenied) {
                PermissionTips.showDeniedTip(DHWebActivity.this, 2);
            }
        });
    }

    private void showExitWarningDialog() {
        new ConfirmDialog.Builder(getSupportFragmentManager())
                .setTitle(getString(R.string.common_uh_oh))
                .setMessage(getString(R.string.add_camera_exit_warning))
                .setPositiveButton(getString(R.string.common_btn_ok), new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialog) {
                // dismissAllowingStateLoss avoids an exception if state was already saved. After
                // that the flow state is cleared and the activity finishes.
                dialog.dismissAllowingStateLoss();
                AddDeviceCleanup.clear();
                finish();
            }
        }).setNegativeButton(getString(R.string.common_btn_cancel), new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean isCameraChangeWifi() {
        return cameraChangeWifi;
    }

    @Override
    public String getSrcUrl() {
        return srcUrl;
    }

    @Override
    public void setSrcUrl(String src) {
        srcUrl = src;
    }

    @Override
    public void onExitRequested() {
        // Exit asks for confirmation first. Only the OK button clears the flow state and finishes.
        showExitWarningDialog();
    }
}

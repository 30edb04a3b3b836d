/*
 * A chrome client that holds the page's pending file-upload callback from the page's request until
 * a picked result arrives, and can run a network check when a title is received. Each file-chooser
 * entry point first answers any earlier pending callback of its kind with null, then stores the
 * new one: a single-Uri callback for the openFileChooser overloads, a Uri-array callback for
 * onShowFileChooser. It then calls the openFileChooser() hook, which a subclass overrides to start
 * the picker. The result must come back through openFileChooserResult, which delivers it once and
 * clears the callback.
 */
package com.iot.industry.ui.h5.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privivel.delegate.network.NetworkManager;
import com.iot.common.logger.Logger;

public class CLWebChromeClient extends WebChromeClient {

    private static final String TAG = "CLWebChromeClient";
    /**
     * Single-Uri callback from the openFileChooser overloads; null when no such upload is pending.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Uri-array callback from onShowFileChooser; it takes precedence in openFileChooserResult.
     */
    private ValueCallback<Uri[]> mUploadMessageAbovel;

    private boolean bCheckNetWork;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The error page is shown only when checking was enabled through setNeedCheckNetWork,
        // there is no connection, and the view doesn't support offline mode.
        if (bCheckNetWork && !NetworkManager.isNetworkConnected()) {
            if (view instanceof JSCLBridgeWebView) {
                //Should not showNetWorkError if support offline mode.
                JSCLBridgeWebView webView = (JSCLBridgeWebView) view;
                if (!webView.isbSupporOffLine()) {
                    webView.showNetWorkError();
                }
            }
        }
    }

    public void setNeedCheckNetWork(boolean bCheckNetWork) {
        this.bCheckNetWork = bCheckNetWork;
    }

    /**
     * When both callbacks are pending, the array callback wins; the single callback receives the
     * first element, and a null array cancels either one.
     */
    public void openFileChooserResult(Uri... results) {
        if (mUploadMessageAbovel != null) {
            mUploadMessageAbovel.onReceiveValue(results);
            mUploadMessageAbovel = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(results == null ? null : results[0]);
            mUploadMessage = null;
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        Logger.i(TAG, "Android 3.0+ onShowFileChooser");
        // Answering the earlier callback with null ends that request as cancelled instead of
        // leaving it pending when it is replaced.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadFile;
        openFileChooser();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        Logger.i(TAG, "Android 3.0+ onShowFileChooser");
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        openFileChooser();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        Logger.i(TAG, "Android 4.1 onShowFileChooser");
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadFile;
        openFileChooser();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Logger.i(TAG, "Android 5.0+ onShowFileChooser");
        if (mUploadMessageAbovel != null) {
            mUploadMessageAbovel.onReceiveValue(null);
        }
        mUploadMessageAbovel = filePathCallback;
        openFileChooser();
        // Returning true tells WebView the app shows the chooser itself and will invoke
        // filePathCallback later.
        return true;
    }

    /**
     * Hook that subclasses override to start the picker; empty here, so without an override no
     * picker appears and the callback waits.
     */
    public void openFileChooser() {

    }
}

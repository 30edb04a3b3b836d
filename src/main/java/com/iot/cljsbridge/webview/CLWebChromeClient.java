/*
 * Chrome client that keeps at most one pending file-chooser callback for each platform API form
 * and hands the picked URIs back. Each chooser entry point answers an earlier pending callback
 * with null, stores the new one and calls openFileChooser(). That method is an empty hook that
 * subclasses override to show a picker. The result must come back through openFileChooserResult,
 * which answers the pending callback and clears it so it is answered once.
 */
package com.iot.cljsbridge.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.v2.nhe.common.CLLog;

/**
 * CLWebChromeClient
 *
 */
public class CLWebChromeClient extends WebChromeClient {

    private static final String TAG = "CLWebChromeClient";

    // file选择 sdk<5.0
    private ValueCallback<Uri> mUploadMessage;

    // file选择 sdk>=5.0
    private ValueCallback<Uri[]> mUploadMessageAbovel;

    private boolean bCheckNetWork;

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
    }

    public void setNeedCheckNetWork(boolean b) {
        bCheckNetWork = b;
    }

    /**
     * 选择文件
     */
    public void openFileChooser() {

    }

    /**
     * 选择文件回调
     */
    public void openFileChooserResult(Uri... uris) {

        // The Uri[] callback is checked first; if both forms are pending, only that one is
        // answered.
        if (mUploadMessageAbovel != null) {

            mUploadMessageAbovel.onReceiveValue(uris);
            mUploadMessageAbovel = null;
        } else if (null != mUploadMessage) {

            // The older callback takes a single URI, so only the first of several picks is passed,
            // and null stays null.
            mUploadMessage.onReceiveValue(uris == null ? null : uris[0]);
            mUploadMessage = null;
        }
    }

    /**
     * 来处理文件上传于5.0版本之前
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        CLLog.i(TAG, "Android 3.0+ onShowFileChooser");
        if (mUploadMessage != null) {
            // Ends the earlier request as cancelled before the new callback replaces it.
            mUploadMessage.onReceiveValue(null);
        }
        //初始化
        mUploadMessage = uploadMsg;
        //选择文件
        openFileChooser();
    }

    /**
     * 来处理文件上传于android 3.0+版本
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

        CLLog.i(TAG, "Android 3.0+ onShowFileChooser");
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        //初始化
        mUploadMessage = uploadMsg;
        //选择文件
        openFileChooser();
    }

    /**
     * 来处理文件上传于android4.1+版本
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        CLLog.i(TAG, "Android 4.1 onShowFileChooser");
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        //初始化
        mUploadMessage = uploadMsg;
        //选择文件
        openFileChooser();
    }

    /**
     * 来处理文件上传于android 5.0 +版本
     */
    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        CLLog.i(TAG, "Android 5.0+ onShowFileChooser");
        if (mUploadMessageAbovel != null) {
            mUploadMessageAbovel.onReceiveValue(null);
        }
        //初始化
        mUploadMessageAbovel = filePathCallback;
        //选择文件
        openFileChooser();
        // Returning true tells the WebView the app handles the chooser, so the stored callback
        // must be answered later through openFileChooserResult.
        return true;
    }
}

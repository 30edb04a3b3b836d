/*
 * Bridge web view that turns on DOM and database storage, prefers cached pages, and installs a
 * bridge client and a CLWebChromeClient from every constructor through init. loadPage picks a POST
 * or GET load from the request type that CLMessageHandler passes in. A fixed local error page can
 * be shown, and while it is on screen canGoBack reports false, so return actions close the page
 * instead of going back. The needClearHistory flag is only stored here for callers to read.
 */
package com.iot.cljsbridge.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import dalrenor.web.webviewjavascriptbridge.BridgeWebView;
import dalrenor.web.webviewjavascriptbridge.BridgeWebViewClient;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.v2.nhe.common.utils.LocaleUtils;

/**
 * JsBridgeWebView
 *
 */
public class JSCLBridgeWebView extends BridgeWebView {

    private static final String TAG = "JSCLBridgeWebView";

    // 包含默认的语言
    public static final String URL_ERROR = "file:///android_asset/network_error.html" + "?lang=" + LocaleUtils.getLocale();

    private boolean needClearHistory;

    private boolean bSupporOffLine;

    private BridgeWebViewClient mCLWebViewClient;

    private CLWebChromeClient mCLWebChromeClient;


    public JSCLBridgeWebView(Context p_jContext, AttributeSet p_jAttrs, int p_jDefStyle) {
        super(p_jContext, p_jAttrs, p_jDefStyle);
        init();
    }

    public JSCLBridgeWebView(Context p_jContext, AttributeSet p_jAttrs) {
        super(p_jContext, p_jAttrs);
        init();
    }

    public JSCLBridgeWebView(Context p_jContext) {
        super(p_jContext);
        init();
    }

    private void init() {

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The database path is set only below KitKat.
            final String databasePath = "/data/data/" +  getContext().getPackageName() + "/databases/";
            settings.setDatabasePath(databasePath);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when expired and goes to the network
            // only when nothing is cached.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Goes through the override below, so mCLWebViewClient records this client.
        BridgeWebViewClient client = new BridgeWebViewClient(this);

        setWebViewClient(client);

        mCLWebChromeClient = new CLWebChromeClient();

        setWebChromeClient(mCLWebChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {

        // Only bridge clients are recorded; any other client is still installed, but
        // mCLWebViewClient keeps its previous value.
        if (client != null && client instanceof BridgeWebViewClient) {
            mCLWebViewClient = (BridgeWebViewClient) client;
        }

        super.setWebViewClient(client);
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    /**
     * 加载页面
     *
     * @param url  加载内容
     * @param type 请求类型
     * @param data 加载数据
     */
    public void loadPage(String url, String type, String data) {
        // Type is matched ignoring case. Post needs non-null data, sent with the default charset's
        // bytes; any type other than post or get loads nothing.
        if (CLH5Protocol.REQUEST_TYPE_POST.equalsIgnoreCase(type)) {

            postUrl(url, data.getBytes());
        } else if (CLH5Protocol.REQUEST_TYPE_GET.equalsIgnoreCase(type)) {

            loadUrl(url);
        }
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is hidden while the error page is shown.
        if (isErrorPage()) {
            return false;
        }
        return super.canGoBack();
    }

    /**
     * 当前是否是网络错误页面
     */
    public boolean isErrorPage() {
        if (URL_ERROR.equalsIgnoreCase(getUrl())) {
            return true;
        }
        return false;
    }

    /**
     * 显示网络错误的界面
     */
    public void showNetWorkError() {
        loadUrl(URL_ERROR);
    }

    public boolean isbSupporOffLine() {
        return bSupporOffLine;
    }

    public void setNeedCheckNetWork(boolean b) {
        // Only forwards the flag to the chrome client created in init.
        if (mCLWebChromeClient != null) {
            mCLWebChromeClient.setNeedCheckNetWork(b);
        }
    }
}

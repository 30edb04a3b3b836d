/*
 * A bridge WebView for H5 screens. At construction it enables DOM storage and the database,
 * prefers cached content, and installs CLWebViewClient and CLWebChromeClient. It holds the
 * offline-support flag that the chrome client reads, and the needClearHistory flag that
 * CLMessageHandler sets and CLWebViewClient consumes. loadPage issues a GET or a POST by request
 * type, and the URL_ERROR page is kept out of back navigation.
 */
package com.iot.industry.ui.h5.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.privivel.delegate.manager.ConfigFileManager;
import dalrenor.web.webviewjavascriptbridge.BridgeWebView;
import com.v2.nhe.common.utils.LocaleUtils;

public class JSCLBridgeWebView extends BridgeWebView {

    private static final String TAG = "JSCLBridgeWebView";

    /**
     * The locale is read once at class load, so a later locale change doesn't alter this URL;
     * isErrorPage compares the full string, so a different query makes the page not count as the
     * error page.
     */
    public static final String URL_ERROR = "file:///android_asset/network_error.html?"
            + "lang" + "=" + LocaleUtils.getLocale();
    private boolean bSupporOffLine;
    private CLWebViewClient mCLWebViewClient;
    private CLWebChromeClient mCLWebChromeClient;

    public JSCLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JSCLBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public JSCLBridgeWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        //设置缓存模式
        WebSettings webSetting = getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly under the app's data directory.
        if (Build.VERSION.SDK_INT < 19) {
            String databasePath = "/data/data/" + getContext().getPackageName() + "/databases/";
            webSetting.setDatabasePath(databasePath);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
            // network only when none exists.
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Set through the override below, so mCLWebViewClient captures it; a later client that
        // isn't a CLWebViewClient leaves that reference on the previous one.
        CLWebViewClient webViewClient = new CLWebViewClient(this);
        this.setWebViewClient(webViewClient);
        mCLWebChromeClient = new CLWebChromeClient();
        setWebChromeClient(mCLWebChromeClient);
    }


    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        if (null != webViewClient && webViewClient instanceof CLWebViewClient) {
            mCLWebViewClient = (CLWebViewClient) webViewClient;
        }
        super.setWebViewClient(webViewClient);
    }

    /**
     * 设置是否支持离线功能
     *
     * @param bEnalbe    是否启用离线功能
     * @param cacheTime  离线文件的过期时间
     * @param cloudInfo  cloudInfo
     */
    public void setOffLineEnable(boolean bEnalbe,  long cacheTime, String cloudInfo) {
        // Offline mode changes only when a CLWebViewClient is installed; otherwise the call does
        // nothing.
        if(mCLWebViewClient != null) {
            this.bSupporOffLine = bEnalbe;
            mCLWebViewClient.setOffLineEnable(bEnalbe, ConfigFileManager.getAppH5CacheDir(),  cacheTime, cloudInfo);
        }
    }

    /**
     * Set by CLMessageHandler for "newPage" and cleared by CLWebViewClient once it wipes history.
     */
    private boolean needClearHistory;

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    /**
     * "post" sends param's bytes in the platform default charset, so param must be non-null; types
     * other than post and get load nothing.
     */
    public void loadPage(String url, String type, String param) {
        if ("post".equalsIgnoreCase(type)) {
            postUrl(url, param.getBytes());
        } else if ("get".equalsIgnoreCase(type)) {
            loadUrl(url);
        }
    }

    @Override
    public boolean canGoBack() {
        // Returning false on the error page makes back navigation close the screen instead of
        // reloading the failed page.
        if (isErrorPage()) {
            return false;
        } else {
            return super.canGoBack();
        }
    }

    public boolean isErrorPage() {
        return URL_ERROR.equalsIgnoreCase(getUrl());
    }

    public void showNetWorkError() {
        loadUrl(URL_ERROR);
    }

    public boolean isbSupporOffLine() {
        return bSupporOffLine;
    }

    public void setNeedCheckNetWork(boolean bCheckNetWork) {
        if (mCLWebChromeClient != null)
            mCLWebChromeClient.setNeedCheckNetWork(bCheckNetWork);
    }
}

/*
 * Bridge-enabled WebView that sets up storage and caching when constructed, then installs its own
 * CLXWebViewClient and CLWebChromeClient. It also holds switches that those clients read. Offline
 * caching is configured through the client. The needClearHistory flag set here is consumed by the
 * client's history callback. Network failures show a bundled error page, and while it is displayed
 * back navigation is reported as unavailable.
 */
package com.iot.industry.business.hybirdbridge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import dalrenor.web.webviewjavascriptbridge.BridgeWebView;

import com.iot.industry.ui.h5.webview.CLWebChromeClient;
import com.v2.nhe.common.utils.LocaleUtils;

public class CLXWebView extends BridgeWebView {
    private static final String TAG = "JSCLBridgeWebView";

    private CLXWebViewClient mCLWebViewClient;

    private CLWebChromeClient mCLWebChromeClient;

    /**
     * 是否支持离线缓存功能
     */
    private boolean bSupporOffLine;

    /**
     * Built once when the class is initialised, so the lang query carries the locale of that
     * moment; isErrorPage compares against this whole string, query included.
     */
    public static final String URL_ERROR = "file:///android_asset/network_error.html?lang="+ LocaleUtils.getLocale();

    private boolean needClearHistory;//需要清空history

    public CLXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CLXWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CLXWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly to the app's databases directory, the
        // same directory later handed to the offline cache.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            webSettings.setDatabasePath("/data/data/"
                    + getContext().getPackageName() + "/databases/");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Serves cached resources even when they have expired, and uses the network only when
            // nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // This goes through the overridden setWebViewClient, so mCLWebViewClient is only filled in
        // if the given client is a CLXWebViewClient.
        setWebViewClient(new CLXWebViewClient(this));
        mCLWebChromeClient = new CLWebChromeClient();
        this.setWebChromeClient(mCLWebChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client != null && client instanceof CLXWebViewClient) {
            mCLWebViewClient = (CLXWebViewClient) client;
        }
        super.setWebViewClient(client);
    }

    /**
     * 设置是否支持离线缓存
     */
    public void setOffLineEnable(boolean supporOffLine, long cacheMax, String downCacheUrl) {
        // Ignored when no CLXWebViewClient has been set; bSupporOffLine then also stays unchanged.
        if (null != mCLWebViewClient) {
            this.bSupporOffLine = supporOffLine;
            mCLWebViewClient.setOffLineEnable(supporOffLine, "/data/data/" + getContext().getPackageName() + "/databases/", cacheMax, downCacheUrl);
        }
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    /**
     * Read by CLXWebViewClient.doUpdateVisitedHistory, which clears the history on the next update
     * and then resets this flag to false.
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public void loadPage(String url, String requestType,String requestData){
        // A request type other than post or get, or a null one, loads nothing; post needs a
        // non-null requestData, which is encoded with the platform default charset.
        if("post".equalsIgnoreCase(requestType)){
            this.postUrl(url,requestData.getBytes());
        }else if("get".equalsIgnoreCase(requestType)){
            this.loadUrl(url);
        }
    }


    @Override
    public boolean canGoBack() {
        // While the error page is shown, callers checking this see no back history.
        if (isErrorPage()) {
            return false;
        }
        return super.canGoBack();
    }

    public boolean isErrorPage() {
        return (URL_ERROR).equalsIgnoreCase(getUrl());
    }

    public void showNetWorkError() {
        this.loadUrl(URL_ERROR);
    }

    public boolean isbSupporOffLine() {
        return bSupporOffLine;
    }

    public void setNeedCheckNetWork(boolean isNeedCheck){
        if(mCLWebChromeClient != null)
            mCLWebChromeClient.setNeedCheckNetWork(isNeedCheck);
    }
}

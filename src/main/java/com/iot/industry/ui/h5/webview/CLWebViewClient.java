/*
 * A web view client for JSCLBridgeWebView that can serve page requests from an offline cache and
 * decides when to show the network error page. After setOffLineEnable(true, ...), both
 * shouldInterceptRequest overloads route URLs through UrlCachePresenter.load; otherwise they defer
 * to the bridge client. onReceivedError keeps the failed page only when offline mode is on and the
 * cache holds the view's current URL. doUpdateVisitedHistory consumes the web view's
 * needClearHistory flag, so a "newPage" load starts a fresh back stack.
 */
package com.iot.industry.ui.h5.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import dalrenor.web.webviewjavascriptbridge.BridgeWebViewClient;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.h5.offline.UrlCachePresenter;

public class CLWebViewClient extends BridgeWebViewClient {

    private static final String TAG = "CLWebViewClient";
    private JSCLBridgeWebView mWebView;
    private boolean bOffLineEnalbe;
    private UrlCachePresenter mCachePresenter;

    public CLWebViewClient(JSCLBridgeWebView webView) {
        super(webView);
        mWebView = webView;
    }

    /**
     * Builds a new cache presenter on every call, even when disabling, so the cacheDir, cacheTime
     * and cloudInfo given here replace earlier ones.
     */
    public void setOffLineEnable(boolean bEnable, String cacheDir, long cacheTime, String cloudInfo) {
        bOffLineEnalbe = bEnable;
        mCachePresenter = new UrlCachePresenter(cacheDir, cacheTime);
        mCachePresenter.setPostData(cloudInfo);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.i(String.format("shouldInterceptRequest url = [%s]，bOffLineEnalbe=[%s]", url, bOffLineEnalbe));
        if (bOffLineEnalbe) {
            return interceptRequest(url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger.i(String.format("shouldInterceptRequest request = [%s]", request.toString()));
        if (bOffLineEnalbe) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return interceptRequest(request.getUrl().toString());
            } else {
                return interceptRequest(request.toString());
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * A null return makes WebView load the resource normally; it is returned for an empty url, for
     * a missing presenter, and for any exception from load, so a cache failure falls back to the
     * network.
     */
    private WebResourceResponse interceptRequest(String url) {
        Logger.i(String.format("interceptRequest Url = [%s], mCachePresenter=[%s]", url, mCachePresenter));
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mCachePresenter == null) {
            return null;
        }
        try {
            return mCachePresenter.load(url);
        } catch (Exception e) {
            Logger.e("", e);
        }
        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.i(String.format("onReceivedError failingUrl = [%s], errorCode = [%s]", failingUrl, errorCode));
        if (bOffLineEnalbe) {
            // hasCache is checked against view.getUrl(), the page in the view, not failingUrl, so
            // a failure while a cached page is showing keeps that page.
            if (mCachePresenter == null || !mCachePresenter.hasCache(view.getUrl())) {
                Logger.i("onReceivedError show default error");
                // Blanking first hides the failed content before the error asset page loads.
                view.loadUrl("about:blank");
                mWebView.showNetWorkError();
            } else {
                Logger.i("onReceivedError hasCache");
            }
        } else {
            Logger.i("onReceivedError show default error");
            view.loadUrl("about:blank");
            mWebView.showNetWorkError();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.d(String.format("onPageStarted url = [%s]", url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.d(String.format("onPageFinished url = [%s]", url));
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // After a newPage load sets the flag, the first history update clears all history and
        // resets the flag, skipping the base handling for that one update.
        if (mWebView.isNeedClearHistory()) {
            mWebView.clearHistory();
            mWebView.setNeedClearHistory(false);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}

/*
 * WebView client that, once offline mode is enabled, answers resource requests from a
 * UrlCachePresenter. It also decides whether a load error should show the owner's network error
 * page. It consumes the owner's needClearHistory flag when history is updated. Interception has no
 * effect until setOffLineEnable runs; before that, both intercept overloads defer to the bridge
 * client.
 */
package com.iot.industry.business.hybirdbridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import dalrenor.web.webviewjavascriptbridge.BridgeWebViewClient;

import com.iot.industry.ui.h5.offline.UrlCachePresenter;
import com.v2.nhe.common.CLLog;

public class CLXWebViewClient extends BridgeWebViewClient {
    private static final String TAG = "CLWebViewClient";

    private boolean bOffLineEnalbe;

    /**
     * 离线缓存控制层
     */
    private UrlCachePresenter mCachePresenter;
    private CLXWebView mWebView;

    public CLXWebViewClient(CLXWebView webView) {
        super(webView);
        this.mWebView = webView;
    }

    /**
     * Each call builds a fresh presenter, replacing any earlier one together with its cache path,
     * size limit and post URL.
     */
    public void setOffLineEnable(boolean enable, String cachePath, long maxCacheSize, String cachePostUrl) {
        bOffLineEnalbe = enable;
        mCachePresenter = new UrlCachePresenter(cachePath, maxCacheSize);
        mCachePresenter.setPostData(cachePostUrl);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // When offline mode is on, super is not consulted. A null result lets the WebView fetch
        // the resource itself.
        if (bOffLineEnalbe) {
            return interceptRequest(url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (bOffLineEnalbe) { //  查询离线缓存数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return interceptRequest(request.getUrl().toString());
            } else {
                return interceptRequest(request.toString());
            }

        } else {
            return super.shouldInterceptRequest(view, request);
        }

    }

    /**
     * 离线缓存校验
     */
    private WebResourceResponse interceptRequest(String url) {
        // Returns null for an empty url, when no presenter exists yet, or when loading throws; in
        // the last case the exception is only logged.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (null == mCachePresenter) {
            return null;
        }
        try {
            WebResourceResponse response = mCachePresenter.load(url);
            return response;
        } catch (Exception e) {
            CLLog.e(TAG, "", e);
            return null;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CLLog.i(TAG, String.format("onReceivedError failingUrl = [%s], errorCode = [%s]", failingUrl, errorCode));
        // The error page is skipped only when offline mode is on and a cache entry exists for the
        // view's current URL, which may differ from failingUrl. Otherwise the page is first
        // cleared to about:blank and then the error page is loaded.
        if (!bOffLineEnalbe || (null == mCachePresenter) || !mCachePresenter.hasCache(view.getUrl())) {
            view.loadUrl("about:blank");
            mWebView.showNetWorkError();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        CLLog.d(TAG, String.format("onPageStarted url = [%s]", url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        CLLog.d(TAG, String.format("onPageFinished url = [%s]", url));
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // The flag is reset after one clear, so only the first history update after it is set
        // discards history. Super is skipped for that update.
        if(mWebView.isNeedClearHistory()){
            mWebView.clearHistory();
            mWebView.setNeedClearHistory(false);
        }else{
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }
}

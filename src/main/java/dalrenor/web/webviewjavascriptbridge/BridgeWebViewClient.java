package dalrenor.web.webviewjavascriptbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView: it catches the "yy://" urls the page loads to reach the native
 * side and hands them to the BridgeWebView, and lets every other url load as usual.
 */
public class BridgeWebViewClient extends WebViewClient {

	private BridgeWebView mWebView;

	public BridgeWebViewClient(BridgeWebView webView) {
		mWebView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(BridgeWebView.FETCH_QUEUE_RETURN)) {
			mWebView.handlerReturnData(url);
			return true;
		}
		if (url.startsWith(BridgeWebView.SCHEME)) {
			mWebView.flushMessageQueue();
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}

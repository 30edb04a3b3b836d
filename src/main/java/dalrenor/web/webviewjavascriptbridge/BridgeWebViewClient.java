/*
 * Routes the page's bridge urls into the BridgeWebView and injects the page's side of the bridge
 * after every load.
 */
package dalrenor.web.webviewjavascriptbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * WebViewClient of a BridgeWebView: it catches the "yy://" urls the page loads to reach the native
 * side and hands them to the BridgeWebView, and lets every other url load as usual. Each page that
 * has loaded gets the bridge script (assets/WebViewJavascriptBridge.js), which sets up the page's
 * side: its message queue and the "yy://" urls.
 */
public class BridgeWebViewClient extends WebViewClient {

	/** Asset of the page's side of the bridge. */
	public static final String BRIDGE_SCRIPT = "WebViewJavascriptBridge.js";

	private BridgeWebView mWebView;

	public BridgeWebViewClient(BridgeWebView webView) {
		mWebView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The queue url is checked first: it also starts with the scheme, and the check below
		// would otherwise just trigger another fetch.
		if (url.startsWith(BridgeWebView.FETCH_QUEUE_RETURN)) {
			mWebView.handlerReturnData(url);
			// Returning true keeps the WebView from trying to load the bridge url as a page.
			return true;
		}
		if (url.startsWith(BridgeWebView.SCHEME)) {
			mWebView.flushMessageQueue();
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try (InputStream in = view.getContext().getAssets().open(BRIDGE_SCRIPT);
			 Scanner scanner = new Scanner(in, "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole asset as one token.
			view.evaluateJavascript(scanner.useDelimiter("\\A").next(), null);
		} catch (IOException e) {
			// A missing asset stops with an exception, because no page could reach the native side
			// without it.
			throw new IllegalStateException("no " + BRIDGE_SCRIPT + " in the assets", e);
		}
	}
}

/*
 * Receives one string answer; BridgeWebView uses it in both directions of its exchange.
 */
package dalrenor.web.webviewjavascriptbridge;

/**
 * Callback carrying data back over a BridgeWebView: the page's answer to a native message, or the
 * native answer to a page message.
 */
public interface WebCallBack {

	public void onCallBack(String data);
}

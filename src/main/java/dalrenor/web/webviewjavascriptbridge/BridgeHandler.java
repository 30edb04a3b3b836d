/*
 * Native receiver of the page's requests, which answers through a WebCallBack.
 */
package dalrenor.web.webviewjavascriptbridge;

/**
 * Handler of the messages a BridgeWebView gets from its page; it answers through the callback.
 */
public interface BridgeHandler {

	public void handler(String data, WebCallBack callBack);
}

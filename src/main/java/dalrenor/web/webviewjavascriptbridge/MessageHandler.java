/*
 * Handler form that answers through a CallBackFunction instead of a WebCallBack.
 */
package dalrenor.web.webviewjavascriptbridge;

/**
 * Handles one message from the page and answers through the given callback.
 */
public interface MessageHandler {

	public void handler(String data, CallBackFunction function);
}

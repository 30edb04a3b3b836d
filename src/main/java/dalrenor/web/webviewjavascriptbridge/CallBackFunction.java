/*
 * Receives one string answer; used by handlers registered as a MessageHandler.
 */
package dalrenor.web.webviewjavascriptbridge;

/**
 * Callback carrying the answer of the other side of the bridge.
 */
public interface CallBackFunction {

	public void onCallBack(String data);
}

/*
 * Sends string data over the bridge, optionally with a callback for the response.
 */
package dalrenor.web.webviewjavascriptbridge;

public interface BridgeSender {
    
	public void send(String data);
	public void send(String data, CallBackFunction responseCallback);
}

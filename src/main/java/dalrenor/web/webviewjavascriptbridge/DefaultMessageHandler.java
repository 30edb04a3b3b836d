/*
 * Fallback message handler that ignores the incoming data and, when a callback is given, answers
 * with a fixed string.
 */
package dalrenor.web.webviewjavascriptbridge;

public class DefaultMessageHandler implements MessageHandler {
	
	String TAG="DefaultHandler";
	
	@Override
	public void handler(String data, CallBackFunction callBackFunction) {
		if(callBackFunction!=null){
			callBackFunction.onCallBack("DefaultHandler response data");
		}
	}

}

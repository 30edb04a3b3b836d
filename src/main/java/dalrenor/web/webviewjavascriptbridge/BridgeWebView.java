/*
 * Runs a JSON message exchange between native code and a page in both directions over one WebView,
 * pairing each request with its answer by id. Native messages become script calls that are
 * evaluated through post. Page messages arrive in batches inside a url and are split into answers,
 * which are matched against the callback map, and requests, which go to the single default
 * handler. The callback map is the only state shared across calls, and it is a ConcurrentHashMap,
 * so send and handlerReturnData can reach it from different threads.
 */
package dalrenor.web.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView speaking the WebViewJavascriptBridge protocol with its page. Native to page: send()
 * hands a BridgeMessage to WebViewJavascriptBridge._handleMessageFromNative, keeping the callback
 * under a callbackId until the page answers with that responseId. Page to native: the page queues
 * messages and loads a "yy://" url; the BridgeWebViewClient then calls flushMessageQueue(), which
 * asks the page for its queue, and the page answers with a "yy://return/_fetchQueue/[messages]"
 * url, which the client gives to handlerReturnData(). Answers go to the kept callbacks, requests
 * to the default handler with a WebCallBack that answers the page's callback.
 */
public class BridgeWebView extends WebView {

	/** Scheme of the urls the page loads to reach the native side. */
	public static final String SCHEME = "yy://";
	/** Start of the url carrying the page's message queue. */
	public static final String FETCH_QUEUE_RETURN = "yy://return/_fetchQueue/";

	/**
	 * Callbacks waiting for the page's answer, keyed by callbackId. Each one is removed at its
	 * first answer, so a repeated answer is dropped, and a callback that is never answered stays
	 * for the view's life.
	 */
	private final Map<String, WebCallBack> mResponseCallbacks = new ConcurrentHashMap<String, WebCallBack>();
	private BridgeHandler mDefaultHandler;
	private long mUniqueId;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
	}

	/** Handler of every message the page sends. */
	public void setDefaultHandler(BridgeHandler handler) {
		mDefaultHandler = handler;
	}

	/** Handler of every message the page sends, answering through a CallBackFunction. */
	public void setDefaultHandler(final MessageHandler handler) {
		setDefaultHandler(new BridgeHandler() {
			@Override
			public void handler(String data, WebCallBack callBack) {
				// The method reference adapts the WebCallBack into a CallBackFunction, so answers
				// still travel the same path back to the page.
				handler.handler(data, callBack::onCallBack);
			}
		});
	}

	/** Sends data to the page's bridge handler, asking no answer. */
	public void send(String data) {
		send(data, null);
	}

	/** Sends data to the page's bridge handler; its answer, if a callback is given, goes there. */
	public void send(String data, WebCallBack responseCallback) {
		BridgeMessage message = new BridgeMessage();
		message.setData(data);
		if (responseCallback != null) {
			// The counter keeps ids distinct even when two sends fall in the same millisecond; for
			// example, the third send with a callback at time t gets "JAVA_CB_3_t".
			String callbackId = "JAVA_CB_" + nextId() + "_" + System.currentTimeMillis();
			mResponseCallbacks.put(callbackId, responseCallback);
			message.setCallbackId(callbackId);
		}
		dispatchMessage(message);
	}

	/**
	 * Synchronized so that two threads calling send never get the same number.
	 */
	private synchronized long nextId() {
		return ++mUniqueId;
	}

	/** The page loaded a "yy://" url: it has messages queued, so they are fetched. */
	public void flushMessageQueue() {
		// post runs the script on the view's thread whichever thread calls this, and
		// evaluateJavascript has to run there.
		post(new Runnable() {
			@Override
			public void run() {
				evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
			}
		});
	}

	/**
	 * Reads the page's message queue from a "yy://return/_fetchQueue/..." url: answers go to the
	 * callbacks kept by send(), requests to the default handler.
	 */
	public void handlerReturnData(String url) {
		String queue;
		try {
			queue = URLDecoder.decode(url.substring(FETCH_QUEUE_RETURN.length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		for (BridgeMessage message : BridgeMessage.fromJsonArray(queue)) {
			String responseId = message.getResponseId();
			// A message with a responseId answers an earlier send. It never reaches the handler,
			// even when its callback is already gone.
			if (responseId != null) {
				WebCallBack callBack = mResponseCallbacks.remove(responseId);
				if (callBack != null) {
					callBack.onCallBack(message.getResponseData());
				}
				continue;
			}
			if (mDefaultHandler == null) {
				continue;
			}
			final String callbackId = message.getCallbackId();
			mDefaultHandler.handler(message.getData(), new WebCallBack() {
				@Override
				public void onCallBack(String data) {
					// A request without a callbackId expects no answer, so whatever the handler
					// passes here is discarded.
					if (callbackId == null) {
						return;
					}
					BridgeMessage response = new BridgeMessage();
					response.setResponseId(callbackId);
					response.setResponseData(data);
					dispatchMessage(response);
				}
			});
		}
	}

	private void dispatchMessage(BridgeMessage message) {
		// JSONObject.quote turns the message's JSON into a script string literal with quotes and
		// line breaks escaped, so the page receives it as a single string argument.
		final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toJson()) + ");";
		post(new Runnable() {
			@Override
			public void run() {
				evaluateJavascript(script, null);
			}
		});
	}
}

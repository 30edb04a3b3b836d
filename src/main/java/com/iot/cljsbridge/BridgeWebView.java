package com.iot.cljsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iot.common.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebView speaking the WebViewJavascriptBridge protocol with its page. Native to page: send()
 * hands a message to WebViewJavascriptBridge._handleMessageFromNative. Page to native: the page
 * queues messages and loads a "yy://" url; the BridgeWebViewClient then calls flushMessageQueue(),
 * which asks the page for its queue, and the page answers with a
 * "yy://return/_fetchQueue/[messages]" url, which the client gives to handlerReturnData(). Each
 * message goes to the default handler with a CallBackFunction that answers the page's callback.
 */
public class BridgeWebView extends WebView {

    /** Scheme of the urls the page loads to reach the native side. */
    public static final String SCHEME = "yy://";
    /** Start of the url carrying the page's message queue. */
    public static final String FETCH_QUEUE_RETURN = "yy://return/_fetchQueue/";

    private DefaultHandler mDefaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    /** Handler of every message the page sends. */
    public void setDefaultHandler(DefaultHandler handler) {
        mDefaultHandler = handler;
    }

    /** Sends data to the page's bridge handler. */
    public void send(String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatchMessage(message);
    }

    /** The page loaded a "yy://" url: it has messages queued, so they are fetched. */
    public void flushMessageQueue() {
        post(() -> evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null));
    }

    /**
     * Reads the page's message queue from a "yy://return/_fetchQueue/..." url and hands each
     * message to the default handler.
     */
    public void handlerReturnData(String url) {
        String queue;
        try {
            queue = URLDecoder.decode(url.substring(FETCH_QUEUE_RETURN.length()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (queue.isEmpty()) {
            return;
        }
        try {
            JSONArray messages = new JSONArray(queue);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // answers to native messages are not asked for, so only requests are handled
                if (message.has("responseId") || mDefaultHandler == null) {
                    continue;
                }
                final String callbackId = message.optString("callbackId", null);
                mDefaultHandler.handler(message.optString("data", null), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        if (callbackId == null) {
                            return;
                        }
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        dispatchMessage(response);
                    }
                });
            }
        } catch (JSONException e) {
            // a page sending broken data must not bring the app down
            Logger.e("bad message queue from page: " + queue, e);
        }
    }

    private void dispatchMessage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        post(() -> evaluateJavascript(script, null));
    }
}

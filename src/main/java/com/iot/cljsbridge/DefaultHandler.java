package com.iot.cljsbridge;

/**
 * Handler of the messages a BridgeWebView gets from its page. Subclasses override handler(); this
 * one only answers the page's callback with a fixed string.
 */
public class DefaultHandler {

    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}

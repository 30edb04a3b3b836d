package com.iot.cljsbridge;

/**
 * Answer to one message from the page: the data given goes back to the page's callback.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}

package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (engine not
 * available): the context of one React instance. No JS runs, so device events sent to the pages
 * are only logged.
 */
public class ReactApplicationContext extends ContextWrapper {

    private static final String TAG = "ReactApplicationContext";

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    Log.i(TAG, "event for JS (no JS engine runs): " + eventName + " " + data);
                }
            };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** The JS-side module of the given interface; here only the device event emitter. */
    public <T> T getJSModule(Class<T> jsInterface) {
        // Other interfaces fail this cast with ClassCastException, unlike React Native, which
        // returns the JS module asked for.
        return jsInterface.cast(mEventEmitter);
    }
}

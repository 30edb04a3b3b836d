package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule (engine
 * not available): only its RCTDeviceEventEmitter, through which native code sends events to the
 * pages.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}

package com.facebook.react.bridge;

/**
 * Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (engine not
 * available): base of a native module made for one React context.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    /** The modules here keep the context themselves where they need it. */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}

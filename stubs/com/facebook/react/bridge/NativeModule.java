package com.facebook.react.bridge;

/**
 * Stand-in for React Native's com.facebook.react.bridge.NativeModule (engine not available): a
 * native module the pages reach by its name.
 */
public interface NativeModule {

    String getName();

    /** Called when the module's React instance is destroyed. */
    void onCatalystInstanceDestroy();
}

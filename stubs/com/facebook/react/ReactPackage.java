package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Stand-in for React Native's com.facebook.react.ReactPackage (engine not available): a set of
 * native modules that the React instance creates for its pages.
 */
public interface ReactPackage {

    /**
     * React Native's interface also declares createViewManagers.
     */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}

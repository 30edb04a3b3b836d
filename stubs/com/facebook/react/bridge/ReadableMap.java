package com.facebook.react.bridge;

/**
 * Stand-in for React Native's com.facebook.react.bridge.ReadableMap (engine not available): a JS
 * object handed to a native method.
 */
public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);
}

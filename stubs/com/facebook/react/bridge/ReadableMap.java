package com.facebook.react.bridge;

import java.util.Map;

/**
 * Stand-in for React Native's com.facebook.react.bridge.ReadableMap (engine not available): a JS
 * object handed to a native method, here over a plain map of its members.
 */
public class ReadableMap {

    private final Map<String, Object> mMap;

    public ReadableMap(Map<String, Object> map) {
        mMap = map;
    }

    public boolean hasKey(String name) {
        return mMap.containsKey(name);
    }

    public String getString(String name) {
        return (String) mMap.get(name);
    }
}

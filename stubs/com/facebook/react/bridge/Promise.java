package com.facebook.react.bridge;

/**
 * Stand-in for React Native's com.facebook.react.bridge.Promise (engine not available): the
 * answer a native method gives to a page's call, a value or an error. Whoever plays the page
 * passes its own.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}

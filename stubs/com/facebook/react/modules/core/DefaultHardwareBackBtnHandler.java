package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
 * (engine not available): the host's own back handling, used when no page takes the back press.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}

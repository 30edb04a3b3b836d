/*
 * Declares one call that returns the SDK version as a string.
 */
package com.v2.proxy.nhe;

/**
 * Part of the SDK protocol that reports the versions of the SDK and its native components.
 */
public interface SDKInfo {

    String getSDKVersion();
}

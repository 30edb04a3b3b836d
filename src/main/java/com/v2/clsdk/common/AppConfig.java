/*
 * Holds one process-wide switch, off by default.
 */
package com.v2.clsdk.common;

/**
 * Settings of the older clsdk layer. enableFullRelay lets every camera use the full relay, as
 * CameraInfo.allowFullRelay reads it.
 */
public class AppConfig {

    public static boolean enableFullRelay = false;
}

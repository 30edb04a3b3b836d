package com.iot.industry;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.woapp.cloudview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.7";
  public static final boolean ALLOW_FORCE_LANG = true;
  public static final boolean ALLOW_PURCHASE = true;
  public static final boolean IS_SHOW_POWERED_BY = true;
  public static final boolean PLAY_ADD_CAMERA_AUDIO = true;
}

package com.v2.nhe;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.v2.nhe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iot";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "3.2.0.69-597f6404d";
  public static final boolean IS_TRIAL_VERSION = false;
  public static final String SN = "";
}

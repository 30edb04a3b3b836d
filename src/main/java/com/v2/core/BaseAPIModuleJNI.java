/*
 * Declares the native entry points behind CoreServiceBaseAPI. The static block loads the native
 * libraries before any of them is called. Each method except the constructor and destructor takes
 * the raw native pointer together with the Java wrapper object.
 */
package com.v2.core;

import com.v2.nhe.common.utils.CLXSoLoader;

public class BaseAPIModuleJNI {
  /**
   * Returns a new native object as a long pointer; delete_CoreServiceBaseAPI frees the pointer
   * passed to it.
   */
  public final static native long new_CoreServiceBaseAPI();
  public final static native void delete_CoreServiceBaseAPI(long jarg1);
  public final static native String CoreServiceBaseAPI_GetSdkVersion(long jarg1, CoreServiceBaseAPI jarg1_);
  public final static native void CoreServiceBaseAPI_SetLogLevel(long jarg1, CoreServiceBaseAPI jarg1_, int jarg2);
  public final static native int CoreServiceBaseAPI_GetLogLevel(long jarg1, CoreServiceBaseAPI jarg1_);
  public final static native String CoreServiceBaseAPI_SignatureWithRSA(long jarg1, CoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
  public final static native String CoreServiceBaseAPI_EncryptWithDES(long jarg1, CoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
  public final static native String CoreServiceBaseAPI_SignatureWithMD5(long jarg1, CoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
  public final static native String CoreServiceBaseAPI_SignatureWithMD5V1(long jarg1, CoreServiceBaseAPI jarg1_, String jarg2, String jarg3);

  static {
      // Runs once, on the first use of this class, so any call from CoreServiceBaseAPI loads ssl,
      // crypto and then coreservice before reaching native code.
      CLXSoLoader.loadLibrary("ssl.so");
      CLXSoLoader.loadLibrary("crypto.so");
      CLXSoLoader.loadLibrary("coreservice");
  }
}

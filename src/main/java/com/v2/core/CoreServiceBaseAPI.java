/*
 * Java wrapper that holds a pointer to a native core-service object and forwards version,
 * log-level, signing and DES calls to BaseAPIModuleJNI. The public constructor creates a native
 * object that the wrapper owns. release frees the object once and clears the handle, and finalize
 * calls release as a fallback.
 */
package com.v2.core;

public class CoreServiceBaseAPI {
  /**
   * Only an owned handle is deleted on release; a wrapper built with owned=false just drops its
   * pointer.
   */
  protected transient boolean owned;
  private transient long nativeHandle;

  protected CoreServiceBaseAPI(long cptr, boolean owned) {
        this.owned = owned;
        this.nativeHandle = cptr;
    }

  /**
   * A null wrapper maps to 0, so native code receives a zero pointer rather than an exception on
   * the Java side.
   */
  protected static long getCPtr(CoreServiceBaseAPI obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Synchronized and idempotent: the first call deletes the object if it is owned and zeroes the
   * handle, and later calls find 0 and do nothing. Methods called after release pass a handle of
   * 0.
   */
  public synchronized void release() {
    if (nativeHandle != 0) {
      if (owned) {
        owned = false;
          BaseAPIModuleJNI.delete_CoreServiceBaseAPI(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public CoreServiceBaseAPI() {
        this(BaseAPIModuleJNI.new_CoreServiceBaseAPI(), true);
  }

  public String getSdkVersion() {
      return BaseAPIModuleJNI.CoreServiceBaseAPI_GetSdkVersion(nativeHandle, this);
  }

  public void setLogLevel(int level) {
      BaseAPIModuleJNI.CoreServiceBaseAPI_SetLogLevel(nativeHandle, this, level);
  }

  public int getLogLevel() {
      return BaseAPIModuleJNI.CoreServiceBaseAPI_GetLogLevel(nativeHandle, this);
  }

  public String signatureWithRSA(String orignal, String private_key) {
      return BaseAPIModuleJNI.CoreServiceBaseAPI_SignatureWithRSA(nativeHandle, this, orignal, private_key);
  }

  public String encryptWithDES(String orignal, String key) {
      return BaseAPIModuleJNI.CoreServiceBaseAPI_EncryptWithDES(nativeHandle, this, orignal, key);
  }

  public String signatureWithMD5(String orignal, String key) {
      return BaseAPIModuleJNI.CoreServiceBaseAPI_SignatureWithMD5(nativeHandle, this, orignal, key);
  }

  public String signatureWithMD5V1(String orignal, String key) {
      return BaseAPIModuleJNI.CoreServiceBaseAPI_SignatureWithMD5V1(nativeHandle, this, orignal, key);
  }

}

package com.iot.industry.business.quickcall;

import com.privivel.delegate.manager.ApplicationManager;

/**
 * Owns one LifecycleCallbacks instance; double-checked singleton, though Instance is not volatile.
 */
public class LifecycleManager {

  private static LifecycleManager Instance;
  private LifecycleCallbacks mLifecycleCallbacks;

  public static LifecycleManager getInstance() {

    if (Instance == null) {
      synchronized (LifecycleManager.class) {
        if (Instance == null) {
          Instance = new LifecycleManager();
        }
      }
    }
    return Instance;
  }

  private LifecycleManager() {
    mLifecycleCallbacks = new LifecycleCallbacks();
  }


  /**
   * True while the app is not suspended, which means it is in the foreground.
   */
  public boolean isFullRelayConnected() {
    return !ApplicationManager.getInstance().isAppSuspended();
  }

}

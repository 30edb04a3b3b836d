package com.iot.industry.business.quickcall;

import com.privivel.delegate.manager.ApplicationManager;

/**
 * Owns one LifecycleCallbacks instance, which the Application registers and which hands a
 * notification opening the launcher to QuickcallManager; double-checked singleton, though
 * Instance is not volatile.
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
    mLifecycleCallbacks.setCancelQuickcallTaskListener(QuickcallManager.getInstance());
  }

  public LifecycleCallbacks getLifecycleCallbacks() {
    return mLifecycleCallbacks;
  }


  /**
   * True while the app is not suspended, which means it is in the foreground.
   */
  public boolean isFullRelayConnected() {
    return !ApplicationManager.getInstance().isAppSuspended();
  }

}

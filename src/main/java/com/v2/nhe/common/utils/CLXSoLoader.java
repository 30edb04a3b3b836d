/*
 * Static helper that all of the SDK's native-library loading goes through.
 */
package com.v2.nhe.common.utils;

import com.facebook.soloader.SoLoader;
import com.v2.nhe.common.CLLog;

/**
 * Loads the SDK's native libraries, through SoLoader once enableSoLoder(true) was called and
 * through System.loadLibrary before that. A library that cannot be loaded is logged and skipped,
 * so the static blocks that load them never fail the class; its native methods fail when called.
 */
public class CLXSoLoader {

    private static final String TAG = "CLXSoLoader";

    /**
     * Read on each loadLibrary call, so only libraries loaded after enableSoLoder(true) go through
     * SoLoader.
     */
    private static boolean sUseSoLoader = false;

    public static void enableSoLoder(boolean enable) {
        sUseSoLoader = enable;
    }

    public static void loadLibrary(String name) {
        try {
            if (sUseSoLoader) {
                SoLoader.loadLibrary(name);
            } else {
                System.loadLibrary(name);
            }
        } catch (Throwable e) {
            CLLog.e(TAG, "load library " + name + " failed: " + e);
        }
    }
}

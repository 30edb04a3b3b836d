/*
 * Holds SDK-wide settings and copies the files the native layers read from the app's assets into
 * the files directory. The product key and secret are static, so every constructor call and setter
 * replaces them for the whole process. Subclasses call the protected init methods to place the
 * server, player and full-relay files, all through copyAsset.
 */
package com.v2.nhe;

import android.content.Context;

import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.CLXSoLoader;
import com.v2.nhe.common.utils.DirectoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of CLSDK: holds the product key and secret, the SDK version and log switches, and puts the
 * files the native server, player and full-relay layers read into the app files directory.
 */
public class BaseSDK {
    private static final String TAG = "BaseSDK";

    private static String sProductKey;
    private static String sProductSecret;

    /**
     * Copied from BuildConfig when the instance is created; getSdkVersion reads BuildConfig
     * directly instead.
     */
    protected String sdkVersion = BuildConfig.VERSION_NAME;

    protected BaseSDK(String productKey, String productSecret) {
        sProductKey = productKey;
        sProductSecret = productSecret;
    }

    public static String getProductKey() {
        return sProductKey;
    }

    public static String getProductSecret() {
        return sProductSecret;
    }

    public static void setProductKey(String productKey) {
        sProductKey = productKey;
    }

    public static void setProductSecret(String productSecret) {
        sProductSecret = productSecret;
    }

    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static void setDebugLogLevel(int level) {
        CLLog.setLogLevel(level);
    }

    public static void enableDebugLog(boolean enable) {
        // Switching the log on sets level 1 and switching it off sets level 0; setDebugLogLevel
        // gives full control over the level.
        CLLog.setLogLevel(enable ? 1 : 0);
    }

    /**
     * Loads the native libraries through SoLoader, which finds them wherever the installer put
     * them.
     */
    public static void compatNativePath() {
        CLXSoLoader.enableSoLoder(true);
    }

    /**
     * Server list and certificate for the native session layer (cloud.ini, ca.crt).
     */
    protected void initServerFiles(Context context, boolean overwrite, boolean isInternational) {
        // The international flag is only logged; the same two files are copied either way.
        CLLog.d(TAG, "initServerFiles international=" + isInternational);
        copyAsset(context, "cloud.ini", overwrite);
        copyAsset(context, "ca.crt", overwrite);
    }

    /**
     * Plugin settings of the native player (MV3Plugin.ini).
     */
    protected void initPlayerFiles(Context context, boolean overwrite) {
        copyAsset(context, "MV3Plugin.ini", overwrite);
    }

    /**
     * Plugin settings of the full-relay and talk layers (ArcPlugin.ini, AudioTalkPlugin.ini).
     */
    protected void initFullrelayFiles(Context context, boolean overwrite) {
        copyAsset(context, "ArcPlugin.ini", overwrite);
        copyAsset(context, "AudioTalkPlugin.ini", overwrite);
    }

    /**
     * Copies an asset of that name into the app files directory. An asset the app does not ship is
     * skipped.
     */
    private static void copyAsset(Context context, String name, boolean overwrite) {
        File target = new File(DirectoryUtils.getAppFilesDir(), name);
        // An existing file is kept unless overwrite is set, so a copy placed earlier survives
        // later init calls.
        if (target.exists() && !overwrite) {
            return;
        }
        // The asset is opened before the output file, so a missing asset throws before any empty
        // target file is created; both streams are closed on every path.
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A missing asset or a failed write only produces a debug log; it is not reported to
            // the caller.
            CLLog.d(TAG, "no " + name + " to copy: " + e.getMessage());
        }
    }
}

/*
 * Works out the app's storage folders once and returns their paths, plus the paths of config
 * files. init must run before the getters, because every directory field stays null until then. A
 * second call does nothing, even with a different Context. The files, cache and cache clip folders
 * are created if missing, while the download and image folders depend on whether external storage
 * is mounted and reachable.
 */
package com.privivel.delegate.manager;

import android.content.Context;
import android.os.Environment;

import com.privivel.delegate.util.SystemUtils;
import com.v2.nhe.dns.CLDNS;

import java.io.File;

public class ConfigFileManager {

    private static String AppLibDir;
    private static String AppFilesDir;
    private static String AppCacheDir;
    private static String AppDownloadClipDir;
    private static String AppCacheClipDir;
    private static String AppExternalDownloadDir;
    private static String AppExternalCacheDir;
    private static String AppH5CacheDir;
    private static String AppDownloadImageDir;
    public static final String MV3PLUGIN_INI = "MV3Plugin.ini";
    public static final String ARCPLUGIN_INI = "ArcPlugin.ini";
    public static final String CLOUD_INI = "cloud.ini";
    public static final String CA_CRT = "ca.crt";

    private static boolean mInited = false;

    public static void init(Context context) {
        if (mInited)
            return;

        mInited = true;

        // Most directory strings end with a separator so callers can append file names directly.
        // The clip directory and the video path are the exceptions.
        AppLibDir = context.getApplicationInfo().nativeLibraryDir + File.separator;

        AppFilesDir = context.getFilesDir().getAbsolutePath() + File.separator;
        File appFile = new File(AppFilesDir);
        if (!appFile.exists()) {
            appFile.mkdirs();
        }
        AppCacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
        appFile = new File(AppCacheDir);
        if (!appFile.exists()) {
            appFile.mkdirs();
        }
        // Clips being made are kept in "clip" inside the cache folder; callers add the separator.
        AppCacheClipDir = AppCacheDir + "clip";
        appFile = new File(AppCacheClipDir);
        if (!appFile.exists()) {
            appFile.mkdirs();
        }


        // The public Downloads folder plus the app name, for example <Downloads>/MyApp/. This
        // folder is not created here.
        AppDownloadClipDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +
                SystemUtils.getAppName(context) + File.separator;
        // Uses internal storage when external storage is not mounted or any external folder lookup
        // returns null.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                || context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null
                || context.getExternalCacheDir() == null
                || Environment.getExternalStorageDirectory() == null) {
            // In this branch, downloads go to a Download folder under the internal files folder,
            // and the external cache is the internal cache folder.
            File externalAppFile = new File(AppFilesDir, Environment.DIRECTORY_DOWNLOADS);
            if (!externalAppFile.exists()) {
                externalAppFile.mkdirs();
            }
            AppExternalDownloadDir = externalAppFile.getAbsolutePath() + File.separator;
            AppExternalCacheDir = AppCacheDir;
            AppDownloadImageDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES +File.separator;
        } else {
            AppExternalDownloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
            AppExternalCacheDir = context.getExternalCacheDir().getAbsolutePath() + File.separator;
            AppDownloadImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES +File.separator;
        }
        // Built from the package name under /data/data rather than asked from the Context, and not
        // created here.
        AppH5CacheDir = "/data/data/" + context.getPackageName() + "/databases/cache/";
    }

    public static String getAppDownloadClipDir() {
        return AppDownloadClipDir;
    }

    /**
     * Returns a relative path with a leading separator, for example /MyApp/Snapshot/ for an app
     * named MyApp, so the caller supplies the storage root.
     */
    public static String getImageSnapshotDir(Context context) {
        return File.separator + SystemUtils.getAppName(context) + File.separator + "Snapshot" +File.separator;
    }

    public static String getRecordVideoDir(Context context) {
        // Like the snapshot path, but without a trailing separator, for example /MyApp/Video.
        return File.separator + SystemUtils.getAppName(context) + File.separator + "Video";
    }

    public static String getFilesDir() {
        return AppFilesDir;
    }

    public static String getCacheDir() {
        return AppCacheDir;
    }

    public static String getCacheClipDir() {
        return AppCacheClipDir;
    }

    public static String getNativeLibDir() {
        return AppLibDir;
    }

    public static String getExternalDownloadDir() {
        return AppExternalDownloadDir;
    }

    public static String getExternalCacheDir() {
        return AppExternalCacheDir;
    }

    /**
     * Resolved against AppFilesDir at call time. Before init, the parent is null and File treats
     * the name as relative to the working directory.
     */
    public static String getPlayerPluginIniFilePath() {
        File file = new File(AppFilesDir, MV3PLUGIN_INI);
        return file.getAbsolutePath();
    }

    public static String getArcPluginIniFilePath() {
        File file = new File(AppFilesDir, ARCPLUGIN_INI);
        return file.getAbsolutePath();
    }

    public static String getCloudIniFilePath() {
        File file = new File(AppFilesDir, CLOUD_INI);
        return file.getAbsolutePath();
    }

    public static String getCertFilePath() {
        // Asks CLDNS whether SSL is verified. When it is not, the overload below returns null, so
        // callers must handle a null path.
        return getCertFilePath(CLDNS.verifySsl());
    }

    public static String getCertFilePath(boolean verifySsl) {
        if (verifySsl) {
            File file = new File(AppFilesDir, CA_CRT);
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static String getAppH5CacheDir() {
        return AppH5CacheDir;
    }

    public static String getDownloadImageDir() {
        return AppDownloadImageDir;
    }
}

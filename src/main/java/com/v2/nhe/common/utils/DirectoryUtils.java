/*
 * Static holder of one directory path, read by code that builds the SDK's file paths.
 */
package com.v2.nhe.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files (server lists, certificates, player and talk plugin ini files):
 * the app's private files directory, set once by init.
 */
public class DirectoryUtils {

    /**
     * Null until init runs.
     */
    private static String sAppFilesDir;

    public static void init(Context context) {
        // Adds the separator once, e.g. ".../files" becomes ".../files/".
        sAppFilesDir = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * The files directory with a trailing separator, so a file name can be appended directly.
     */
    public static String getAppFilesDir() {
        return sAppFilesDir;
    }
}

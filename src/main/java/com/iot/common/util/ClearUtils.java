/*
 * Static helpers built on java.io.File and Environment; neither reports a failed delete to the
 * caller.
 */
package com.iot.common.util;

import android.os.Environment;

import java.io.File;

/**
 * File clean-up and free-space checks for the storage the app writes downloads and caches to.
 */
public class ClearUtils {

    private ClearUtils() {
    }

    /**
     * Whether the storage in use (external when mounted, else the data partition) has more than
     * size bytes free.
     */
    public static boolean IsThereEnoughSpace(long size) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        // Strictly greater, so having exactly size bytes free returns false.
        return root.getUsableSpace() > size;
    }

    /**
     * Deletes everything inside the folder, sub-folders included, and keeps the folder itself.
     */
    public static void folderFileDelete(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null when folder is not a directory or cannot be read, and then
        // nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied first, because File.delete removes a directory only when it
                // is empty.
                folderFileDelete(file);
            }
            file.delete();
        }
    }
}

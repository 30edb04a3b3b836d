/*
 * Builds external-storage paths for live-view snapshots and recordings, using directories taken
 * from ConfigFileManager. Both methods return an empty string when the storage root is missing or
 * has 1,048,576 bytes or less free.
 */
package com.iot.industry.ui.live;

import android.content.Context;
import android.os.Environment;

import com.privivel.delegate.manager.ConfigFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveUtils {

    public static String getFilePath(Context mContext) {
        String fileName;
        File path = Environment.getExternalStorageDirectory();
        //1M告警
        if (!path.exists() || path.getFreeSpace() <= 1024 * 1024)
            return "";

        fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + ConfigFileManager.getImageSnapshotDir(mContext);

        File file = new File(fileName);
        boolean isDirOk = true;

        if (!file.exists()) {
            isDirOk = file.mkdirs();
        }

        // A failed mkdirs gives null, which differs from the empty string returned for low space,
        // so callers have two failure values to handle.
        if (!isDirOk) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
        // The name is a timestamp down to the millisecond, separated by dashes, plus .png;
        // Locale.US keeps the digits ASCII. The directory string is joined directly, so any
        // separator comes from getImageSnapshotDir.
        fileName += sdf.format(new Date()) + ".png";
        return fileName;
    }

    public static String getRecordDir(Context context) {
        String fileName;
        File path = Environment.getExternalStorageDirectory();
        //1M告警
        if (!path.exists() || path.getFreeSpace() <= 1024 * 1024)
            return "";

        fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + ConfigFileManager.getRecordVideoDir(context);

        File file = new File(fileName);
        if (!file.exists()) {
            // Unlike getFilePath, this ignores a failed mkdirs and still returns the path.
            file.mkdirs();
        }

        return fileName;
    }
}

/*
 * Static helpers for the thumbnail cache table behind ThumbCacheDbAdapter.CONTENT_URI and for the
 * size and cleanup of the app's cache folders. Rows are looked up by the "path" column and point
 * to an image file through "savepath". Each row also carries a "readtime" stamp that every insert
 * and update sets to the current time. Expiry compares readtime with now minus ALLOW_TIME, so
 * refreshing an entry with updateThumbCacheInfo keeps it alive. The size helpers walk the
 * internal, H5 and, when mounted, external cache folders recursively and format the byte total.
 */
package com.privivel.delegate.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.privivel.delegate.database.thumbcache.ThumbCacheDbAdapter;
import com.privivel.delegate.database.thumbcache.ThumbCacheInfo;
import com.privivel.delegate.database.thumbcache.ThumbPathInfo;
import com.privivel.delegate.database.thumbcache.UrlCachePresenter;
import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.common.logger.Logger;

import java.io.File;
import java.math.BigDecimal;

public class CacheDataHelper {
    private static final String TAG = "CacheDataHelper";

    /**
     * Decimal places kept by getFormatSize, giving totals such as "3.20MB".
     */
    private static final int SCALE = 2;

    /**
     * Sends one delete with no selection for the thumbnail table; the image files named in
     * savepath stay on disk.
     */
    public static void clearAll(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ThumbCacheDbAdapter.CONTENT_URI, null, null);
    }

    public static Cursor fetchThumbInfos(ContentResolver resolver) {
        return resolver.query(ThumbCacheDbAdapter.CONTENT_URI, null, null, null, null);
    }

    /**
     * Deletes by the thumb-save key matched against the path column; returns true when at least
     * one row was removed and false when none matched.
     */
    public static boolean deleteThumbInfoC(ContentResolver resolver, ThumbPathInfo thumbPathInfo) {
        String selection = "path" + "=?";
        String[] selectionArgs = {thumbPathInfo.getThumbSave()};
        int count = resolver.delete(ThumbCacheDbAdapter.CONTENT_URI, selection, selectionArgs);
        return count > 0;
    }

    public static boolean deleteThumbInfoC(ContentResolver resolver, String key) {
        String selection = "path" + "=?";
        String[] selectionArgs = {key};
        int count = resolver.delete(ThumbCacheDbAdapter.CONTENT_URI, selection, selectionArgs);
        return count > 0;
    }

    /**
     * The key is bound to the ? placeholder rather than joined into the SQL text; the caller must
     * close the returned cursor, which may be null.
     */
    public static Cursor fetchThumbInfoC(ContentResolver resolver, String key) {
        String selection = "path" + " = ?";
        String[] selectionArgs = {key};
        return resolver.query(ThumbCacheDbAdapter.CONTENT_URI, null, selection, selectionArgs, null);
    }

    /**
     * Converts only the first matching row and returns null when the cursor is null or empty; the
     * cursor is closed in finally, after formatCacheInfo has read it.
     */
    public static ThumbCacheInfo fetchThumbInfo(ContentResolver resolver, ThumbPathInfo thumbPathInfo) {
        Cursor cursor = null;
        try {
            cursor = fetchThumbInfoC(resolver, thumbPathInfo.getThumbSave());
            if (cursor != null && cursor.moveToFirst()) {
                return ThumbCacheDbAdapter.formatCacheInfo(cursor);
            }
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static ThumbCacheInfo fetchThumbInfo(ContentResolver resolver, String key) {
        Cursor cursor = null;
        try {
            cursor = fetchThumbInfoC(resolver, key);
            if (cursor != null && cursor.moveToFirst()) {
                return ThumbCacheDbAdapter.formatCacheInfo(cursor);
            }
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Inserts at once and returns the provider's Uri for the new row; readtime is stamped with the
     * current time, whatever the info object holds.
     */
    public static Uri insertThumbCacheInfo(ContentResolver resolver, ThumbCacheInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.getPath());
        values.put("savepath", info.getSavePath());
        values.put("readtime", String.valueOf(System.currentTimeMillis()));
        values.put("savesize", info.getSaveSize());
        values.put("savestatus", info.getSaveStatus());
        return resolver.insert(ThumbCacheDbAdapter.CONTENT_URI, values);
    }

    /**
     * Batch form of the same insert, for applyBatch; readtime is fixed when this operation is
     * built, not when the batch later runs.
     */
    public static ContentProviderOperation insertThumbCacheInfo(ThumbCacheInfo info) {
        return ContentProviderOperation.newInsert(ThumbCacheDbAdapter.CONTENT_URI)
                .withValue("path", info.getPath())
                .withValue("savepath", info.getSavePath())
                .withValue("readtime", String.valueOf(System.currentTimeMillis()))
                .withValue("savesize", info.getSaveSize())
                .withValue("savestatus", info.getSaveStatus())
                .build();
    }

    /**
     * Changes only readtime of the row with this _id, which pushes its expiry forward; returns the
     * number of rows changed, 0 when the id is absent.
     */
    public static int updateThumbCacheInfo(ContentResolver resolver, ThumbCacheInfo info) {
        String selection = "_id" + "=?";
        String[] selectArgs = {String.valueOf(info.getDBId())};
        ContentValues values = new ContentValues();
        values.put("readtime", String.valueOf(System.currentTimeMillis()));
        return resolver.update(ThumbCacheDbAdapter.CONTENT_URI, values, selection, selectArgs);
    }

    // Entries last read before now minus this many milliseconds count as expired
    private static final long ALLOW_TIME = 25920000L;

    /**
     * The cutoff is computed once, and the same selArgs drive both the query and the later delete,
     * so both steps use the same instant; 25,920,000 ms puts it 7.2 hours before now. Files are
     * deleted first, while the cursor still names them, then the rows, including rows whose file
     * was already gone.
     */
    public static void deleteThumbCacheFiles(ContentResolver resolver) {
        Logger.i("delete thumbnail cache files start");
        int fileCount = 0;
        int dbCount = 0;
        String selection = "readtime" + "<?";
        String timeStr = String.valueOf(System.currentTimeMillis() - ALLOW_TIME);
        String[] selArgs = {timeStr};
        Cursor cursor = resolver.query(ThumbCacheDbAdapter.CONTENT_URI, null, selection, selArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int index = cursor.getColumnIndex("savepath");
                        if (index >= 0) {
                            File thumbFile = new File(cursor.getString(index));
                            if (thumbFile.exists()) {
                                fileCount++;
                                thumbFile.delete();
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        dbCount = resolver.delete(ThumbCacheDbAdapter.CONTENT_URI, selection, selArgs);
        Logger.i(String.format("delete thumbnail cache files end, files=[%s], dbs=[%s]", fileCount, dbCount));
    }

    /**
     * Uses the same 7.2-hour cutoff as deleteThumbCacheFiles, but removes only rows; their image
     * files stay on disk.
     */
    public static int deleteThumbCache(ContentResolver resolver) {
        String selection = "readtime" + "<?";
        String timeStr = String.valueOf(System.currentTimeMillis() - ALLOW_TIME);
        String[] selArgs = {timeStr};
        return resolver.delete(ThumbCacheDbAdapter.CONTENT_URI, selection, selArgs);
    }

    /**
     * Returns savepath only when the row exists and its file is still on disk, otherwise null.
     */
    public static String getImagePath(Context context, ThumbPathInfo thumbPathInfo) {
        ThumbCacheInfo thumbCacheInfo = fetchThumbInfo(context.getContentResolver(), thumbPathInfo);
        if (thumbCacheInfo != null) {
            File file = new File(thumbCacheInfo.getSavePath());
            if (file.exists()) {
                return thumbCacheInfo.getSavePath();
            }
        }
        return null;
    }

    /**
     * Example: 3 MB in the internal folder, 1 MB in the H5 folder and no mounted external storage
     * give 4,194,304 bytes and "4.00MB".
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        cacheSize = cacheSize + getFolderSize(new File(ConfigFileManager.getAppH5CacheDir()));

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }


    public static void clearAllCache(Context context) {
        deleteFolderFile(context.getCacheDir());
        UrlCachePresenter.deleteCache();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFolderFile(context.getExternalCacheDir());
        }
    }

    /**
     * Depth-first: children go first, then a plain file is deleted, or a directory only once it is
     * empty. A directory holding a child that could not be deleted therefore stays, while the
     * folder passed in is removed too when it ends up empty. Any exception, such as listFiles
     * returning null, is printed and ends this level of the walk.
     */
    private static void deleteFolderFile(File file) {
        try {
            if (file != null) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File item : files) {
                        deleteFolderFile(item.getAbsolutePath());
                    }
                }
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty path is ignored.
     */
    private static void deleteFolderFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            deleteFolderFile(new File(filePath));
        }
    }

    /**
     * Sums file lengths in bytes, adding each subdirectory's contents rather than its own length;
     * a null listing adds nothing, and a null folder throws inside the try, so both count as 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File item : fileList) {
                    if (item.isDirectory()) {
                        size += getFolderSize(item);
                    } else {
                        size += item.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Rounds half up to SCALE places. Below 1 GB the unit is MB, even under 1 MB: 524,288 bytes is
     * 0.5 MB, shown as "0.50MB". From 1 GB to under 1 TB the unit is GB: 1,610,612,736 bytes is
     * 1536 MB, which is 1.5 GB, shown as "1.50GB".
     */
    private static String getFormatSize(double size) {
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(SCALE, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(SCALE, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // This branch builds the BigDecimal from the double's exact binary value rather than from
        // its decimal string before rounding.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(SCALE, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}

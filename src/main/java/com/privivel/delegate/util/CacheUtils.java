/*
 * Clears locally cached app data: recorded-video database entries, cached thumbnail data and
 * files, and stored camera group info. The two entry points clearAllCache and clearNewCache run
 * their work on an IO thread through RxJavaUtils. The single-purpose clear methods run on the
 * calling thread.
 */
package com.privivel.delegate.util;

import android.content.Context;

import com.privivel.delegate.constant.DataConfig;
import com.privivel.delegate.database.CacheDataHelper;
import com.privivel.delegate.database.groupinfo.GroupInfoHelper;
import com.privivel.delegate.database.recordvideo.DBRecordVideoOP;
import com.iot.common.util.ClearUtils;
import com.iot.common.util.RxJavaUtils;

import java.io.File;

public class CacheUtils {

    public static void clearAllCache(Context context) {
        // The three clears run one after another in a single background task, and the caller
        // returns at once without waiting.
        RxJavaUtils.doInIOThread(() -> {
            clearRecordCache(context);
            clearThumbIcon(context);
            clearCameraGroupInfo(context);
        });
    }

    public static void clearNewCache(Context context) {
        RxJavaUtils.doInIOThread(()->DBRecordVideoOP.clearNewVideo(context));
    }

    public static void clearRecordCache(Context context) {
        DBRecordVideoOP.clearAll(context);
    }

    public static void clearThumbIcon(Context context) {
        CacheDataHelper.clearAll(context);
        ClearUtils.folderFileDelete(new File(DataConfig.getThumbnailDir()));
    }

    public static void clearCameraGroupInfo(Context context) {
        GroupInfoHelper.deleteAllGroups(context.getContentResolver());
    }
}

/*
 * Reads and writes camera rows for the signed-in cloud account through a ContentResolver, mapping
 * between table rows and CameraDeviceInfo objects. Every call goes through
 * CameraContract.CONTENT_URI, so setAuthority must have run first. syncCameras reads the local
 * rows with queryCameras and compares their resource ids with the server list. It then builds
 * insert, update and delete operations and applies them as one batch, which DeviceDBProvider runs
 * inside one transaction. cursorToCamera depends on the column order of CameraContract.PROJECTION.
 */
package com.iot.devicecomponents.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.bradevio.clhttpclient.CloudManager;
import com.v2.nhe.common.CLLog;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoHelper {
    private static final String TAG = "CameraInfoHelper";

    /**
     * A null account becomes an empty string so the selection argument is never null. Rows come
     * back ascending by sortindex. The projection is null, so the provider returns every
     * PROJECTION column in order, as cursorToCamera expects.
     */
    private static Cursor queryByAccount(ContentResolver cr) {
        String email = CloudManager.getInstance().getAccount();
        String selection = CameraContract.CameraColumns.EMAIL + "=?";
        String[] selectionArgs = {email != null ? email : ""};
        return cr.query(CameraContract.CONTENT_URI, null, selection, selectionArgs, CameraContract.CameraColumns.SORT_INDEX + " ASC");
    }

    /**
     * Matches on both account and resource id. It returns true when at least one row was removed
     * and false when none matched.
     */
    public static boolean deleteByResource(ContentResolver cr, String srcId) {
        String email = CloudManager.getInstance().getAccount();
        String selection = CameraContract.CameraColumns.EMAIL + "=? AND " + CameraContract.CameraColumns.RESOURCE_ID + "=?";
        String[] selectionArgs = {email != null ? email : "", srcId};
        int result = cr.delete(CameraContract.CONTENT_URI, selection, selectionArgs);
        return result > 0;
    }

    // Removes the account's rows whose timestamp differs from the given one.
    static boolean deleteStaleRecords(ContentResolver cr, String locationCode) {
        // Both insert and update operations write the access code into the timestamp column. After
        // a sync stamps every camera with one value, any row of the account not written by that
        // sync keeps an older value and matches "<>".
        String email = CloudManager.getInstance().getAccount();
        String selection = CameraContract.CameraColumns.EMAIL + "=? AND " + CameraContract.CameraColumns.TIMESTAMP + "<>?";
        String[] selectionArgs = {email != null ? email : "", locationCode};
        int result = cr.delete(CameraContract.CONTENT_URI, selection, selectionArgs);
        return result > 0;
    }

    /**
     * The func argument only labels the log line. A null or empty cursor yields an empty list,
     * never null. The cursor is closed in finally even if a row fails to convert.
     */
    public static ArrayList<CameraDeviceInfo> queryCameras(ContentResolver cr, String func) {
        Cursor cursor = null;
        ArrayList<CameraDeviceInfo> cameraList = new ArrayList<>();
        try {
            cursor = queryByAccount(cr);
            if (cursor != null) {
                CLLog.i(TAG, String.format("email = %s, size = %s, func = %s",
                        CloudManager.getInstance().getAccount(), cursor.getCount(), func));
            }
            // moveToFirst returns false on an empty result, so the do-while body never runs with
            // no current row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CameraDeviceInfo info = cursorToCamera(cursor);
                    cameraList.add(info);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cameraList;
    }

    // Updates known cameras, inserts new ones and deletes those the server no longer lists.
    // Returns true when at least one new camera was inserted.
    static boolean syncCameras(ContentResolver cr, List<CameraDeviceInfo> cameraList) {

        // A null or empty server list returns false at once and writes nothing.
        if (cameraList != null && cameraList.size() > 0) {
            try {
                // The local rows are read before any operation is built, so existList reflects the
                // table as it stood before this sync.
                ArrayList<CameraDeviceInfo> localList = queryCameras(cr, "updateCameras");
                List<String> existList = new ArrayList<>();
                List<String> serverList = new ArrayList<>();
                for (CameraDeviceInfo info : localList) {
                    existList.add(info.getSrcId());
                }
                CLLog.i(TAG, "existList size = " + existList.size());
                for (String str : existList) {
                    CLLog.i(TAG, "str = " + str);
                }
                for (CameraDeviceInfo info : cameraList) {
                    serverList.add(info.getSrcId());
                }
                ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
                boolean hasNew = false;
                // Membership is checked with List.contains, which is linear. For server [A, B] and
                // local [B, C], B is updated, A is inserted and hasNew becomes true, and C is
                // deleted by the loop below.
                for (CameraDeviceInfo info : cameraList) {
                    if (existList.contains(info.getSrcId())) {
                        ContentProviderOperation builder = buildUpdateOperation(info);
                        operationArrayList.add(builder);
                    } else {
                        hasNew = true;
                        ContentProviderOperation builder = buildInsertOperation(info, "updateCameras");
                        operationArrayList.add(builder);
                    }
                }
                for (String mac : existList) {
                    if (!serverList.contains(mac)) {
                        CLLog.i(TAG, "serverList don't have mac : " + mac);
                        ContentProviderOperation builder = buildDeleteOperation(mac);
                        operationArrayList.add(builder);
                    }
                }
                // All operations go in one call, and the provider wraps them in a single
                // transaction. Any exception, from the batch or from building operations, is
                // caught and returns false, just as when no camera was new.
                cr.applyBatch(CameraContract.providerAuthority, operationArrayList);
                return hasNew;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * The email column comes from the current account, not from info, whose email is only logged.
     * The access code goes into the timestamp column, the device group into latestdvrcheckedtime,
     * and booleans become 1 or 0. Columns not listed, such as deviceid, thumbnailurl and the store
     * and location ids, stay null.
     */
    static ContentProviderOperation buildInsertOperation(CameraDeviceInfo info, String func) {
        CLLog.i(TAG, String.format("info.srcId = %s, info.email = %s, func = %s", info.getSrcId(), info.getEmail(), func));
        return ContentProviderOperation.newInsert(CameraContract.CONTENT_URI)
                .withValue(CameraContract.CameraColumns.EMAIL, CloudManager.getInstance().getAccount())
                .withValue(CameraContract.CameraColumns.NAME, info.getName())
                .withValue(CameraContract.CameraColumns.RESOURCE_ID, info.getSrcId())
                .withValue(CameraContract.CameraColumns.ONLINE, info.isOnline() ? 1 : 0)
                .withValue(CameraContract.CameraColumns.LIVE_PREVIEW_URL, info.getLiveUrl())
                .withValue(CameraContract.CameraColumns.LATEST_DVR_CHECKED_TIME, info.getDeviceGroup())
                .withValue(CameraContract.CameraColumns.FEATURE, info.getPtzFeature())
                .withValue(CameraContract.CameraColumns.TIMEZONE, info.getTimeZone())
                .withValue(CameraContract.CameraColumns.DVR_DAYS, info.getServiceDays())
                .withValue(CameraContract.CameraColumns.DVR_STATUS, info.getDvrStatus())
                .withValue(CameraContract.CameraColumns.DVR_SERVICE_NAME, info.getServiceName())
                .withValue(CameraContract.CameraColumns.SORT_INDEX, info.getIndex())
                .withValue(CameraContract.CameraColumns.TIMESTAMP, info.getAccessCode())
                .withValue(CameraContract.CameraColumns.HD_VIDEO, info.getHDVideo())
                .withValue(CameraContract.CameraColumns.SHARE_STATUS, info.getShareState())
                .withValue(CameraContract.CameraColumns.SHARE_ID, info.getShareId())
                .withValue(CameraContract.CameraColumns.SUPPORT_LIVE_CTRL, info.isSupportLiveCtrl() ? 1 : 0)
                .withValue(CameraContract.CameraColumns.SUPPORT_VIEW_TIMELINE, info.isSupportViewTimeline() ? 1 : 0)
                .build();
    }

    /**
     * Selects the row by account and resource id. It rewrites the mutable fields, including the
     * access code in timestamp that the stale-row pass depends on. It leaves email, resourceid,
     * livepreviewurl and latestdvrcheckedtime unchanged.
     */
    private static ContentProviderOperation buildUpdateOperation(CameraDeviceInfo info) {
        String email = CloudManager.getInstance().getAccount();
        return ContentProviderOperation.newUpdate(CameraContract.CONTENT_URI)
                .withSelection(CameraContract.CameraColumns.EMAIL + " =? AND " + CameraContract.CameraColumns.RESOURCE_ID + " =?",
                        new String[]{email != null ? email : "", info.getSrcId()})
                .withValue(CameraContract.CameraColumns.NAME, info.getName())
                .withValue(CameraContract.CameraColumns.FEATURE, info.getPtzFeature())
                .withValue(CameraContract.CameraColumns.TIMEZONE, info.getTimeZone())
                .withValue(CameraContract.CameraColumns.DVR_DAYS, info.getServiceDays())
                .withValue(CameraContract.CameraColumns.DVR_STATUS, info.getDvrStatus())
                .withValue(CameraContract.CameraColumns.DVR_SERVICE_NAME, info.getServiceName())
                .withValue(CameraContract.CameraColumns.SORT_INDEX, info.getIndex())
                .withValue(CameraContract.CameraColumns.TIMESTAMP, info.getAccessCode())
                .withValue(CameraContract.CameraColumns.HD_VIDEO, info.getHDVideo())
                .withValue(CameraContract.CameraColumns.SHARE_STATUS, info.getShareState()).withValue(CameraContract.CameraColumns.SHARE_ID, info.getShareId())
                .withValue(CameraContract.CameraColumns.ONLINE, info.isOnline() ? 1 : 0)
                .withValue(CameraContract.CameraColumns.SUPPORT_LIVE_CTRL, info.isSupportLiveCtrl() ? 1 : 0)
                .withValue(CameraContract.CameraColumns.SUPPORT_VIEW_TIMELINE, info.isSupportViewTimeline() ? 1 : 0)
                .build();
    }

    /**
     * Removes the row of the current account with the given resource id. syncCameras calls it only
     * for local ids absent from the server list.
     */
    private static ContentProviderOperation buildDeleteOperation(String mac) {
        return ContentProviderOperation.newDelete(CameraContract.CONTENT_URI)
                .withSelection(CameraContract.CameraColumns.EMAIL + " =? AND " + CameraContract.CameraColumns.RESOURCE_ID + " =?",
                        new String[]{CloudManager.getInstance().getAccount(), mac})
                .build();
    }

    /**
     * Unlike the sync update, this selects by resource id alone, so matching rows of any account
     * are changed. It returns the number of rows updated.
     */
    public static int updateCamera(ContentResolver cr, CameraDeviceInfo info) {
        String selection = CameraContract.CameraColumns.RESOURCE_ID + "=?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = info.getSrcId();

        ContentValues values = new ContentValues();
        values.put(CameraContract.CameraColumns.NAME, info.getName());
        values.put(CameraContract.CameraColumns.FEATURE, info.getPtzFeature());
        values.put(CameraContract.CameraColumns.TIMEZONE, info.getTimeZone());
        values.put(CameraContract.CameraColumns.DVR_DAYS, info.getServiceDays());
        values.put(CameraContract.CameraColumns.DVR_STATUS, info.getDvrStatus());
        values.put(CameraContract.CameraColumns.DVR_SERVICE_NAME, info.getServiceName());
        values.put(CameraContract.CameraColumns.SORT_INDEX, info.getIndex());
        values.put(CameraContract.CameraColumns.TIMESTAMP, info.getAccessCode());
        values.put(CameraContract.CameraColumns.HD_VIDEO, info.getHDVideo());
        values.put(CameraContract.CameraColumns.SHARE_STATUS, info.getShareState());
        values.put(CameraContract.CameraColumns.SHARE_ID, info.getShareId());
        values.put(CameraContract.CameraColumns.ONLINE, info.isOnline() ? 1 : 0);
        values.put(CameraContract.CameraColumns.SUPPORT_LIVE_CTRL, info.isSupportLiveCtrl() ? 1 : 0);
        values.put(CameraContract.CameraColumns.SUPPORT_VIEW_TIMELINE, info.isSupportViewTimeline() ? 1 : 0);
        return cr.update(CameraContract.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Reads columns by position, which holds only for a cursor built with the full PROJECTION
     * order. Positions 4, 7, 10 and 18 to 27 are skipped. The constructor takes column 1 (email)
     * and column 14. An online value stored as 1 reads back as true, and anything else reads as
     * false.
     */
    public static CameraDeviceInfo cursorToCamera(Cursor cursor) {
        CameraDeviceInfo info = new CameraDeviceInfo(cursor.getString(1),
                cursor.getInt(14));

        info.setCameraIndex(cursor.getInt(0));
        info.setEmail(cursor.getString(1));

        info.setName(cursor.getString(2));
        info.setSrcId(cursor.getString(3));
        info.setOnline(cursor.getInt(5) == 1);
        info.setLiveUrl(cursor.getString(6));

        info.setDeviceGroup(cursor.getString(8));
        info.setPtzFeature(cursor.getInt(9));
        info.setTimeZone(cursor.getString(11));
        info.setServiceDays(cursor.getInt(12));
        info.setDvrStatus(cursor.getInt(13));
        info.setServiceName(cursor.getString(14));
        info.setIndex(cursor.getInt(15));
        info.setAccessCode(cursor.getString(16));

        info.setHDVideo(cursor.getString(17));

        info.setShareState(cursor.getInt(28));
        info.setShareId(cursor.getString(29));

        info.setSupportLiveCtrl(cursor.getInt(30) == 1);
        info.setSupportViewTimeline(cursor.getInt(31) == 1);
        return info;
    }

}

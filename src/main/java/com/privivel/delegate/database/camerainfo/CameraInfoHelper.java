/*
 * Builds and runs the camera-table reads and writes for the signed-in account, going through a
 * ContentResolver to the cache provider rather than to the database directly. Every selection
 * except the one in updateCameraInfo(ContentResolver, CameraDeviceInfo) filters on the
 * CloudManager account, read at the moment of each call. updateCameras is the sync path: it loads
 * the stored rows, compares their source ids with the incoming list, and sends one applyBatch of
 * update, insert and delete operations built by the private helpers. fetchCameraInfos turns the
 * query cursor into CameraDeviceInfo objects through CameraDbAdapter.formatCameraInfo.
 */
package com.privivel.delegate.database.camerainfo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.privivel.delegate.database.CacheDataProvider;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.bradevio.clhttpclient.CloudManager;
import com.v2.nhe.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoHelper {
    private static final String TAG = "CameraInfoHelper";

    /**
     * Passes a null projection because formatCameraInfo needs every column in Columns order; rows
     * are sorted by sortindex ascending.
     */
    private static Cursor fetchCameraInfosC(ContentResolver resolver) {
        String where = CameraDbAdapter.KEY_EMAIL + "=?";
        String[] whereArgs = new String[]{CloudManager.getInstance()
                .getAccount()};
        return resolver.query(CameraDbAdapter.CONTENT_URI, null, where, whereArgs,
                CameraDbAdapter.KEY_INDEX + " ASC");
    }

    /**
     * this function is used to delete one camera
     *
     * @param resolver
     * @param srcId
     * @return true if at least one row was deleted
     */
    public static boolean deleteCameraInfo(ContentResolver resolver, String srcId) {
        String where = CameraDbAdapter.KEY_EMAIL + "=? AND "
                + CameraDbAdapter.KEY_RID + "=?";
        String[] whereArgs = new String[]{CloudManager.getInstance().getAccount(), srcId};
        // Matches on both account and resource id, so a camera with the same id under another
        // account is left alone.
        return resolver.delete(CameraDbAdapter.CONTENT_URI, where, whereArgs) > 0;
    }

    /**
     * Removes the current account's rows whose timestamp column differs from the given value, that
     * is, rows not stamped by the latest sync. Rows whose timestamp is NULL are not matched,
     * because NULL <> ? is never true in SQL.
     */
    static boolean deleteExpiredCameraInfos(ContentResolver resolver, String timestamp) {
        String where = CameraDbAdapter.KEY_EMAIL + "=? AND "
                + CameraDbAdapter.KEY_TIMESTAMP + "<>?";
        String[] whereArgs = new String[]{CloudManager.getInstance().getAccount(), timestamp};
        return resolver.delete(CameraDbAdapter.CONTENT_URI, where, whereArgs) > 0;
    }


    /**
     * Queues a delete of every row for the current account. The caller gets no result or error
     * back, and the account is read when doInBackground runs, not when this method is called.
     */
    public static void deleteCameraInfoByUserInBackgroud(final ContentResolver resolver) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String where = CameraDbAdapter.KEY_EMAIL + "=?";
                String[] whereArgs = new String[]{CloudManager.getInstance().getAccount()};

                resolver.delete(CameraDbAdapter.CONTENT_URI, where, whereArgs);
                return null;
            }
        };
        task.execute();
    }

    /**
     * The email and func arguments are used only in the log line; rows are selected by
     * CloudManager's current account. Returns an empty list, never null, when the query gives null
     * or no rows, and the cursor is closed in every case.
     */
    public static List<CameraDeviceInfo> fetchCameraInfos(ContentResolver resolver, String email, String func) {
        List<CameraDeviceInfo> results = new ArrayList<>();
        Cursor queryResult = null;
        try {
            queryResult = fetchCameraInfosC(resolver);
            if (queryResult != null)
                Logger.i(String.format("email = %s, size = %s, func = %s",
                        email, queryResult.getCount(), func));

            if (queryResult != null && queryResult.moveToFirst()) {
                do {
                    results.add(CameraDbAdapter.formatCameraInfo(queryResult));
                } while (queryResult.moveToNext());
            }
        } finally {
            if (queryResult != null) {
                queryResult.close();
            }
        }
        return results;
    }

    static boolean updateCameras(ContentResolver resolver, List<CameraDeviceInfo> cameraList) {
        // A null or empty list returns false without querying or writing anything.
        if (cameraList == null || cameraList.size() <= 0) {
            return false;
        }
        try {
            // Stored rows for the account; their source ids decide between update and insert.
            List<CameraDeviceInfo> list  = fetchCameraInfos(resolver, CloudManager.getInstance().getAccount(), "updateCameras");

            List<String> existList = new ArrayList<>();
            List<String> serverList = new ArrayList<>();
            for (CameraDeviceInfo info : list) {
                existList.add(info.getSrcId());
            }
            Logger.i("existList size = " + existList.size());
            for (String str : existList) {
                Logger.i("str = " + str);
            }
            for (CameraDeviceInfo info : cameraList) {
                serverList.add(info.getSrcId());
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            boolean hasInserted = false;
            // Example: stored ids A and B, incoming B and C. B gets an update, C gets an insert
            // (so hasInserted becomes true), and the loop below adds a delete for A.
            for (CameraDeviceInfo info : cameraList) {
                if (existList.contains(info.getSrcId())) {
                    ops.add(updateCameraInfo(info));
                } else {
                    ops.add(insertCameraInfo(info, "updateCameras"));
                    hasInserted = true;
                }
            }
            for (String mac : existList) {
                if (!serverList.contains(mac)) {
                    Logger.i("serverList don't have mac : " + mac);
                    // Removes stored cameras that the incoming list no longer has, within the same
                    // batch.
                    ops.add(deleteCameraInfo(mac));
                }
            }
            // All operations go in one applyBatch call; any failure, including the provider's, is
            // rethrown as an unchecked exception.
            resolver.applyBatch(CacheDataProvider.AUTHORITY, ops);
            // True only when at least one camera was new; updates and deletes alone give false.
            return hasInserted;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * INSERT
     *
     * @param info
     * @return ContentProviderOperation: The insert operation for the camera row.
     */
    static ContentProviderOperation insertCameraInfo(CameraDeviceInfo info, String func) {
        // info.getEmail() is only logged; the stored email is the current CloudManager account.
        Logger.i(String.format("info.srcId = %s, info.email = %s, func = %s",
                info.getSrcId(), info.getEmail(), func));
        // Sets every mapped column except deviceid, serviceid and the store, city, province,
        // country and company fields, which stay NULL in a new row. Booleans are stored as 1 or 0.
        return ContentProviderOperation.newInsert(CameraDbAdapter.CONTENT_URI)
                .withValue(CameraDbAdapter.KEY_EMAIL, CloudManager.getInstance().getAccount())
                .withValue(CameraDbAdapter.KEY_NAME, info.getName())
                .withValue(CameraDbAdapter.KEY_RID, info.getSrcId())
                .withValue(CameraDbAdapter.KEY_LIVEURL, info.getLiveUrl())
                .withValue(CameraDbAdapter.KEY_THUMBURL, info.getThumbnailURL())
                .withValue(CameraDbAdapter.KEY_CHECKTIME, info.getDeviceGroup())
                .withValue(CameraDbAdapter.KEY_FEATURE, info.getPtzFeature())
                .withValue(CameraDbAdapter.KEY_TIMEZONE, info.getTimeZone())
                .withValue(CameraDbAdapter.KEY_DVRDAYS, info.getServiceDays())
                .withValue(CameraDbAdapter.KEY_DVRSTATUS, info.getDvrStatus())
                .withValue(CameraDbAdapter.KEY_DVRSERVICENAME, info.getServiceName())
                .withValue(CameraDbAdapter.KEY_INDEX, info.getIndex())
                .withValue(CameraDbAdapter.KEY_TIMESTAMP, info.getAccessCode())
                .withValue(CameraDbAdapter.KEY_HDVIDEO, info.getHDVideo())
                .withValue(CameraDbAdapter.KEY_SHARESTATUS, info.getShareState())
                .withValue(CameraDbAdapter.KEY_SHAREID, info.getShareId())
                .withValue(CameraDbAdapter.KEY_SUPPORT_LIVECTRL, info.isSupportLiveCtrl() ? 1 : 0)
                .withValue(CameraDbAdapter.KEY_SUPPORT_VIEWTIMELINE, info.isSupportViewTimeline() ? 1 : 0)
                .build();
    }

    /**
     * UPDATE
     *
     * @param info
     * @return ContentProviderOperation: The update operation for the camera row.
     */
    private static ContentProviderOperation updateCameraInfo(CameraDeviceInfo info) {
        // Matches the row by account and resource id and rewrites the changeable fields; email,
        // resourceid, livepreviewurl and latestdvrcheckedtime keep the values written at insert.
        return ContentProviderOperation.newUpdate(CameraDbAdapter.CONTENT_URI)
                .withSelection(CameraDbAdapter.KEY_EMAIL + " =? AND "
                        + CameraDbAdapter.KEY_RID + " =?",
                        new String[]{CloudManager.getInstance().getAccount(),
                                info.getSrcId()})
                .withValue(CameraDbAdapter.KEY_NAME, info.getName())
                .withValue(CameraDbAdapter.KEY_THUMBURL, info.getThumbnailURL())
                .withValue(CameraDbAdapter.KEY_FEATURE, info.getPtzFeature())
                .withValue(CameraDbAdapter.KEY_TIMEZONE, info.getTimeZone())
                .withValue(CameraDbAdapter.KEY_DVRDAYS, info.getServiceDays())
                .withValue(CameraDbAdapter.KEY_DVRSTATUS, info.getDvrStatus())
                .withValue(CameraDbAdapter.KEY_DVRSERVICENAME, info.getServiceName())
                .withValue(CameraDbAdapter.KEY_INDEX, info.getIndex())
                .withValue(CameraDbAdapter.KEY_TIMESTAMP, info.getAccessCode())
                .withValue(CameraDbAdapter.KEY_HDVIDEO, info.getHDVideo())
                .withValue(CameraDbAdapter.KEY_SHARESTATUS, info.getShareState())
                .withValue(CameraDbAdapter.KEY_SHAREID, info.getShareId())
                .withValue(CameraDbAdapter.KEY_SUPPORT_LIVECTRL, info.isSupportLiveCtrl() ? 1 : 0)
                .withValue(CameraDbAdapter.KEY_SUPPORT_VIEWTIMELINE, info.isSupportViewTimeline() ? 1 : 0)
                .build();

    }

    private static ContentProviderOperation deleteCameraInfo(String srcId) {
        // Selects by account and resource id, so only the current account's row for that camera is
        // removed in the batch.
        return ContentProviderOperation.newDelete(CameraDbAdapter.CONTENT_URI).withSelection(
                CameraDbAdapter.KEY_EMAIL + " =? AND "
                        + CameraDbAdapter.KEY_RID + " =?",
                new String[]{CloudManager.getInstance().getAccount(), srcId}).build();
    }

    /**
     * Selects rows by resource id only, so a matching row under any account is updated. Writes the
     * same columns as the batch update operation and returns the number of rows changed, which is
     * 0 when the camera is not stored, since nothing is inserted.
     */
    public static int updateCameraInfo(ContentResolver resolver, CameraDeviceInfo cameraInfo) {
        String where = CameraDbAdapter.KEY_RID + "=?";
        String[] selectionArgs = new String[]{cameraInfo.getSrcId()};
        ContentValues values = new ContentValues();
        values.put(CameraDbAdapter.KEY_NAME, cameraInfo.getName());
        values.put(CameraDbAdapter.KEY_THUMBURL, cameraInfo.getThumbnailURL());
        values.put(CameraDbAdapter.KEY_FEATURE, cameraInfo.getPtzFeature());
        values.put(CameraDbAdapter.KEY_TIMEZONE, cameraInfo.getTimeZone());
        values.put(CameraDbAdapter.KEY_DVRDAYS, cameraInfo.getServiceDays());
        values.put(CameraDbAdapter.KEY_DVRSTATUS, cameraInfo.getDvrStatus());
        values.put(CameraDbAdapter.KEY_DVRSERVICENAME, cameraInfo.getServiceName());
        values.put(CameraDbAdapter.KEY_INDEX, cameraInfo.getIndex());
        values.put(CameraDbAdapter.KEY_TIMESTAMP, cameraInfo.getAccessCode());
        values.put(CameraDbAdapter.KEY_HDVIDEO, cameraInfo.getHDVideo());
        values.put(CameraDbAdapter.KEY_SHARESTATUS, cameraInfo.getShareState());
        values.put(CameraDbAdapter.KEY_SHAREID, cameraInfo.getShareId());
        values.put(CameraDbAdapter.KEY_SUPPORT_LIVECTRL, cameraInfo.isSupportLiveCtrl() ? 1 : 0);
        values.put(CameraDbAdapter.KEY_SUPPORT_VIEWTIMELINE, cameraInfo.isSupportViewTimeline() ? 1 : 0);

        return resolver.update(CameraDbAdapter.CONTENT_URI, values, where, selectionArgs);
    }


}

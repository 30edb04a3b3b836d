/*
 * Static helpers that read and write PTZ favorite rows through a ContentResolver at
 * PtzFavoriteInfoAdapter.CONTENT_URI, with ptzId as the key. updatePtzInfo upserts one favorite
 * after an existence query. updatePtzList compares the stored table with a new list and applies
 * inserts, updates and deletes in one applyBatch on CacheDataProvider.AUTHORITY. Reads return a
 * raw cursor or PtzFavoriteInfo lists built by PtzFavoriteInfo.parse, optionally filtered by
 * srcId.
 */
package com.privivel.delegate.database.ptzfavoriteinfo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.privivel.delegate.database.CacheDataProvider;
import com.iot.common.logger.Logger;

import java.util.ArrayList;

public class PtzFavoriteInfoHelper {
    private static String TAG = "PtzFavoriteInfoHelper";

    /**
     * Upserts one favorite. A null resolver or favorite is ignored. All non-key columns go into
     * values, and ptzId is added only on the insert path, because the update's where clause
     * already fixes it.
     */
    public static void updatePtzInfo(ContentResolver resolver, PtzFavoriteInfo favoriteInfo) {
        if (resolver == null || favoriteInfo == null) {
            return;
        }

        String whereClause = String.format("%s=?", PtzFavoriteInfoAdapter.KEY_PTZID);
        String whereArgs[] = {String.valueOf(favoriteInfo.getPtzId())};

        ContentValues values = new ContentValues();
        values.put(PtzFavoriteInfoAdapter.KEY_NAME, favoriteInfo.getName());
        values.put(PtzFavoriteInfoAdapter.KEY_TILT, favoriteInfo.getTilt());
        values.put(PtzFavoriteInfoAdapter.KEY_PAN, favoriteInfo.getPan());
        values.put(PtzFavoriteInfoAdapter.KEY_SRCID, favoriteInfo.getSrcId());
        values.put(PtzFavoriteInfoAdapter.KEY_STATUS, favoriteInfo.getStatus());
        values.put(PtzFavoriteInfoAdapter.KEY_PICURL, favoriteInfo.getPicPath());
        values.put(PtzFavoriteInfoAdapter.KEY_CREATEDTIME, favoriteInfo.getCreatedTime());

        if (exist(resolver, favoriteInfo.getPtzId())) {
            resolver.update(PtzFavoriteInfoAdapter.CONTENT_URI, values, whereClause, whereArgs);
        } else {
            values.put(PtzFavoriteInfoAdapter.KEY_PTZID, favoriteInfo.getPtzId());
            resolver.insert(PtzFavoriteInfoAdapter.CONTENT_URI, values);
        }
    }

    /**
     * Makes the stored favorites match personInfoList by ptzId, compared case-insensitively. For
     * example, stored {p1, p2} and new {P2, p3} give update P2, insert p3 and delete p1. The
     * comparison covers all stored rows regardless of srcId, so a list for one camera deletes
     * favorites of every other camera. The list must not be null, and batch failures are only
     * printed.
     */
    public static void updatePtzList(ContentResolver resolver, ArrayList<PtzFavoriteInfo> personInfoList) {
        ArrayList<PtzFavoriteInfo> personInfos = queryFavoriteInfos(resolver);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(personInfoList.size());

        for (PtzFavoriteInfo personInfo : personInfoList) {
            boolean isInOldList = false;
            for (PtzFavoriteInfo personTemp : personInfos) {
                if (personInfo.getPtzId().equalsIgnoreCase(personTemp.getPtzId())) {
                    isInOldList = true;
                    ContentProviderOperation op = buildUpdatePtz(personInfo);
                    operationList.add(op);
                    break;
                }
            }

            if (!isInOldList) {
                ContentProviderOperation op = buildInsterPtz(personInfo);
                operationList.add(op);
            }
        }

        // Second pass: stored favorites whose ptzId is missing from the new list are queued for
        // deletion after all updates and inserts.
        for (PtzFavoriteInfo personTemp : personInfos) {
            boolean isInOldList = false;
            for (PtzFavoriteInfo personInfo : personInfoList) {
                if (personInfo.getPtzId().equalsIgnoreCase(personTemp.getPtzId())) {
                    isInOldList = true;
                    break;
                }
            }
            if (!isInOldList) {
                ContentProviderOperation op = buildDeletePtz(personTemp);
                operationList.add(op);
            }
        }

        try {
            resolver.applyBatch(CacheDataProvider.AUTHORITY, operationList);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an insert carrying every column except the _id row id, which the database assigns.
     */
    public static ContentProviderOperation buildInsterPtz(PtzFavoriteInfo personInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(PtzFavoriteInfoAdapter.CONTENT_URI);
        builder.withValue(PtzFavoriteInfoAdapter.KEY_PTZID, personInfo.getPtzId());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_NAME, personInfo.getName());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_CREATEDTIME, personInfo.getCreatedTime());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_PICURL, personInfo.getPicPath());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_SRCID, personInfo.getSrcId());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_TILT, personInfo.getTilt());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_PAN, personInfo.getPan());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_STATUS, personInfo.getStatus());
        return builder.build();
    }

    /**
     * Builds an update selected by exact ptzId that rewrites every other column.
     */
    private static ContentProviderOperation buildUpdatePtz(PtzFavoriteInfo personInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(PtzFavoriteInfoAdapter.CONTENT_URI);
        builder.withSelection(PtzFavoriteInfoAdapter.KEY_PTZID + "=?", new String[]{personInfo.getPtzId()});
        builder.withValue(PtzFavoriteInfoAdapter.KEY_NAME, personInfo.getName());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_CREATEDTIME, personInfo.getCreatedTime());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_PICURL, personInfo.getPicPath());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_SRCID, personInfo.getSrcId());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_TILT, personInfo.getTilt());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_PAN, personInfo.getPan());
        builder.withValue(PtzFavoriteInfoAdapter.KEY_STATUS, personInfo.getStatus());
        return builder.build();
    }

    /**
     * Builds a delete for every row whose ptzId equals this favorite's id.
     */
    private static ContentProviderOperation buildDeletePtz(PtzFavoriteInfo personInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(PtzFavoriteInfoAdapter.CONTENT_URI);
        builder.withSelection(PtzFavoriteInfoAdapter.KEY_PTZID + "=?", new String[]{personInfo.getPtzId()});
        return builder.build();
    }

    /**
     * Checks column 1, which is ptzId under the adapter's default projection, ignoring case. A
     * null cursor or no match gives false, and the finally block closes the cursor on every path.
     */
    public static boolean exist(ContentResolver resolver, final String personId) {
        Cursor cursor = queryPtz(resolver, personId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(1);
                    if (personId.equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Equality query on ptzId with the default projection. The caller owns the cursor and must
     * close it.
     */
    public static Cursor queryPtz(ContentResolver resolver, String personId) {
        String whereClause = String.format("%s=?", PtzFavoriteInfoAdapter.KEY_PTZID);
        String whereArgs[] = {personId};
        return resolver.query(PtzFavoriteInfoAdapter.CONTENT_URI, null, whereClause, whereArgs, null);
    }

    public static void deletePtz(ContentResolver resolver, String personId) {
        String whereClause = String.format("%s=?", PtzFavoriteInfoAdapter.KEY_PTZID);
        String whereArgs[] = {personId};
        resolver.delete(PtzFavoriteInfoAdapter.CONTENT_URI, whereClause, whereArgs);
    }

    /**
     * Deletes every ptz favorite row, whatever its srcId.
     */
    public static void deleteAllPersons(ContentResolver resolver) {
        resolver.delete(PtzFavoriteInfoAdapter.CONTENT_URI, null, null);
    }

    /**
     * Never returns null. A null or empty cursor gives an empty list, and rows whose parse throws
     * are skipped silently.
     */
    public static ArrayList<PtzFavoriteInfo> queryFavoriteInfos(ContentResolver resolver) {
        ArrayList<PtzFavoriteInfo> personInfos = new ArrayList<>();
        Cursor cursor = resolver.query(PtzFavoriteInfoAdapter.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        PtzFavoriteInfo personTemp = PtzFavoriteInfo.parse(cursor);
                        personInfos.add(personTemp);
                    } catch (Exception ex) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return personInfos;
    }

    /**
     * Same as the unfiltered version, but it keeps only rows whose srcId equals cameraId. Unlike
     * that version, it prints the stack trace for a row that fails to parse, and it logs the URI,
     * clause and id when the provider returns no cursor.
     */
    public static ArrayList<PtzFavoriteInfo> queryFavoriteInfos(ContentResolver resolver, String cameraId) {
        ArrayList<PtzFavoriteInfo> personInfos = new ArrayList<>();
        String whereClause = String.format("%s=?", PtzFavoriteInfoAdapter.KEY_SRCID);
        String whereArgs[] = {cameraId};
        Cursor cursor = resolver.query(PtzFavoriteInfoAdapter.CONTENT_URI, null, whereClause, whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        PtzFavoriteInfo personTemp = PtzFavoriteInfo.parse(cursor);
                        personInfos.add(personTemp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Logger.i(String.format("Cursor is null: %1$s, %2$s, %3$s", PtzFavoriteInfoAdapter.CONTENT_URI, whereClause, cameraId));
        }
        return personInfos;
    }
}

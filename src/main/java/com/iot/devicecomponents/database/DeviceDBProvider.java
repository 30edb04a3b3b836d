/*
 * Serves the camera table as a ContentProvider over one writable database opened when the provider
 * is created. Every query, insert, update and delete goes to the camera table whatever the URI. A
 * null projection falls back to the full column list. Batched operations run inside one SQLite
 * transaction, so a sync from CameraInfoHelper commits or rolls back as a whole.
 */
package com.iot.devicecomponents.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class DeviceDBProvider extends ContentProvider {

    private SQLiteOpenHelper helper;
    /**
     * Opened once in onCreate and reused by every operation.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        helper = new CameraDBHelper(getContext());
        database = helper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Falling back to the full PROJECTION keeps the positional reads in
        // CameraInfoHelper.cursorToCamera valid when callers pass null.
        String mProjection[] = projection == null ? CameraContract.PROJECTION : projection;
        return database.query(CameraContract.TABLE_NAME, mProjection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which fails the id > 0 check, so the method
        // then returns null. Otherwise the new row id is appended to ID_URI_BASE.
        long id = database.insert(CameraContract.TABLE_NAME, null, values);
        if (id > 0) {
            Uri uri1 = ContentUris.withAppendedId(CameraContract.ID_URI_BASE, id);
            return uri1;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return database.delete(CameraContract.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return database.update(CameraContract.TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        return applyBatchInTransaction(operations);
    }

    /**
     * super.applyBatch calls this provider's insert, update and delete for each operation, so all
     * of them share the transaction begun here. If any operation throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back the whole batch.
     */
    public ContentProviderResult[] applyBatchInTransaction(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        database.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}

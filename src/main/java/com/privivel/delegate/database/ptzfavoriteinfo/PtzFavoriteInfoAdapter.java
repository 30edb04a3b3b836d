/*
 * Direct SQLCipher access to the ptzfavorite table, along with the column names and content URIs
 * shared by the helper and the provider. The adapter wraps an already opened database handle. It
 * creates, drops or clears the table and runs query, insert, update and delete on it. When no
 * projection is given, query uses the Columns order, and PtzFavoriteInfo.parse reads columns by
 * that order.
 */
package com.privivel.delegate.database.ptzfavoriteinfo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;

import net.sqlcipher.database.SQLiteDatabase;

public class PtzFavoriteInfoAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_PTZID = "ptzId";
    public static final String KEY_SRCID = "srcId";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICURL = "picUrl";
    public static final String KEY_CREATEDTIME = "createdtime";
    public static final String KEY_TILT = "tilt";
    public static final String KEY_PAN = "pan";
    public static final String KEY_STATUS = "status";

    static public final String TABLE_NAME = "ptzfavorite";
    static public final String PATH_PTZFAVORITE = "ptzfavorite";

    /**
     * Base content URI used by PtzFavoriteInfoHelper for all ptz favorite calls through the
     * ContentResolver.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/" + PATH_PTZFAVORITE);
    final static public Uri CONTENT_URI_MATCHER = Uri.parse(PATH_PTZFAVORITE);
    final static public String PATH_PTZFAVORITE_ID = PATH_PTZFAVORITE + "/id/";
    final static public Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/"
            + PATH_PTZFAVORITE_ID);

    private final SQLiteDatabase db;
    /**
     * The default projection. Its order fixes the indexes that PtzFavoriteInfo.parse and the
     * helper's exist method read: 0 is _id, 1 is ptzId, and 8 is status.
     */
    private static final String[] Columns = {
            KEY_ROWID,
            KEY_PTZID,
            KEY_SRCID,
            KEY_NAME,
            KEY_PICURL,
            KEY_CREATEDTIME,
            KEY_TILT,
            KEY_PAN,
            KEY_STATUS
    };

    public PtzFavoriteInfoAdapter(SQLiteDatabase db) {
        super();
        this.db = db;
    }

    /**
     * Uses plain CREATE TABLE, so it throws if the table already exists. Callers must run it only
     * when the table is absent, for example after dropTable. The index on ptzId supports the
     * helper's lookups, which all select by ptzId.
     */
    public void createTable() {
        String CREATE =
                "CREATE TABLE " + TABLE_NAME + " ("
                + KEY_ROWID + " INTEGER PRIMARY KEY,"
                + KEY_PTZID + " TEXT,"
                + KEY_SRCID + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_PICURL + " TEXT,"
                + KEY_CREATEDTIME + " TEXT,"
                + KEY_TILT + " INTEGER,"
                + KEY_PAN + " INTEGER,"
                + KEY_STATUS + " INTEGER);";
        this.db.execSQL(CREATE);

        String idSQL = "create index if not exists personId on " + TABLE_NAME + "(ptzId);";
        this.db.execSQL(idSQL);
    }

    public void dropTable() {
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Removes all rows but keeps the table and its index.
     */
    public void clearTable() {
        this.db.execSQL("delete from " + TABLE_NAME);
    }

    /**
     * A null projection is replaced with Columns, so the positional reads in parse line up.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = Columns;
        }
        return this.db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Inserts a copy of the values, or an empty row if the values are null. It returns a content
     * URI built from the new row id; for example, row 12 gives .../ptzfavorite/id/12. A row id of
     * zero or less, including the -1 that insert returns on failure, throws SQLException.
     */
    public Uri insert(ContentValues initialValues) {
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        long rowId = this.db.insert(TABLE_NAME, null, values);
        if (rowId > 0) {
            Uri uri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
            return uri;
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed. A null selection updates every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return this.db.update(TABLE_NAME, values, selection, selectionArgs);
    }

    /**
     * Returns the number of rows deleted. A null selection deletes every row.
     */
    public int delete(String selection, String[] selectionArgs) {
        return this.db.delete(TABLE_NAME, selection, selectionArgs);
    }
}

/*
 * Maps camera access-point records between an SQLCipher table and DeviceItemCameraAP objects, and
 * runs the raw table operations behind content URIs built on CacheDataProvider.AUTHORITY. The
 * caller supplies an open database, and createTable must run before query, insert, update or
 * delete; dropTable and clearTable remove the table or only its rows. Rows carry an integer _id
 * key but are looked up by mac, which has its own index. parse turns the cursor's current row back
 * into an item.
 */
package com.privivel.delegate.database.cameraap;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraAPCacheDbAdapter {

    public static final String TABLE_NAME = "apcameracache";

    public static final String KEY_ROWID = "_id";
    public final static String KEY_MAC = "mac";
    public final static String KEY_IP = "ip";
    public final static String KEY_PORT = "port";
    public final static String KEY_IV = "iv";
    public final static String KEY_KEY = "key";
    public final static String KEY_NAME = "name";
    public final static String KEY_SSID = "ssid";
    public final static String KEY_HD = "hd";
    public final static String KEY_FEATURE = "feature";
    public final static String KEY_ROTATE = "rotate";
    public final static String KEY_ACCOUNT = "account";
    public final static String KEY_PWD = "pwd";

    public final static String PATH_THUMBS = "apcameracaches";
    /**
     * Collection URI that CameraAPCacheDbHelper passes to every query, insert, update and delete
     * it makes.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + CacheDataProvider.AUTHORITY + "/" + PATH_THUMBS);
    /**
     * Holds only the path segment, with no scheme or authority.
     */
    public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_THUMBS);

    /**
     * Single-row URIs are made by appending a row id to this base, as insert does.
     */
    public final static String PATH_THUMB_ID = PATH_THUMBS + "/id/";
    public static final Uri CONTENT_ID_URI_BASE = Uri
            .parse("content://" + CacheDataProvider.AUTHORITY + "/" + PATH_THUMB_ID);

    private final SQLiteDatabase db;

    /**
     * Default projection when the caller passes none. It names every column createTable creates,
     * so parse finds each column it reads.
     */
    private static final String[] Columns = new String[] { KEY_ROWID,
            KEY_MAC,
            KEY_IP,
            KEY_PORT,
            KEY_IV,
            KEY_KEY,
            KEY_NAME,
            KEY_SSID,
            KEY_FEATURE,
            KEY_HD,
            KEY_ROTATE,
            KEY_ACCOUNT,
            KEY_PWD,
    };

    /**
     * Reads the cursor's current row by column name, so column order in the projection does not
     * matter, but each column read here must be in the projection or getColumnIndex gives -1. _id
     * is not read, and light and key3 have no column, so they keep their defaults.
     */
    public static DeviceItemCameraAP parse(Cursor cursor) {
        DeviceItemCameraAP deviceItem = new DeviceItemCameraAP();
        deviceItem.setSsid(cursor.getString(cursor.getColumnIndex(KEY_SSID)));
        deviceItem.setMac(cursor.getString(cursor.getColumnIndex(KEY_MAC)));
        deviceItem.setIp(cursor.getString(cursor.getColumnIndex(KEY_IP)));
        deviceItem.setPort(cursor.getInt(cursor.getColumnIndex(KEY_PORT)));
        deviceItem.setIv(cursor.getString(cursor.getColumnIndex(KEY_IV)));
        deviceItem.setKey(cursor.getString(cursor.getColumnIndex(KEY_KEY)));
        deviceItem.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        deviceItem.setFeature(cursor.getString(cursor.getColumnIndex(KEY_FEATURE)));
        deviceItem.setHd(cursor.getString(cursor.getColumnIndex(KEY_HD)));
        deviceItem.setRotate(cursor.getString(cursor.getColumnIndex(KEY_ROTATE)));
        deviceItem.setAccount(cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT)));
        deviceItem.setPwd(cursor.getString(cursor.getColumnIndex(KEY_PWD)));
        return deviceItem;
    }

    public CameraAPCacheDbAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                KEY_ROWID + " INTEGER PRIMARY KEY," +
                KEY_MAC + " TEXT," +
                KEY_IP + " TEXT," +
                KEY_PORT + " INTEGER," +
                KEY_IV + " TEXT," +
                KEY_KEY + " TEXT," +
                KEY_NAME + " TEXT," +
                KEY_SSID + " TEXT," +
                KEY_FEATURE + " TEXT," +
                KEY_HD + " TEXT," +
                KEY_ROTATE + " TEXT," +
                KEY_ACCOUNT + " TEXT," +
                KEY_PWD + " TEXT" +
                ");");
        // The index on mac serves the mac=? selections the helper issues for lookups, updates and
        // deletes.
        db.execSQL("create index if not exists apcamera_index on " + TABLE_NAME + "(" + KEY_MAC + ");");
    }

    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public void clearTable() {
        db.execSQL("delete from " + TABLE_NAME);
    }

    /**
     * A null projection falls back to Columns, and the selection and its arguments pass through
     * unchanged with no grouping.
     */
    public Cursor query(String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        if (projection == null)
            projection = Columns;
        return db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Copies the given values, or starts empty when they are null, before inserting. SQLite
     * returns -1 on a failed insert, so any id not above zero becomes an SQLException. On success
     * the id is appended to CONTENT_ID_URI_BASE: row 7, for example, yields that base followed by
     * 7.
     */
    public Uri insert(ContentValues value) {
        ContentValues contentValues;
        if (value != null) {
            contentValues = new ContentValues(value);
        } else {
            contentValues = new ContentValues();
        }
        long rowID = db.insert(TABLE_NAME, null, contentValues);

        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowID);
            return _uri;
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed. A null selection applies the values to every row.
     */
    public int update(ContentValues value, String selections, String[] args) {
        int count = db.update(TABLE_NAME, value, selections, args);
        return count;
    }

    /**
     * Returns the number of rows removed. A null selection removes every row.
     */
    public int delete(String selection, String[] args) {
        int count = db.delete(TABLE_NAME, selection, args);
        return count;
    }
}

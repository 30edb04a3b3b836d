/*
 * Wraps one SQLCipher database handle to create, drop, clear, query, insert, update and delete
 * rows of the camera table. It also defines the column names and content URIs other classes use to
 * reach that table through the cache content provider. The schema in createTable, the default
 * projection Columns and the positional reads in formatCameraInfo all list the columns in one
 * order, so a column added or moved must be changed in all three together. The adapter keeps no
 * state beyond the database it is given.
 */
package com.privivel.delegate.database.camerainfo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;
import com.privivel.delegate.util.Function;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraDbAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String KEY_RID = "resourceid";
    public static final String KEY_DID = "deviceid";
    public static final String KEY_LIVEURL = "livepreviewurl";
    public static final String KEY_THUMBURL = "thumbnailurl";
    /**
     * Despite its name, this column is written from the device group value in insertCameraInfo and
     * read back by formatCameraInfo into setDeviceGroup.
     */
    public static final String KEY_CHECKTIME = "latestdvrcheckedtime";
    public static final String KEY_FEATURE = "feature";
    public static final String KEY_SERVICESID = "serviceid";
    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_DVRDAYS = "dvrdays";
    public static final String KEY_DVRSTATUS = "dvrstatus";
    public static final String KEY_DVRSERVICENAME = "dvrservicename";
    public static final String KEY_INDEX = "sortindex";
    /**
     * Holds the access code string; CameraDbManager stamps every camera in a sync with one
     * System.currentTimeMillis() value and later deletes account rows whose value differs.
     */
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_HDVIDEO = "hdvideo";
    public static final String KEY_SMB_STOREID = "storeId";
    public static final String KEY_SMB_STORENAME = "storeName";
    public static final String KEY_SMB_CITYNAME = "cityName";
    public static final String KEY_SMB_PROVINCENAME = "provinceName";
    public static final String KEY_SMB_FOLLOWTYPE = "followType";
    public static final String KEY_SMB_FRIENDLYID = "friendlyId";
    public static final String KEY_SMB_PROVINCEID = "provinceId";
    public static final String KEY_SMB_CITYID = "cityId";
    public static final String KEY_SMB_COUNTRYID = "countryId";
    public static final String KEY_SMB_COMPANYID = "companyId";
    public static final String KEY_SHARESTATUS = "sharestatus";
    public static final String KEY_SHAREID = "shareid";
    public static final String KEY_SUPPORT_LIVECTRL = "supportLiveCtrl";
    public static final String KEY_SUPPORT_VIEWTIMELINE = "supportViewTimeline";

    /**
     * Supplied by the caller and never opened or closed here; every method runs its SQL directly
     * on it.
     */
    private final SQLiteDatabase db;

    public static final String TABLE_NAME = "camera";
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + CacheDataProvider.AUTHORITY + "/" + TABLE_NAME);
    /**
     * Holds only the table name, with no scheme or authority, unlike CONTENT_URI.
     */
    public static final Uri CONTENT_URI_MATCHER = Uri.parse(TABLE_NAME);
    public static final String PATH_CAMERA = TABLE_NAME;
    /**
     * Ends in a slash so a row id can be appended; for row 5 the insert result is the
     * CONTENT_ID_URI_BASE path followed by 5, as in .../camera/id/5.
     */
    public static final String PATH_CAMERA_ID = TABLE_NAME + "/id/";
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
            + CacheDataProvider.AUTHORITY + "/" + PATH_CAMERA_ID);

    private final String TAG = "CameraDbAdapter";

    public CameraDbAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Builds a CameraDeviceInfo from the cursor's current row by column position, so the cursor
     * must follow the order of Columns (0 is _id, 14 is sortindex, 30 is supportViewTimeline). A
     * cursor with a narrower projection would give wrong fields or fail. Positions 4, 9 and 17 to
     * 26 are not read.
     */
    public static CameraDeviceInfo formatCameraInfo(Cursor c) {
        String email = c.getString(1);
        // The email and sort index go to the constructor; the setters below then write the same
        // two values again.
        int index = c.getInt(14);
        CameraDeviceInfo caminfo = new CameraDeviceInfo(email, index);

        caminfo.setCameraIndex(c.getInt(0));
        caminfo.setEmail(c.getString(1));
        caminfo.setName(c.getString(2));
        caminfo.setSrcId(c.getString(3));
        caminfo.setLiveUrl(c.getString(5));
        caminfo.setThumbnailURL(c.getString(6));
        caminfo.setDeviceGroup(c.getString(7));
        caminfo.setPtzFeature(c.getInt(8));
        caminfo.setTimeZone(c.getString(10));
        caminfo.setServiceDays(c.getInt(11));
        caminfo.setDvrStatus(c.getInt(12));
        caminfo.setServiceName(c.getString(13));
        caminfo.setIndex(c.getInt(14));
        // Position 15 is the timestamp column, so the access code is read from there.
        caminfo.setAccessCode(c.getString(15));
        caminfo.setHDVideo(c.getString(16));

        caminfo.setShareState(c.getInt(27));
        caminfo.setShareId(c.getString(28));

        // Stored as INTEGER 1 or 0; any value other than 1 gives false.
        caminfo.setSupportLiveCtrl(c.getInt(29) == 1 ? true : false);
        caminfo.setSupportViewTimeline(c.getInt(30) == 1 ? true : false);
        return caminfo;
    }

    /**
     * @brief Create camera table in the database.
     */
    public void createTable() {
        // Column order here must match Columns and the positions in formatCameraInfo. It uses
        // CREATE TABLE without IF NOT EXISTS, so it throws if the table already exists.
        String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + KEY_ROWID + " INTEGER PRIMARY KEY," + KEY_EMAIL + " TEXT,"
                + KEY_NAME + " TEXT," + KEY_RID + " TEXT," + KEY_DID + " TEXT,"
                + KEY_LIVEURL + " TEXT," + KEY_THUMBURL + " TEXT,"
                + KEY_CHECKTIME + " TEXT," + KEY_FEATURE + " INTEGER,"
                + KEY_SERVICESID + " INTEGER," + KEY_TIMEZONE + " TEXT,"
                + KEY_DVRDAYS + " INTEGER," + KEY_DVRSTATUS + " INTEGER,"
                + KEY_DVRSERVICENAME + " TEXT," + KEY_INDEX + " INTEGER,"
                + KEY_TIMESTAMP + " TEXT," + KEY_HDVIDEO + " TEXT,"
                + KEY_SMB_STOREID + " INTEGER," + KEY_SMB_STORENAME + " TEXT,"
                + KEY_SMB_CITYNAME + " TEXT," + KEY_SMB_PROVINCENAME + " TEXT,"
                + KEY_SMB_FOLLOWTYPE + " INTEGER," + KEY_SMB_FRIENDLYID + " TEXT,"
                + KEY_SMB_PROVINCEID + " INTEGER," + KEY_SMB_CITYID + " INTEGER,"
                + KEY_SMB_COUNTRYID + " INTEGER," + KEY_SMB_COMPANYID + " INTEGER,"
                + KEY_SHARESTATUS + " INTEGER," + KEY_SHAREID + " TEXT,"
                + KEY_SUPPORT_LIVECTRL + " INTEGER," + KEY_SUPPORT_VIEWTIMELINE + " INTEGER" + ");";
        db.execSQL(DATABASE_CREATE);
        // The index named email_index covers the resourceid column, which the update and delete
        // selections in CameraInfoHelper match on; IF NOT EXISTS lets this statement run again
        // without error.
        db.execSQL("create index if not exists email_index on " + TABLE_NAME
                + "(resourceid);");
    }

    /**
     * @brief Drop the table.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * @brief Clear the table, delete rows in it.
     */
    public void clearTable() {
        // Removes all rows but keeps the table and its index, unlike dropTable.
        db.execSQL("delete from " + TABLE_NAME);
    }

    /**
     * @param projection
     *            String[]: The columns
     * @param selection
     *            String: Description of which row or rows to query
     * @param selectionArgs
     *            String[]: String value has the same format as the bounded value
     *            in the selection. i.e. String[] { "nov events" }
     * @param sortOrder
     *            String: Describes what order to return in
     * @return Cursor, or null if the query failed
     */
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        try {
            Logger.i("Query: " + "projection=["
                    + Function.stringArrayToString(projection) + "], "
                    + "selection=[" + selection + "], " + "args=["
                    + Function.stringArrayToString(selectionArgs) + "], "
                    + "order=[" + sortOrder + "]");
            // A null projection falls back to Columns, the full ordered list that formatCameraInfo
            // expects. No GROUP BY or HAVING is applied.
            return db.query(TABLE_NAME, projection != null ? projection
                    : Columns, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            // Any exception, such as one from a malformed selection, is logged and swallowed, so
            // the caller gets null instead of an exception and must check for it.
            Logger.i("Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Default projection for query; its order matches the table definition, giving 31 positions
     * from 0 (_id) to 30 (supportViewTimeline).
     */
    private static final String[] Columns = new String[]{KEY_ROWID, KEY_EMAIL,
            KEY_NAME, KEY_RID, KEY_DID, KEY_LIVEURL, KEY_THUMBURL,
            KEY_CHECKTIME, KEY_FEATURE, KEY_SERVICESID, KEY_TIMEZONE,
            KEY_DVRDAYS, KEY_DVRSTATUS, KEY_DVRSERVICENAME, KEY_INDEX,
            KEY_TIMESTAMP, KEY_HDVIDEO, KEY_SMB_STOREID, KEY_SMB_STORENAME,
            KEY_SMB_CITYNAME, KEY_SMB_PROVINCENAME, KEY_SMB_FOLLOWTYPE,
            KEY_SMB_FRIENDLYID, KEY_SMB_PROVINCEID, KEY_SMB_CITYID, KEY_SMB_COUNTRYID, KEY_SMB_COMPANYID, KEY_SHARESTATUS, KEY_SHAREID,
            KEY_SUPPORT_LIVECTRL, KEY_SUPPORT_VIEWTIMELINE};

    /**
     * @brief Insert values in a new row.
     * @param initialValues ContentValues: Insert values in a new row.
     *
     * @return Uri: The URI of the row inserted.
     */
    public Uri insert(ContentValues initialValues) {
        // Copies the caller's values, and a null argument becomes an empty set.
        ContentValues initialValueCopy = initialValues != null ? new ContentValues(
                initialValues) : new ContentValues();
        long rowId = db
                .insert(TABLE_NAME, null, initialValueCopy);
        // SQLiteDatabase.insert returns -1 on failure; only a positive row id is turned into a
        // URI, and anything else ends in the SQLException below.
        if (rowId > 0) {
            return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * @param args
     *            ContentValues, String, String[]
     * @return int: Number of rows affected.
     */
    public int update(ContentValues args, String where, String[] whereArgs) {
        // Returns the row count the database reports; a null where updates every row.
        return db.update(TABLE_NAME, args, where, whereArgs);
    }

    /**
     * @param where
     *            String: Description of which row or rows to delete
     * @param whereArgs
     *            String[]: String value has the same format as the bounded value
     *            in the where argument.
     * @return int: Number of rows deleted.
     */
    public int delete(String where, String[] whereArgs) {
        // A null where deletes every row, like clearTable, but a count is returned.
        return db.delete(TABLE_NAME, where, whereArgs);
    }

}

/*
 * Creates and opens the SQLite file that backs the camera provider, and defines a single camera
 * table. Its columns match the names in CameraContract. It also adds an index on the resource id
 * column.
 */
package com.iot.devicecomponents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CameraDBHelper extends SQLiteOpenHelper {

    /**
     * Opens the file "device.cb" at schema version 1 with the default cursor factory. Because
     * onUpgrade has no body, raising this number leaves existing tables unchanged.
     */
    public CameraDBHelper(Context context) {
        super(context, "device.cb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match CameraContract.CameraColumns. Some values are written with
        // a type other than the one declared, such as 1/0 into the TEXT online column, and SQLite
        // stores them under its type-affinity rules.
        String createDdl = "CREATE TABLE camera (_id INTEGER PRIMARY KEY," +
                "email TEXT," +
                "name TEXT," +
                "resourceid TEXT," +
                "deviceid TEXT," +
                "online TEXT," +
                "livepreviewurl TEXT," +
                "thumbnailurl TEXT," +
                "latestdvrcheckedtime TEXT," +
                "feature INTEGER," +
                "serviceid INTEGER," +
                "timezone TEXT," +
                "dvrdays INTEGER," +
                "dvrstatus INTEGER," +
                "dvrservicename TEXT," +
            	"sortindex INTEGER,"  + 
                "timestamp TEXT," + 
            	"hdvideo TEXT," +
                "storeId INTEGER," +
                "storeName TEXT," +
                "cityName TEXT," +
                "provinceName TEXT," +
                "followType INTEGER," +
                "friendlyId TEXT," +
                "provinceId INTEGER," +
                "cityId INTEGER," +
                "countryId INTEGER," +
                "companyId INTEGER," +
                "sharestatus INTEGER," +
                "shareid TEXT," +
                "supportLiveCtrl INTEGER," +
                "supportViewTimeline INTEGER" +
                ");";
        db.execSQL(createDdl);
        // Although named email_index, it indexes the resourceid column, which update and delete
        // selections filter on. "if not exists" keeps a repeated run from failing.
        db.execSQL("create index if not exists email_index on " + CameraContract.TABLE_NAME + "(" + CameraContract.CameraColumns.RESOURCE_ID + ")" + ";");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

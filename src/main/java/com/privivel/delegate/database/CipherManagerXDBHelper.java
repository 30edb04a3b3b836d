/*
 * Open helper for camera.db at version 30, whose seven tables are created through their adapters
 * when the database is first made. Upgrades to version 25 or later keep existing data and only add
 * or rebuild the tables that changed. An upgrade to a target below 25 drops every table and
 * recreates all of them.
 */
package com.privivel.delegate.database;

import android.content.Context;

import com.privivel.delegate.database.cameraap.CameraAPCacheDbAdapter;
import com.privivel.delegate.database.camerainfo.CameraDbAdapter;
import com.privivel.delegate.database.contactsinfo.ContactsDbAdapter;
import com.privivel.delegate.database.groupinfo.GroupInfoAdapter;
import com.privivel.delegate.database.ptzfavoriteinfo.PtzFavoriteInfoAdapter;
import com.privivel.delegate.database.purchase.PurchasedDbAdapter;
import com.privivel.delegate.database.thumbcache.IOTSQLiteOpenHelper;
import com.privivel.delegate.database.thumbcache.ThumbCacheDbAdapter;
import com.iot.common.logger.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class CipherManagerXDBHelper extends IOTSQLiteOpenHelper {

    private static final String TAG = "ManagerXDBHelper";
    /**
     * Version passed to the base helper; raising it makes existing databases go through onUpgrade.
     */
    private static final int DB_VERSION = 30;
    private static final int VERSION_ADD_FR_PERSON = 23;
    private static final int VERSION_ADD_CAMERA_GROUP = 25;
    private static final int VERSION_ADD_SUPPORT_LIVE_CTRL = 27;
    private static final int VERSION_ADD_SUPPORT_VIEW_TIMELINE = 28;
    private static final int VERSION_DEVICE_COMPONENTS = 29;
    private static final int VERSION_DEVICE_LIST_AP = 30;

    public CipherManagerXDBHelper(final Context context) {
        super(context, getTableName(), null, getTableVersion());
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        new ThumbCacheDbAdapter(db).createTable();
        new PurchasedDbAdapter(db).createTable();
        new CameraDbAdapter(db).createTable();
        new ContactsDbAdapter(db).createTable();
        new PtzFavoriteInfoAdapter(db).createTable();
        new GroupInfoAdapter(db).createTable();
        new CameraAPCacheDbAdapter(db).createTable();
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.i(String.format("onUpgrade, old=[%s], new=[%s]", oldVersion, newVersion));

        // Worked cases for this branch: 24 to 30 creates the group table and rebuilds the camera
        // and AP tables; 28 to 30 rebuilds camera and AP; 29 to 30 rebuilds only the AP table. The
        // thumbnail, purchase, contact and PTZ favorite tables are never touched in this branch.
        if (newVersion >= VERSION_ADD_CAMERA_GROUP) {
            if (oldVersion < VERSION_ADD_CAMERA_GROUP) {
                new GroupInfoAdapter(db).createTable(); // 数据库版本25，支持了摄像机分组
            }
            // Upgrades across versions 26 to 29 rebuild only the camera table, which discards its
            // rows. The other tables keep their data.
            if (oldVersion < VERSION_DEVICE_COMPONENTS && newVersion >= 26) {
                new CameraDbAdapter(db).dropTable();
                new CameraDbAdapter(db).createTable();
            }
            if (oldVersion < VERSION_DEVICE_LIST_AP && newVersion >= VERSION_DEVICE_LIST_AP) {
                new CameraAPCacheDbAdapter(db).dropTable();
                new CameraAPCacheDbAdapter(db).createTable();
            }
            return;
        }
        // Full reset for targets below 25. Six tables are always dropped, and the group table only
        // when the old version is 25 or higher. onCreate then builds all seven again.
        new ThumbCacheDbAdapter(db).dropTable();
        new PurchasedDbAdapter(db).dropTable();
        new CameraDbAdapter(db).dropTable();
        new ContactsDbAdapter(db).dropTable();
        new PtzFavoriteInfoAdapter(db).dropTable();
        new CameraAPCacheDbAdapter(db).dropTable();

        if (oldVersion >= VERSION_ADD_CAMERA_GROUP) {
            new GroupInfoAdapter(db).dropTable();
        }

        onCreate(db);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
    }

    private static String getTableName() {
        return "camera.db";
    }

    private static int getTableVersion() {
        return DB_VERSION;
    }
}

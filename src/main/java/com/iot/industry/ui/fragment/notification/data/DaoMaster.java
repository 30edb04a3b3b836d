package com.iot.industry.ui.fragment.notification.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.a.b_2;
import org.greenrobot.a.d.f;
import org.greenrobot.a.e.d_2;

public class DaoMaster extends b_2 {
    /**
     * Passed to every helper below. DevOpenHelper.onUpgrade drops and recreates every table, so
     * stored notifications are lost when this number rises.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(org.greenrobot.a.d.a_2 db, boolean ifNotExists){
        NotificationMessageDao.createTable(db, ifNotExists);
    }
     
    public static void dropAllTables(org.greenrobot.a.d.a_2 db, boolean ifExists){
        NotificationMessageDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.a.d.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.a.d.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Called with false: a plain CREATE TABLE, which fails if the table already exists.
            createAllTables(db, false);
        }
    }

    //升级时删除所有表并重新创建
    public static class DevOpenHelper extends  OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.a.d.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion +
                    " by dropping all tables");
            // IF EXISTS lets the upgrade run even when the table is missing. onCreate then
            // recreates it without IF NOT EXISTS, which is fine because it was just dropped.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }

    public DaoMaster(org.greenrobot.a.d.a_2 db) {
        super(db, SCHEMA_VERSION);
        // Any new entity DAO has to be registered here and also added to createAllTables and
        // dropAllTables.
        registerDaoClass(NotificationMessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(d_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Each call opens its own writable database through DevOpenHelper, so it carries the
     * drop-on-upgrade behaviour.
     */
    public static DaoSession newDevSession(Context context, String name) {
        org.greenrobot.a.d.a_2 db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

}

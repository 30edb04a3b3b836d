/*
 * Sets up the greenDAO database for schema version 1, whose only table holds notification
 * messages. The OpenHelper subclasses create that table on first open, and DevOpenHelper handles a
 * version change by dropping and recreating it, so stored messages are lost on upgrade. A
 * DaoMaster registers the message DAO class, and each newSession call builds a DaoSession from
 * that registration. newDevSession chains these steps: open a writable database through
 * DevOpenHelper, wrap it in a DaoMaster and return a fresh session.
 */
package com.iot.industry.ui.fragment.notification.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every OpenHelper constructor; raising it makes the helper call onUpgrade on
     * databases created with an older number.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        NotificationMessageDao.createTable(db, ifNotExists);
    }
     
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists){
        NotificationMessageDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here, so table creation runs without the IF NOT EXISTS clause
            // on a new database.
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
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion +
                    " by dropping all tables");
            // Dropping with ifExists true avoids an error when the table is already missing;
            // onCreate then rebuilds the empty table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // The registration puts the DAO's config into daoConfigMap, which DaoSession reads by
        // class; a session built without it would find no config.
        registerDaoClass(NotificationMessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses a session-wide identity scope, so repeated loads of one row in
        // a session can return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Each call opens a new helper and database handle rather than reusing an earlier one.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

}

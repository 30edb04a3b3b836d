/*
 * Builds the record-video tables through a small open helper and checks three things in one test.
 * A recordvideo row reads back with _id first and with its mac and timezone values. A peer insert
 * whose transaction is not marked successful leaves no row. Reopening file.db at version 2 runs
 * the drop-and-recreate upgrade, which empties the tables.
 */
package com.privivel.delegate.database.recordvideo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Tables built from the @Column fields of the record-video entries, in a SQLCipher database
 * (on the host, SQLCipher hands on to Android's SQLite through the shadows in com.iot.stubs.host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntrySchemaTest {

    /** Opens file.db like CipherManagerDBHelper: version 1 creates, version 2 drops and recreates. */
    private static final class Helper extends SQLiteOpenHelper {
        Helper(int version) {
            // Both hooks do nothing, so the key passed to getWritableDatabase is applied with no
            // statements before or after it.
            super(RuntimeEnvironment.getApplication(), "file.db", null, version, new SQLiteDatabaseHook() {
                @Override
                public void preKey(SQLiteDatabase database) {
                }

                @Override
                public void postKey(SQLiteDatabase database) {
                }
            });
            // SQLCipher's native libraries must be loaded before the first getWritableDatabase
            // opens the file.
            SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            PeerEntry.SCHEMA.createTables(db);
            RecordVideoEntry.SCHEMA.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because the tables are dropped before onCreate runs, an upgrade keeps no rows; the
            // final assertion depends on this.
            PeerEntry.SCHEMA.dropTables(db);
            RecordVideoEntry.SCHEMA.dropTables(db);
            onCreate(db);
        }
    }

    private static long count(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void columnsComeFromAnnotatedFieldsAndUpgradeEmptiesTables() {
        // A new file at version 1 goes through onCreate; the same key is passed each time file.db
        // is opened.
        SQLiteDatabase db = new Helper(1).getWritableDatabase("key");
        ContentValues values = new ContentValues();
        values.put(RecordVideoEntry.Columns.MAC_ID, "cam-1");
        // 8.5 has a fractional part, so reading it back with delta 0 shows that the column keeps a
        // floating-point value.
        values.put(RecordVideoEntry.Columns.TIMEZONE, 8.5);
        long id = db.insert("recordvideo", null, values);
        try (Cursor cursor = db.query("recordvideo", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getColumnIndex("_id"));
            assertEquals("cam-1", cursor.getString(cursor.getColumnIndex(RecordVideoEntry.Columns.MAC_ID)));
            assertEquals(8.5, cursor.getDouble(cursor.getColumnIndex(RecordVideoEntry.Columns.TIMEZONE)), 0);
        }
        ContentValues peer = new ContentValues();
        peer.put(PeerEntry.Columns.DEVID, "cam-1");
        db.beginTransaction();
        db.insert("peer", null, peer);
        db.endTransaction(); // not marked successful: rolled back
        assertEquals(0, count(db, "peer"));

        // Opening at version 2 against a file at version 1 calls onUpgrade, so the recordvideo row
        // inserted above is dropped along with its table.
        db = new Helper(2).getWritableDatabase("key");
        assertEquals(0, count(db, "recordvideo"));
    }
}

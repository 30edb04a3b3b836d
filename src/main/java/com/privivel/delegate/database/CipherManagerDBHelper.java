/*
 * Open helper for the SQLCipher database file.db at version 25, holding the peer, recorded-video
 * and event-video schemas. A fresh database gets all three schemas. An upgrade from any older
 * version drops all three and builds them again, so every stored row is lost.
 */
package com.privivel.delegate.database;

import android.content.Context;

import com.privivel.delegate.database.recordvideo.EventVideoEntry;
import com.privivel.delegate.database.recordvideo.PeerEntry;
import com.privivel.delegate.database.recordvideo.RecordVideoEntry;
import com.privivel.delegate.database.thumbcache.IOTSQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class CipherManagerDBHelper extends IOTSQLiteOpenHelper {
    public CipherManagerDBHelper(final Context context) {
        super(context, getTableName(), null, getTableVersion());
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        PeerEntry.SCHEMA.createTables(db);
        RecordVideoEntry.SCHEMA.createTables(db);
        EventVideoEntry.SCHEMA.createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        PeerEntry.SCHEMA.dropTables(db);
        RecordVideoEntry.SCHEMA.dropTables(db);
        EventVideoEntry.SCHEMA.dropTables(db);
        // Rebuilds the schemas exactly as a fresh install does, once the drops are done.
        onCreate(db);
    }

    private static String getTableName() {
        return "file.db";
    }

    private static int getTableVersion() {
        return 25;
    }
}

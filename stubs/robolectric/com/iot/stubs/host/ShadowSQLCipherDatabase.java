/*
 * Each wrap call builds a new SQLCipher object whose shadow's db field is its only link to the
 * Android database, so the methods shadowed here work only on objects made by wrap.
 */
package com.iot.stubs.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;
import net.sqlcipher.DatabaseErrorHandler;
import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host stand-in (Robolectric shadow) for SQLCipher's net.sqlcipher.database.SQLiteDatabase: its
 * native library cannot load on the JVM. loadLibs does nothing, and each database hands the calls
 * the app makes on to a plain (unencrypted) android.database.sqlite.SQLiteDatabase, which
 * Robolectric runs. Built by {@link ShadowSQLCipherOpenHelper}.
 */
@Implements(SQLiteDatabase.class)
public class ShadowSQLCipherDatabase {

    private android.database.sqlite.SQLiteDatabase db;

    /** A SQLCipher database object standing for the given Android database. */
    static SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        SQLiteDatabase cipher = ReflectionHelpers.callConstructor(SQLiteDatabase.class,
                ClassParameter.from(String.class, db.getPath()),
                ClassParameter.from(SQLiteDatabase.CursorFactory.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(DatabaseErrorHandler.class, null));
        ShadowSQLCipherDatabase shadow = Shadow.extract(cipher);
        shadow.db = db;
        return cipher;
    }

    @Implementation
    protected void __constructor__(String path, SQLiteDatabase.CursorFactory factory, int flags,
            DatabaseErrorHandler errorHandler) {
    }

    @Implementation
    public static void loadLibs(Context context) {
    }

    @Implementation
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Implementation
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return new HostCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    @Implementation
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    @Implementation
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    @Implementation
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    @Implementation
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Implementation
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Implementation
    public void endTransaction() {
        db.endTransaction();
    }

    /** An Android cursor seen as a SQLCipher cursor. */
    private static final class HostCursor extends CursorWrapper implements Cursor {
        HostCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}

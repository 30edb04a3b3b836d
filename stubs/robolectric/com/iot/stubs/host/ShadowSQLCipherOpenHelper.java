/*
 * The Android helper is built on the first database request, from the app helper's stored context,
 * name and version, and every later request wraps the same helper's database in a new SQLCipher
 * object.
 */
package com.iot.stubs.host;

import android.content.Context;

import net.sqlcipher.database.SQLiteOpenHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in (Robolectric shadow) for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: the
 * JVM cannot load SQLCipher's native library, so the database file is opened, created and upgraded
 * by an android.database.sqlite.SQLiteOpenHelper (run by Robolectric) of the same name and version,
 * which calls the app helper's onCreate/onUpgrade/onOpen. The key is not applied (the file is not
 * encrypted) and the SQLCipher hook is not run.
 */
@Implements(SQLiteOpenHelper.class)
public class ShadowSQLCipherOpenHelper {

    @RealObject
    private SQLiteOpenHelper realHelper;
    private android.database.sqlite.SQLiteOpenHelper hostHelper;

    private android.database.sqlite.SQLiteOpenHelper hostHelper() {
        if (hostHelper == null) {
            Context context = ReflectionHelpers.getField(realHelper, "mContext");
            String name = ReflectionHelpers.getField(realHelper, "mName");
            int version = ReflectionHelpers.getField(realHelper, "mNewVersion");
            hostHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    realHelper.onCreate(ShadowSQLCipherDatabase.wrap(db));
                }

                @Override
                public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    realHelper.onUpgrade(ShadowSQLCipherDatabase.wrap(db), oldVersion, newVersion);
                }

                @Override
                public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                    realHelper.onOpen(ShadowSQLCipherDatabase.wrap(db));
                }
            };
        }
        return hostHelper;
    }

    @Implementation
    public net.sqlcipher.database.SQLiteDatabase getWritableDatabase(String password) {
        return ShadowSQLCipherDatabase.wrap(hostHelper().getWritableDatabase());
    }

    @Implementation
    public net.sqlcipher.database.SQLiteDatabase getReadableDatabase(String password) {
        return ShadowSQLCipherDatabase.wrap(hostHelper().getReadableDatabase());
    }
}

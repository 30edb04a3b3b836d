/*
 * Opens the SQLCipher download database at version 24 and builds its tables from the download
 * entry schema; any version upgrade drops those tables and recreates them.
 */
package com.iot.industry.business.download;

import android.content.Context;

import com.privivel.delegate.database.thumbcache.IOTSQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class CipherDownloadDBHelper extends IOTSQLiteOpenHelper {


	public CipherDownloadDBHelper(Context context)
	{
		super(context, getTableName(), null, getTableVersion());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DownInfoEntry.SCHEMA.createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Dropping before recreating means an upgrade keeps none of the stored download rows.
	    DownInfoEntry.SCHEMA.dropTables(db);
	    onCreate(db);

	}

	private static String getTableName()
	{
		return "download.db";
	}

	private static int getTableVersion()
	{
		return 24;
	}

}

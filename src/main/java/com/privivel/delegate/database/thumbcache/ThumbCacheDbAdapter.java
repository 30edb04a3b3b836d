/*
 * Wraps an already opened SQLCipher database with the schema and row operations for the thumbcache
 * table, and defines the content URIs under which rows are exposed. formatCacheInfo turns a cursor
 * row into a ThumbCacheInfo by column position. It therefore pairs with query called with a null
 * projection, which selects the six columns in that same order. insert returns a per-row URI built
 * from CONTENT_ID_URI_BASE.
 */
package com.privivel.delegate.database.thumbcache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;

import net.sqlcipher.database.SQLiteDatabase;

public class ThumbCacheDbAdapter {
	public static final String PATH_THUMBS = "thumbcaches";
	public static final String PATH_THUMB_ID = PATH_THUMBS + "/id/";

	public static final String TABLE_NAME = "thumbcache";

	public static final String KEY_ROWID = "_id";
	public static final String KEY_PATH = "path";
	public static final String KEY_SAVEPATH = "savepath";
	public static final String KEY_READTIME = "readtime";
	public static final String KEY_SAVESIZE = "savesize";
	public static final String KEY_SAVESTATUS = "savestatus";

	public static final Uri CONTENT_URI = Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/" + PATH_THUMBS);
	/**
	 * Relative URI holding only the path, with no scheme or authority.
	 */
	public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_THUMBS);
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/"
			+ PATH_THUMB_ID);

	/**
	 * Reads by fixed index 0 to 5, so the cursor must list columns in the order of Columns; any
	 * other projection shifts every field.
	 */
	public static ThumbCacheInfo formatCacheInfo(Cursor cursor) {
		ThumbCacheInfo cacheInfo = new ThumbCacheInfo();

		int keyRowId = 0;
		int keyroomno = 1;
		int keySavePath = 2;
		int keyReadTime = 3;
		int keySaveSize = 4;
		int keySaveStatus = 5;

		cacheInfo.setDBId(cursor.getInt(keyRowId));
		cacheInfo.setPath(cursor.getString(keyroomno));
		cacheInfo.setSavePath(cursor.getString(keySavePath));
		cacheInfo.setReadTime(cursor.getString(keyReadTime));
		cacheInfo.setSaveSize(cursor.getLong(keySaveSize));
		cacheInfo.setSaveStatus(cursor.getInt(keySaveStatus));

		return cacheInfo;

	}

	private static final String[] Columns = new String[] {
			KEY_ROWID, KEY_PATH, KEY_SAVEPATH, KEY_READTIME, KEY_SAVESIZE, KEY_SAVESTATUS };

	/**
	 * Supplied by the caller; this class neither opens nor closes it.
	 */
	private final SQLiteDatabase db;

	public ThumbCacheDbAdapter(SQLiteDatabase database) {
		db = database;
	}

	/**
	 * The table statement has no IF NOT EXISTS, so it throws if the table already exists, while
	 * the path index statement can safely repeat.
	 */
	public void createTable() {
		StringBuilder stringBuilder = new StringBuilder().append("CREATE TABLE ").append(TABLE_NAME).append(" (")
				.append(KEY_ROWID).append(" INTEGER PRIMARY KEY,").append(KEY_PATH).append(" TEXT,").append(KEY_SAVEPATH)
				.append(" TEXT,").append(KEY_READTIME).append(" TEXT,").append(KEY_SAVESIZE).append(" TEXT,").append(KEY_SAVESTATUS)
				.append(" INTEGER").append(");");

		String sql = stringBuilder.toString();
		db.execSQL(sql);
		StringBuilder indexSB = new StringBuilder().append("create index if not exists thumbpath_index on ").append(TABLE_NAME)
				.append("(").append(KEY_PATH).append(");");
		sql = indexSB.toString();
		db.execSQL(sql);
	}

	/**
	 * @descr 删除表
	 */
	public void dropTable() {
		StringBuilder stringBuilder = new StringBuilder().append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
		String sql = stringBuilder.toString();
		db.execSQL(sql);
	}

	/**
	 * @descr 清空表
	 */
	public void clearTable() {
		// Removes all rows but keeps the table and its index.
		StringBuilder stringBuilder = new StringBuilder().append("delete from ").append(TABLE_NAME);
		String sql = stringBuilder.toString();
		db.execSQL(sql);
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A null projection falls back to all six columns in formatCacheInfo order.
		return db.query(TABLE_NAME, projection == null ? Columns : projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	public Uri insert(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			// Works on a copy of the caller's values, or an empty set when none are given.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		long rowId = db.insert(TABLE_NAME, null, values);
		// db.insert returns -1 on failure, so only a positive id yields a URI. For id 7 the result
		// is CONTENT_ID_URI_BASE with 7 appended; anything else throws SQLException.
		if (rowId > 0) {
			return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
		}

		throw new SQLException("Failed to insert row into server db");
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		// Both update and delete return the number of affected rows, and a null whereClause
		// applies to every row.
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public int delete(String whereClause, String[] whereArgs) {
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}

}

/*
 * Owns the schema and raw operations for the cameraGroup table on an SQLCipher database given at
 * construction, where each row holds a group name, a group id and the detail JSON built by
 * GroupInfo. It defines the column names and content URIs for this table; query, insert, update
 * and delete work on that one table with the caller's selection.
 */
package com.privivel.delegate.database.groupinfo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;
import com.privivel.delegate.util.Function;
import com.iot.common.logger.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupInfoAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_GROUPNAME = "groupName";
	public static final String KEY_GROUPID = "groupId";
	public static final String KEY_GROUPDETAILJSONSTRING = "groupDetailJsonString";
	
	/**
	 * The table name differs in case from the URI path cameragroup; the two are separate strings.
	 */
	public static final String TABLE_NAME = "cameraGroup";
	
	public static final String PATH_GROUP = "cameragroup";
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ CacheDataProvider.AUTHORITY + "/" + PATH_GROUP);
	
	public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_GROUP);
	
	public static final String PATH_GROUP_ID = "cameragroup/id/";
	/**
	 * The trailing slash lets insert append the new row id as its own path segment.
	 */
	public static final Uri CONTENT_ID_URI_BASE = 
			Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/" + PATH_GROUP_ID);


	private final SQLiteDatabase db;
	private static final 
	String[] Columns = { KEY_ROWID, KEY_GROUPNAME, KEY_GROUPID, KEY_GROUPDETAILJSONSTRING};

	private final String TAG = "GroupInfoAdapter";
	
	public GroupInfoAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTable() {
		String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + KEY_ROWID + " INTEGER PRIMARY KEY,"
				+ KEY_GROUPNAME + " TEXT," + KEY_GROUPID + " TEXT,"
				+ KEY_GROUPDETAILJSONSTRING + " TEXT" + ");";
		// Fails if the table exists, so run it only where the table is absent, such as after
		// dropTable; the index statement below tolerates an existing index.
		db.execSQL(CREATE_TABLE_SQL);
		// The index is itself named groupId and serves selections on the groupId column.
		String createIndex = "create index if not exists groupId on " +TABLE_NAME+"("+KEY_GROUPID+");";
		db.execSQL(createIndex);
	}	
	
	public void dropTable() {
		String DROP_TABLE_SQL =  "DROP TABLE IF EXISTS "+ TABLE_NAME;
		db.execSQL(DROP_TABLE_SQL);
	}

	public void clearTable() {
		// Deletes all rows; the table and its index remain.
		String DROP_TABLE_SQL =  "delete from "+ TABLE_NAME;
		db.execSQL(DROP_TABLE_SQL);
	}
	
	public Cursor query(String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder){
		try {
			Logger.i(String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]",
					Function.stringArrayToString(projection), selection,
					Function.stringArrayToString(selectionArgs), sortOrder));
			// Exceptions are logged and returned as a null cursor instead of being thrown.
			return db.query(TABLE_NAME, 
					projection == null ? Columns : projection, 
							selection, 
							selectionArgs, null, null, 
							sortOrder);
		} catch (Exception e) {
			Logger.i("Query occur unexpected error: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	public Uri insert(ContentValues values){
		ContentValues initialValues;
		if (values != null) {
			initialValues = new ContentValues(values);
		} else {
			initialValues = new ContentValues();
		}
		
		long rowId = db.insert(TABLE_NAME, null, initialValues);
		
		if (rowId > 0) {
			return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
		} else {
			throw new SQLException("Failed to insert row into server db");
		}
	}

	public int update(ContentValues values, String where, String[] whereArgs){
		// Returns how many rows changed; 0 means no row matched where.
		return db.update(TABLE_NAME, values, where, whereArgs);					  
	}
	
	public int delete(String where, String[] whereArgs){
		return db.delete(TABLE_NAME, where, whereArgs);
	}
}

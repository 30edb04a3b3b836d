/*
 * Owns the schema and raw table operations for contacts, working on an SQLCipher database passed
 * to the constructor. It also defines the column names and content URIs that ContactInfoHelper
 * uses, plus formatContactInfo, which maps a cursor row to a ContactInfo by column position.
 * query, insert, update and delete each act on the one contacts table with the caller's selection.
 */
package com.privivel.delegate.database.contactsinfo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;
import com.privivel.delegate.util.Function;
import com.iot.common.logger.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactsDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_THUMBURL = "thumbnailurl";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_TYPE = "type";
	private static final String TABLE_NAME = "contacts";
	public static final String PATH_CONTACTS = "contacts";
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ CacheDataProvider.AUTHORITY + "/" + PATH_CONTACTS);
	
	public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_CONTACTS);
	
	public static final String PATH_CONTACTS_ID = "contacts/id/";
	/**
	 * Ends with a slash so insert can append the new row id as a further path segment.
	 */
	public static final Uri CONTENT_ID_URI_BASE = 
			Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/" + PATH_CONTACTS_ID);
	
	private final SQLiteDatabase db;
	/**
	 * Default projection when query gets null; its order fixes the positions formatContactInfo
	 * reads.
	 */
	private static final 
	String[] Columns = { KEY_ROWID, KEY_NAME, KEY_PHONE, KEY_EMAIL, KEY_THUMBURL, KEY_ADDRESS, KEY_TYPE };

	private final String TAG = "ContactsDbAdapter";
	
	public ContactsDbAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	// Column indexes follow the order of Columns
	public static ContactInfo formatContactInfo(Cursor cur) {
		ContactInfo contactInfo = new ContactInfo();
		// In the Columns order the thumbnail URL sits at 4 and the address at 5, so the cursor
		// must carry all seven columns in that order.
		contactInfo.setDBId(cur.getInt(0));

		contactInfo.setName(cur.getString(1));
		contactInfo.setPhone(cur.getString(2));
		contactInfo.setEmail(cur.getString(3));

		contactInfo.setAddress(cur.getString(5));
		contactInfo.setThumbnailURL(cur.getString(4));
		
		contactInfo.setType(cur.getInt(6));
		return contactInfo;
	}

	public void createTable() {
		// A plain CREATE TABLE fails if the table exists, so this must run where the table is
		// absent, for example after dropTable; the phone index below uses IF NOT EXISTS.
		final String CREATE_TABLE_SQL = "CREATE TABLE "
				+ TABLE_NAME + " (" 
				+ KEY_ROWID + " INTEGER PRIMARY KEY," 
				+ KEY_NAME + " TEXT," 
				+ KEY_PHONE + " TEXT," 
				+ KEY_EMAIL + " TEXT," 
				+ KEY_THUMBURL + " TEXT," 
				+ KEY_ADDRESS + " TEXT," 
				+ KEY_TYPE + " INTEGER" + ");";
		db.execSQL(CREATE_TABLE_SQL);
		// The index on phone serves selections by phone, such as those in deleteContactInfo and
		// isExist.
		final String CREATE_INDEX_PHONE = "create index if not exists phone_index on "
				+ TABLE_NAME + "(" + KEY_PHONE + ");";
		db.execSQL(CREATE_INDEX_PHONE);
	}	
	
	public void dropTable() {
		final String DROP_TABLE_SQL =  "DROP TABLE IF EXISTS "+ TABLE_NAME;
		db.execSQL(DROP_TABLE_SQL);
	}

	public void clearTable() {
		// Removes all rows but keeps the table and its phone index.
		final String DROP_TABLE_SQL =  "delete from "+ TABLE_NAME;
		db.execSQL(DROP_TABLE_SQL);
	}
	
	public Cursor query(String[] projection,
			String selection,
			String[] selectArgs,
			String sortOrder){
		try {
			Logger.i(String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]",
					Function.stringArrayToString(projection), selection,
					Function.stringArrayToString(selectArgs), sortOrder));
			// Any exception is logged and returned as a null cursor, which callers must check.
			return db.query(TABLE_NAME, 
					projection == null ? Columns : projection, 
					selection, 
					selectArgs, null, null, 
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
			// The copy leaves the caller's values untouched; null values become an empty
			// ContentValues.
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
		// Returns the count of rows changed.
		return db.update(TABLE_NAME, values, where, whereArgs);					  
	}
	
	public int delete(String where, String[] whereArgs){
		return db.delete(TABLE_NAME, where, whereArgs);
	}
}

/*
 * Keeps purchase records (email, user, device id, service id, purchase info) in one table of a
 * SQLCipher database that the caller hands in. The methods are thin wrappers over that database
 * for creating, dropping, clearing, querying, inserting, updating and deleting rows. query falls
 * back to the full column list when no projection is given, and formatPurchasedInfo reads a row by
 * position, so both rely on the column order in Columns. A successful insert returns a content URI
 * made of CONTENT_ID_URI_BASE plus the new row id.
 */
package com.privivel.delegate.database.purchase;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privivel.delegate.database.CacheDataProvider;

import net.sqlcipher.database.SQLiteDatabase;

public class PurchasedDbAdapter {
	public static final String TABLE_NAME = "purchased";
	public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + CacheDataProvider.AUTHORITY + "/" + TABLE_NAME);
	public static final String PATH_PURCHASED = "purchased";
	/**
	 * Unlike CONTENT_URI, this is a relative Uri holding only the path, with no scheme or
	 * authority.
	 */
	public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_PURCHASED);
	public static final String PATH_PURCHASED_ID = "purchased/id/";
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + CacheDataProvider.AUTHORITY + "/" + PATH_PURCHASED_ID);
	public static final String KEY_ROWID = "_id";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_USER = "user";
	public static final String KEY_DID = "deviceid";
	public static final String KEY_SID = "serviceid";
	public static final String KEY_PURCHASEINFO = "purchaseinfo";

	private final SQLiteDatabase db;

	/**
	 * Same order as the columns created in createTable and the indexes read in
	 * formatPurchasedInfo.
	 */
	private static final String[] Columns = { KEY_ROWID,
			KEY_EMAIL, KEY_USER, KEY_DID,
			KEY_SID, KEY_PURCHASEINFO, };

	/**
	 * Reads purely by position, so the cursor must be projected in Columns order, as query gives
	 * with a null projection; columns 0 and 4 are read as int, the rest as strings.
	 */
	public static PurchasedInfo formatPurchasedInfo(Cursor cursor){
		PurchasedInfo info = new PurchasedInfo();
		info.setDBId(cursor.getInt(0));
		info.setEmail(cursor.getString(1));
		info.setUser(cursor.getString(2));
		info.setDid(cursor.getString(3));
		info.setSid(cursor.getInt(4));
		info.setPurchasedInfo(cursor.getString(5));
		return info;
	}

	public PurchasedDbAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The table statement has no IF NOT EXISTS and fails if the table is already there, while the
	 * index statement that follows does use it; the index created is named email_index and covers
	 * the user column.
	 */
	public void createTable() {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append(TABLE_NAME);
		sql.append(" (");
		sql.append(KEY_ROWID);
		sql.append(" INTEGER PRIMARY KEY," );
		sql.append(KEY_EMAIL);
		sql.append(" TEXT,");
		sql.append(KEY_USER);
		sql.append(" TEXT,");
		sql.append(KEY_DID);
		sql.append(" TEXT,");
		sql.append(KEY_SID);
		sql.append(" INTEGER,");
		sql.append(KEY_PURCHASEINFO);
		sql.append(" TEXT");
		sql.append(");");

		db.execSQL(sql.toString());

		sql.setLength(0);
		sql.append("create index if not exists ");
		sql.append("email_index" + " on ");
		sql.append(TABLE_NAME);
		sql.append("(");
		sql.append("user");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	public void dropTable() {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
	}

	public void clearTable() {
		String sql = "delete from " + TABLE_NAME;
		db.execSQL(sql);
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (projection == null) projection = Columns;
		return db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	public Uri insert(ContentValues values) {
		// Works on a copy so the caller's values are not changed; null input becomes an empty set.
		ContentValues cv = (values != null) ? new ContentValues(values) : new ContentValues();

		long rowId = db.insert(TABLE_NAME, null, cv);

		// SQLiteDatabase.insert returns -1 on failure; any id that is not above zero ends in the
		// SQLException below.
		if (rowId > 0) {
			return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId); 
		}

		throw new SQLException("Failed to insert row into server db");
	}

	public int update(ContentValues values, String selection, String[] whereClause) {
		return db.update(TABLE_NAME, values, selection, whereClause);
	}

	public int delete(String selection, String[] whereClause) {
		return db.delete(TABLE_NAME, selection, whereClause);
	}
}

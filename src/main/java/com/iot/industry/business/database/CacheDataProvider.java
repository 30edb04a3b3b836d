/*
 * Exposes the app's cache tables through a single content provider. The static matcher turns a URI
 * path into a code. Each of delete, insert, query and update switches on that code, builds a fresh
 * table wrapper over the database from the helper, and hands it the call. Writes (delete, insert,
 * update and batches) go through public wrappers that hold one reentrant lock around a private
 * worker, while query calls the tables directly. Batches run inside one database transaction, and
 * the per-operation writes they trigger take the same lock again on the same thread.
 */
package com.iot.industry.business.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.iot.industry.business.database.contactsinfo.ContactInfoTable;
import com.iot.industry.business.database.fileinfo.FileInfoTable;
import com.iot.industry.business.database.FolderTable;
import com.iot.industry.business.database.photo.PhotoTable;
import com.iot.industry.business.database.sync.SyncTable;
import com.iot.industry.business.database.thumbnail.ThumbnailTable;
import com.iot.industry.business.database.transfer.TransferTable;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

public class CacheDataProvider extends ContentProvider {

	public static final String SCHEME_PREFIX = "content://";
	/**
	 * Authority shared by every registered path; a URI under any other authority matches nothing.
	 */
	public static final String AUTHORITY = "com.woapp.cloudview.provider.cache";

	/**
	 * Codes the matcher returns; only 1, 2, 3, 4, 8, 9 and 11 are registered below, so the
	 * switches handle just those.
	 */
	private static final int MATCH_CODE_1 = 1;
	private static final int MATCH_CODE_2 = 2;
	private static final int MATCH_CODE_3 = 3;
	private static final int MATCH_CODE_4 = 4;
	private static final int MATCH_CODE_5 = 5;
	private static final int MATCH_CODE_6 = 6;
	private static final int MATCH_CODE_7 = 7;
	private static final int MATCH_CODE_8 = 8;
	private static final int MATCH_CODE_9 = 9;
	private static final int MATCH_CODE_10 = 10;
	private static final int MATCH_CODE_11 = 11;

	private static final UriMatcher uriMatcher;
	static {
		// NO_MATCH makes the root and any unregistered path return -1, which no switch case
		// handles, so delete falls through to 0 and the other operations throw.
		uriMatcher =  new UriMatcher(UriMatcher.NO_MATCH);
		
		uriMatcher.addURI(AUTHORITY, FileInfoTable.PATH.toString(), MATCH_CODE_1);
		uriMatcher.addURI(AUTHORITY, FolderTable.PATH.toString(), MATCH_CODE_2);
		uriMatcher.addURI(AUTHORITY, PhotoTable.PATH.toString(), MATCH_CODE_3);
		uriMatcher.addURI(AUTHORITY, ContactInfoTable.PATH.toString(), MATCH_CODE_4);
		uriMatcher.addURI(AUTHORITY, ThumbnailTable.PATH.toString(), MATCH_CODE_8);
		uriMatcher.addURI(AUTHORITY, SyncTable.PATH.toString(), MATCH_CODE_9);
		uriMatcher.addURI(AUTHORITY, TransferTable.PATH.toString(), MATCH_CODE_11);
	}

	// Serializes delete, insert, update and batch access to the database
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * Created once in onCreate; each operation asks it for the database afresh rather than keeping
	 * a database reference here.
	 */
	private DatabaseHelper2 dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper2(this.getContext());
		// Returning true tells the platform the provider started.
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The lock is taken before dispatch and released in finally, so an exception thrown by a
		// table still frees it.
		lock.lock();
		try {

			return deleteInternal(uri, selection, selectionArgs);
		} finally {
			lock.unlock();
		}
	}

	private int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
		// Each case builds a new wrapper around the database and returns its row count; for
		// example, a URI with FolderTable's path gives code 2 and a FolderTable delete.
		switch (uriMatcher.match(uri)) {
			case MATCH_CODE_1:
				SQLiteDatabase db = dbHelper.getDatabase();
				return new FileInfoTable(db).delete(selection, selectionArgs);

			case MATCH_CODE_2:
				SQLiteDatabase db2 = dbHelper.getDatabase();
				return new FolderTable(db2).delete(selection,selectionArgs);

			case MATCH_CODE_3:
				SQLiteDatabase db3 = dbHelper.getDatabase();
				return new PhotoTable(db3).delete(selection, selectionArgs);

			case MATCH_CODE_4:
				SQLiteDatabase db4 = dbHelper.getDatabase();
				return new ContactInfoTable(db4).delete(selection,selectionArgs);

			case MATCH_CODE_8:
				SQLiteDatabase db8 = dbHelper.getDatabase();
				return new ThumbnailTable(db8).delete(selection, selectionArgs);
				
			case MATCH_CODE_9:
				SQLiteDatabase db9 = dbHelper.getDatabase();
				return new SyncTable(db9).delete(selection, selectionArgs);

			case MATCH_CODE_11:
				SQLiteDatabase db11 = dbHelper.getDatabase();
				return new TransferTable(db11).delete(selection, selectionArgs);

		}
		// Unmatched URIs delete nothing and return 0 rather than throwing, unlike insert, query
		// and update.
		return 0;
	}

	

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		lock.lock();
		try {
			return insertInternal(uri, values);
		} finally {
			lock.unlock();
		}
	}

	private Uri insertInternal(Uri uri, ContentValues values) {

		// Returns whatever Uri the table wrapper builds for the new row.
		switch (uriMatcher.match(uri)) {
			case MATCH_CODE_1:
				SQLiteDatabase db = dbHelper.getDatabase();
				return new FileInfoTable(db).insert(values);

			case MATCH_CODE_2:
				SQLiteDatabase db2 = dbHelper.getDatabase();
				return new FolderTable(db2).insert(values);

			case MATCH_CODE_3:
				SQLiteDatabase db3 = dbHelper.getDatabase();
				return new PhotoTable(db3).insert(values);

			case MATCH_CODE_4:
				SQLiteDatabase db4 = dbHelper.getDatabase();
				return new ContactInfoTable(db4).insert(values);

			case MATCH_CODE_8:
				SQLiteDatabase db8 = dbHelper.getDatabase();
				return new ThumbnailTable(db8).insert(values);

			case MATCH_CODE_9:
				SQLiteDatabase db9 = dbHelper.getDatabase();
				return new SyncTable(db9).insert(values);

			case MATCH_CODE_11:
				SQLiteDatabase db11 = dbHelper.getDatabase();
				return new TransferTable(db11).insert(values);
				
		}

		throw new IllegalArgumentException("invalide insert data");
	}

	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Runs without the write lock and returns the table's cursor directly, so the caller is
		// the one who must close it.
		switch (uriMatcher.match(uri)) {
			case MATCH_CODE_1:
				SQLiteDatabase db = dbHelper.getDatabase();
				return new FileInfoTable(db).query(projection, selection, selectionArgs, sortOrder);

			case MATCH_CODE_2:
				SQLiteDatabase db2 = dbHelper.getDatabase();
				return new FolderTable(db2).query(projection, selection, selectionArgs, sortOrder);

			case MATCH_CODE_3:
				SQLiteDatabase db3 = dbHelper.getDatabase();
				return new PhotoTable(db3).query(projection, selection, selectionArgs, sortOrder);

			case MATCH_CODE_4:
				SQLiteDatabase db4 = dbHelper.getDatabase();
				return new ContactInfoTable(db4).query(projection, selection, selectionArgs, sortOrder);

			case MATCH_CODE_8:
				SQLiteDatabase db8 = dbHelper.getDatabase();
				return new ThumbnailTable(db8).query(projection, selection, selectionArgs, sortOrder);
				
			case MATCH_CODE_9:
				SQLiteDatabase db9 = dbHelper.getDatabase();
				return new SyncTable(db9).query(projection, selection, selectionArgs, sortOrder);

			case MATCH_CODE_11:
				SQLiteDatabase db11 = dbHelper.getDatabase();
				return new TransferTable(db11).query(projection, selection, selectionArgs, sortOrder);

		}
		throw new IllegalArgumentException("invalide query data");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		lock.lock();
		try {
			return updateInternal(uri, values, selection, selectionArgs);
		} finally {
			lock.unlock();
		}
	}

	private int updateInternal(Uri uri, ContentValues values, String selection,String[] selectionArgs) {

		// Returns the row count reported by the table wrapper for the matched path.
		switch (uriMatcher.match(uri)) {
			case MATCH_CODE_1:
				SQLiteDatabase db = dbHelper.getDatabase();
				return new FileInfoTable(db).update(values, selection, selectionArgs);

			case MATCH_CODE_2:
				SQLiteDatabase db2 = dbHelper.getDatabase();
				return new FolderTable(db2).update(values, selection, selectionArgs);

			case MATCH_CODE_3:
				SQLiteDatabase db3 = dbHelper.getDatabase();
				return new PhotoTable(db3).update(values, selection, selectionArgs);

			case MATCH_CODE_4:
				SQLiteDatabase db4 = dbHelper.getDatabase();
				return new ContactInfoTable(db4).update(values, selection, selectionArgs);

			case MATCH_CODE_8:
				SQLiteDatabase db8 = dbHelper.getDatabase();
				return new ThumbnailTable(db8).update(values, selection, selectionArgs);

			case MATCH_CODE_9:
				SQLiteDatabase db9 = dbHelper.getDatabase();
				return new SyncTable(db9).update(values, selection, selectionArgs);

			case MATCH_CODE_11:
				SQLiteDatabase db11 = dbHelper.getDatabase();
				return new TransferTable(db11).update(values, selection, selectionArgs);

		}

		throw new IllegalArgumentException("invalide update data");
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// The lock is held for the whole batch, so single writes from other threads wait until the
		// batch commits or rolls back.
		lock.lock();
		try {
			return applyBatchInternal(operations);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Wraps the base applyBatch, which calls this provider's insert, update and delete once per
	 * operation; those re-acquire the reentrant lock this thread already holds, so they do not
	 * block.
	 */
	public ContentProviderResult[] applyBatchInternal(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getDatabase();
		db.beginTransaction();
		ContentProviderResult[] ret;
		try {
			ret = super.applyBatch(operations);
			// Marked successful only after every operation returned; if one throws, this is
			// skipped and endTransaction rolls back the writes made on this database.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Holds one result per operation, in the order the operations were given.
		return ret;
	}

}

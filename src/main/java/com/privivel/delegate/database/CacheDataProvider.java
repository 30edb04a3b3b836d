/*
 * Content provider that routes URIs under AUTHORITY to the seven tables of camera.db, which
 * CipherManagerXDBHelper opens. sUriMatcher turns each request URI into a code. A new table
 * adapter is then wrapped around the database for that single call, so adapters keep no state
 * between calls. Insert, update, delete and applyBatch run under one ReentrantLock, while query
 * takes no lock. applyBatch runs the whole batch inside one database transaction that is rolled
 * back if any operation throws.
 */
package com.privivel.delegate.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.privivel.delegate.constant.Constant;
import com.privivel.delegate.database.cameraap.CameraAPCacheDbAdapter;
import com.privivel.delegate.database.camerainfo.CameraDbAdapter;
import com.privivel.delegate.database.contactsinfo.ContactsDbAdapter;
import com.privivel.delegate.database.groupinfo.GroupInfoAdapter;
import com.privivel.delegate.database.ptzfavoriteinfo.PtzFavoriteInfoAdapter;
import com.privivel.delegate.database.purchase.PurchasedDbAdapter;
import com.privivel.delegate.database.thumbcache.ThumbCacheDbAdapter;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

public class CacheDataProvider extends ContentProvider {
    /**
     * Every registered path uses this authority, so only content URIs that carry it can match.
     */
    public static final String AUTHORITY = Constant.Provider_Cache;
    public static final String SCHEME = "content://";

    /**
     * Maps each registered path to one of the codes below; an unregistered URI matches NO_MATCH
     * (-1) and falls to each switch's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int THUMBCACHES = 1;
    private static final int PURCHASEDINFOS = 2;
    private static final int CAMERAINFOS = 3;
    private static final int CONTACTINFOS = 4;
    private static final int USERDATA = 5;
    private static final int APPWIDGET = 6;
    private static final int FRPERSON = 7;
    private static final int PTZFAVORITE = 8;
    private static final int GROUP = 9;
    private static final int SMBSPECIALFOCUS = 10;
    private static final int CAMERA_AP = 11;

    /**
     * Created in onCreate and shared by every request; each call takes the writable database from
     * it.
     */
    private CipherManagerXDBHelper mOpenHelper;
    /**
     * Serializes writes from different threads. It must be reentrant because applyBatch holds it
     * while the base class applies each operation through this provider's insert, update and
     * delete, which lock again on the same thread.
     */
    private final ReentrantLock lock = new ReentrantLock();

    static {
        // Only these seven paths are registered, so only these seven tables are reachable through
        // the provider.
        sUriMatcher.addURI(AUTHORITY, ThumbCacheDbAdapter.CONTENT_URI_MATCHER.toString(), THUMBCACHES);
        sUriMatcher.addURI(AUTHORITY, PurchasedDbAdapter.CONTENT_URI_MATCHER.toString(), PURCHASEDINFOS);
        sUriMatcher.addURI(AUTHORITY, CameraDbAdapter.CONTENT_URI_MATCHER.toString(), CAMERAINFOS);
        sUriMatcher.addURI(AUTHORITY, ContactsDbAdapter.CONTENT_URI_MATCHER.toString(), CONTACTINFOS);
        sUriMatcher.addURI(AUTHORITY, PtzFavoriteInfoAdapter.CONTENT_URI_MATCHER.toString(), PTZFAVORITE);
        sUriMatcher.addURI(AUTHORITY, GroupInfoAdapter.CONTENT_URI_MATCHER.toString(), GROUP);
        sUriMatcher.addURI(AUTHORITY, CameraAPCacheDbAdapter.CONTENT_URI_MATCHER.toString(), CAMERA_AP);
    }

    /**
     * Only builds the helper; returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new CipherManagerXDBHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The lock is released in finally, so an exception thrown by an adapter never leaves it
        // held.
        lock.lock();
        try {
            return deleteInternal(uri, selection, selectionArgs);
        } finally {
            lock.unlock();
        }
    }

    /**
     * An unknown URI deletes nothing and returns 0 instead of throwing, unlike insert, update and
     * query.
     */
    private int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        switch (sUriMatcher.match(uri)) {
            case THUMBCACHES:
                // Each case takes the writable database from the helper and wraps it in a new
                // adapter used only for this call.
                db = mOpenHelper.getWritableDatabase();
                return new ThumbCacheDbAdapter(db).delete(selection, selectionArgs);
            case PURCHASEDINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new PurchasedDbAdapter(db).delete(selection, selectionArgs);
            case CAMERAINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new CameraDbAdapter(db).delete(selection, selectionArgs);
            case CONTACTINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new ContactsDbAdapter(db).delete(selection, selectionArgs);
            case PTZFAVORITE:
                db = mOpenHelper.getWritableDatabase();
                return new PtzFavoriteInfoAdapter(db).delete(selection, selectionArgs);
            case GROUP:
                db = mOpenHelper.getWritableDatabase();
                return new GroupInfoAdapter(db).delete(selection, selectionArgs);
            case CAMERA_AP:
                db = mOpenHelper.getWritableDatabase();
                return new CameraAPCacheDbAdapter(db).delete(selection, selectionArgs);
            default:
                return 0;
        }
    }

    /**
     * Reports no MIME type for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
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

    /**
     * An unknown URI throws IllegalArgumentException; otherwise the result is whatever Uri the
     * matched adapter's insert returns.
     */
    private Uri insertInternal(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        switch (sUriMatcher.match(uri)) {
            case THUMBCACHES:
                db = mOpenHelper.getWritableDatabase();
                return new ThumbCacheDbAdapter(db).insert(values);
            case PURCHASEDINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new PurchasedDbAdapter(db).insert(values);
            case CAMERAINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new CameraDbAdapter(db).insert(values);
            case CONTACTINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new ContactsDbAdapter(db).insert(values);
            case PTZFAVORITE:
                db = mOpenHelper.getWritableDatabase();
                return new PtzFavoriteInfoAdapter(db).insert(values);
            case GROUP:
                db = mOpenHelper.getWritableDatabase();
                return new GroupInfoAdapter(db).insert(values);
            case CAMERA_AP:
                db = mOpenHelper.getWritableDatabase();
                return new CameraAPCacheDbAdapter(db).insert(values);
            default:
                throw new IllegalArgumentException("invalide insert data");
        }
    }

    /**
     * Runs without the lock, so a read can overlap a write from another thread. It uses the
     * writable database even for reads, and the caller owns the returned cursor and must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db;
        switch (sUriMatcher.match(uri)) {
            case THUMBCACHES:
                db = mOpenHelper.getWritableDatabase();
                return new ThumbCacheDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            case PURCHASEDINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new PurchasedDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            case CAMERAINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new CameraDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            case CONTACTINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new ContactsDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            case PTZFAVORITE:
                db = mOpenHelper.getWritableDatabase();
                return new PtzFavoriteInfoAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            case GROUP:
                db = mOpenHelper.getWritableDatabase();
                return new GroupInfoAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            case CAMERA_AP:
                db = mOpenHelper.getWritableDatabase();
                return new CameraAPCacheDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
            default:
                throw new IllegalArgumentException("invalide query data");
        }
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

    /**
     * Dispatch mirrors insertInternal: an unknown URI throws, and the result is the matched
     * adapter's count of changed rows.
     */
    private int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        switch (sUriMatcher.match(uri)) {
            case THUMBCACHES:
                db = mOpenHelper.getWritableDatabase();
                return new ThumbCacheDbAdapter(db).update(values, selection, selectionArgs);
            case PURCHASEDINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new PurchasedDbAdapter(db).update(values, selection, selectionArgs);
            case CAMERAINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new CameraDbAdapter(db).update(values, selection, selectionArgs);
            case CONTACTINFOS:
                db = mOpenHelper.getWritableDatabase();
                return new ContactsDbAdapter(db).update(values, selection, selectionArgs);
            case PTZFAVORITE:
                db = mOpenHelper.getWritableDatabase();
                return new PtzFavoriteInfoAdapter(db).update(values, selection, selectionArgs);
            case GROUP:
                db = mOpenHelper.getWritableDatabase();
                return new GroupInfoAdapter(db).update(values, selection, selectionArgs);
            case CAMERA_AP:
                db = mOpenHelper.getWritableDatabase();
                return new CameraAPCacheDbAdapter(db).update(values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("invalide update data");
        }
    }

    /**
     * Holds the lock for the whole batch, so no write from another thread can interleave with its
     * operations.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        lock.lock();
        try {
            return applyBatchInternal(operations);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Opens a transaction and lets the base class apply each operation in order, collecting one
     * result per operation. Success is marked only after all of them return. If any operation
     * throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls the
     * transaction back.
     */
    public ContentProviderResult[] applyBatchInternal(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}

/*
 * Routes content URIs to EntrySchema tables through a UriMatcher whose match codes are indexes
 * into the mapping list. Each CRUD method turns the URI into a Mapping, narrows the selection to
 * one _id when the URI names a row, and forwards to the helper's readable or writable database.
 * setDatabase must be called before any query or write, because mDatabase starts as null.
 */
package com.privivel.delegate.database.recordvideo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privivel.delegate.database.thumbcache.IOTSQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Content provider over {@link Entry} tables of one SQLCipher database. A subclass sets the
 * database with {@link #setDatabase} and maps each path to a table with {@link #addMapping};
 * "path" stands for the whole table and "path/segment" for the row whose _id is the segment
 * (an insert goes into the table either way).
 */
public abstract class TableContentProvider extends ContentProvider {

    /**
     * NO_MATCH is the root's code. Every code added later is a position in mMappings.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final ArrayList<Mapping> mMappings = new ArrayList<>();
    /**
     * Null until setDatabase is called. Every CRUD call uses it without a check.
     */
    protected IOTSQLiteOpenHelper mDatabase;

    private static final class Mapping {
        final EntrySchema table;
        final String mimeSubtype;
        final boolean hasId;

        Mapping(EntrySchema table, String mimeSubtype, boolean hasId) {
            this.table = table;
            this.mimeSubtype = mimeSubtype;
            this.hasId = hasId;
        }
    }

    public void setDatabase(IOTSQLiteOpenHelper database) {
        mDatabase = database;
    }

    public void addMapping(String authority, String path, String mimeSubtype, EntrySchema table) {
        // Each code is the index that the next add() fills, so matcher codes and list positions
        // stay aligned. The first call registers codes 0 and 1, the second 2 and 3.
        mUriMatcher.addURI(authority, path, mMappings.size());
        mMappings.add(new Mapping(table, mimeSubtype, false));
        mUriMatcher.addURI(authority, path + "/*", mMappings.size());
        mMappings.add(new Mapping(table, mimeSubtype, true));
    }

    private Mapping requireMapping(Uri uri) {
        int match = mUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return mMappings.get(match);
    }

    private static String whereWithId(Mapping mapping, Uri uri, String selection) {
        if (!mapping.hasId) {
            return selection;
        }
        // parseLong throws NumberFormatException on a segment that is not a number, so only a
        // number is put into the SQL text.
        String byId = Entry.Columns.ID + "=" + Long.parseLong(uri.getLastPathSegment());
        // The parentheses keep an OR in the caller's selection from widening past the id test. For
        // example, id 7 and selection a=1 or b=2 give _id=7 AND (a=1 or b=2).
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Mapping mapping = requireMapping(uri);
        // Gives item/ for a row URI and dir/ for the table URI, each followed by the mapping's
        // subtype.
        return (mapping.hasId ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + mapping.mimeSubtype;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Mapping mapping = requireMapping(uri);
        return mDatabase.getReadableDatabase().query(mapping.table.getTableName(), projection,
                whereWithId(mapping, uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Mapping mapping = requireMapping(uri);
        // SQLite's insert reports failure as -1, which this method returns as null.
        long id = mDatabase.getWritableDatabase().insert(mapping.table.getTableName(), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority()
                + "/" + uri.getPathSegments().get(0)), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Mapping mapping = requireMapping(uri);
        return mDatabase.getWritableDatabase().update(mapping.table.getTableName(), values,
                whereWithId(mapping, uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Mapping mapping = requireMapping(uri);
        return mDatabase.getWritableDatabase().delete(mapping.table.getTableName(),
                whereWithId(mapping, uri, selection), selectionArgs);
    }
}

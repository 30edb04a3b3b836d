/*
 * Stand-in for the device's media store (the system's media provider and media scanner), which
 * the JVM host lacks: the test host (ProgramRunner) registers it under the authority "media". A
 * file the app announces with ACTION_MEDIA_SCANNER_SCAN_FILE is indexed as the scanner would
 * (path, size, dates, an image's width and height, a video's duration from its MP4 header), or
 * dropped when it is gone; queries of the video and image tables answer from that index, the
 * thumbnail tables are empty, and deleting a row deletes its file.
 */
package com.iot.stubs.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** The scanner's part: indexes or drops the file that a scan broadcast names. */
    private final BroadcastReceiver scanner = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() != null && intent.getData().getPath() != null) {
                scan(new File(intent.getData().getPath()));
            }
        }
    };

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images"}) {
            // Only these nine columns exist, so a projection or selection that names another
            // MediaStore column such as mime_type throws an SQLiteException here, while the
            // system's provider has that column.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                    + " _size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER, width INTEGER, height INTEGER)");
        }
        IntentFilter scans = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scans.addDataScheme("file");
        getContext().registerReceiver(scanner, scans, Context.RECEIVER_EXPORTED);
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        return path.contains("/thumbnails") ? null : path.contains("/video/") ? "video" : path.contains("/images/") ? "images" : null;
    }

    private void scan(File file) {
        String name = file.getName().toLowerCase();
        // Only these four extensions are indexed; the system's scanner also takes other formats
        // such as GIF or 3GP.
        String table = name.endsWith(".mp4") ? "video" : name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? "images" : null;
        if (table == null) {
            return;
        }
        if (!file.isFile()) {
            db.delete(table, "_data=?", new String[]{file.getAbsolutePath()});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        if ("video".equals(table)) {
            values.put("duration", mp4Duration(file));
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            values.put("width", bounds.outWidth);
            values.put("height", bounds.outHeight);
        }
        // A rescan replaces the row, which gives it a new _id and date_added, while the system's
        // scanner updates the existing entry.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The duration (ms) in the movie header (mvhd) of an MP4 file, 0 when it has none. */
    private static long mp4Duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[(int) Math.min(in.length(), 64 * 1024)];
            in.readFully(head);
            String text = new String(head, "ISO-8859-1");
            int at = text.indexOf("mvhd");
            if (at < 0) {
                return 0;
            }
            java.nio.ByteBuffer box = java.nio.ByteBuffer.wrap(head, at + 4, head.length - at - 4);
            boolean wide = box.get() == 1;
            box.position(box.position() + 3 + (wide ? 16 : 8));
            long scale = box.getInt() & 0xffffffffL;
            long duration = wide ? box.getLong() : box.getInt() & 0xffffffffL;
            return scale == 0 ? 0 : duration * 1000 / scale;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns._ID} : projection);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        try (Cursor rows = db.query(table, new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts store nothing and return null, unlike the system's provider, which returns the
        // new row's URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change no row, while the system's provider applies them.
        return 0;
    }
}

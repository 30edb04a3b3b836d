/*
 * Serves the peer, recorded-video and event-video tables through one content authority, backed by
 * a CipherManagerDBHelper database. The database and table mappings are set when the provider is
 * attached, so they exist before any request arrives, and each batch runs inside a single
 * transaction.
 */
package com.privivel.delegate.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.privivel.delegate.constant.Constant;
import com.privivel.delegate.database.CipherManagerDBHelper;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class LinkDataProvider extends TableContentProvider {
    // The authority is the symbolic name for the provider class
    public static final String AUTHORITY = Constant.Provider_Data;
    // The content:// style base URL for this provider
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri PEERS_URI = Uri.withAppendedPath(BASE_URI, "peers");
    public static final Uri MVPS_URI = Uri.withAppendedPath(BASE_URI, "mvps");
    public static final Uri RECORD_VIDEOS_URI = Uri.withAppendedPath(BASE_URI, "recordvideos");
    public static final Uri EVENT_VIDEOS_URI = Uri.withAppendedPath(BASE_URI, "eventvideos");

    public LinkDataProvider() {
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // super.attachInfo must run first, because it stores the context that getContext() returns
        // for the helper below.
        super.attachInfo(context, info);
        setDatabase(new CipherManagerDBHelper(getContext()));
        // Each mapping ties a path under AUTHORITY to a MIME type string and the entry schema for
        // its table.
        addMapping(AUTHORITY, "peers", "vnd.cooliris.picasa.peers", PeerEntry.SCHEMA);
        addMapping(AUTHORITY, "recordvideos", "vnd.cooliris.picasa.recordvideos", RecordVideoEntry.SCHEMA);
        addMapping(AUTHORITY, "eventvideos", "vnd.cooliris.picasa.eventvideos", EventVideoEntry.SCHEMA);


    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mDatabase.getWritableDatabase();
        // Every operation in the batch shares this transaction; if any one throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls all of them
        // back.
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

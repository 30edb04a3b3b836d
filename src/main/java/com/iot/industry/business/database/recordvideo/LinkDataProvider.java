/*
 * Content provider that serves the peer, record-video and event-video tables under one authority.
 * It uses the database from DatabaseHelper, which is set when the provider is attached. applyBatch
 * runs the inherited batch inside a single database transaction.
 */
package com.iot.industry.business.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.iot.industry.business.database.DatabaseHelper;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class LinkDataProvider
		extends TableContentProvider {
	public static final String AUTHORITY = "com.woapp.cloudview.provider.data";

	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri PEERS_URI = Uri.withAppendedPath(BASE_URI, "peers");
	public static final Uri MVPS_URI = Uri.withAppendedPath(BASE_URI, "mvps");
	public static final Uri RECORD_VIDEOS_URI = Uri.withAppendedPath(BASE_URI, "recordvideos");
	public static final Uri EVENT_VIDEOS_URI = Uri.withAppendedPath(BASE_URI, "eventvideos");

	@Override
	public void attachInfo(Context context, ProviderInfo providerInfo) {
		super.attachInfo(context, providerInfo);
		
		// The database is set here, before the path mappings are added, because each mapping
		// routes requests to this database.
		setDatabase(new DatabaseHelper(getContext()));

		// Each mapping ties a path under AUTHORITY to a MIME type name and the entry schema that
		// describes that path's table.
		addMapping(AUTHORITY, "peers", "vnd.cooliris.picasa.peers", PeerEntry.SCHEMA);
		addMapping(AUTHORITY, "recordvideos", "vnd.cooliris.picasa.recordvideos", RecordVideoEntry.SCHEMA);
		addMapping(AUTHORITY, "eventvideos", "vnd.cooliris.picasa.eventvideos", EventVideoEntry.SCHEMA);
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = this.mDatabase.getDatabase();
		// The transaction is opened before any operation runs, so a failure partway through rolls
		// back the operations that already succeeded.
		db.beginTransaction();
		try {
			ContentProviderResult[] result = super.applyBatch(operations);
			// Reached only when super.applyBatch returns without throwing. If this line is
			// skipped, endTransaction in the finally block rolls the whole batch back.
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}
}

/*
 * Content provider for download records. When attached, it opens the encrypted download database
 * and maps the downs path under its authority to the download entry schema, so DOWNS_URI addresses
 * the download table.
 */
package com.iot.industry.business.download;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.privivel.delegate.constant.Constant;
import com.privivel.delegate.database.recordvideo.TableContentProvider;

public class DownloadDataProvider extends TableContentProvider {

	public static final String AUTHORITY = Constant.Provider_DownData;
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri DOWNS_URI = Uri.withAppendedPath(BASE_URI, "downs");
	
	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		setDatabase(new CipherDownloadDBHelper(getContext()));
		addMapping(AUTHORITY, "downs", "vnd.cooliris.picasa.downs", DownInfoEntry.SCHEMA);
	}
}

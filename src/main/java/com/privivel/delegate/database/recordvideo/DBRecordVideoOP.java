/*
 * Static helpers for the record video rows behind LinkDataProvider.RECORD_VIDEOS_URI, all going
 * through the ContentResolver, with most calls filtered to the account id from SessionDef. On the
 * list sync path of insertDMSMVPs, getExistMVPs and getMVPs look up stored rows by itemid and
 * path, and isExist compares sizes. Matches are updated; the rest are built by fillMVPFile and
 * bulk-inserted. Each write stores the caller's timestamp, which deleteNoExistsRecordedVideo and
 * deleteNoExistsRecordedPhoto use to drop rows carrying a different one. Rows whose itemid is -1
 * are handled by clearNewVideo, checkNewDMSMVPs and updateRecordedVideoByName, and the shared
 * dateformat is used only under its lock.
 */
package com.privivel.delegate.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privivel.delegate.util.ZonePicker;
import com.iot.common.util.HanziToPinyin;
import com.bradevio.clsdk.constants.SessionDef;
import com.v2.nhe.api.APIManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DBRecordVideoOP {
	/**
	 * getNewMVPs and getExistMVPs read column 1 as originapath and column 2 as filesize by
	 * position, so this order is relied on.
	 */
	private static final String[] mvpColumns = new String[] { "_id", "originapath", "filesize" };
	/**
	 * Shared and mutable: each caller sets its time zone and formats while holding its lock, so
	 * calls from several threads do not interleave on the zone.
	 */
	private static DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

	/**
	 * Deletes the current account's rows whose filetype is 0, whatever their macid, and returns
	 * the count the provider reports.
	 */
	public static int clearAll(final Context context) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("filetype").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { String.valueOf(0), SessionDef.getSelfSrcId(context) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Deletes every row of the given macid for the current account, of any filetype.
	 */
	public static int clearAll(final Context context, final String macID) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("macid").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { macID, SessionDef.getSelfSrcId(context) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Same as the two-argument clearAll, but limited to filetype 100.
	 */
	public static int clearAllVideo(final Context context, final String macID) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("macid").append("=? AND ").append("filetype").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { macID, String.valueOf(100), SessionDef.getSelfSrcId(context) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Deletes the current account's rows whose itemid is "-1" across all macids; the overload
	 * below narrows this to one name.
	 */
	public static int clearNewVideo(final Context context) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("itemid").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { "-1", SessionDef.getSelfSrcId(context) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	public static int clearNewVideo(final Context context, final String name) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("itemid").append("=? AND ").append("name").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { "-1", name, SessionDef.getSelfSrcId(context) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Removes filetype 100 rows of the current account whose timestamp differs from the one given,
	 * so rows stamped in the latest pass are kept. A null or empty beanId drops the macid
	 * condition and covers every macid of the account. selectionArgs is chosen by the same test,
	 * so its 3 or 4 entries match the placeholders.
	 */
	public static int deleteNoExistsRecordedVideo(final Context context, final String beanId, final long timestamp) {
		final StringBuilder sbWhere = new StringBuilder();
		if (TextUtils.isEmpty(beanId)) {
			sbWhere.append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		} else {
			sbWhere.append("macid").append("=? AND ").append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		}
		final String[] selectionArgs = TextUtils.isEmpty(beanId) ? new String[] { String.valueOf(100), SessionDef.getSelfSrcId(context), String.valueOf(timestamp) } : new String[] { beanId, String.valueOf(100), SessionDef.getSelfSrcId(context), String.valueOf(timestamp) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Mirrors deleteNoExistsRecordedVideo for filetype 200.
	 */
	public static int deleteNoExistsRecordedPhoto(final Context context, final String beanId, final long timestamp) {
		final StringBuilder sbWhere = new StringBuilder();
		if (TextUtils.isEmpty(beanId)) {
			sbWhere.append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		} else {
			sbWhere.append("macid").append("=? AND ").append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		}
		final String[] selectionArgs = TextUtils.isEmpty(beanId) ? new String[] { String.valueOf(200), SessionDef.getSelfSrcId(context), String.valueOf(timestamp) } : new String[] { beanId, String.valueOf(200), SessionDef.getSelfSrcId(context), String.valueOf(timestamp) };

		final int result = context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * A null file yields an empty string, and mode 1 returns the stored origin or thumbnail path
	 * as is. Other modes build on the file's help path: with original true the result is
	 * <helpPath>/core/v1/file/download?client_id=<product_key>&token=<token>&fileId=<itemId>&version=<version>.
	 * The thumbnail form uses "thumbnail" and omits version.
	 */
	public static String getUrl(final String access_token, final RecordVideoInfo file, final boolean original) {
		if (file == null) {
			return "";
		}
		final StringBuilder url = new StringBuilder();
		if (file.getMode() == 1) {
			if (original) {
				return file.getOrigPath();
			} else {
				return file.getThumbpath();
			}
		} else {
			url.append(file.getHelpPath());
			url.append("/core/v1/file/");
			url.append(original ? "download" : "thumbnail");
			url.append("?client_id=");
			url.append(APIManager.getInstance().getDefaultConfig().getValue("product_key"));
			url.append("&token=").append(access_token);
			url.append("&fileId=").append(file.getItemId());
			if (original) {
				url.append("&version=").append(file.getVersion());
			}
			return url.toString();
		}
	}

	/**
	 * Same link format as the RecordVideoInfo overload, for callers that hold only the server and
	 * the id; the download form always asks for version 1.
	 */
	public static String getUrl(final String access_token, final String helpServer, final long fileId, final boolean original) {
		final StringBuilder url = new StringBuilder();
		url.append(helpServer);
		url.append("/core/v1/file/");
		url.append(original ? "download" : "thumbnail");
		url.append("?client_id=");
		url.append(APIManager.getInstance().getDefaultConfig().getValue("product_key"));
		url.append("&token=").append(access_token);
		url.append("&fileId=").append(fileId);
		if (original) {
			url.append("&version=1");
		}
		return url.toString();
	}

	/**
	 * Looks up each incoming filename among the originapath values that getNewMVPs returns for
	 * this macid's itemid -1 rows. For every hit it deletes the current account's itemid -1 rows
	 * with that name. Returns true only if at least one item matched.
	 */
	public static boolean checkNewDMSMVPs(final Context context, final String macID, final List<PeerMessage.RecordVideos> apiDMSMVPs, final long timestamp) {
		final List<PeerMessage.RecordVideos> exists = new ArrayList<PeerMessage.RecordVideos>();
		final List<String> filenames = getNewMVPs(context, macID);
		for (int index = 0, size = apiDMSMVPs.size(); index < size; index++) {
			final PeerMessage.RecordVideos file = apiDMSMVPs.get(index);
			if (filenames.contains(file.filename)) {
				exists.add(file);
			}
		}
		final int num = exists.size();
		if (num > 0) {
			// One provider delete per match, each matched by the name column.
			for (int i = 0; i < num; i++) {
				clearNewVideo(context, exists.get(i).filename);
			}
			return true;
		}

		return false;
	}

	/**
	 * Splits the incoming list: items already stored with the same path and size are updated in
	 * place, and the rest become new rows. Returns true only when something was inserted, so a
	 * call that only updates returns false.
	 */
	public static boolean insertDMSMVPs(final Context context, final String macID, final List<PeerMessage.RecordVideos> apiDMSMVPs, final long timestamp) {
		final List<ContentValues> newFileList = new ArrayList<ContentValues>();
		final List<PeerMessage.RecordVideos> updateFileList = new ArrayList<PeerMessage.RecordVideos>();
		final Map<String, String> exists = getExistMVPs(context, macID, apiDMSMVPs);
		for (int index = 0, size = apiDMSMVPs.size(); index < size; index++) {
			final PeerMessage.RecordVideos file = apiDMSMVPs.get(index);
			if (!isExist(file, exists)) {
				newFileList.add(fillMVPFile(context, macID, file, timestamp));
			} else {
				updateFileList.add(file);
			}
		}
		int num = updateFileList.size();
		if (num > 0) {
			for (int i = 0; i < num; i++) {
				// This overload matches by itemid and account only and then sets macid from the
				// file; it refreshes timestamp, thumbpath, duration, datename, timezoneid and
				// filetime.
				updateRecordedVideo(context, context.getContentResolver(), updateFileList.get(i), macID, timestamp);
			}
		}
		if (newFileList.size() > 0) {
			final ContentValues[] valuesArr = new ContentValues[newFileList.size()];
			newFileList.toArray(valuesArr);
			// The macID is URI-encoded and appended as an extra path segment; "" + macID turns a
			// null into the text "null".
			final Uri uri = Uri.withAppendedPath(LinkDataProvider.RECORD_VIDEOS_URI, Uri.encode("" + macID));
			context.getContentResolver().bulkInsert(uri, valuesArr);
			return true;
		}
		return false;
	}

	/**
	 * Inserts one item without the existence check done by the list overload, and returns true
	 * whatever the insert gives back.
	 */
	public static boolean insertDMSMVPs(final Context context, final String macID, final PeerMessage.RecordVideos apiDMSMVPs, final long timestamp) {
		final Uri uri = Uri.withAppendedPath(LinkDataProvider.RECORD_VIDEOS_URI, Uri.encode("" + macID));
		context.getContentResolver().insert(uri, fillMVPFile(context, macID, apiDMSMVPs, timestamp));
		return true;
	}

	/**
	 * Copies cursor columns 1 to 25 by position into an insert operation for RECORD_VIDEOS_URI;
	 * column 0 is not copied. The cursor must hold its columns in exactly this order, and all are
	 * read as strings except filetime, which is read as a long. The operation is only built here,
	 * and the caller must apply it.
	 */
	public static ContentProviderOperation insert(final Cursor cursor) {
		return ContentProviderOperation.newInsert(LinkDataProvider.RECORD_VIDEOS_URI).withValue("account", cursor.getString(1)).withValue("createtime", cursor.getString(2)).withValue("datename", cursor.getString(3)).withValue("duration", cursor.getString(4))
				.withValue("filesize", cursor.getString(5)).withValue("filetype", cursor.getString(6)).withValue("helppath", cursor.getString(7)).withValue("itemid", cursor.getString(8)).withValue("macid", cursor.getString(9))
				.withValue("macname", cursor.getString(10)).withValue("mode", cursor.getString(11)).withValue("name", cursor.getString(12)).withValue("namefirstspell", cursor.getString(13)).withValue("namefullspell", cursor.getString(14))
				.withValue("nasid", cursor.getString(15)).withValue("nasname", cursor.getString(16)).withValue("originapath", cursor.getString(17)).withValue("ownerid", cursor.getString(18)).withValue("starttime", cursor.getString(19))
				.withValue("thumbpath", cursor.getString(20)).withValue("timestamp", cursor.getString(21)).withValue("timezone", cursor.getString(22)).withValue("timezoneid", cursor.getString(23)).withValue("version", cursor.getString(24))
				.withValue("filetime", cursor.getLong(25)).build();
	}

	/**
	 * Renames matching rows: macid is matched against beanId and itemid against the fileName
	 * argument. The new name sn is stored with its first and full spellings from HanziToPinyin. If
	 * the upper-cased first spelling is not made only of ASCII letters (an empty one included),
	 * "~" is stored instead.
	 */
	public static int updateRecordedVideoWithName(final Context context, final ContentResolver resolver, final String fileName, final String beanId, final String sn) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("macid").append("=? AND ").append("itemid").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { beanId, fileName, SessionDef.getSelfSrcId(context) };

		String firstSpell = HanziToPinyin.getFirstSpell(sn).toUpperCase();
		if (!firstSpell.matches("[a-zA-Z]+")) {
			firstSpell = "~";
		}
		final String fullSpell = HanziToPinyin.getPinYin(sn);

		final ContentValues values = new ContentValues();
		values.put("name", sn);
		values.put("namefirstspell", firstSpell);
		values.put("namefullspell", fullSpell);

		final int result = resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, values, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Only refreshes the timestamp column of rows matched by macid, itemid (the fileName argument)
	 * and account.
	 */
	public static int updateRecordedVideo(final Context context, final ContentResolver resolver, final String fileName, final String beanId, final long timestamp) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("macid").append("=? AND ").append("itemid").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { beanId, fileName, SessionDef.getSelfSrcId(context) };

		final ContentValues v = new ContentValues();
		v.put("timestamp", String.valueOf(timestamp));

		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, v, sbWhere.toString(), selectionArgs);
	}

	/**
	 * Fills in an itemid -1 row with the same filename once the item is known, writing the real
	 * itemid, paths, duration, macid, timezone, a fresh datename and the timestamp.
	 */
	public static int updateRecordedVideoByName(final Context context, final ContentResolver resolver, final PeerMessage.RecordVideos file, final String beanId, final long timestamp) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("itemid").append("=? AND ").append("name").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { String.valueOf(-1), file.filename, SessionDef.getSelfSrcId(context) };

		// startTime is kept in seconds. "NHECloud" items carry seconds as number text, while
		// others carry a date string that Date.parse turns into milliseconds, divided here by
		// 1000. Any failure, including a null nasId or startTime, leaves it at 0.
		long startTime = 0;
		try {
			if (file.nasId.equals("NHECloud")) {
				startTime = Long.parseLong(file.startTime);
			} else {
				startTime = Date.parse(file.startTime) / 1000;
			}
		} catch (final Exception exception) {

		}

		final String timezoneid = ZonePicker.getTimezoneID(file.timezoneid);
		final String dateStr;
		// datename is the start day in the item's own zone from ZonePicker; for example, startTime
		// 86400 in UTC gives "1970/01/02", and a failed parse gives the epoch's day in that zone.
		synchronized (dateformat) {
			dateformat.setTimeZone(TimeZone.getTimeZone(timezoneid));

			dateStr = dateformat.format(new Date(startTime * 1000));
		}

		final ContentValues values = new ContentValues();
		values.put("timestamp", String.valueOf(timestamp));
		values.put("itemid", file.itemId);
		values.put("originapath", file.path);
		values.put("helppath", file.downloadServerPath);
		values.put("thumbpath", file.thumbpath);
		values.put("duration", file.duration);
		values.put("macid", file.macID);
		values.put("datename", dateStr);
		values.put("timezoneid", file.timezoneid);
		final int result = resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, values, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Matches by itemid and account only, so the row is found whatever macid it had, and its macid
	 * is then set from the file.
	 */
	public static int updateRecordedVideo(final Context context, final ContentResolver resolver, final PeerMessage.RecordVideos file, final String beanId, final long timestamp) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("itemid").append("=? AND ").append("account").append("=?");
		final String[] selectionArgs = new String[] { String.valueOf(file.itemId), SessionDef.getSelfSrcId(context) };

		long startTime = 0;
		try {
			if (file.nasId.equals("NHECloud")) {
				startTime = Long.parseLong(file.startTime);
			} else {
				startTime = Date.parse(file.startTime) / 1000;
			}
		} catch (final Exception exception) {

		}

		final String timezoneid = ZonePicker.getTimezoneID(file.timezoneid);
		final String dateStr;
		// Same day conversion as in updateRecordedVideoByName.
		synchronized (dateformat) {
			dateformat.setTimeZone(TimeZone.getTimeZone(timezoneid));

			dateStr = dateformat.format(new Date(startTime * 1000));
		}

		final ContentValues values = new ContentValues();
		values.put("timestamp", String.valueOf(timestamp));
		values.put("thumbpath", file.thumbpath);
		values.put("duration", file.duration);
		values.put("macid", file.macID);
		values.put("datename", dateStr);
		values.put("timezoneid", file.timezoneid);
		values.put("filetime", file.fileTime);
		final int result = resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, values, sbWhere.toString(), selectionArgs);

		return result;
	}

	/**
	 * Stamps all rows of one macid and account whose itemid is in the list in a single update. For
	 * two files the clause is "((itemid=?) or (itemid=?)) AND macid=? AND account=?" with args
	 * [id0, id1, beanId, account], which is why the array holds fileSize + 2 entries.
	 */
	public static int updateRecordedVideos(final Context context, final ContentResolver resolver, final ArrayList<PeerMessage.RecordVideos> fileInfos, final String beanId, final long timestamp) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("(");
		final int fileSize = fileInfos.size();
		final String[] selectionArgs = new String[fileSize + 2];
		for (int index = 0; index < fileSize; index++) {
			sbWhere.append("(");
			sbWhere.append("itemid").append("=?");
			sbWhere.append(")");
			if (index < fileSize - 1) {
				sbWhere.append(" or ");
			}
			selectionArgs[index] = String.valueOf(fileInfos.get(index).itemId);
		}
		sbWhere.append(")");
		sbWhere.append(" AND ").append("macid").append("=?").append(" AND ").append("account").append("=?");

		selectionArgs[fileSize] = beanId;
		selectionArgs[fileSize + 1] = SessionDef.getSelfSrcId(context);

		final ContentValues v = new ContentValues();
		v.put("timestamp", String.valueOf(timestamp));

		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, v, sbWhere.toString(), selectionArgs);
	}

	/**
	 * An item counts as stored only when a row with its path exists and that row's filesize text
	 * equals the item's size, e.g. size 2048 matches "2048". The same path with another size is
	 * treated as new and inserted.
	 */
	private static boolean isExist(final PeerMessage.RecordVideos apiFile, final Map<String, String> exists) {
		final String size = String.valueOf(apiFile.size);
		final String rs = exists.get(apiFile.path);
		if (rs != null && rs.equals(size)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Collects the originapath column of the macid's itemid -1 rows in itemid order; a null cursor
	 * yields an empty list, and the cursor is closed in finally even if reading fails.
	 */
	private static List<String> getNewMVPs(final Context context, final String beanId) {
		Cursor cursor = null;
		try {
			final List<String> mvpPaths = new ArrayList<String>();
			cursor = getNewMVPcursor(context, beanId);
			while (cursor != null && cursor.moveToNext()) {
				mvpPaths.add(cursor.getString(1));
			}
			return mvpPaths;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Maps originapath to filesize text for stored rows that match the list; when two rows share a
	 * path, the later one in itemid order overwrites the earlier.
	 */
	private static Map<String, String> getExistMVPs(final Context context, final String beanId, final List<PeerMessage.RecordVideos> fileList) {
		Cursor cursor = null;
		try {
			final Map<String, String> mvpPaths = new HashMap<String, String>();
			cursor = getMVPs(context, beanId, fileList);
			while (cursor != null && cursor.moveToNext()) {
				mvpPaths.put(cursor.getString(1), cursor.getString(2));
			}
			return mvpPaths;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Unlike the other lookups, this one filters by macid and itemid only, not by account.
	 */
	private static Cursor getNewMVPcursor(final Context context, final String beanId) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("macid").append("=? AND ").append("itemid").append("=?");
		final String[] selectionArgs = new String[] { beanId, "-1" };
		final String sortOrder = "itemid" + " ASC";

		return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, mvpColumns, sbWhere.toString(), selectionArgs, sortOrder);
	}

	/**
	 * Builds one query for the whole list: each file adds (itemid=? AND originapath=?), these are
	 * joined by or, and the account filter is ANDed outside the parentheses.
	 */
	private static Cursor getMVPs(final Context context, final String beanId, final List<PeerMessage.RecordVideos> fileList) {
		final StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("(");

		final int fileSize = fileList.size();
		// Two arguments per file, itemid and path, in the same order as the placeholders, then the
		// account; an empty list gives "()", which is invalid SQL.
		final String[] selectionArgs = new String[fileSize * 2 + 1];
		for (int index = 0; index < fileSize; index++) {
			sbWhere.append("(");
			sbWhere.append("itemid").append("=? AND ");
			sbWhere.append("originapath").append("=?");
			sbWhere.append(")");
			if (index < fileSize - 1) {
				sbWhere.append(" or ");
			}
			final PeerMessage.RecordVideos RecordVideo = fileList.get(index);
			selectionArgs[index * 2] = String.valueOf(RecordVideo.itemId);
			selectionArgs[index * 2 + 1] = RecordVideo.path;
		}
		sbWhere.append(")");
		sbWhere.append(" AND ").append("account").append("=?");
		selectionArgs[fileSize * 2] = SessionDef.getSelfSrcId(context);
		final String sortOrder = "itemid" + " ASC";

		return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, mvpColumns, sbWhere.toString(), selectionArgs, sortOrder);
	}

	/**
	 * Builds the full row for a new item: the start time in seconds, datename in the item's zone,
	 * the filename's spellings, the current account and the given timestamp. Here the timestamp is
	 * stored as a long, while the update methods store it as text.
	 */
	private static ContentValues fillMVPFile(final Context context, final String beanId, final PeerMessage.RecordVideos file, final long timestamp) {
		final ContentValues values = new ContentValues();

		long startTime = 0;
		try {
			if (file.nasId.equals("NHECloud")) {
				startTime = Long.parseLong(file.startTime);
			} else {
				startTime = Date.parse(file.startTime) / 1000;
			}
		} catch (final Exception e) {

		}

		final String timezoneid = ZonePicker.getTimezoneID(file.timezoneid);
		final String dateStr;
		synchronized (dateformat) {
			dateformat.setTimeZone(TimeZone.getTimeZone(timezoneid));

			dateStr = dateformat.format(new Date(startTime * 1000));
		}

		// Same spelling rule as updateRecordedVideoWithName, applied to the filename.
		String firstSpell = HanziToPinyin.getFirstSpell(file.filename).toUpperCase();
		if (!firstSpell.matches("[a-zA-Z]+")) {
			firstSpell = "~";
		}
		final String fullSpell = HanziToPinyin.getPinYin(file.filename);

		values.put("starttime", startTime);
		values.put("macid", file.macID);
		values.put("macname", file.macName);
		values.put("nasid", file.nasId);
		values.put("nasname", file.nasName);
		values.put("originapath", file.path);
		values.put("timestamp", timestamp);
		values.put("createtime", file.cloudTime);
		values.put("duration", file.duration);
		values.put("filesize", file.size);
		values.put("name", file.filename);
		values.put("helppath", file.downloadServerPath);
		values.put("thumbpath", file.thumbpath);
		values.put("mode", file.mode);
		values.put("itemid", file.itemId);
		values.put("ownerid", file.ownerId);
		values.put("version", file.version);
		values.put("timezone", file.timeZone);
		values.put("account", SessionDef.getSelfSrcId(context));
		values.put("filetype", file.filetype);
		values.put("datename", dateStr);
		values.put("timezoneid", file.timezoneid);
		values.put("namefirstspell", firstSpell);
		values.put("namefullspell", fullSpell);
		values.put("filetime", file.fileTime);

		return values;
	}
}

/*
 * Keeps two in-memory views of downloads for the UI and forwards queue events to registered
 * listeners. Once open() binds to DownloadService, the connection callback registers this object
 * on the service's queue. It then fills an active map, keyed by the fileId query parameter, from
 * the queue, and a finished map from the content provider. Queue callbacks refill the matching map
 * and notify again. URL lookups extract fileId and search these maps. close() unregisters and
 * unbinds.
 */
package com.iot.industry.business.download;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.iot.common.logger.Logger;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.utils.FileScaner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownInfoHelper implements IDownListener {

	/**
	 * fillDownedMaps reads this projection by position: index 2 is the name, 3 the URL and 5 the
	 * save path. Reordering the array changes what it reads.
	 */
	private static final String[] downloadColumns = { "_id", DownInfoEntry.Columns.TOKEN,
			DownInfoEntry.Columns.NAME, DownInfoEntry.Columns.DOWNURL, DownInfoEntry.Columns.SERVERNAME,
			DownInfoEntry.Columns.SAVEPATH, DownInfoEntry.Columns.DONETIME, DownInfoEntry.Columns.CONVERTSIZE
	};



	private final Context mContext;

	/**
	 * Keyed by the fileId query parameter of each active request's URL. Requests whose URL has no
	 * fileId are left out.
	 */
	private HashMap<String, Request> mActiveDownRequests = new HashMap<String, Request>();
	/**
	 * Keyed by the full download URL rather than by fileId, so lookups by fileId have to scan
	 * every value.
	 */
	private HashMap<String, DownedSaveInfo> mHasDoneInfos = new HashMap<String, DownedSaveInfo>();
	private ArrayList<IDownHelperListener> mListeners = new ArrayList<IDownHelperListener>();

	public interface IDownHelperListener {
		void onDownHelperInfoChanged(String url);
		void onDownLoading(String url,int percent);
	}
	
	private static final String FileId = "fileId";
	private DownloadService mDownloadService;
	/**
	 * On connect, it registers for queue events, rebuilds both maps, and then passes a null URL to
	 * listeners to signal that any entry may have changed.
	 */
	private ServiceConnection mDownloadConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.i("onServiceConnected");
			DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
			mDownloadService = binder.getService();
			mDownloadService.getRequestQueue().addDowningListener(DownInfoHelper.this);
			fillDowningMaps();
			fillDownedMaps();
			
			notifyChanged(null);
		}

		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is dropped. Both maps keep their last contents.
			mDownloadService = null;
		}
	};


	public DownInfoHelper(Context context) {
		mContext = context;

	}
	
	
	public void addListener(IDownHelperListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Removes this object from the queue's listeners and drops the service reference, then unbinds
	 * the connection that open() made.
	 */
	public void close() {
		if (mDownloadService != null) {
			mDownloadService.getRequestQueue().removeDowningListener(this);
			mDownloadService = null;
		}
		mContext.unbindService(mDownloadConnection);
	}

	/**
	 * Returns true only when the URL's fileId matches a finished entry (ignoring case) and that
	 * entry's save path exists on disk. A URL without a fileId, or a match with an empty path,
	 * gives false.
	 */
	public boolean isDownloaded(String url) {
		String fileId = parseUriParam(url, FileId);
		if (!TextUtils.isEmpty(fileId)) {
			List<DownedSaveInfo> saveInfos = new ArrayList<DownInfoHelper.DownedSaveInfo>();
			DownedSaveInfo saveInfo = null;
			saveInfos.addAll(mHasDoneInfos.values());
			for(DownedSaveInfo tmp : saveInfos) {
				if (fileId.equalsIgnoreCase(tmp.getFileId())) {
					saveInfo = tmp;
					break;
				}
			}
			
			if (saveInfo != null && !TextUtils.isEmpty(saveInfo.savePath)) {
				return new File(saveInfo.savePath).exists();
			}
		}
		
		
		return false;
	}
	
	/**
	 * Returns the first finished entry whose fileId matches, ignoring case, or null. The file on
	 * disk is not checked.
	 */
	public DownedSaveInfo getDownloadSavePath(String url) {
		String fileId = parseUriParam(url, FileId);
		if (!TextUtils.isEmpty(fileId)) {
			List<DownedSaveInfo> saveInfos = new ArrayList<DownInfoHelper.DownedSaveInfo>();
			saveInfos.addAll(mHasDoneInfos.values());
			for(DownedSaveInfo tmp : saveInfos) {
				if (fileId.equalsIgnoreCase(tmp.getFileId())) {
					return tmp;
				}
			}
		}

		return null;
	}

	/**
	 * An exact, case-sensitive lookup in the active map, unlike the two finished-download lookups.
	 */
	public Request isDownloading(String url) {
		String fileId = parseUriParam(url, FileId);
		if (!TextUtils.isEmpty(fileId)) {
			return mActiveDownRequests.get(fileId);
		}
		return null;
	}

	/**
	 * Returns the named query parameter, or null when it is absent or parsing throws. For example,
	 * "...?fileId=42&x=1" gives "42".
	 */
	private static String parseUriParam(String url, String paramname) {
		try {
			Uri uri = Uri.parse(url);
			return uri.getQueryParameter(paramname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void notifyChanged(String url) {
		for (IDownHelperListener listener : mListeners) {
			listener.onDownHelperInfoChanged(url);
		}
	}
	
	private void notifyDownloadChanged(String url, int progress) {
		for (IDownHelperListener listener : mListeners) {
			listener.onDownLoading(url, progress);
		}
	}
	
	/**
	 * The active set changed, so the fileId map is rebuilt from the queue before listeners hear of
	 * it.
	 */
	@Override
	public void onDowningCountChanged() {
		fillDowningMaps(); 
		notifyChanged(null);
	}

	/**
	 * Sends the request's URL to both listener callbacks, along with the last percent the request
	 * recorded.
	 */
	@Override
	public void onDoneSizeChanged(Request request) {
		notifyChanged(request.mUrl);
		notifyDownloadChanged(request.mUrl, request.mRemLastPercent);
	}

	@Override
	public void onDownStatusChanged(Request request) {
		notifyChanged(request.mUrl);
		// When a request reaches Done, its saved file is offered to the media scanner by
		// broadcast. If sending is refused with a SecurityException, a FileScaner is constructed
		// on the same file instead.
		if (request != null && request.statusCode == DownInfoEntry.Status.Done) {
			try {
				mContext.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(request.mSavePath))));
			} catch (SecurityException e) {
				e.printStackTrace();

				// perform a manual update of the new file instead
				new FileScaner(mContext, new File(request.mSavePath));
			}
		}
	}

	@Override
	public void onDownedCountChanged() {
		fillDownedMaps(); 
		notifyChanged(null);
	}

	/**
	 * Deletes every provider row whose download URL equals the argument exactly, and returns how
	 * many rows were removed (0 if none matched).
	 */
	public static int delete(String url) {
		String[] selectionArgs = new String[] { url };
		int nums = IPCamApplication.getContext().getContentResolver()
				.delete(DownloadDataProvider.DOWNS_URI,
						DownInfoEntry.Columns.DOWNURL + "=?", selectionArgs);
		return nums;
	}

	/**
	 * Clears the map first, so it is left empty whenever the service, its queue or its active list
	 * is unavailable.
	 */
	private void fillDowningMaps() {
		mActiveDownRequests.clear();
		if (mDownloadService == null) {
			return;
		}
		RequestQueue queue = mDownloadService.getRequestQueue();
		if (queue == null) {
			return;
		}
		List<Request> requests = queue.getActiveRequests();
		if (requests == null) {
			return;
		}
		for (Request req : requests) {
			String fileId = parseUriParam(req.getUrl(), FileId);
			if (!TextUtils.isEmpty(fileId)) {
				mActiveDownRequests.put(fileId, req);
			}
		}

	}


	/**
	 * BIND_AUTO_CREATE creates the service if needed. The maps fill only when the connection
	 * callback runs.
	 */
	public void open() {
		Logger.i("open");
		Intent intent = new Intent(mContext, DownloadService.class);
		mContext.bindService(intent, mDownloadConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Reloads only the finished map, synchronously, and notifies no listener.
	 */
	public void getDownloadStatus() {
		fillDownedMaps();
	}
	
	/**
	 * Selects rows with step Over and a status other than Cancel, in no set order. The caller must
	 * close the returned cursor, which may be null.
	 */
	private Cursor loadDoneInfos(){
		String selection = DownInfoEntry.Columns.STEP + "=? AND "
				+ DownInfoEntry.Columns.STATUS + "<>?";
		String[] selectionArgs = new String[] {
				String.valueOf(DownInfoEntry.Step.Over),
				String.valueOf(DownInfoEntry.Status.Cancel) };
		Cursor cursor = mContext.getContentResolver().query(
				DownloadDataProvider.DOWNS_URI,
				downloadColumns,
				selection,
				selectionArgs,
				null);
		return cursor;
		
	}

	/**
	 * Rebuilds the finished map on the calling thread. A later row with the same URL replaces an
	 * earlier one, and the cursor is closed whether or not it had rows.
	 */
	private void fillDownedMaps() {
		Logger.i("fillDownedMaps");
		mHasDoneInfos.clear();
		Cursor cursor = loadDoneInfos();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownedSaveInfo down = new DownedSaveInfo();
					down.downUrl = cursor.getString(3);
					down.savePath = cursor.getString(5);
					down.titleName = cursor.getString(2);
					down.parseParams();
					mHasDoneInfos.put(down.downUrl, down);
					cursor.moveToNext();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		Logger.i("fillDownedMaps done");
	}

	

	/**
	 * fileId stays null until parseParams runs after downUrl has been set.
	 */
	public static class DownedSaveInfo {
		public String downUrl;
		public String savePath;
		public String titleName;
		private String fileId;
		
		public void parseParams() {
			fileId = parseUriParam(downUrl, FileId);
		}
		
		public String getFileId() {
			return fileId;
		}
		
	}
	
		 /**
		  * Builds one insert into the downloads table from cursor columns 1 to 15 in the order
		  * read here, skipping column 0. The operation still has to be applied through a content
		  * resolver batch.
		  */
		 public ContentProviderOperation insertInfo(Cursor cursor) {
		
		 	return ContentProviderOperation.newInsert(DownloadDataProvider.DOWNS_URI)
		 .withValue(DownInfoEntry.Columns.CONVERTSIZE, cursor.getLong(1))
		 .withValue(DownInfoEntry.Columns.DONESIZE, cursor.getLong(2))
		 .withValue(DownInfoEntry.Columns.DONETIME, cursor.getLong(3))
		 .withValue(DownInfoEntry.Columns.DOWNURL, cursor.getString(4))
		 .withValue(DownInfoEntry.Columns.NAME, cursor.getString(5))
		 .withValue(DownInfoEntry.Columns.SAVEPATH, cursor.getString(6))
		 .withValue(DownInfoEntry.Columns.SERVERID, cursor.getString(7))
		 .withValue(DownInfoEntry.Columns.SERVERNAME, cursor.getString(8))
		 .withValue(DownInfoEntry.Columns.STARTTIME, cursor.getLong(9))
		 .withValue(DownInfoEntry.Columns.STATUS, cursor.getInt(10))
		 .withValue(DownInfoEntry.Columns.STEP, cursor.getInt(11))
		 .withValue(DownInfoEntry.Columns.THUMBPATH, cursor.getString(12))
		 .withValue(DownInfoEntry.Columns.TOKEN, cursor.getString(13))
		 .withValue(DownInfoEntry.Columns.TOTALSIZE, cursor.getLong(14))
		 .withValue(DownInfoEntry.Columns.TYPE, cursor.getInt(15))
		 .build();
	}
	
	

}

/*
 * Sets up an on-disk cache root directory and offers a static call that empties the app's H5 cache
 * directory in the background.
 */
package com.privivel.delegate.database.thumbcache;

import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.common.util.RxJavaUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/**
 * 网络缓存
 */
public class UrlCachePresenter {
	String LOG_TAG = UrlCachePresenter.class.getSimpleName();
	/**
	 * Needs the long literal: 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647,
	 * while one day (86,400,000) still fits in int arithmetic.
	 */
	public static final long ONE_MONTH = 1000L * 60 * 60 * 24 * 30;
	public static final long ONE_DAY = 1000 * 60 * 60 * 24;
	static final long ONE_HOUR = 1000 * 60 * 60;
	private static final long ONE_MINUTE = 1000 * 60;
	public static final long ONE_SECOND = 1000;
	private File mRootDir = null;
	private String mRootPath = null;
	private long mCacheTime;
	private String mPostData;
	private static final LinkedHashMap<String, Callable<Boolean>> queueMap = new LinkedHashMap<String, Callable<Boolean>>();

	/**
	 * 缓存根目录
	 *
	 * @param rootPath 根目录
	 * @param timeout  缓存时长
	 */
	public UrlCachePresenter(String rootPath, long timeout) {
		this.mCacheTime = timeout;
		mRootDir = new File(rootPath);
		mRootPath = rootPath;
		if (!mRootDir.exists()) {
			//noinspection ResultOfMethodCallIgnored
			mRootDir.mkdirs();
		}
	}


	public static void deleteCache(){
		// Runs on an IO thread, so deleteCache returns before any deletion finishes.
		RxJavaUtils.doInIOThread(()->{
			File path = new File(ConfigFileManager.getAppH5CacheDir());
			if(path.exists()){
				File[] files = path.listFiles();
				// Only plain files at the top level are removed; the final directory delete fails
				// if any subdirectory remains.
				for (File file:files){
					if(file.isFile()){
						file.delete();
					}
				}
				path.delete();
			}
		});
	}

}

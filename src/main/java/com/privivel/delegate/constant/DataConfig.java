/*
 * Works out storage paths for streaming cache files and thumbnails. Each path goes under a LeCam
 * folder on external storage while it is mounted, and under ConfigFileManager's cache directory
 * otherwise. The path is chosen again on each call, so it can change when storage is mounted or
 * removed. The static block creates the streaming root and a .nomedia file in it once, when the
 * class is first used. The PTZ thumbnail directory always sits under the cache directory and is
 * created on each request.
 */
package com.privivel.delegate.constant;

import android.os.Environment;

import com.privivel.delegate.manager.ConfigFileManager;

import java.io.File;

public class DataConfig {

	static {
		String sPath = getCachedFileStreamingRootPath();
		try {
			File f = new File(sPath);
			// Checks exists again after mkdirs because mkdirs can fail, and the .nomedia file can
			// only be created in a directory that exists.
			if (!f.exists()) {
				f.mkdirs();
			}
			if (f.exists()) {
				// A .nomedia file tells the Android media scanner not to index this folder's
				// files.
				File file = new File(sPath, ".nomedia");
				file.createNewFile();
			}
		} catch (Exception e) {
			// The exception is caught and printed, so a failed setup here does not stop the class
			// from loading.
			e.printStackTrace();
		}
	}

	// External memory is available?
	public static boolean externalMemoryAvailable() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED, so this is true only when external
		// storage is readable and writable.
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * On external storage this gives <external root>/LeCam/logonstream/; the result always ends
	 * with a separator.
	 */
	public static String getCachedFileStreamingRootPath() {
		if (externalMemoryAvailable()) {
			return new StringBuilder(Environment.getExternalStorageDirectory().toString())
					.append(File.separator)
					.append("LeCam")
					.append(File.separator)
					.append("logonstream").append(File.separator).toString();
		} else {
			return new StringBuilder(ConfigFileManager.getCacheDir()).append("logonstream").append(File.separator).toString();
		}
	}

	/**
	 * Builds the path the same way as the streaming root but never creates the directory.
	 */
	public static String getThumbnailDir() {
		if (externalMemoryAvailable()) {
			return new StringBuilder(Environment.getExternalStorageDirectory().toString())
					.append(File.separator)
					.append("LeCam")
					.append(File.separator)
					.append("thumbicon").append(File.separator).toString();
		} else {
			return new StringBuilder(ConfigFileManager.getCacheDir()).append("thumbicon").append(File.separator).toString();
		}
	}



	public static String getPtzThumbnailDir() {
		// Unlike the other paths, this ignores external storage and creates the directory if it is
		// missing.
		File dir = new File(ConfigFileManager.getCacheDir(), "ptz");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new StringBuilder(dir.getAbsolutePath()).append(File.separator).toString();
	}
}

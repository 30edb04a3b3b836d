/*
 * Builds preview file paths under the app's cache directory and turns strings into ints with fixed
 * fallback values. Both path methods only build paths, so nothing here creates the Preview
 * directory or the file.
 */
package com.iot.async;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class SystemUtils2 {
	private static final String TAG = "SystemUtils";
	public static String getPreviewDirectory(Context context) {
		File parent = context.getCacheDir();
		File child = new File(parent, "Preview");
		return child.getAbsolutePath();
	}

	public static String getPreviewFilePath(Context context, String filename) {
		File parent = new File(getPreviewDirectory(context));
		// The ".jpg" suffix is always appended, so the filename passed in should not carry its own
		// extension.
		File child = new File(parent, filename + ".jpg");
		return child.getAbsolutePath();
	}

	public static int parseIntSafe(String value) {
		// Null, empty and unparsable input all return -1, so a caller cannot tell them apart from
		// the literal "-1".
		if (TextUtils.isEmpty(value)) return -1;

		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ignored) {
			return -1;
		}
	}

	/**
	 * Convert String value to integer state
	 */
	public static int parseOffOnState(String value) {
		// Zero is kept for null, empty or unrecognised text. Matching ignores case, and no string
		// maps to 2.
		int stateSwitch = 0;

		if (TextUtils.isEmpty(value))
			return stateSwitch;

		if (value.equalsIgnoreCase("On")) {
			stateSwitch = 1;
		} else if (value.equalsIgnoreCase("OffBySchedule")) {
			stateSwitch = 3;
		} else if (value.equalsIgnoreCase("OffByManual")) {
			stateSwitch = 4;
		} else if (value.equalsIgnoreCase("OffUpdate")) {
			stateSwitch = 5;
		}

		return stateSwitch;
	}
}

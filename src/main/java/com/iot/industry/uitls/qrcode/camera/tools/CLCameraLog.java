/*
 * Logs verbose messages only while the static LOG_ENABLE flag is true.
 */
package com.iot.industry.uitls.qrcode.camera.tools;

import android.util.Log;

public class CLCameraLog {

	public static boolean LOG_ENABLE = true;

	public static void trace(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, msg);
		}
	}

}

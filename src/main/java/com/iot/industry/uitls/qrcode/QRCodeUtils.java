/*
 * Wraps a CLCameraDecodeManager that is created lazily on the first startScan, then passes the
 * host's resume, pause and destroy calls to it once it exists. It also holds two static string
 * transforms. strEncrytp shifts each printable ASCII byte by an amount drawn from a random key and
 * appends that key as one character. strDeEncrytp reads the key back from that last character and
 * undoes the shift.
 */
package com.iot.industry.uitls.qrcode;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;

import com.iot.industry.uitls.qrcode.camera.tools.CLCameraDecodeManager;
import com.iot.industry.uitls.qrcode.utils.CaptureActivityHandler;

public class QRCodeUtils {

	private static final boolean USING_NATIVE_QRCODE_LIB = false;

	public static final int COMMAND_RESTART_PREVIEW = 0;
	public static final int COMMAND_DECODE_SUCCEED = 1;
	public static final int COMMAND_DECODE_FAILED = 2;
	public static final int COMMAND_DECODE = 3;
	public static final int COMMAND_QUIT = 4;
	public static final int COMMAND_SCAN_RESULT = 5;

	private static final String TAG = "QRCodeUtils";
	private Context mContext;

	private CLCameraDecodeManager manager;

	private CaptureActivityHandler handler;

	private final static int MIN_CHAR = 33;
	private final static int MAX_CHAR = 126;

	public QRCodeUtils(Context context) {
		this.mContext = context;
	}

	public void startScan(TextureView textureView,
			final ScanQrcodeCallback callback) {

		if (manager == null) {
			// Built from the first TextureView's context and reused on later scans.
			manager = new CLCameraDecodeManager(textureView.getContext());
		}
		manager.startScan(textureView, callback);
	}

	public void onResume() {
		if (manager != null) {
			manager.onResume();
		}
	}

	public void onPause() {
		if (manager != null) {
			manager.onPause();
		}
	}

	public void onDestroy() {
		if (manager != null) {
			manager.onDestroy();
		}
	}

	/**
	 * 停止扫描
	 */
	public void stopScan() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
			Log.d(TAG, "release handler end!");
		}
	}

	public static String strEncrytp(String orCode) {
		String enCode;
		try {
			// The key is 0 to 79 and is stored as the char key+33, so 33 to 112. That is a
			// one-byte UTF-8 character, so strDeEncrytp finds it as the last byte.
			int originInt = (int) (Math.random() * 80);
			byte[] bytes = orCode.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				byte src = bytes[i];
				byte dis = byteEncrytp(src, originInt, i, bytes.length, true);
				bytes[i] = dis;
			}
            enCode = new String(bytes, "UTF-8");
            char endChar = (char) (originInt + 33);
            enCode += endChar;
			return new String(bytes, "UTF-8") + endChar;
		} catch (Exception e) {
		}
		return "";
	}


	public static String strDeEncrytp(String orCode) {
		try {
			byte[] bytes = orCode.getBytes("UTF-8");
			// An encoded empty string is the key character alone, so anything under two bytes
			// decodes to an empty result.
			if(bytes.length < 2){
				return "";
			}
			byte endByte = bytes[bytes.length-1];
			int originInt = (int) endByte - 33;
			for (int i = 0; i < bytes.length - 1; i++) {
				byte src = bytes[i];
				// Passes the length without the key byte, so the shift matches the length
				// strEncrytp used.
				byte dis = byteEncrytp(src, originInt, i, bytes.length-1, false);
				bytes[i] = dis;
			}
			return new String(bytes,0,bytes.length-1, "UTF-8");
		} catch (Exception e) {
		}
		return "";
	}

	private static byte byteEncrytp(byte origin, int originInt, int index, int length, boolean isEn) {
		// Example: length 3, key 5 and index 1 give 9+5=14, so 'A' (65) becomes 79, and decoding
		// subtracts 14 to get it back. Bytes outside 33..126 pass through unchanged, and that
		// includes every byte of a multi-byte UTF-8 character.
		int encrytp = length * length + index * originInt;
		if (origin >= MIN_CHAR && origin <= MAX_CHAR) {
			if (isEn) {
				if (origin + encrytp > MAX_CHAR) {
					// Wraps within the 94 printable codes. For example, 120 plus 14 passes 126 by
					// 8, giving 33+8=41, and the decode branch below maps 41 back to 126-6=120.
					origin = (byte) (MIN_CHAR + (encrytp - (MAX_CHAR - origin))%(MAX_CHAR-MIN_CHAR+1));
				} else {
					origin += encrytp;
				}
			}else {
				if (origin < MIN_CHAR + encrytp) {
					int en = (encrytp - (origin - MIN_CHAR))%(MAX_CHAR-MIN_CHAR+1);
					origin = (byte) (MAX_CHAR - en);
				} else {
					origin -= encrytp;
				}
			}
		}
		return origin;
	}
}

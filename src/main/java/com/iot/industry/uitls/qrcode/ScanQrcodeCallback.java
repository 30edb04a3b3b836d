/*
 * Receives a decoded ZXing Result together with an extra Bundle.
 */
package com.iot.industry.uitls.qrcode;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanQrcodeCallback {
	public void handleDecode(Result rawResult, Bundle bundle);
}

/*
 * Builds the pairing QR code contents synchronously. start turns the stored user, Wi-Fi and qrKey
 * values plus the prepared checkId into a QRCodeInfo and returns its string array in the response,
 * with no thread or network call.
 */
package com.bradevio.smartlinkopt;

import android.text.TextUtils;

import com.bradevio.smartlinkopt.model.CLXSmartLinkResponse;
import com.bradevio.smartlinkopt.model.QRCodeInfo;
import com.v2.nhe.common.CLLog;

public class CLXSmartLinkQr extends CLXSmartLinkOpt {
    private static final String TAG = "CLXSmartLinkQr";
    private String qrKey;
    private String password;
    private String ssid;
    private String wifiPwd;
    private int mode;

    public CLXSmartLinkQr(String userName, String bundleId, String timezone, String qrKey, String userPwd,
            String ssid, String wiFiPwd, int mode) {
        super(userName, bundleId, timezone);
        this.qrKey = qrKey;
        this.password = userPwd;
        this.ssid = ssid;
        this.wifiPwd = wiFiPwd;
        this.mode = mode;
    }

    @Override
    public void start(CLXSmartLinkCallback<CLXSmartLinkResponse> callback) {
        super.start(callback);
        CLXSmartLinkResponse response = new CLXSmartLinkResponse();
        // Nothing is built or reported when no callback is given.
        if (callback != null) {
            if (!TextUtils.isEmpty(checkId)) {
                // mode is passed as the Wi-Fi security type and matched against the
                // QRCodeInfo.SecurityType values.
                QRCodeInfo qrcodeInfo = createQrCodeInfo(userName, password, ssid, qrKey, wifiPwd, checkId, mode);
                qrcodeInfo.setEncryptAll(true);
                response.setCode(0);
                response.setMsg("Generate QrCodeInfo success");
                // The code is returned as a string array set on the response, not as its data.
                response.setQrCodeString(qrcodeInfo.toStringArray());
            } else {
                CLLog.e(TAG, "error: checkId is null");
                response.setCode(4116);
                response.setMsg("checkId is null");
            }
            callback.onResponse(response);
        }
    }
}

/*
 * Starts a smart-link broadcast of Wi-Fi credentials through CLSmartLink. start builds a
 * QRCodeInfo from the prepared checkId and runs startSmartLink on a worker thread, and stop halts
 * the broadcast. The QRCodeInfo and the thread are kept in fields shared by start, the worker and
 * stop.
 */
package com.bradevio.smartlinkopt;

import android.text.TextUtils;

import com.bradevio.smartlinkopt.model.CLXSmartLinkResponse;
import com.bradevio.smartlinkopt.model.QRCodeInfo;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.GlobalConfig;
import com.v2.nhe.smartlink.CLSmartLink;

public class CLXSmartLinkSl extends CLXSmartLinkOpt {

    private static final String TAG = "CLXSmartLinkSl";
    private QRCodeInfo mQrCodeInfo;
    private Thread mSmartLinkThread;
    private String qrKey;
    private String password;
    private String ssid;
    private String wifiPwd;
    private int mode;

    public CLXSmartLinkSl(String userName, String bundleId, String timeZone, String qrKey, String userPwd,
            String ssid, String wifiPwd, int mode) {
        super(userName, bundleId, timeZone);
        this.qrKey = qrKey;
        this.password = userPwd;
        this.ssid = ssid;
        this.wifiPwd = wifiPwd;
        this.mode = mode;
    }

    @Override
    public void start(final CLXSmartLinkCallback<CLXSmartLinkResponse> callback) {
        CLXSmartLinkResponse response = new CLXSmartLinkResponse();
        if (!TextUtils.isEmpty(checkId)) {
            // Kept in a field so the worker thread reads the same object that start built.
            mQrCodeInfo = createQrCodeInfo(userName, password, ssid, qrKey, wifiPwd, checkId, mode);
            response.setCode(0);
            response.setMsg("Generate QrCodeInfo success");
            response.setData(mQrCodeInfo.toString());
            mSmartLinkThread = new Thread(new Runnable() {
                @Override public void run() {
                    CLSmartLink.getInstance().startSmartLink(mQrCodeInfo.toString(), ssid, wifiPwd, mode,
                            GlobalConfig.CONFIGHM ? 2 : 1, 1);
                    // The callback fires on the worker thread after startSmartLink returns, with
                    // code 0 and the QR string as data.
                    if (callback != null) {
                        CLXSmartLinkResponse response = new CLXSmartLinkResponse();
                        response.setCode(0);
                        response.setData(mQrCodeInfo.toString());
                        callback.onResponse(response);
                    }
                }
            });
            mSmartLinkThread.start();
            // Returning here means the success response built above is not delivered, so only the
            // worker's callback reaches the caller.
            return;
        } else {
            CLLog.e(TAG, "error: checkId is null");
            response.setCode(4116);
            response.setMsg("checkId is null");
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override public void stop() {
        // stopSmartLink is called on a separate thread, so stop returns without waiting for it.
        new Thread(new Runnable() {
            @Override public void run() {
                CLSmartLink.getInstance().stopSmartLink();
            }
        }).start();
        if (mSmartLinkThread != null) {
            // The worker reference is cleared so that a later stop skips the interrupt.
            mSmartLinkThread.interrupt();
            mSmartLinkThread = null;
        }
    }
}

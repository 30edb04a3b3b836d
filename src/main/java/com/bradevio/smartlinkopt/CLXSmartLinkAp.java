/*
 * Runs device network setup through APManager on background threads. getWifiList fetches the
 * nearby Wi-Fi networks. start sends the chosen network, its password, the user name, the short
 * token, the locale-plus-checkId string and qrKey to APManager.addToWifi. start depends on
 * checkId, which the inherited prepare fills in, so prepare must have finished first. With the
 * shorter constructor the network fields stay unset until setWifiInfo is called.
 */
package com.bradevio.smartlinkopt;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.smartlinkopt.model.CLXSmartLinkResponse;
import com.v2.nhe.ap.APManager;
import com.v2.nhe.apdevice.CLXApDeviceCallback;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.LocaleUtils;

import java.util.ArrayList;

public class CLXSmartLinkAp extends CLXSmartLinkOpt {
    private static final String TAG = "CLXSmartLinkAp";
    private String qrKey;
    private String ssid;
    private String wifiPwd;
    private int mode;
    /**
     * Passed straight through to addToWifi as its hideNet argument.
     */
    private int hideNet = 0;

    public CLXSmartLinkAp(String userName, String bundleId, String timezone, String qrKey, String ssid,
            String wifiPwd, int mode, int hideNet) {
        super(userName, bundleId, timezone);
        this.qrKey = qrKey;
        this.ssid = ssid;
        this.wifiPwd = wifiPwd;
        this.mode = mode;
        this.hideNet = hideNet;
    }

    /**
     * Leaves ssid and wifiPwd null and mode at 0, so setWifiInfo has to be called before start.
     */
    public CLXSmartLinkAp(String userName, String bundleId, String timezone, String qrKey, int hideNet) {
        super(userName, bundleId, timezone);
        this.qrKey = qrKey;
        this.hideNet = hideNet;
    }

    public void setWifiInfo(String ssid, String wifiPwd, int mode) {
        this.ssid = ssid;
        this.wifiPwd = wifiPwd;
        this.mode = mode;
    }

    /**
     * The list is fetched on a new thread, and the callback runs on that thread rather than the
     * caller's.
     */
    public void getWifiList(final CLXSmartLinkCallback<ArrayList<APManager.WiFiInfo>> callback) {
        new Thread(new Runnable() {
            @Override public void run() {
                ArrayList<APManager.WiFiInfo> data = APManager.getInstance().getWiFiList();
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        }).start();
    }

    @Override
    public void start(final CLXSmartLinkCallback<CLXSmartLinkResponse>callback) {
        // Fails at once on the caller's thread with code 4116 when prepare has not yet stored a
        // checkId.
        if (TextUtils.isEmpty(checkId)) {
            CLLog.e(TAG, "error: checkId is null");
            if (callback != null) {
                CLXSmartLinkResponse response = new CLXSmartLinkResponse();
                response.setCode(4116);
                response.setMsg("checkId is null");
                callback.onResponse(response);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override public void run() {
                // Broadcast address setup runs before addToWifi on the same worker thread.
                APManager.getInstance().initBroadcastIP();
                APManager.WiFiInfo wifiInfo = new APManager.WiFiInfo();
                wifiInfo.ssid = ssid;
                wifiInfo.mode = mode;
                // The checkId is appended directly to the locale string with no separator.
                String locale = LocaleUtils.getLocale(true) + checkId;
                APManager.getInstance().addToWifi(wifiInfo, wifiPwd, userName,
                        CloudManager.getInstance().getShortToken(), locale, qrKey, 0, hideNet,
                        new CLXApDeviceCallback<String>() {
                            @Override
                            public void onResponse(String data) {
                                // A null result from APManager is passed on as a null response,
                                // not as a response object carrying an error code.
                                CLXSmartLinkResponse response = null;
                                if (data != null) {
                                    response = new CLXSmartLinkResponse();
                                    response.setCode(0);
                                    response.setData(data);
                                }
                                if (callback != null) {
                                    callback.onResponse(response);
                                }
                            }
                        });
            }
        }).start();

    }
}

/*
 * Wraps the shared SmartLink in a lazily created singleton and runs one broadcast session at a
 * time. startSmartLink opens the sender, sets router credentials when given, sets the transport
 * mode and the content, then starts broadcasting, and stopSmartLink stops it. Both methods lock on
 * this instance, so a start and a stop cannot interleave.
 */
package com.v2.nhe.smartlink;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 管理SmartLink启动、停止
 */
public class CLSmartLink {
    private static final String TAG = "CLSmartLink";

    private SmartLink smartLink;

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private volatile static CLSmartLink instance = null;

    public CLSmartLink() {
        this.smartLink = SmartLink.getInstance();
    }

    public static CLSmartLink getInstance() {
        if (instance == null) {
            synchronized (CLSmartLink.class) {
                if (instance == null) {
                    instance = new CLSmartLink();
                }
            }
        }

        return instance;
    }

    public void startSmartLink(String message, String passwd, String ssid,
                               int method, int transportMode, int transBit7170) {

        synchronized (this) {

            if (TextUtils.isEmpty(message)) {
                Log.d(TAG, "mSendMessage info is null!");
                return;
            }

            // Fetched again because stopSmartLink sets the field to null; without this a start
            // after a stop would dereference null.
            this.smartLink = SmartLink.getInstance();
            smartLink.open();
            Log.d(TAG, "SmartLink open end!");

            try {
                byte[] data = message.getBytes("UTF8");
                Log.d(TAG, "send message: " + data);

                // Route info is sent when either value is present, and the missing one becomes a
                // zero-length array. ssid and passwd use the platform default charset, while the
                // message is encoded as UTF-8.
                if (!TextUtils.isEmpty(passwd) || !TextUtils.isEmpty(ssid)) {
                    byte[] ssidBytes = TextUtils.isEmpty(ssid) ? new byte[]{} : ssid.getBytes();
                    byte[] password = TextUtils.isEmpty(passwd) ? new byte[]{} : passwd.getBytes();
                    smartLink.setRouteInfo(ssidBytes, password, method);
                }

                //set transport mode
                smartLink.setTransportMode(transportMode, transBit7170);

                smartLink.setContent(data);

                smartLink.start();

                Log.d(TAG, "start SmartLink!");

            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, "UnsupportedEncodingException");
            }
        }
    }

    public void stopSmartLink() {
        synchronized (this) {
            if (this.smartLink != null) {
                Log.d(TAG, "stopSmartLink");
                this.smartLink.stop();
                this.smartLink = null;
            }
        }
    }

}

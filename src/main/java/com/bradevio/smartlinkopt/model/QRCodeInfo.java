/*
 * Builds a QR payload whose Wi-Fi key, SSID, password and security type come from the caller,
 * while the account name, login token and locale are read from CloudManager and LocaleUtils at
 * construction.
 */
package com.bradevio.smartlinkopt.model;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.LocaleUtils;

public class QRCodeInfo extends QRCodeInfoBase {
    private static String TAG = "QRCodeInfo";

    private SecurityType securityType;

    /**
     * Visible maps to -1, which the base class treats as having no security value.
     */
    public enum SecurityType {
        Visible(-1), OpenNetwork(0), WPA(1), WPA2(2), WEP(3), WPAWPA2(4);

        private final int value;

        SecurityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public QRCodeInfo(String qrCodeKey, String ssid, String password, SecurityType securityType) {
        this(qrCodeKey, ssid, password, securityType, "");
    }

    public QRCodeInfo(String qrCodeKey, String ssid, String password, SecurityType securityType, String appId) {
        super("", "", ssid, password, qrCodeKey, -1, "", appId);

        CloudManager cloudManager = CloudManager.getInstance();
        setUserName(cloudManager.getAccount());
        String token;
        // The short token is preferred; the account password is used only when the short token is
        // null or empty, and only whether that fallback is empty gets logged.
        if (!TextUtils.isEmpty(cloudManager.getShortToken())) {
            token = cloudManager.getShortToken();
            CLLog.d(TAG, "use shortToken");
        } else {
            token = cloudManager.getPassword();
            CLLog.d(TAG, "shortToken is empty, use password (is empty): " + TextUtils.isEmpty(token));
        }
        setUserPassword(token);
        setLocale(LocaleUtils.getLocale(true));
        setSecurityType(securityType);
    }

    /**
     * Keeps the enum and the base int in step; a null type throws on getValue.
     */
    public void setSecurityType(SecurityType type) {
        this.securityType = type;
        setSecurity(type.getValue());
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    @Override
    public QRCodeInfo clone() {
        QRCodeInfo cloned = new QRCodeInfo(getQrcodeKey(), getWifiSSID(), getWifiPassword(), getSecurityType(), getAppId());
        return cloned;
    }
}

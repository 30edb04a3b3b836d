/*
 * Base class for the smart-link pairing flows, holding the user, bundle and time zone plus a
 * checkId fetched from the server. The IBinder is static and shared by every instance, and init
 * sets it. prepare then asks the binder for a checkId and stores the result on this instance.
 * Subclasses override start, check that checkId is non-empty, and then use createQrCodeInfo or the
 * binder to do their own pairing.
 */
package com.bradevio.smartlinkopt;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;
import com.bradevio.clhttpclient.api.protocol.device.IBinder;
import com.bradevio.smartlinkopt.model.CLXSmartLinkResponse;
import com.bradevio.smartlinkopt.model.QRCodeInfo;
import com.v2.nhe.common.utils.LocaleUtils;

public abstract class CLXSmartLinkOpt {
    protected static IBinder mBinder;

    protected String userName;
    protected String bundleId;
    protected String timeZone;
    protected String appId;
    protected String passId;
    protected String andIdToken;
    protected String checkId;

    public CLXSmartLinkOpt(String userName, String bundleId, String timezone) {
        this.userName = userName;
        this.bundleId = bundleId;
        this.timeZone = timezone;
        // Stays empty until getCheckId succeeds, and subclasses treat an empty value as not
        // prepared.
        checkId = "";
    }

    public static void init(IBinder binder) {
        mBinder = binder;
    }

    /**
     * Runs only when init has set a binder, and the result arrives asynchronously through the
     * callback.
     */
    public void prepare(final CLXSmartLinkCallback<CLXSmartLinkResponse> callback) {
        if (mBinder != null) {
            getCheckId(callback);
        }
    }

    public void start(CLXSmartLinkCallback<CLXSmartLinkResponse>callback) {

    }

    public void stop() {

    }

    public void setPassIdAndToken(String passId, String token) {
        this.passId = passId;
        this.andIdToken = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    protected QRCodeInfo createQrCodeInfo(String userName, String userPassword, String wiFiSsid,
            String qrKey, String wiFiPassword, String checkId, int wiFiSecurityType) {
        // The security type starts as Visible. It is replaced by the first enum constant whose
        // value equals wiFiSecurityType, and with no match it stays Visible.
        QRCodeInfo qrCodeInfo = new QRCodeInfo(qrKey, wiFiSsid, wiFiPassword,
                QRCodeInfo.SecurityType.Visible, appId);
        String shortToken = CloudManager.getInstance().getShortToken();
        qrCodeInfo.setEncryptAll(true);
        qrCodeInfo.setUserName(userName);
        for (QRCodeInfo.SecurityType type : QRCodeInfo.SecurityType.values()) {
            if (type.getValue() == wiFiSecurityType) {
                qrCodeInfo.setSecurityType(type);
                break;
            }
        }
        // A non-empty cloud short token is used instead of the given userPassword.
        if (!TextUtils.isEmpty(shortToken)) {
            qrCodeInfo.setUserPassword(shortToken);
        } else {
            qrCodeInfo.setUserPassword(userPassword);
        }

        // The same locale-plus-checkId form is used by the AP and wired flows.
        String locale = LocaleUtils.getLocale(true) + checkId;
        qrCodeInfo.setLocale(locale);
        return qrCodeInfo;
    }

    private void getCheckId(final CLXSmartLinkCallback<CLXSmartLinkResponse> callback) {
        // checkId is stored only inside the callback-null check, so prepare needs a non-null
        // callback for later start calls to see it.
        mBinder.getCheckId(userName, bundleId, timeZone, new CLCallback<GetCheckIdResultInfo>() {
            @Override public void onResponse(GetCheckIdResultInfo data) {
                if (callback != null) {
                    CLXSmartLinkResponse response = new CLXSmartLinkResponse();
                    // The code stays -1 when the server returns null. A failflag of 0 gives
                    // success; any other failflag becomes the code, with failmsg as the message.
                    response.setCode(-1);
                    if (data != null) {
                        if (data.getFailflag() == 0) {
                            response.setCode(0);
                            response.setData(data.getData().getCheckId());
                            checkId = data.getData().getCheckId();
                        } else {
                            response.setCode(data.getFailflag());
                            response.setMsg(data.getFailmsg());
                        }
                    }
                    callback.onResponse(response);
                }
            }
        });
    }
}

/*
 * Binds a wired camera through the shared IBinder. start sends the short token, sign, qrKey, user
 * name, locale-plus-checkId and bind type to bindWiredCameraInfo, then maps its result into a
 * CLXSmartLinkResponse for the caller. Like the other flows, it needs init to have supplied a
 * binder and prepare to have stored a checkId.
 */
package com.bradevio.smartlinkopt;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.bradevio.smartlinkopt.model.CLXSmartLinkResponse;
import com.v2.nhe.common.utils.LocaleUtils;

public class CLXSmartLinkWr extends CLXSmartLinkOpt {
    private String qrKey;
    private String sign;
    /**
     * Passed unchanged as the bind type argument of bindWiredCameraInfo.
     */
    private int bindType;

    public CLXSmartLinkWr(String userName, String bundleId, String timezone, String qrKey,
            String sign, int type) {
        super(userName, bundleId, timezone);
        this.qrKey = qrKey;
        this.sign = sign;
        this.bindType = type;
    }

    @Override
    public void start(final CLXSmartLinkCallback<CLXSmartLinkResponse> callback) {
        if (mBinder != null) {
            // With a binder but an empty checkId, no request is sent and the callback is not
            // called.
            if (!TextUtils.isEmpty(checkId)) {
                String locale = LocaleUtils.getLocale(true) + checkId;
                mBinder.bindWiredCameraInfo(CloudManager.getInstance().getShortToken(), sign, qrKey,
                        userName, locale, bindType, new CLCallback<BindWiredCameraInfoResult>() {
                            @Override
                            public void onResponse(BindWiredCameraInfoResult data) {
                                if (callback != null) {
                                    CLXSmartLinkResponse response =
                                            new CLXSmartLinkResponse();
                                    // A null server result is reported as a failure response.
                                    if (data == null) {
                                        response.setCode(-1);
                                        response.setMsg("Bind result is null");
                                        callback.onResponse(response);
                                    } else {

                                        // The server's failflag, failmsg and extra are copied
                                        // straight into the code, message and data without further
                                        // checks.
                                        response.setCode(data.getFailflag());
                                        response.setMsg(data.getFailmsg());
                                        response.setData(data.getExtra());
                                        callback.onResponse(response);
                                    }
                                }
                            }
                        });
            }
        } else {
            // A missing binder is reported at once on the caller's thread with code 4100.
            CLXSmartLinkResponse response = new CLXSmartLinkResponse();
            response.setCode(4100);
            response.setMsg("Device Api is null");
            if (callback != null) {
                callback.onResponse(response);
            }
        }
    }
}

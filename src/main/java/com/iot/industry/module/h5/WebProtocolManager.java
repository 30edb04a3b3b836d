/*
 * Starts the H5 JS bridge protocol with the session data the web pages need: account, product key,
 * token, locale, platform tag, this device's source id and flow info. initWebProtocol passes an
 * empty domain.
 */
package com.iot.industry.module.h5;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.common.ap.EncryptPreference;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clsdk.constants.SessionDef;
import com.v2.nhe.CLSDK;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.common.utils.LocaleUtils;

public class WebProtocolManager {
    public static void initWebProtocol(Context context) {
        initWebProtocolWithIP(context, "");
    }

    private static void initWebProtocolWithIP(Context context, String domainStr) {
        // For example "android_29" on API level 29.
        String platform = "android_" + Build.VERSION.SDK_INT;
        String srcId = SessionDef.getSelfSrcId(context);
        // get a token for web
        String token = CloudManager.getInstance().getToken();
        // If the cloud manager has no token yet, falls back to the one saved in encrypted
        // preferences, or an empty string if neither has one.
        if (TextUtils.isEmpty(token)) {
            EncryptPreference pref = EncryptPreference.getInstance(context, "GeneralInfo");
            token = pref.getString(".cloudtoken", "");
        }
        CLH5Protocol.init(CloudManager.getInstance().getAccount(), CLSDK.getProductKey(), token, LocaleUtils.getLocale(), "com.woapp.cloudview", "1.0.7", platform, domainStr, srcId, "9", FlowUtils.getFlowInfo(context));
    }
}

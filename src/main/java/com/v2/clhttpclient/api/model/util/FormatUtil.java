package com.v2.clhttpclient.api.model.util;

import com.v2.clhttpclient.ClientSession;
import com.v2.clsdk.util.sign.SignUtil;
import com.v2.clsdk.config.ServerAddress;

public class FormatUtil {

    public static String getDownloadPhotoUrl(String clientId, String sig, String deviceType, String storageAddress,String binName) {

        String serverAddr = storageAddress;
        if (ServerAddress.getEnvironment() == ServerAddress.Environment.Stg || ServerAddress.getEnvironment() == ServerAddress.Environment.StgInt) {
            serverAddr = serverAddr.replaceFirst("https","http");
        }

        String urlPrefix = sig + "&" + String.format("client_id=%s&device_id=%s&token=%s", clientId, deviceType, ClientSession.getInstance().getToken());

        String GENERATE_SIG = SignUtil.sign(urlPrefix);
        String downLoadUrl = String.format("%s/core/v1/image/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s",
                serverAddr, clientId, deviceType, ClientSession.getInstance().getToken(), GENERATE_SIG, binName);

        return downLoadUrl;
    }
}

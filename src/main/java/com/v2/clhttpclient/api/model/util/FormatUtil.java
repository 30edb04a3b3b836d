/*
 * Builds an image download URL on the storage server, signed with the MD5 of the caller's sig
 * joined to the client id, device id and the current CloudManager token.
 */
package com.v2.clhttpclient.api.model.util;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.signing.SignUtils;
import com.v2.clsdk.config.ServerAddress;

public class FormatUtil {

    public static String getDownloadPhotoUrl(String clientId, String sig, String deviceType, String storageAddress,String binName) {

        String serverAddr = storageAddress;
        // Only the Stg and StgInt environments change the address: the first "https" becomes
        // "http", and every other environment keeps it as given.
        if (ServerAddress.getEnvironment() == ServerAddress.Environment.Stg || ServerAddress.getEnvironment() == ServerAddress.Environment.StgInt) {
            serverAddr = serverAddr.replaceFirst("https","http");
        }

        String urlPrefix = sig + "&" + String.format("client_id=%s&device_id=%s&token=%s", clientId, deviceType, CloudManager.getInstance().getToken());

        String GENERATE_SIG = SignUtils.md5(urlPrefix, 16);
        String downLoadUrl = String.format("%s/core/v1/image/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s",
                serverAddr, clientId, deviceType, CloudManager.getInstance().getToken(), GENERATE_SIG, binName);

        return downLoadUrl;
    }
}

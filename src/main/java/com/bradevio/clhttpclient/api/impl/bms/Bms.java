/*
 * A single request module: it starts the body from the common client_id and token, adds three id
 * arrays and posts it to the camera info path. The answer is parsed as BMSCameraResult, whatever
 * type the callback declares.
 */
package com.bradevio.clhttpclient.api.impl.bms;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.BMSCameraResult;
import com.bradevio.clhttpclient.api.protocol.bms.IBms;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Industry (bms) requests on the cloud server: the cameras behind the ids of notifications.
 */
public class Bms extends BaseRequestWrapper implements IBms {

    private static final String URL_CAMERA_INFO = "/bms/v1/camera/info";

    private Bms(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    /**
     * The constructor is private, so this is the only way to build one.
     */
    public static IBms createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Bms(dns, config);
    }

    /**
     * The cameras with the device ids id (uuid and channelNum, each optional, name a channel of
     * a recorder) that the session may see.
     */
    @Override
    public void industryCameraInfo(List<String> id, List<String> uuid, List<String> channelNum, CLCallback<BMSCameraResult> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "ids", new JSONArray(id));
        // uuid and channelNum become empty arrays when null, so the body always carries both keys.
        put(params, "uuids", uuid == null ? new JSONArray() : new JSONArray(uuid));
        put(params, "channelNums", channelNum == null ? new JSONArray() : new JSONArray(channelNum));
        // Passes an explicit result type, so the callback's declared type is never consulted.
        requestCloud(URL_CAMERA_INFO, params, BMSCameraResult.class, callback);
    }
}

/*
 * Sends signed parameter sets to the IoT server and turns each reply into an IOTHttpResponse.
 * Parameters are flattened from JSON to a string map, executed through HttpExecutor, and the reply
 * body's code, msg and data fields are copied out.
 */
package com.v2.clsdk.iot;

import android.text.TextUtils;

import com.netlib.client.HttpExecutor;
import com.netlib.client.model.SdkRequest;
import com.netlib.client.model.SdkResult;
import com.v2.clhttpclient.api.RequestSigner;
import com.v2.clhttpclient.utils.JsonUtils;
import com.v2.clsdk.ClientConfig;
import com.v2.clsdk.common.LogUtil;
import com.v2.clsdk.common.utils.SdkInfo;
import com.v2.clsdk.iot.model.IOTHttpResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IOTServiceUtils {

    private static final String TAG = "CoreServiceBaseApi";

    public static SdkResult parseSDKResultFromServer(String host,
                                               String path, JSONObject params) {
        // Flattens the JSON to a map of strings for the request, so integer and string values are
        // sent alike.
        HashMap<String, String> param = JsonUtils.jsonToMap(params.toString());
        SdkRequest sdkContext = new SdkRequest(host, path, "",
                SdkInfo.userAgent, SdkInfo.clientInfo, param, "",
                null);

        return HttpExecutor.getInstance().execute(sdkContext);
    }

    /**
     * The transport code is only logged; the outcome comes solely from the parsed body.
     */
    public static IOTHttpResponse parseDataFromServer(String host,
                                                      String path, JSONObject params) {
        SdkResult sdkResult = parseSDKResultFromServer(host, path, params);
        LogUtil.debug(TAG, "User-Agent = " + SdkInfo.userAgent);
        LogUtil.debug(TAG, String.format("the IOTSDKResult.sdkCode=%s, sdkData=%s",
                sdkResult.getCode(), sdkResult.getData()));
        return parseIOTHttpResponse(sdkResult.getData());
    }

    /**
     * An empty or malformed body returns a fresh IOTHttpResponse with no fields set here.
     */
    private static IOTHttpResponse parseIOTHttpResponse(String data) {
        IOTHttpResponse responder = new IOTHttpResponse();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject result = new JSONObject(data);
                responder.setCode(result.optString("code"));
                responder.setMsg(result.optString("msg"));
                // The data value is kept as raw text, so an object or array stays as JSON for
                // later mapping.
                responder.setData(result.optString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return responder;
    }

    /**
     * Signs the params' JSON text with the configured secret key, so key order and value types
     * affect the result.
     */
    public static String signatureWithMD5V1(JSONObject params) {
        return RequestSigner.getInstance().sign(ClientConfig.getSecretKey(), params.toString());
    }
}

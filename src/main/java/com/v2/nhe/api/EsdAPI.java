/*
 * Three requests to the lecam service address from CLDNS, each with a JSON body built from the
 * caller's values. getRelayIpInfoList and getDeviceList block and return the parsed answer or
 * null, while assignRelayIp answers through a callback. The token goes into the body here,
 * separately from the token APIManager adds from its configuration. A JSONException while building
 * a body is logged, and the partly built body is still sent.
 */
package com.v2.nhe.api;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.v2.nhe.api.model.AssignRelayIpResult;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.dns.CLDNS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Relay addresses for a camera's streams, from the ESD (lecam) server.
 */
public class EsdAPI {
    private static final String TAG = "EsdAPI";
    /**
     * Each path is appended to the lecam address, which CLDNS returns without a trailing slash.
     */
    private static final String RELAY_IP_INFO_LIST_PATH = "/lecam/service/device/getRelayIpInfoList";
    private static final String ASSIGN_RELAY_IP_PATH = "/lecam/service/device/assignRelayIp";
    private static final String DEVICE_LIST_PATH = "/lecam/service/device/getDeviceList";

    private final APIManager mManager;

    EsdAPI(APIManager manager) {
        mManager = manager;
    }

    /**
     * Blocking; answer {failflag, failmsg, iplist: [{deviceid, channelname, channelNo, relayhost,
     * relayport, privateip}]}. reqId is the trace id of the request, a new one when null.
     */
    public GetRelayIpInfoListResult getRelayIpInfoList(String token, String param, String deviceId, String channelName, int channel, String reqId) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("param", param);
            // Body keys are all lower case, unlike the parameter names, so keep them as they are
            // when renaming parameters.
            json.put("deviceid", deviceId);
            json.put("channelname", channelName);
            // channel is an int, so it goes out as a JSON number, whereas assignRelayIp sends its
            // channelNo as a string.
            json.put("channelno", channel);
        } catch (JSONException e) {
            CLLog.e(TAG, "getRelayIpInfoList params", e);
        }
        // Only this call forwards a caller's reqId, while getDeviceList and assignRelayIp send
        // none.
        return mManager.requestSync(CLDNS.getLecamPurchaseServer(), RELAY_IP_INFO_LIST_PATH, json.toString(), reqId, GetRelayIpInfoListResult.class);
    }

    /**
     * Answer {relayhost, relayport}; the callback gets null when the call failed.
     */
    public void assignRelayIp(String token, String channelName, String channelNo, String deviceId, CLCallback<AssignRelayIpResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("channelname", channelName);
            // channelNo is a String, so it is put as a JSON string, e.g. "1" rather than 1.
            json.put("channelno", channelNo);
            json.put("deviceid", deviceId);
        } catch (JSONException e) {
            CLLog.e(TAG, "assignRelayIp params", e);
        }
        // Returns at once, and APIManager.request delivers the result later.
        mManager.request(CLDNS.getLecamPurchaseServer(), ASSIGN_RELAY_IP_PATH, json.toString(), AssignRelayIpResult.class, callback);
    }

    /**
     * The account's cameras with the setting values (settingPaths) and support values
     * (supportPaths) named by their profile paths, for example "profile/general/sdCard". Answer
     * {failflag, failmsg, devicelist: [...]}. Blocking; null when the call failed. The callback is
     * not used (callers pass null).
     */
    public GetDeviceListResult getDeviceList(String token, String param, String userName, String srcId,
                                             String[] settingPaths, String[] supportPaths, CLCallback<GetDeviceListResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("param", param);
            json.put("username", userName);
            json.put("srcid", srcId);
            // settingPaths and supportPaths must not be null, since Arrays.asList throws. Each
            // becomes a JSON array of strings in the given order, e.g. {"profile/general/sdCard"}
            // becomes ["profile/general/sdCard"].
            json.put("settingpaths", new JSONArray(Arrays.asList(settingPaths)));
            json.put("supportpaths", new JSONArray(Arrays.asList(supportPaths)));
        } catch (JSONException e) {
            CLLog.e(TAG, "getDeviceList params", e);
        }
        return mManager.requestSync(CLDNS.getLecamPurchaseServer(), DEVICE_LIST_PATH, json.toString(), null, GetDeviceListResult.class);
    }
}

/*
 * Client for a cloud IoT service that manages gateways and the smart devices under them: listing,
 * binding, adding, querying detail and event history, renaming, changing defense state and
 * deleting. Each request method follows the same path. It reads the product key from ClientConfig
 * and a token from ClientSession, and returns a preset failure result with code "-1" if either is
 * empty. Otherwise it builds a JSONObject of parameters, appends a signature computed over those
 * parameters, and passes it to IOTServiceUtils.parseDataFromServer with one of the path constants
 * below. Typed-result methods copy the server's code and message across and, only when the code
 * equals "0", deserialize the raw data string into model objects. The only shared state is the
 * singleton instance.
 */
package com.v2.clsdk.iot;

import android.text.TextUtils;

import com.v2.clhttpclient.ClientSession;
import com.v2.clhttpclient.utils.JsonUtils;
import com.v2.clsdk.ClientConfig;
import com.v2.clsdk.common.LogUtil;
import com.v2.clsdk.common.utils.PhoneUtils;
import com.v2.clsdk.server.ServerAddress;
import com.v2.clsdk.iot.model.IOTDeviceDatailInfo;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.model.IOTDeviceType;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.model.IOTGetEventListInfo;
import com.v2.clsdk.iot.model.IOTHttpResponse;
import com.v2.clsdk.iot.result.IOTDeviceDatailResult;
import com.v2.clsdk.iot.result.IOTDeviceTypeListResult;
import com.v2.clsdk.iot.result.IOTGateWayListResult;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;
import com.v2.clsdk.iot.result.IOTGetEventListResult;

import org.json.JSONException;
import org.json.JSONObject;

public class IOTDeviceManager {
    private static final String TAG = "IOTDeviceManager";
    /**
     * Created on the first getInstance call and reused afterwards; the manager holds no
     * per-request state, so one instance serves every caller.
     */
    private static IOTDeviceManager mDeviceManager = null;
    /**
     * Each path is appended to ServerAddress.getIotServerUrl() by IOTServiceUtils. URL_BIND_MAC is
     * shared by bindGateway and addDoorLock, which differ only in the fields they send.
     */
    private static final String URL_GATEWAY_LIST = "/iot/v1/gw/list.json";
    private static final String URL_BIND_MAC = "/iot/v1/gw/wired/bind.json";
    private static final String URL_ADD_IOT_DEVICE = "/iot/v1/sd/add.json";
    private static final String URL_GET_DEVICE_DETAIL = "/iot/v1/sd/detail.json";
    /**
     * URL_GET_EVENT_LIST is queried by smart-device mac (sdMac) in getEventList, while
     * URL_EVENT_LIST below is queried by gateway mac in getEventListByGwMac; both return the same
     * event-list shape.
     */
    private static final String URL_GET_EVENT_LIST = "/iot/v1/sd/event/list.json";
    private static final String URL_EVENT_LIST = "/iot/v1/gw/event/list.json";
    private static final String URL_GET_IOT_DEVICE_LIST = "/iot/v1/sd/list.json";
    private static final String URL_GET_ALL_DEVICE_LIST = "/iot/v1/device/list.json";
    private static final String URL_UPDATE_DEVICE_DEFENSE = "/iot/v1/device/defense.json";
    private static final String URL_DELETE_URL = "/iot/v1/device/delete.json";
    private static final String URL_DEVICE_TYPES = "/iot/v1/device/types.json";
    private static final String URL_UPDATE_DEVICE = "/iot/v1/device/update.json";

    /**
     * Server success code, compared as a string because IOTServiceUtils reads "code" with
     * optString; a missing code arrives as "" and counts as failure.
     */
    private static final String RESPONSE_OK = "0";
    public static int STATUS_OPEN = 1;
    public static int STATUS_CLOSE = 0;
    /**
     * Sent as the integer "type" field by updateGatewayName (1) and updateSmartDeviceInfo (0).
     */
    public static int TYPE_GATEWAY = 1;
    public static int TYPE_SMART_DEVICE = 0;
    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private IOTDeviceManager() {
    }

    public static IOTDeviceManager getInstance() {
        if (mDeviceManager == null) {
            mDeviceManager = new IOTDeviceManager();
        }
        return mDeviceManager;
    }

    /**
     * Deletes the device identified by mac; type is sent unchanged as an integer, so callers pass
     * TYPE_GATEWAY or TYPE_SMART_DEVICE to select the kind. Returns the server's response, or a
     * local one with code "-1" and a message when credentials are missing.
     */
    public IOTHttpResponse deleteDevice(int type,String mac) {
        IOTHttpResponse response = new IOTHttpResponse();
        // Preset failure code so that the early returns below report failure without contacting
        // the server.
        response.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "cloud token is null");
            response.setMsg("token is null");
            return response;
        }
        // Taken once and signed together with the other fields, so the value sent is exactly the
        // value covered by sig.
        String time = PhoneUtils.getTimestamp();
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", time);
            json.putOpt("type", type);
            json.putOpt("mac", mac);
            // Must be added last: the signature covers the JSON text built so far, so any field
            // put after this line would be sent unsigned.
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the preset response entirely, so the "-1" code survives only on the
        // early-return paths.
        response = IOTServiceUtils.parseDataFromServer(ServerAddress.getIotServerUrl(), URL_DELETE_URL, json);

        return response;
    }

    /**
     * Fetches the catalogue of device types. Unlike the other requests it needs no user token,
     * only accessKey, time and sig, so it can run before a session exists.
     */
    public IOTDeviceTypeListResult getDeviceTypeList() {
        IOTDeviceTypeListResult result = new IOTDeviceTypeListResult();
        result.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            result.setMessage("productKey is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_DEVICE_TYPES, json);

        // On any non-"0" code the type list is left unset, so callers must check the code before
        // reading the list.
        if (RESPONSE_OK.equals(response.getCode())) {
            // The data field holds the raw JSON array text, which JsonUtils maps onto
            // IOTDeviceType entries.
            IOTDeviceType[] array = JsonUtils.fromJsonArray(response.getData(), IOTDeviceType[].class);
            result.setDeviceTypeList(array);
        }
        // Message and code are copied on failure as well, overwriting the preset "-1" with
        // whatever the server returned.
        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }

    //修改网关名称
    public IOTHttpResponse updateGatewayName(String mac, String name){
        return updateDeviceStatus(mac,TYPE_GATEWAY,name,null);
    }

    /**
     * Sets the name and/or status of a smart device; passing null for either leaves that field out
     * of the request, and out of the signature.
     */
    public IOTHttpResponse updateSmartDeviceInfo(String mac, String name, String status){
        return  updateDeviceStatus(mac,TYPE_SMART_DEVICE,name,status);
    }

    /**
     * Shared by the two public update methods; type picks gateway (1) or smart device (0).
     * Example: updateGatewayName("aa", "Hall") sends accessKey, token, time, mac, type=1 and name,
     * with no status key, then sig.
     */
    private IOTHttpResponse updateDeviceStatus(String mac, int type, String name, String status){
        IOTHttpResponse response = new IOTHttpResponse();
        response.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "cloud token is null");
            response.setMsg("token is null");
            return response;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("mac", mac);
            json.putOpt("type", type);
            // Omitting a null field rather than sending it keeps the signed text identical to what
            // the server receives.
            if (name != null) {
                json.putOpt("name", name);
            }
            if (status != null) {
                json.putOpt("status", status);
            }
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = IOTServiceUtils.parseDataFromServer(ServerAddress.getIotServerUrl(), URL_UPDATE_DEVICE, json);
        return response;
    }

    /**
     * Lists the gateways of the signed-in user; the account name from ClientSession is sent as
     * userMail, and the list is filled only when the code is "0".
     */
    public IOTGateWayListResult getGateWayList() {
        IOTGateWayListResult result = new IOTGateWayListResult();
        result.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            result.setMessage("productKey is null");
            return result;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "cloud token is null");
            result.setMessage("token is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("userMail", ClientSession.getInstance().getUserName());
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_GATEWAY_LIST, json);

        result.setCode(response.getCode());
        if (RESPONSE_OK.equals(response.getCode())) {
            IOTGateWayInfo[] array = JsonUtils.fromJsonArray(response.getData(), IOTGateWayInfo[].class);
            result.setGateWayList(array);
        }
        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }

    /**
     * Binds a gateway by its mac. It authenticates with the session's short token rather than the
     * regular token, so it fails locally with "short token is null" if only a regular login
     * exists.
     */
    public IOTHttpResponse bindGateway(String gwMac, String appShortPk) {
        IOTHttpResponse response = new IOTHttpResponse();
        response.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }
        // A different credential from getToken(); the check message names it so the two failure
        // cases can be told apart.
        String tk = ClientSession.getInstance().getShortToken();
        if (TextUtils.isEmpty(tk)) {
            LogUtil.debug(TAG, "short token is null");
            response.setMsg("short token is null");
            return response;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", tk);
            json.putOpt("time", PhoneUtils.getTimestamp());
            // The account name is sent here as userName, whereas the list requests send the same
            // value under userMail.
            json.putOpt("userName", ClientSession.getInstance().getUserName());
            json.putOpt("gwMac", gwMac);
            json.putOpt("appShortPk", appShortPk);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IOTServiceUtils.parseDataFromServer(ServerAddress.getIotServerUrl(), URL_BIND_MAC, json);
    }

    /**
     * Posts to the same bind path as bindGateway, with the same fields plus appToken (the regular
     * session token) and a fixed type of "1". The short token is still the one placed under
     * "token" and checked for emptiness.
     */
    public IOTHttpResponse addDoorLock(String gwMac, String appShortPk) {
        IOTHttpResponse response = new IOTHttpResponse();
        response.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }
        String tk = ClientSession.getInstance().getShortToken();
        if (TextUtils.isEmpty(tk)) {
            LogUtil.debug(TAG, "short token is null");
            response.setMsg("short token is null");
            return response;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", tk);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("userName", ClientSession.getInstance().getUserName());
            json.putOpt("gwMac", gwMac);
            json.putOpt("appShortPk", appShortPk);
            // getToken() is not checked here, so an empty regular token is simply left out of the
            // request by putOpt rather than causing an early return.
            json.putOpt("appToken", ClientSession.getInstance().getToken());
            // Sent as the string "1", not the integer 1; the difference shows in the signed JSON
            // text ("1" versus 1), so changing the type changes the signature.
            json.putOpt("type", "1");
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IOTServiceUtils.parseDataFromServer(ServerAddress.getIotServerUrl(), URL_BIND_MAC, json);
    }

    /**
     * Registers a new smart device of the given type code under the gateway gwMac. It returns the
     * raw server response without interpreting its data.
     */
    public IOTHttpResponse addIOTDevice(String deviceTypeCode,
                                        String gwMac) {
        IOTHttpResponse response = new IOTHttpResponse();
        response.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "token is null");
            response.setMsg("token is null");
            return response;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("deviceTypeCode", deviceTypeCode);
            json.putOpt("gwMac", gwMac);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IOTServiceUtils.parseDataFromServer(ServerAddress.getIotServerUrl(),
                URL_ADD_IOT_DEVICE, json);
    }


    /**
     * Fetches detail for one smart device under a gateway. Early returns leave the result as
     * constructed, with no message set.
     */
    public IOTDeviceDatailResult getDeviceDetail(String gwMac, String sdMac) {

        IOTDeviceDatailResult result = new IOTDeviceDatailResult();
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            return result;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "token is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("gwMac", gwMac);
            json.putOpt("sdMac", sdMac);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_GET_DEVICE_DETAIL, json);

        if (RESPONSE_OK.equals(response.getCode())) {
            // Unlike the list calls, data here is a single JSON object mapped onto one
            // IOTDeviceDatailInfo.
            IOTDeviceDatailInfo info = JsonUtils.fromJson(response.getData(), IOTDeviceDatailInfo.class);
            result.setDeviceDatailInfo(info);
        }

        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }


    /**
     * Pages through events of one smart device between startTime and endTime; early returns carry
     * only the "-1" code and no message.
     */
    public IOTGetEventListResult getEventList(String sdMac, long startTime, long endTime,
                                              int pageSize) {
        IOTGetEventListResult result = new IOTGetEventListResult();
        result.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            return result;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "token is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("sdMac", sdMac);
            // The bounds are sent as strings while pageSize stays an integer. Example: startTime
            // 1000 appears in the signed text as "1000" with quotes, and pageSize 20 as 20 without
            // quotes.
            json.putOpt("startTime", String.valueOf(startTime));
            json.putOpt("endTime", String.valueOf(endTime));
            json.putOpt("pageSize", pageSize);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_GET_EVENT_LIST, json);

        if (RESPONSE_OK.equals(response.getCode())) {
            IOTGetEventListInfo info = JsonUtils.fromJson(response.getData(), IOTGetEventListInfo.class);
            result.setEventListInfo(info);
        }

        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }

    /**
     * Same request and parsing as getEventList, keyed by gateway mac instead of device mac and
     * sent to the gateway event path.
     */
    public IOTGetEventListResult getEventListByGwMac(String gwMac, long startTime, long endTime,
                                                     int pageSize) {
        IOTGetEventListResult result = new IOTGetEventListResult();
        result.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            return result;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "token is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("gwMac", gwMac);
            json.putOpt("startTime", String.valueOf(startTime));
            json.putOpt("endTime", String.valueOf(endTime));
            json.putOpt("pageSize", pageSize);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_EVENT_LIST, json);

        if (RESPONSE_OK.equals(response.getCode())) {
            IOTGetEventListInfo info = JsonUtils.fromJson(response.getData(), IOTGetEventListInfo.class);
            result.setEventListInfo(info);
        }

        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }

    /**
     * Lists the smart devices under the gateway gwMac for the signed-in user; the result list
     * stays unset unless the code is "0".
     */
    public IOTGetDeviceListResult getDeviceList(String gwMac) {
        IOTGetDeviceListResult result = new IOTGetDeviceListResult();
        result.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.debug(TAG, "productKey is null");
            return result;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "token is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("userMail", ClientSession.getInstance().getUserName());
            json.putOpt("gwMac", gwMac);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_GET_IOT_DEVICE_LIST, json);

        if (RESPONSE_OK.equals(response.getCode())) {
            IOTDeviceInfo[] info = JsonUtils.fromJsonArray(response.getData(), IOTDeviceInfo[].class);
            result.setDeviceInfoList(info);
        }

        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }

    /**
     * Lists every device of the account with no gateway filter. It logs its credential failures at
     * info level instead of debug.
     */
    public IOTGetDeviceListResult getAllDeviceList() {
        IOTGetDeviceListResult result = new IOTGetDeviceListResult();
        result.setCode("-1");
        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            LogUtil.info(TAG, "productKey is null");
            return result;
        }
        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.info(TAG, "token is null");
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(
                ServerAddress.getIotServerUrl(), URL_GET_ALL_DEVICE_LIST, json);

        if (RESPONSE_OK.equals(response.getCode())) {
            // Same array mapping as getDeviceList, so callers of both methods handle one result
            // type.
            IOTDeviceInfo[] info = JsonUtils.fromJsonArray(response.getData(), IOTDeviceInfo[].class);
            result.setDeviceInfoList(info);
        }

        result.setMessage(response.getMsg());
        result.setCode(response.getCode());
        return result;
    }

    /**
     * Switches the defense state of the device identified by type and mac. The status argument is
     * sent under the key "defense", not "status".
     */
    public IOTHttpResponse updateDeviceDefenseStatus(int type,String mac, int status){
        IOTHttpResponse response = new IOTHttpResponse();
        response.setCode("-1");

        String productKey = ClientConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)){
            LogUtil.debug(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }

        String token = ClientSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug(TAG, "token is null");
            response.setMsg("token is null");
            return response;
        }

        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", PhoneUtils.getTimestamp());
            json.putOpt("type", type);
            json.putOpt("mac", mac);
            // Integer value, so it appears unquoted in the signed JSON text.
            json.putOpt("defense", status);
            json.putOpt("sig", IOTServiceUtils.signatureWithMD5V1(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IOTServiceUtils.parseDataFromServer(ServerAddress.getIotServerUrl(),
                URL_UPDATE_DEVICE_DEFENSE, json);
    }
}

/*
 * Builds outgoing JSON messages and sends them to the web page or to React Native. Each public
 * method starts from MessageModel.createModelData with a message name and its arguments. It then
 * adds a payload, mostly under the inner "data" object's own "data" key, and hands the object to
 * the private send. That send first answers the pending hybridCallBack, if any, and clears it,
 * then always pushes the same text as a new message. The transport is the web view when one was
 * given and React Native otherwise.
 */
package dalrenor;

import android.text.TextUtils;
import android.util.Log;

import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.web.webviewjavascriptbridge.BridgeWebView;
import dalrenor.web.webviewjavascriptbridge.WebCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridMethods {
    /**
     * Set by HybridBridge, right after construction, to the bridge that owns this instance.
     */
    public HybridBridge bridge;

    /**
     * Pending reply for the incoming message that caused this instance to be built; null on the
     * bridge-level instance. The first JSON send consumes it and then clears it.
     */
    public HybridCallBack hybridCallBack;

    /**
     * Null selects the React Native path in send.
     */
    private BridgeWebView mBridgeWebView;

    public HybridMethods(BridgeWebView bridgeWebView) {
        this.mBridgeWebView = bridgeWebView;
    }

    public HybridMethods() {}

    /**
     * Null or empty data is dropped without any reply. With a web view, the page's answer is
     * passed to callBack when one is given; otherwise callBack goes to ReactNativeJavascriptBridge
     * unchanged.
     */
    public void send(String data, final HybridCallBack callBack) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (HybridBridge.isCLXHybridLog) {
            Log.i(HybridConstants.LOG_TAG, data);
        }

        if (mBridgeWebView != null) {
            mBridgeWebView.send(data, new WebCallBack() {
                @Override
                public void onCallBack(String data) {
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        } else {
            ReactNativeJavascriptBridge.sendAllMessageFromNativeToJS(data, callBack);
        }
    }

    /**
     * The payload {"devices":[...]} sits under data.data, and each map in the list becomes a JSON
     * object in the array. getJSONObject throws JSONException if the model has no "data" object.
     */
    public void qrcodeScanResult(String action, ArrayList<Map<String, String>> devices) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "qrcodeScanResult", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        // Double-brace initialisation: an anonymous JSONObject subclass whose initializer calls
        // put, so its JSONException is declared by this method.
        jsonObject1.put("data", new JSONObject(){{
            put("devices", new JSONArray(devices));
        }});

        send(jsonObject);
    }

    /**
     * In org.json, put with a null value removes the key, so a null bssid, ssid, mode or signal is
     * simply absent from the payload.
     */
    public void currentWIFI(String action, String serialNumber, String bssid, String ssid, String mode, String signal) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "currentWIFI", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("bssid", bssid);
        jsonObject2.put("ssid", ssid);
        jsonObject2.put("mode", mode);
        jsonObject2.put("signal", signal);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * Sends the strings as a "qrcodeStr" array inside data.data.
     */
    public void getQrcodeStr(String action, String serialNumber, ArrayList<String> devices) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getQrcodeStr", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("qrcodeStr", new JSONArray(devices));
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * Scan is handled before the switch; the three other types only change the message name. For
     * example, AddByRadio sends "addDeviceByRadio" with the same user and mac payload. A null
     * deviceType passes the first comparison and then throws NullPointerException at the switch.
     */
    public void addDevice(HybridConstants.AddDeviceType deviceType, String action, String serialNumber, String user, String mac, String subDeviceURL) throws JSONException {
        if (deviceType == HybridConstants.AddDeviceType.AddByScan) {
            JSONObject jsonObject = MessageModel.createModelData(null, "addDeviceByScan", action, serialNumber, subDeviceURL);
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("user", user);
            jsonObject2.put("mac", mac);
            jsonObject1.put("data", jsonObject2);

            send(jsonObject);
            return;
        }

        String remark = "";
        switch (deviceType) {
            case AddByWire:
                remark = "addDeviceByWire";
                break;
            case AddByRadio:
                remark = "addDeviceByRadio";
                break;
            case AddByApLink:
                remark = "addDeviceByApLink";
                break;
            default:
                return;
        }

        JSONObject jsonObject = MessageModel.createModelData(null, remark, action, serialNumber, subDeviceURL);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("user", user);
        jsonObject2.put("mac", mac);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * Unlike the other list senders, the array itself becomes data.data rather than a member of an
     * object.
     */
    public void qrcodeScan(String action, String serialNumber, ArrayList<Map<String, String>> list) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "qrcodeScan", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        jsonObject1.put("data", new JSONArray(list));

        send(jsonObject);
    }

    public void getNvrList(String action, String serialNumber, ArrayList<Map<String, String>> list) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getNvrList", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        // The payload is {"nvrList":[...]}, built the same way as in qrcodeScanResult.
        jsonObject1.put("data", new JSONObject(){{
            put("nvrList", new JSONArray(list));
        }});

        send(jsonObject);
    }

    /**
     * No payload: the message carries only what createModelData builds from the name, action and
     * deviceId.
     */
    public void addIot2Nvr(String action, String deviceId) {
        JSONObject jsonObject = MessageModel.createModelData(null, "addIot2Nvr", action, deviceId);

        send(jsonObject);
    }

    public void addIot(String action, String deviceId) {
        JSONObject jsonObject = MessageModel.createModelData(null, "addIot", action, deviceId);

        send(jsonObject);
    }

    public void getWIFIList(String action, String serialNumber, ArrayList<Map<String, String>> wifiList) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getWIFIList", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("wifiList", new JSONArray(wifiList));
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * Sends user and ssid, whereas addDevice with AddByApLink sends user and mac under the same
     * message name.
     */
    public void addDeviceByApLink(String action, String serialNumber, String user, String ssid, String subDeviceURL) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "addDeviceByApLink", action, serialNumber, subDeviceURL);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("user", user);
        jsonObject2.put("ssid", ssid);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * Only the createModelData fields; no inner payload is added.
     */
    public void setDeviceName(String action, String deviceName) {
        JSONObject jsonObject = MessageModel.createModelData(null, "setDeviceName", action, deviceName);

        send(jsonObject);
    }

    /**
     * All seven measurements are sent as the strings given, and a null one drops its key.
     */
    public void checkNetworkStatus(String action, String networkType, String wifiFrequency, String wifiQuality, String connectServerStatus, String delay, String speed, String stability) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "checkNetworkStatus", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("networkType", networkType);
        jsonObject2.put("wifiFrequency", wifiFrequency);
        jsonObject2.put("wifiQuality", wifiQuality);
        jsonObject2.put("connectServerStatus", connectServerStatus);
        jsonObject2.put("delay", delay);
        jsonObject2.put("speed", speed);
        jsonObject2.put("stability", stability);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * serialNumber goes to createModelData, while serial is added to the payload next to user and
     * mac.
     */
    public void addDeviceStatus(String action, String serialNumber, String user, String mac, String serial) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "addDeviceStatus", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("user", user);
        jsonObject2.put("mac", mac);
        jsonObject2.put("serial", serial);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * No action argument; the payload holds only ssid.
     */
    public void currentWIFI(String ssid) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "currentWIFI");
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject3 = new JSONObject();
        jsonObject3.put("ssid", ssid);
        jsonObject1.put("data", jsonObject3);

        send(jsonObject);
    }

    /**
     * Nests the name one level deeper: data.data = {"childDevice":{"name":deviceName}}.
     */
    public void checkChildDevice(String action, String deviceName) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "checkChildDevice", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        JSONObject jsonObject5 = new JSONObject();
        jsonObject5.put("name", deviceName);
        jsonObject2.put("childDevice", jsonObject5);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * createModelData gets only the message name here; the map becomes data.data, with each entry
     * as a JSON member.
     */
    public void getPageParams(HashMap<String, Object> data) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData("getPageParams");
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        jsonObject1.put("data", new JSONObject(data));

        send(jsonObject);
    }

    /**
     * The xml text is stored as a plain string, and JSONObject escapes it when the message is
     * serialized.
     */
    public void getCurrentSetting(String action, String xml) throws JSONException, java.io.UnsupportedEncodingException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getCurrentSetting", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject3 = new JSONObject();
        jsonObject3.put("xml", xml);
        jsonObject1.put("data", jsonObject3);

        send(jsonObject);
    }

    /**
     * isWriting is a JSON boolean while the sizes stay strings.
     */
    public void sdCardStatus(String action, String freeSize, String totalSize, boolean isWriting) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "sdCardStatus", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("freeSize", freeSize);
        jsonObject2.put("totalSize", totalSize);
        jsonObject2.put("isWriting", isWriting);

        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    public void sdCardFormat(String action) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "sdCardFormat", action);

        send(jsonObject);
    }

    /**
     * The list is the first parameter and action the second, the reverse of most senders. The
     * payload is {"wifiList":[...]}.
     */
    public void cameraScanWifiList(ArrayList<Map<String, String>> wifiList, String action) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "cameraScanWifiList", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        MessageModel.objectArrayToJsonArray((ArrayList) wifiList);
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("wifiList", new JSONArray(wifiList));
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    public void updateFirmware(String action) {
        JSONObject jsonObject = MessageModel.createModelData(null, "updateFirmware", action);

        send(jsonObject);
    }

    /**
     * The payload is e.g. {"onLine":true}, with a JSON boolean.
     */
    public void getOnLine(boolean onLine, String action) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getOnLine", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("onLine", onLine);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    public void reload(String action) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "reload", action);

        send(jsonObject);
    }

    /**
     * handle becomes data.data directly as a string, without a wrapping object.
     */
    public void passThrough(String action, String handle) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "passThrough", action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        jsonObject1.put("data", handle);

        send(jsonObject);
    }

    /**
     * The payload {"offsetList":[...]} holds the strings in list order; no action is passed.
     */
    public void getTimezoneOffset(ArrayList<String> list) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getTimezoneOffset");
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONArray jsonArray = new JSONArray(list);
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("offsetList", jsonArray);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * Same shape as the six-argument currentWIFI, but without bssid.
     */
    public void getCurrentWifiInfo(String action, String serialNumber, String ssid, String mode, String signal) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "getCurrentWifiInfo", action, serialNumber);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("ssid", ssid);
        jsonObject2.put("mode", mode);
        jsonObject2.put("signal", signal);
        jsonObject1.put("data", jsonObject2);

        send(jsonObject);
    }

    /**
     * backButtonType goes on the "data" object itself, not under data.data.
     */
    public void titleBarBackButtonClick(String backButtonType) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "titleBarBackButtonClick");
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        jsonObject1.put("backButtonType", backButtonType);

        send(jsonObject);
    }

    public void titleBarRightButtonClick() {
        JSONObject jsonObject = MessageModel.createModelData(null, "titleBarRightButtonClick");

        send(jsonObject);
    }

    /**
     * serialNumber is passed before action, the reverse of the other senders; paymentType sits on
     * the "data" object itself.
     */
    public void payResult(String serialNumber, String action, String paymentType) throws JSONException {
        JSONObject jsonObject = MessageModel.createModelData(null, "payResult", serialNumber, action);
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        jsonObject1.put("paymentType", paymentType);

        send(jsonObject);
    }

    /**
     * Replying first and then nulling hybridCallBack makes the reply one-shot: later sends from
     * the same instance no longer reach that callback. The same text is then always sent again as
     * a new message with a null callback. For example, a listener calling methods.getOnLine(true,
     * a) on a per-message instance both answers the request and pushes the message.
     */
    private void send(JSONObject jsonObject) {
        if (hybridCallBack != null) {
            hybridCallBack.onCallBack(jsonObject.toString());
            hybridCallBack = null;
        }

        send(jsonObject.toString(), null);
    }
}

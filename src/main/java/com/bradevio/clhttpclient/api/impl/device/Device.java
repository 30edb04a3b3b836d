/*
 * Builds device and sharing requests and sends them one of two ways: requestCloud for account
 * calls such as binding, check ids, device lists, share tokens and private shares, and post with
 * an explicit server for firmware updates, relays, doorbell wake-up, share cancelling and file
 * share links. Every body starts from getCommonParams(mConfig) and then adds its own fields. The
 * purchase server from mDns receives the relay, wake-up and cancel calls, whose keys are all lower
 * case. The callback and blocking forms of the share-token call use one builder, shareTokenParams,
 * so they send the same body.
 */
package com.bradevio.clhttpclient.api.impl.device;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.bradevio.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetPrivateShareListResult;
import com.bradevio.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.bradevio.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clhttpclient.api.model.TimelineShareFileResult;
import com.bradevio.clhttpclient.api.protocol.device.IDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Device requests on the cloud server: the check id a camera being added carries to the cloud,
 * binding a wired camera to the account, the firmware updates offered for cameras and the tokens
 * of cameras shared with the user, and share links of cloud files.
 */
public class Device extends DeviceRequestWrapper implements IDevice {

    private static final String URL_GET_CHECK_ID = "/device/v1/checkId";
    private static final String URL_BIND_WIRED = "/device/v1/wired/bind";
    private static final String URL_DEVICE_LIST = "/device/v1/list";
    private static final String URL_UPDATE_INFO = "/device/v1/firmware/checkUpdate";
    private static final String URL_SHARE_TOKEN_BATCH = "/device/v1/share/tokenBatch";
    private static final String URL_PRIVATE_SHARE_LIST = "/device/v1/share/privateList";
    private static final String URL_SHARE_BY_BATCH = "/device/v1/share/byBatch";
    private static final String URL_RELAY_IP_INFO_LIST = "/lecam/service/device/getRelayIpInfoList";
    private static final String URL_SHARE_FILE = "/core/v1/file/share";
    private static final String URL_BELL_WAKE_UP = "/lecam/service/device/bellWakeUp";
    private static final String URL_CANCEL_SHARE = "/lecam/service/device/cancelShare";

    /**
     * Private, so instances only come from createRequest, typed as IDevice.
     */
    private Device(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static IDevice createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Device(dns, config);
    }

    @Override
    public <T extends BindWiredCameraInfoResult> void bindWiredCameraInfo(String token, String mac, String qrKey, String account, String locale, int bindType, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // The caller's token is put explicitly under token after the common params, instead of
        // relying on the configured one.
        put(params, "token", token);
        put(params, "mac", mac);
        put(params, "qr_key", qrKey);
        put(params, "account", account);
        put(params, "locale", locale);
        // bindType goes as a JSON number; locale is the caller's, not read from LocaleUtils as the
        // activation mail in Common does.
        put(params, "bind_type", bindType);
        requestCloud(URL_BIND_WIRED, params, callback);
    }

    @Override
    public <T extends GetCheckIdResultInfo> void getCheckId(String account, String appId, String timeZone, CLCallback<T> callback) {
        // account, appId and timeZone are sent as given, and no sig field is added.
        JSONObject params = getCommonParams(mConfig);
        put(params, "account", account);
        put(params, "app_id", appId);
        put(params, "time_zone", timeZone);
        requestCloud(URL_GET_CHECK_ID, params, callback);
    }

    /**
     * The devices of the user whose session the SDK holds (token). The answer is always a
     * GetDeviceListResult, whatever type the caller's callback names.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(CLCallback<T> callback) {
        // Both overloads post to URL_DEVICE_LIST; the one below differs only by the deviceId
        // field.
        requestCloud(URL_DEVICE_LIST, getCommonParams(mConfig), GetDeviceListResult.class, callback);
    }

    /**
     * The device srcId of the user's devices (the one a notification names), as the list above
     * has it; an empty list when the user has no such device.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String srcId, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // srcId goes under the key deviceId.
        put(params, "deviceId", srcId);
        requestCloud(URL_DEVICE_LIST, params, GetDeviceListResult.class, callback);
    }

    /**
     * The firmware updates the cloud offers for the devices deviceIds (of the types deviceTypes),
     * one entry per device it knows, in the order asked.
     */
    @Override
    public void getDevicesUpdateInfo(List<String> deviceIds, List<Integer> deviceTypes, CLCallback<CheckDeviceUpdateResult> callback) {
        JSONObject params = getCommonParams(mConfig);
        // Sent as two separate arrays with nothing but position linking an id to its type, so both
        // lists need the same order; each array keeps list order. Unlike the account calls, this
        // uses post to mDns.getCloudServer() rather than requestCloud.
        put(params, "deviceIds", new JSONArray(deviceIds));
        put(params, "deviceTypes", new JSONArray(deviceTypes));
        post(mDns.getCloudServer(), URL_UPDATE_INFO, params, CheckDeviceUpdateResult.class, callback);
    }

    /**
     * Tokens of shared cameras: rawData holds one {accessToken, shareId} per share; iotId is the
     * user's product key.
     */
    @Override
    public <T extends ShareTokenBatch> void getShareTokenByBatch(String iotId, JSONArray rawData, CLCallback<T> callback) {
        // The result class is named explicitly, so the answer is parsed as ShareTokenBatch
        // whatever subtype T the callback names.
        requestCloud(URL_SHARE_TOKEN_BATCH, shareTokenParams(iotId, rawData), ShareTokenBatch.class, callback);
    }

    /**
     * The blocking form of getShareTokenByBatch; null when no answer came.
     */
    @Override
    public ShareTokenBatch getShareTokenByBatchSync(String id, JSONArray jsonArray) {
        // Same body as the callback form; post gets a null callback, and its return value is
        // handed back directly.
        return post(mDns.getCloudServer(), URL_SHARE_TOKEN_BATCH, shareTokenParams(id, jsonArray), ShareTokenBatch.class, null);
    }

    /**
     * The relays of the user's online cameras (iotId: of that camera only, null: all of them), as
     * EsdAPI asks them for a stream: uid is the param, relayId the channel name. The answer is
     * always a GetRelayIpInfoListResult.
     */
    @Override
    public <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String iotId, String uid, String relayId, int channelNum, CLCallback<T> callback) {
        // Keys are lower case here (param, deviceid, channelname, channelno), unlike the camelCase
        // keys of the cloud calls; channelNum goes as a JSON number.
        JSONObject params = getCommonParams(mConfig);
        put(params, "param", uid);
        put(params, "deviceid", iotId);
        put(params, "channelname", relayId);
        put(params, "channelno", channelNum);
        // Posted to the purchase server, not the cloud server, as are bellWakeUp and
        // cancelDeviceShare.
        post(mDns.getPurchaseServer(), URL_RELAY_IP_INFO_LIST, params, GetRelayIpInfoListResult.class, callback);
    }

    /**
     * Wakes the sleeping doorbell or battery camera content (its device id); the answer names the
     * relay to stream from. The answer is always a BellWakeUpResult.
     */
    @Override
    public <T extends BellWakeUpResult> void bellWakeUp(String content, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // content goes under deviceid; it is the only field added to the common params.
        put(params, "deviceid", content);
        post(mDns.getPurchaseServer(), URL_BELL_WAKE_UP, params, BellWakeUpResult.class, callback);
    }

    /**
     * Ends the share shareId (care) of the camera api that the user holds; timeout is not sent.
     * The answer is always an EsdRequestResult.
     */
    @Override
    public <T extends EsdRequestResult> void cancelDeviceShare(String api, String care, int timeout, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "deviceid", api);
        // care is sent as shareid and api as deviceid.
        put(params, "shareid", care);
        post(mDns.getPurchaseServer(), URL_CANCEL_SHARE, params, EsdRequestResult.class, callback);
    }

    private JSONObject shareTokenParams(String iotId, JSONArray rawData) {
        JSONObject params = getCommonParams(mConfig);
        // rawData is nested unchanged under data, and iotId goes under iotId, so both forms of the
        // share-token call send exactly these two fields on top of the common ones.
        put(params, "iotId", iotId);
        put(params, "data", rawData);
        return params;
    }

    /**
     * The accounts the user's own camera userId (its device id) is shared with.
     */
    @Override
    public <T extends GetPrivateShareListResult> void getPrivateShareList(String userId, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // userId goes under the key deviceId; the result class is named explicitly.
        put(params, "deviceId", userId);
        requestCloud(URL_PRIVATE_SHARE_LIST, params, GetPrivateShareListResult.class, callback);
    }

    /**
     * Shares the user's own camera id with the account uuid (e-mail, phone or user name); rawData
     * and timeout are not sent.
     */
    @Override
    public <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String id, String uuid, String rawData, String timeout, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "deviceId", id);
        // uuid goes under account, so the server sees only the device and the account.
        put(params, "account", uuid);
        requestCloud(URL_SHARE_BY_BATCH, params, ShareDeviceByBatchResult.class, callback);
    }

    /**
     * A share link of the cloud file fileId, asked of the storage server (server) its file list
     * named; passcode and validation are what the link asks of whoever opens it.
     */
    public <T extends TimelineShareFileResult> void shareFile(String email, String fileId, String passcode, String server, String validation, CLCallback<T> callback) {
        // The body goes to the caller's server, not the cloud server; email, passcode and
        // validation are sent as given, next to file_id.
        JSONObject params = getCommonParams(mConfig);
        put(params, "email", email);
        put(params, "file_id", fileId);
        put(params, "passcode", passcode);
        put(params, "validation", validation);
        post(server, URL_SHARE_FILE, params, TimelineShareFileResult.class, callback);
    }
}

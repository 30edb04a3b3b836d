/*
 * Each method starts a body from getCommonParams(mConfig), which here carries no token, adds its
 * own fields and sends it with requestCloud to one fixed path. Most let the parse follow the
 * callback, and three pass an explicit result class. gbLogin alone wraps the caller's callback so
 * it can update the shared AccountInfo of CloudManager before passing the result on.
 * smbGetSharedDeviceListGbSync alone blocks and builds its request by hand. Many bodies fill the
 * token field from an argument whose name does not say so, so read the body key, not the parameter
 * name, to know what is sent.
 */
package com.bradevio.clhttpclient.api.impl.smb;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GBAPIResult;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.ChangePasswordResult;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.bradevio.clhttpclient.api.model.SMBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreListResult;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clhttpclient.api.model.SMBSearchStoreListResult;
import com.bradevio.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.bradevio.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.bradevio.clhttpclient.api.model.SmbGetShareDeviceInfo;
import com.bradevio.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.bradevio.clhttpclient.api.protocol.smb.ISmb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Business (smb/gb) account requests on the cloud server. Bodies carry client_id (the product
 * key) and are signed through the transport's Accept-Sign header.
 */
public class Smb extends BaseRequestWrapper implements ISmb {

    /**
     * The login answer code for an account that exists but is not activated; gbLogin keeps the
     * typed credentials only for this code.
     */
    private static final int CODE_NOT_ACTIVATED = 10011;

    /**
     * Request paths, each used by exactly one method below.
     */
    private static final String URL_GB_LOGIN = "/smb/v1/gb/login";
    private static final String URL_LOGOUT = "/smb/v1/user/logout";
    private static final String URL_FORGET_PASSWORD = "/smb/v1/password/forget";
    private static final String URL_CHECK_VERIFY_CODE = "/smb/v1/password/checkVerifyCode";
    private static final String URL_RESET_PASSWORD = "/smb/v1/password/reset";
    private static final String URL_GB_CHANGE_PASSWORD = "/smb/v1/gb/password/change";
    private static final String URL_GB_STORE_LIST = "/smb/v1/gb/store/list";
    private static final String URL_STORE_DEVICE_COUNT = "/smb/v1/store/deviceCount";
    private static final String URL_QUERY_STORE = "/smb/v1/store/query";
    private static final String URL_GB_DEVICE_LIST = "/smb/v1/gb/device/list";
    private static final String URL_GROUP_DEVICE_LIST = "/smb/v1/gb/group/device/list";
    private static final String URL_GROUP_DEVICE_ADD = "/smb/v1/gb/group/device/add";
    private static final String URL_GROUP_DEVICE_DELETE = "/smb/v1/gb/group/device/delete";
    private static final String URL_GB_SHARED_DEVICE_LIST = "/smb/v1/gb/share/device/list";
    private static final String URL_CANCEL_SHARE = "/smb/v1/share/cancel";
    private static final String URL_GB_RENAME_DEVICE = "/smb/v1/gb/device/rename";
    private static final String URL_GB_DEVICE_INFO = "/smb/v1/gb/device/info";
    private static final String URL_GB_MEDIA_CONTROL = "/smb/v1/gb/media/control";

    private Smb(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static ISmb createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Smb(dns, config);
    }

    /**
     * client_id only; requests that need a token name it themselves.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        return clientParams(config, null);
    }

    /**
     * The timestamp also keys the encryption of the product secret in the answer. On success the
     * account, its password and the real user's token become the logged-in account; an account
     * that is not activated yet is kept with its password for the activation step.
     */
    @Override
    public <T extends SMBLoginResult> void gbLogin(final String account, final String password, String server, String clientId, String timestamp, final CLCallback<T> callback) {
        // clientId goes out under clientType; the client_id field was already set by
        // getCommonParams.
        JSONObject params = getCommonParams(mConfig);
        put(params, "account", account);
        put(params, "password", password);
        put(params, "server", server);
        put(params, "clientType", clientId);
        put(params, "timestamp", timestamp);
        // The wrapper is typed SMBLoginResult, and the object it receives is handed on to the
        // caller through an unchecked cast to T.
        requestCloud(URL_GB_LOGIN, params, new CLCallback<SMBLoginResult>() {
            @Override
            public void onResponse(SMBLoginResult result) {
                // Success needs both code 0 and a data part. A null result or any other code
                // leaves AccountInfo as it was, except for the not-activated case.
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    // logoutCloud runs before the new fields are written, so whatever it resets
                    // cannot undo them. All writes then go into the same AccountInfo object that
                    // getAccountInfo returns.
                    CloudManager.getInstance().logoutCloud();
                    AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
                    accountInfo.setAccount(account);
                    accountInfo.setPassword(password);
                    accountInfo.setUserName(result.getData().getUsername());
                    accountInfo.setPhoneNumber(result.getData().getPhone());
                    accountInfo.setEmail(result.getData().getEmail());
                    // This login token is the one the other methods' callers pass back in their
                    // token fields.
                    accountInfo.setToken(result.getData().getToken());
                } else if (result != null && result.getCode() == CODE_NOT_ACTIVATED) {
                    // the activation mail the app then offers goes to the account that tried
                    CloudManager.getInstance().getAccountInfo().setAccount(account);
                    // Only account and password are stored here; no token, since a not-activated
                    // login gives none to store.
                    CloudManager.getInstance().getAccountInfo().setPassword(password);
                }
                // The caller's callback is optional and runs on every outcome, a null result
                // included, and always after AccountInfo has been updated.
                if (callback != null) {
                    callback.onResponse((T) result);
                }
            }
        });
    }

    @Override
    public <T extends SMBRequestResult> void smbLogout(String account, CLCallback<T> callback) {
        // Only the account name goes with the client fields; no token is sent.
        JSONObject params = getCommonParams(mConfig);
        put(params, "account", account);
        requestCloud(URL_LOGOUT, params, callback);
    }

    /**
     * Has a verification code sent to the account (by SMS or mail).
     */
    @Override
    public <T extends ForgetPasswordResult> void smbForgetPassword(String account, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "account", account);
        requestCloud(URL_FORGET_PASSWORD, params, callback);
    }

    @Override
    public <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(String verifyCode, String account, String type, CLCallback<T> callback) {
        // verifyCode comes before account in the signature, unlike smbResetPassword; type is
        // passed through as given.
        JSONObject params = getCommonParams(mConfig);
        put(params, "account", account);
        put(params, "verifyCode", verifyCode);
        put(params, "type", type);
        requestCloud(URL_CHECK_VERIFY_CODE, params, callback);
    }

    @Override
    public <T extends SMBRequestResult> void smbResetPassword(String account, String newPassword, String verifyCode, CLCallback<T> callback) {
        // newPassword is sent under the key password, together with the verify code, and with no
        // old password or token.
        JSONObject params = getCommonParams(mConfig);
        put(params, "account", account);
        put(params, "password", newPassword);
        put(params, "verifyCode", verifyCode);
        requestCloud(URL_RESET_PASSWORD, params, callback);
    }

    /**
     * token is the real user's token from the login.
     */
    @Override
    public <T extends ChangePasswordResult> void smbGbChangePassword(String token, String password, String newPassword, CLCallback<T> callback) {
        // Here password is the current one and newPassword the replacement, whereas in the reset
        // the key password carries the new one.
        JSONObject params = getCommonParams(mConfig);
        put(params, "token", token);
        put(params, "password", password);
        put(params, "newPassword", newPassword);
        requestCloud(URL_GB_CHANGE_PASSWORD, params, callback);
    }

    /**
     * The store storeId of the logged-in account (the request's userToken) with its child stores.
     */
    @Override
    public <T extends SMBGetStoreListResult> void gbGetStoreList(String storeId, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // storeId is the only field besides the client fields.
        put(params, "storeId", storeId);
        requestCloud(URL_GB_STORE_LIST, params, callback);
    }

    /**
     * Device counts of the store storeId and the stores under it, or, with storeIds, of those
     * stores.
     */
    @Override
    public <T extends SMBGetStoreAllCountResult> void getStoreAllDeviceCount(String storeId, List<String> storeIds, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "storeId", storeId);
        // A null storeIds leaves the key out entirely, while an empty list is still sent as an
        // empty array; the JSONArray copies the strings in list order.
        if (storeIds != null) {
            put(params, "storeIds", new JSONArray(storeIds));
        }
        requestCloud(URL_STORE_DEVICE_COUNT, params, callback);
    }

    /**
     * The stores of the logged-in account whose name contains name.
     */
    @Override
    public <T extends SMBSearchStoreListResult> void smbGetQueryStore(String name, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // The search text goes out under storeName.
        put(params, "storeName", name);
        requestCloud(URL_QUERY_STORE, params, callback);
    }

    /**
     * The devices of a store as the home screen lists them: token is the real user's token, the
     * store session is the request's userToken. The answer is always a GBGetDeviceListResult,
     * whatever type the caller's callback names.
     */
    @Override
    public <T extends GBGetDeviceListResult> void gbGetDeviceList(String token, String storeId, String channelParentId, String parentMac, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // token here is the caller's argument, separate from the userToken that the request itself
        // carries.
        put(params, "token", token);
        put(params, "storeId", storeId);
        put(params, "channelParentId", channelParentId);
        put(params, "parentMac", parentMac);
        requestCloud(URL_GB_DEVICE_LIST, params, GBGetDeviceListResult.class, callback);
    }

    /**
     * The devices of a device group (the favourites) of the account: gbId is the real user's
     * token, orgId the user id, groupId the group ("-1" the default group).
     */
    @Override
    public <T extends SmbGroupDeviceListResult> void smbGetGroupDeviceList(String gbId, String orgId, String groupId, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // gbId goes out under token, and groupId is sent as given.
        put(params, "token", gbId);
        put(params, "orgId", orgId);
        put(params, "groupId", groupId);
        requestCloud(URL_GROUP_DEVICE_LIST, params, callback);
    }

    /**
     * Puts a device into a device group of the account. As the app calls it: gbId is the real
     * user's token, orgId the user id, groupId the store id, deviceList the group id and groupName
     * the device id.
     */
    @Override
    public <T extends SmbDeviceAddGroupResult> void smbDeviceAddGroup(String gbId, String orgId, String groupId, String deviceList, String groupName, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "token", gbId);
        put(params, "orgId", orgId);
        // The keys are shifted against the parameter names: groupId is sent as storeId, deviceList
        // as groupId and groupName as deviceId, so callers must pass values by position.
        put(params, "storeId", groupId);
        put(params, "groupId", deviceList);
        put(params, "deviceId", groupName);
        requestCloud(URL_GROUP_DEVICE_ADD, params, callback);
    }

    /**
     * Takes a device out of a device group of the account: gbId is the real user's token, orgId
     * the user id, groupId the group id and deviceList the device id.
     */
    @Override
    public <T extends SmbDeleteGroupDeviceResult> void smbDeleteGroupDevice(String gbId, String orgId, String groupId, String deviceList, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "token", gbId);
        put(params, "orgId", orgId);
        put(params, "groupId", groupId);
        // deviceList is sent under deviceId, next to the group it is removed from.
        put(params, "deviceId", deviceList);
        requestCloud(URL_GROUP_DEVICE_DELETE, params, callback);
    }

    /**
     * Blocks: the cameras shared with the user, as the app calls it: userId is the session token
     * the device list gave the shared entries, id the share ids as a JSON array text. Null when no
     * answer came.
     */
    @Override
    public SmbGetShareDeviceInfo smbGetSharedDeviceListGbSync(String userId, String id) {
        JSONObject params = getCommonParams(mConfig);
        // userId goes out under token.
        put(params, "token", userId);
        // id is put as a string, so the share ids reach the server as JSON text inside a string
        // value rather than as a JSON array.
        put(params, "shareIds", id);
        // This is built by hand rather than through requestCloud, so that it can block:
        // requestData targets the cloud server with the configuration's KEY_TOKEN value as the
        // request token, and requestSync parses into SmbGetShareDeviceInfo.
        return requestSync(requestData(mDns.getCloudServer(), URL_GB_SHARED_DEVICE_LIST, params.toString(),
                value(BaseConfiguration.KEY_TOKEN)), SmbGetShareDeviceInfo.class);
    }

    /**
     * Ends a share of a camera with the user, as the app calls it: storeId is the real user's
     * token, shareId the store id the camera is shared into, shareDesignee the share id and
     * shareType the camera's id.
     */
    @Override
    public <T extends SMBRequestResult> void smbCancelShare(String storeId, String shareId, String shareDesignee, String shareType, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // The keys are shifted against the names: storeId goes out as token, shareId as storeId,
        // shareDesignee as shareId and shareType as deviceId.
        put(params, "token", storeId);
        put(params, "storeId", shareId);
        put(params, "shareId", shareDesignee);
        put(params, "deviceId", shareType);
        requestCloud(URL_CANCEL_SHARE, params, callback);
    }

    /**
     * Renames a camera of the user: did is the real user's token, bindId the camera's id.
     */
    @Override
    public <T extends SMBRequestResult> void smbUpdateDeviceName(String did, String bindId, String name, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // did is sent as token and bindId as deviceId, and name carries the new name.
        put(params, "token", did);
        put(params, "deviceId", bindId);
        put(params, "name", name);
        requestCloud(URL_GB_RENAME_DEVICE, params, callback);
    }

    /**
     * The details of the devices deviceIds (GB devices, as a notification names one): token is
     * the real user's token, userId the user id. The answer is always an SMBGetDeviceListResult,
     * whatever type the caller's callback names.
     */
    @Override
    public <T extends SMBGetDeviceListResult> void gbSmbDeviceInfoGB(String token, String userId, List<String> deviceIds, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // token and userId are sent as given, one next to the other.
        put(params, "token", token);
        put(params, "userId", userId);
        // Unlike getStoreAllDeviceCount, the id list has no null check and is always put into the
        // body, as a JSONArray in list order.
        put(params, "deviceIds", new JSONArray(deviceIds));
        requestCloud(URL_GB_DEVICE_INFO, params, SMBGetDeviceListResult.class, callback);
    }

    /**
     * Pauses or resumes (action) the stream of the national-standard (GB) camera deviceId.
     */
    @Override
    public <T extends GBAPIResult> void gbMediaControl(String deviceId, String action, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        // Only the client fields, deviceId and action are sent; no user token goes into the body.
        put(params, "deviceId", deviceId);
        put(params, "action", action);
        // The result is parsed as GBAPIResult whatever T names, as with the other two calls here
        // that pass an explicit class.
        requestCloud(URL_GB_MEDIA_CONTROL, params, GBAPIResult.class, callback);
    }
}

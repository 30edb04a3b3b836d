/*
 * Declares the business-account calls the app can make: login, logout, password recovery and
 * change, store listing, counting and search, device lists, device groups, sharing, renaming and
 * media control. Every method but one is asynchronous and delivers its outcome through a
 * CLCallback. That callback is typed to a subclass of the call's result model, which the caller
 * picks through the method's type parameter. Some calls take the session token as an argument,
 * while others take only ids and names. The group edits pass their devices as a single string,
 * while the device-info call takes a List of ids.
 */
package com.bradevio.clhttpclient.api.protocol.smb;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GBAPIResult;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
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

import java.util.List;

/**
 * Business (smb/gb) account requests: login with the store users, logout, passwords, the
 * account's stores and their devices, device groups (favourites) and cameras shared with it.
 */
public interface ISmb extends IBaseConfig {

    <T extends SMBLoginResult> void gbLogin(String account, String password, String server, String clientId, String timestamp, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbLogout(String account, CLCallback<T> callback);

    <T extends ForgetPasswordResult> void smbForgetPassword(String account, CLCallback<T> callback);

    <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(String verifyCode, String account, String type, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbResetPassword(String account, String newPassword, String verifyCode, CLCallback<T> callback);

    <T extends ChangePasswordResult> void smbGbChangePassword(String token, String password, String newPassword, CLCallback<T> callback);

    <T extends SMBGetStoreListResult> void gbGetStoreList(String storeId, CLCallback<T> callback);

    <T extends SMBGetStoreAllCountResult> void getStoreAllDeviceCount(String storeId, List<String> storeIds, CLCallback<T> callback);

    <T extends SMBSearchStoreListResult> void smbGetQueryStore(String name, CLCallback<T> callback);

    <T extends GBGetDeviceListResult> void gbGetDeviceList(String token, String storeId, String channelParentId, String parentMac, CLCallback<T> callback);

    <T extends SmbGroupDeviceListResult> void smbGetGroupDeviceList(String gbId, String orgId, String groupId, CLCallback<T> callback);

    <T extends SmbDeviceAddGroupResult> void smbDeviceAddGroup(String gbId, String orgId, String groupId, String deviceList, String groupName, CLCallback<T> callback);

    <T extends SmbDeleteGroupDeviceResult> void smbDeleteGroupDevice(String gbId, String orgId, String groupId, String deviceList, CLCallback<T> callback);

    /**
     * The only call that returns its result directly instead of through a CLCallback, so the
     * calling thread waits for it.
     */
    SmbGetShareDeviceInfo smbGetSharedDeviceListGbSync(String userId, String id);

    <T extends SMBGetDeviceListResult> void gbSmbDeviceInfoGB(String token, String userId, List<String> deviceIds, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbCancelShare(String storeId, String shareId, String shareDesignee, String shareType, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbUpdateDeviceName(String did, String bindId, String name, CLCallback<T> callback);

    <T extends GBAPIResult> void gbMediaControl(String deviceId, String action, CLCallback<T> callback);
}

/*
 * Declares the SDK's calls as one interface, so a single proxy can stand for every module. Most
 * calls hand their result to a CLCallback. Where the type parameter is bounded by a result model,
 * the caller may name a subclass as the callback type; because T is erased at run time, nothing
 * checks that the delivered object really is that subclass. Methods ending in Sync return their
 * result instead, and the nine setters return a boolean. Since calls are matched to modules by
 * signature, overloads such as login, getDeviceList and getFacePicList must keep distinct
 * parameter types, and any change here needs the same change in the module that serves it.
 */
package com.v2.proxy.nhe;

import android.content.Context;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.AllowShareResult;
import com.bradevio.clhttpclient.api.model.AttrGetResult;
import com.bradevio.clhttpclient.api.model.BMSBaseResponse;
import com.bradevio.clhttpclient.api.model.BMSCameraResult;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.bradevio.clhttpclient.api.model.ChangePasswordResult;
import com.bradevio.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.bradevio.clhttpclient.api.model.CheckTrialAllowResult;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.clhttpclient.api.model.CloudRegisterResult;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.DeleteFaceInfoResult;
import com.bradevio.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.FaceLabelList;
import com.bradevio.clhttpclient.api.model.FacePicList;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;
import com.bradevio.clhttpclient.api.model.GBAPIResult;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.bradevio.clhttpclient.api.model.GetCaptchaResult;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;
import com.bradevio.clhttpclient.api.model.GetDeviceFaceResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetFaceInfoListResult;
import com.bradevio.clhttpclient.api.model.GetFacePicResult;
import com.bradevio.clhttpclient.api.model.GetFacePropertyListResult;
import com.bradevio.clhttpclient.api.model.GetInternationalResult;
import com.bradevio.clhttpclient.api.model.GetMissedEventCountResult;
import com.bradevio.clhttpclient.api.model.GetPrivateShareListResult;
import com.bradevio.clhttpclient.api.model.GetProductKeyInfoResult;
import com.bradevio.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.bradevio.clhttpclient.api.model.GetServerConfigByKeyResult;
import com.bradevio.clhttpclient.api.model.MakeStrangeResult;
import com.bradevio.clhttpclient.api.model.PersonFaceInfoResult;
import com.bradevio.clhttpclient.api.model.ReqBaseResult;
import com.bradevio.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.bradevio.clhttpclient.api.model.SMBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreListResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreResult;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clhttpclient.api.model.SMBSearchStoreListResult;
import com.bradevio.clhttpclient.api.model.SaveFaceInfoResult;
import com.bradevio.clhttpclient.api.model.SettingAttributeModel;
import com.bradevio.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.bradevio.clhttpclient.api.model.ShareDeviceResult;
import com.bradevio.clhttpclient.api.model.ShareIdToTokenResult;
import com.bradevio.clhttpclient.api.model.ShareOrgBranch;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.bradevio.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.bradevio.clhttpclient.api.model.SmbGetShareDeviceInfo;
import com.bradevio.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.bradevio.clhttpclient.api.model.SmbStoreRoot;
import com.bradevio.clhttpclient.api.model.ThirdPartLoginResult;
import com.bradevio.clhttpclient.api.model.TimelineShareFileResult;
import com.bradevio.clhttpclient.api.model.UpdateDeviceShareStatusResult;
import com.bradevio.clhttpclient.api.model.UpnsRegisterResult;
import com.bradevio.clhttpclient.api.model.UpnsRequestResult;
import com.bradevio.clhttpclient.api.model.UserLoginLogResult;
import com.bradevio.clhttpclient.api.model.WiredDeviceBindStatus;
import com.bradevio.httpclient.http.CLResponse;
import com.bradevio.settings.bean.BaseProfile;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public SDK API: every instance method of IOT. IOT.getInstance() returns a proxy of this
 * interface, and CLInvocationHandler routes each call by method signature to the module object
 * (CLSDK, the device and hot map APIs, Account, Device, Smb, Settings, ...) that has a public
 * method with that signature.
 */
public interface SDKProtocol extends SDKProtocolBase, IBaseApiV4 {

    /**
     * This setter and the eight after it all take (String, String) and return boolean, so only the
     * name tells them apart. A rename on either side breaks the match with the module that serves
     * the call.
     */
    boolean setNotificationParams(String key, String arg);

    boolean setSmbParams(String key, String arg);

    boolean setAccountParams(String key, String arg);

    boolean setPurchaseParams(String key, String arg);

    boolean setConfig(String key, String arg);

    boolean setDeviceParams(String key, String arg);

    boolean setCommonServiceParams(String key, String arg);

    boolean setFrParams(String key, String arg);

    boolean setSettingConfig(String key, String arg);

    /**
     * The callback type is fixed, so only a CLCallback<GetServerConfigByKeyResult> compiles here,
     * not one typed to a subclass as the bounded generic methods such as getProductKeyInfoT allow.
     */
    void getServerConfigByKey(String key, CLCallback<GetServerConfigByKeyResult> callback);

    <T extends GetProductKeyInfoResult> void getProductKeyInfoT(String productKey, CLCallback<T> callback);

    /**
     * Like getServerConfigByKey, the callback is typed to the model itself, so a caller wanting a
     * narrower type must cast inside the callback.
     */
    void getWiredDeviceBindStatus(String deviceId, CLCallback<WiredDeviceBindStatus> callback);

    /**
     * The status arrives as a plain String rather than a result model, so reading any structure in
     * it is left to the caller.
     */
    void getSubDeviceStatus(String iotId, CLCallback<String> callback);

    /**
     * Device ids and device types come as two separate lists, and one CheckDeviceUpdateResult
     * answers the whole call.
     */
    void getDevicesUpdateInfo(List<String> deviceIds, List<Integer> deviceTypes, CLCallback<CheckDeviceUpdateResult> callback);

    <T extends BaseProfile> void getCurrentSetting(String iotId, int timeout, CLCallback<T> callback);

    /**
     * Unlike the generic getCurrentSetting above, this call also takes a productId and returns the
     * profile itself. It therefore returns only with the result in hand, typed as BaseProfile, and
     * any narrower type needs a cast.
     */
    BaseProfile getCurrentSettingSync(String iotId, String productId, int timeout);

    <T extends AttrGetResult> void getServiceAttribute(List<String> attrs, long endTime, CLCallback<T> callback);

    /**
     * The industry calls report through fixed types: BMSBaseResponse here and for
     * industrySubscription, and BMSCameraResult for industryCameraInfo.
     */
    void industryGetVerifyCode(String account, String sessionId, int type, CLCallback<BMSBaseResponse> callback);

    /**
     * Ids, uuids and channel numbers come as three separate lists of strings, the channel numbers
     * included.
     */
    void industryCameraInfo(List<String> id, List<String> uuid, List<String> channelNum, CLCallback<BMSCameraResult> callback);

    /**
     * Unlike its neighbours, this call takes the device ids as an org.json JSONArray rather than a
     * List, so the caller builds the array.
     */
    void industrySubscription(JSONArray deviceId, String sessionId, String type, CLCallback<BMSBaseResponse> callback);

    <T extends SMBRequestResult> void smbLogout(String token, CLCallback<T> callback);

    <T extends SMBGetStoreListResult> void smbGetStoreList(String userId, CLCallback<T> callback);

    <T extends SMBGetStoreListResult> void gbGetStoreList(String userId, CLCallback<T> callback);

    <T extends SMBLoginResult> void gbLogin(String account, String password, String server, String clientId, String timeOut, CLCallback<T> callback);

    <T extends SMBGetStoreResult> void queryStore(String code, CLCallback<T> callback);

    <T extends SMBGetStoreResult> void queryStoreByName(String in, String storeId, String nexAtCursor, String size, CLCallback<T> callback);

    <T extends SMBGetStoreAllCountResult> void getStoreAllDeviceCount(String userId, List<String> storeIds, CLCallback<T> callback);

    <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String iotId, String uid, String relayId, int channelNum, CLCallback<T> callback);

    <T extends SMBGetDeviceListResult> void smbGetDeviceList(Context context, String userid, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbCancelShare(String storeId, String shareId, String shareDesignee, String shareType, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbUpdateDeviceName(String did, String bindId, String name, CLCallback<T> callback);

    /**
     * The shared device info is the return value, not a callback argument, so the caller's thread
     * is held for as long as producing it takes.
     */
    SmbGetShareDeviceInfo smbGetSharedDeviceListGbSync(String userId, String id);

    <T extends SMBSearchStoreListResult> void smbGetQueryStore(String userId, CLCallback<T> callback);

    <T extends GetDeviceListResult> void smbGetDeviceSecondList(String shareId, String shareDesignee, CLCallback<T> callback);

    <T extends GBGetDeviceListResult> void gbGetDeviceList(String userId, String deviceId, String uid, String timeOut, CLCallback<T> callback);

    <T extends GBAPIResult> void gbMediaControl(String deviceId, String action, CLCallback<T> callback);

    <T extends SMBGetDeviceListResult> void gbSmbDeviceInfoGB(String srcIds, String did, List<String> lstCameraList, CLCallback<T> callback);

    <T extends ChangePasswordResult> void smbGbChangePassword(String userId, String password, String newPwd, CLCallback<T> callback);

    <T extends ForgetPasswordResult> void smbForgetPassword(String userId, CLCallback<T> callback);

    <T extends GetCaptchaResult> void getAuthCode(String account, int smsType, int decrypt, CLCallback<T> callback);

    <T extends CloudRequestResult> void verifyAuthCode(String phone, String code, int type, int flag, CLCallback<T> callback);

    <T extends CloudRequestResult> void resetPasswordByMobile(String account, String password, String transactionId, int type, CLCallback<T> callback);

    <T extends CloudRequestResult> void sendActivateEmail(String email, CLCallback<T> callback);

    <T extends GetInternationalResult> void getInternationalizationLocale(String url, long version, CLCallback<T> callback);

    <T extends GetBootStrapAdvertResult> void getStartPage(String type, String random, JSONObject jsonObject, CLCallback<T> callback);

    <T extends UserLoginLogResult> void getLoginDetails(long startTime, long endTime, CLCallback<T> callback);

    <T extends CloudRequestResult> void deleteImage(String imageid, String picAlarmId, String deviceId, CLCallback<T> callback);

    <T extends CloudRequestResult> void renameImage(String ImageId, String PicAlarmId, String fileName, String deviceId, CLCallback<T> callback);

    <T extends GetPrivateShareListResult> void getPrivateShareList(String userId, CLCallback<T> callback);

    <T extends GetMissedEventCountResult> void getMissedEventCount(String startTime, CLCallback<T> callback);

    <T extends GetCheckIdResultInfo> void getCheckId(String account, String checkId, String token, CLCallback<T> callback);

    <T extends FaceLabelList> void getFaceLabelList(CLCallback<T> callback);

    <T extends GetFacePropertyListResult> void getFacePropertyList(String personId, CLCallback<T> callback);

    <T extends SaveFaceInfoResult> void saveFaceInfo(String name, String imageId, String gender, String search_degree, String has_wearable, CLCallback<T> callback);

    <T extends GetFaceInfoListResult> void getFaceInfoList(String userId, String timeOut, CLCallback<T> callback);

    <T extends DeleteFaceInfoResult> void deleteFaceInfo(List<String> lstFaceId, String personId, CLCallback<T> callback);

    <T extends ReqBaseResult> void deleteFacePic(String personId, String snapTime, CLCallback<T> callback);

    <T extends PersonFaceInfoResult> void getPersonFaceInfo(String personId, CLCallback<T> callback);

    <T extends FacePicList> void getFacePicList(String personId, long startTime, String reqCount, String timeOut, CLCallback<T> callback);

    <T extends GetFacePicResult> void getFacePicList(String uid, String startTime, int count, CLCallback<T> callback);

    <T extends MakeStrangeResult> void makePersonStranger(String did, String bindId, CLCallback<T> callback);

    <T extends ReqBaseResult> void mergePersonFace(String personId, String mergeId, CLCallback<T> callback);

    <T extends GetDeviceFaceResult> void getFaceList(String personId, CLCallback<T> callback);

    <T extends GetDeviceFaceResult> void getDeviceFaceList(String personId, String name, int sex, String age, CLCallback<T> callback);

    <T extends TimelineShareFileResult> void shareFile(String count, String snapTime, String filePath, String groupId, String shareCount, CLCallback<T> callback);

    /**
     * Returns a CLResponse rather than a parsed result model, so reading the time out of it is
     * left to the caller.
     */
    CLResponse getUTCTimeSync(String url);

    <T extends BindWiredCameraInfoResult> void bindWiredCameraInfo(String did, String uid, String token, String event, String channel, int offset, CLCallback<T> callback);

    <T extends BellWakeUpResult> void bellWakeUp(String content, CLCallback<T> callback);

    <T extends EsdRequestResult> void forgotPwd(String mobile, String userName, CLCallback<T> callback);

    <T extends EsdRequestResult> void updatePwd(String mobile, String oldPwd, String newPwd, String userName, int timeOut, CLCallback<T> callback);

    <T extends UserLoginLogResult> void getDeviceLoginDetails(long startTime, long endTime, CLCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceList(CLCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceList(String start, CLCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceList(List<String> listSrc, List<String> listBizType, String guid, List<Integer> requisiteProperties, CLCallback<T> callback);

    <T extends EsdRequestResult> void unregisterDevice(String alias, String account, int phoneType, int timeOut, CLCallback<T> callback);

    <T extends UpnsRegisterResult> void registerNotice(String mobilePlatFormAppkey, int mobilePlatForm, String phoneSwicth, String uuId, String account, boolean flag, String Key, int phoneType, String userSafeType, String pushThirdSwitch, String resourceMode, String accountType, String appService, String appType, CLCallback<T> callback);

    <T extends UpnsRequestResult> void subscribeAll(String appKey, int platform, String account, boolean enable, CLCallback<T> callback);

    <T extends CloudRegisterResult> void register(String account, String password, String deviceId, int phoneType, int timeOut, CLCallback<T> callback);

    <T extends CloudLoginResult> void login(String account, String password, int registerMode, int timeOut, CLCallback<T> callback);

    <T extends CloudLoginResult> void login(String alias, String iotId, JSONObject rawData, CLCallback<T> callback);

    <T extends ThirdPartLoginResult> void loginByThird(String alias, String iotId, JSONObject rawData, CLCallback<T> callback);

    <T extends ShareIdToTokenResult> void getSharedCameraToken(String id, CLCallback<T> callback);

    <T extends ShareTokenBatch> void getShareTokenByBatch(String iotId, JSONArray rawData, CLCallback<T> callback);

    /**
     * Takes the same String and JSONArray inputs as the callback form getShareTokenByBatch above,
     * but returns the ShareTokenBatch. Since a return type is no part of a Java signature, the two
     * forms differ only in name and in the callback parameter.
     */
    ShareTokenBatch getShareTokenByBatchSync(String id, JSONArray jsonArray);

    <T extends ShareOrgBranch> void queryShareStoreByDeviceIds(String jsonArray, CLCallback<T> callback);

    /**
     * The callback type is fixed to AllowShareResult, unlike the bounded generic share calls
     * around it.
     */
    void confirmIfAllowShare(String userId, String iotId, CLCallback<AllowShareResult> callback);

    <T extends UpdateDeviceShareStatusResult> void updateDeviceShareStatus(String account, String shareId, String rawData, CLCallback<T> callback);

    <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String id, String uuid, String rawData, String timeout, CLCallback<T> callback);

    <T extends EsdRequestResult> void cancelDeviceShareByBatch(String account, String account2shareID, String cancel, CLCallback<T> callback);

    <T extends ShareDeviceResult> void shareDevice(String api, String care, String aliasName, CLCallback<T> callback);

    <T extends EsdRequestResult> void cancelDeviceShare(String api, String care, int timeout, CLCallback<T> callback);

    <T extends EsdRequestResult> void rebootDevice(String aliasName, CLCallback<T> callback);

    <T extends EsdRequestResult> void saveSettingByPath(String aliasName, int timeout, String sharedId, Object value, CLCallback<T> callback);

    <T extends EsdRequestResult> void saveDeviceSetting(String aliasName, List<SettingAttributeModel> list, CLCallback<T> callback);

    <T extends EsdRequestResult> void setDeviceWaterMark(String id, String id2, CLCallback<T> callback);

    <T extends EsdRequestResult> void updateFacePic(String id, String id2, CLCallback<T> callback);

    <T extends EsdRequestResult> void updateFaceInfo(String personId, String name, String gender, String age, CLCallback<T> callback);

    <T extends EsdRequestResult> void unregisterFaceInfo(String personId, CLCallback<T> callback);

    <T extends EsdCheckCompatibilityRet> void checkCompatibility(String productKey, String deviceType, String[] os, boolean isMobile, String version, String deviceId, CLCallback<T> callback);

    <T extends CheckTrialAllowResult> void checkTrialAllow(String[] deviceIds, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbResetPassword(String userId, String password, String newPwd, CLCallback<T> callback);

    <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(String email, String phone, String code, CLCallback<T> callback);

    <T extends SmbGroupDeviceListResult> void smbGetGroupDeviceList(String gbId, String orgId, String groupId, CLCallback<T> callback);

    <T extends SmbDeviceAddGroupResult> void smbDeviceAddGroup(String gbId, String orgId, String groupId, String deviceList, String groupName, CLCallback<T> callback);

    <T extends SmbDeleteGroupDeviceResult> void smbDeleteGroupDevice(String gbId, String orgId, String groupId, String deviceList, CLCallback<T> callback);

    <T extends SmbStoreRoot> void getStoreRoot(CLCallback<T> callback);
}

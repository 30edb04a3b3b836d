/*
 * Exposes the SDK's entry points. The static init builds one SDKProtocol object through
 * CLInvocationHandler.initSDK, passing IOT.class, the context, the product key, the product secret
 * and the server environment, and stores that object in a shared volatile field. getInstance,
 * isInited and uninit read or clear that field, so init must run before getInstance, and uninit
 * empties the field so that a later init can build the object again. The other static methods pass
 * their arguments straight to CLSDK for logging, DNS, native-library and product-key settings. The
 * SDKProtocol methods implemented on IOT itself have empty bodies that return null or false and
 * never call their callbacks.
 */
package com.bradevio.iot;

import android.content.Context;

import com.bradevio.api.model.CreateHotMapResult;
import com.bradevio.api.model.DownloadHotMapResult;
import com.bradevio.api.model.HotMapResponse;
import com.bradevio.api.model.ProductKeyInfo;
import com.bradevio.net.http.ResultCallback2;
import com.bradevio.cldevicedata.protocol.IDeviceData;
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
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.httpclient.http.CLResponse;
import com.bradevio.settings.bean.BaseProfile;
import com.v2.nhe.CLSDK;
import com.v2.nhe.CLXSDKInitCallback;
import com.v2.nhe.dns.CLDNS;
import com.v2.proxy.nhe.CLInvocationHandler;
import com.v2.proxy.nhe.SDKProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 对外主要方法， 所有的接口已经整合到 SDKProtocol 中，请查看。
 * 此类中的接口方法均为空实现，实际调用通过 getInstance() 返回的代理对象完成。
 */
public class IOT implements SDKProtocol {

    /**
     * Holds the shared SDK object, and null means the SDK is not initialized. The field is
     * volatile so that a write made inside init's synchronized block is visible to the
     * unsynchronized null checks in init, isInited and getInstance, which double-checked locking
     * relies on.
     */
    private static volatile SDKProtocol instance = null;

    /**
     * 初始化SDK，需要传入产品的 productKey 和 productSecret
     *
     * @param context       context
     * @param productKey    productKey
     * @param productSecret productSecret
     * @param serverEnv     serverEnv 服务器类型参考 CLDNS.ServerEnv
     * @return 是否成功
     */
    public static boolean init(Context context, String productKey, String productSecret, CLDNS.ServerEnv serverEnv) {
        // This is the unlocked fast path. Once an instance exists, init returns false without
        // taking the lock, so a repeated init keeps the first object and ignores the new product
        // key, secret and server environment.
        if (instance == null) {
            // Locking on IOT.class lets only one thread at a time reach the second check, so two
            // first calls that race cannot both build an instance.
            synchronized (IOT.class) {
                // Rechecks under the lock. A thread that lost the race sees the instance the
                // winner stored and falls through to return false.
                if (instance == null) {
                    // Whatever initSDK returns for IOT.class becomes the single object that
                    // getInstance hands out until uninit clears it.
                    instance = CLInvocationHandler.initSDK(IOT.class, context, productKey, productSecret, serverEnv);
                    // True only for the one call that actually created the instance.
                    return true;
                }
            }
        }
        // Reached in two cases: the fast path found an instance already set, or another thread
        // created one while this thread waited for the lock.
        return false;
    }

    /**
     * Forwards the callback and timeout directly to CLSDK. It neither reads nor changes instance,
     * so it can be called before or after init.
     */
    public static void enableAutoDns(CLXSDKInitCallback listener, int timeout) {
        CLSDK.enableAutoDns(listener, timeout);
    }

    /**
     * 设置日志等级
     *
     * @param level level
     */
    public static void setDebugLogLevel(int level) {
        // Forwarded unchanged to CLSDK. The level is not range-checked in this method and does not
        // depend on instance.
        CLSDK.setDebugLogLevel(level);
    }

    /**
     * SO 动态加载开关
     */
    public static void enableSoLoader(boolean flag) {
        CLSDK.enableSoLoader(flag);
    }

    /**
     * A pass-through to CLSDK that takes no arguments and does not check whether init has run.
     */
    public static void compatNativePath() {
        CLSDK.compatNativePath();
    }

    /**
     * 卸载SDK
     */
    public static void uninit() {
        // CLSDK is uninitialized first and the field is cleared afterwards. After that, isInited
        // returns false, getInstance throws, and the next init builds a fresh instance instead of
        // returning false.
        CLSDK.uninit();
        instance = null;
    }

    /**
     * 日志输出开关
     *
     * @param flag 布尔值，true：输出，false：不输出.
     */
    public static void enableDebugLog(boolean flag) {
        CLSDK.enableDebugLog(flag);
    }

    /**
     * @param productKey 产品Key
     */
    public static void setProductKey(String productKey) {
        // Writes only to CLSDK. The object that init already created through instance is left as
        // it is and is not rebuilt with the new key.
        CLSDK.setProductKey(productKey);
    }

    /**
     * Like setProductKey, this hands the secret to CLSDK only and leaves instance untouched.
     */
    public static void setProductSecret(String productSecret) {
        CLSDK.setProductSecret(productSecret);
    }

    /**
     * A lock-free read of the volatile field. It is true from a successful init until uninit, and
     * false again after uninit.
     */
    public static boolean isInited() {
        return instance != null;
    }

    /**
     * Before init, or after uninit, this throws IllegalStateException instead of returning null,
     * so callers fail at the point of access rather than on a later null dereference.
     */
    public static SDKProtocol getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }
        return instance;
    }

    /**
     * @return productKey
     */
    public static String getProductKey() {
        // Reads from CLSDK, not from instance, so the result reflects any later setProductKey
        // call.
        return CLSDK.getProductKey();
    }

    @Override
    public String getSDKVersion() {
        // Yields null instead of a version string when called on an IOT object directly.
        return null;
    }

    /**
     * All nine key/value setters from here through setSettingConfig return false when called on
     * IOT directly. A caller cannot tell that result apart from a rejected setting.
     */
    @Override
    public boolean setNotificationParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setSmbParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setAccountParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setPurchaseParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setConfig(String key, String arg) {
        return false;
    }

    @Override
    public boolean setDeviceParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setCommonServiceParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setFrParams(String key, String arg) {
        return false;
    }

    @Override
    public boolean setSettingConfig(String key, String arg) {
        return false;
    }

    /**
     * Each callback-style method from here to the end of the class has an empty body. A callback
     * passed to an IOT object directly, rather than to getInstance(), gets neither a result nor an
     * error.
     */
    @Override
    public void getServerConfigByKey(String key, CLCallback<GetServerConfigByKeyResult> callback) {

    }

    @Override
    public void getProductKeyInfo(ResultCallback2<ProductKeyInfo> callback) {

    }

    /**
     * The bounded type parameter T lets the caller choose a subtype of GetProductKeyInfoResult as
     * the callback's result type at the call site. The empty body never uses it.
     */
    @Override
    public <T extends GetProductKeyInfoResult> void getProductKeyInfoT(String productKey, CLCallback<T> callback) {

    }

    @Override
    public void getWiredDeviceBindStatus(String deviceId, CLCallback<WiredDeviceBindStatus> callback) {

    }

    @Override
    public void getSubDeviceStatus(String iotId, CLCallback<String> callback) {

    }

    @Override
    public void getAttachmentDeviceDetail(JSONArray params, ResultCallback2<HotMapResponse> callback) {

    }

    /**
     * Overload without a group. The next overload adds a leading groupId String, and both take the
     * same arrays, list and callback.
     */
    @Override
    public void getDeviceListByAttachment(String[] attachmentKeys, List<Integer> deviceTypes, CLCallback<GetDeviceListResult> callback) {

    }

    @Override
    public void getDeviceListByAttachment(String groupId, String[] attachmentKeys, List<Integer> deviceTypes, CLCallback<GetDeviceListResult> callback) {

    }

    @Override
    public void getDevicesUpdateInfo(List<String> deviceIds, List<Integer> deviceTypes, CLCallback<CheckDeviceUpdateResult> callback) {

    }

    /**
     * T is inferred from the callback, so a caller can expect a specific BaseProfile subtype.
     * Nothing is delivered from this body.
     */
    @Override
    public <T extends BaseProfile> void getCurrentSetting(String iotId, int timeout, CLCallback<T> callback) {

    }

    /**
     * Synchronous counterpart of getCurrentSetting that takes an extra productId. It returns null
     * here, so a direct call yields no profile.
     */
    @Override
    public BaseProfile getCurrentSettingSync(String iotId, String productId, int timeout) {
        return null;
    }

    /**
     * All eight arguments are ignored here. The time window uses long values and threshold is a
     * float, and this body checks neither for range nor for order.
     */
    @Override
    public void createHotMap(String deviceId, long beginTime, long endTime, int height, int width, float threshold, int category, ResultCallback2<CreateHotMapResult> callback) {

    }

    @Override
    public void downloadHotMap(String mapId, ResultCallback2<DownloadHotMapResult> callback) {

    }

    @Override
    public <T extends AttrGetResult> void getServiceAttribute(List<String> attrs, long endTime, CLCallback<T> callback) {

    }

    @Override
    public void industryGetVerifyCode(String account, String sessionId, int type, CLCallback<BMSBaseResponse> callback) {

    }

    @Override
    public void industryCameraInfo(List<String> id, List<String> uuid, List<String> channelNum, CLCallback<BMSCameraResult> callback) {

    }

    @Override
    public void industrySubscription(JSONArray deviceId, String sessionId, String type, CLCallback<BMSBaseResponse> callback) {

    }

    /**
     * Changes no state on IOT. The token is not stored in this class.
     */
    @Override
    public void changeCloudToken(String cloudToken) {

    }

    /**
     * Does not clear instance: only uninit does that, so isInited stays true after logout.
     */
    @Override
    public void logout() {

    }

    @Override
    public IDeviceData createDeviceData() {
        // Null here, so code holding an IOT object gets no IDeviceData from it.
        return null;
    }

    /**
     * The register and unregister bodies are empty, so a listener passed to an IOT object is not
     * kept anywhere in this class, and unregistering one has no effect here.
     */
    @Override
    public void registerCameraMessageListener(OnCameraMessageListener listener) {

    }

    @Override
    public void unRegisterCameraMessageListener(OnCameraMessageListener listener) {

    }

    @Override
    public <T extends SMBRequestResult> void smbLogout(String token, CLCallback<T> callback) {

    }

    /**
     * smbGetStoreList and the next method, gbGetStoreList, share the same bound and parameters.
     * Only the method name tells them apart to the compiler.
     */
    @Override
    public <T extends SMBGetStoreListResult> void smbGetStoreList(String userId, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBGetStoreListResult> void gbGetStoreList(String userId, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBLoginResult> void gbLogin(String account, String password, String server, String clientId, String timeOut, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBGetStoreResult> void queryStore(String code, CLCallback<T> callback) {

    }

    /**
     * Paging values such as nexAtCursor and size are passed as Strings. Nothing here parses or
     * validates them.
     */
    @Override
    public <T extends SMBGetStoreResult> void queryStoreByName(String in, String storeId, String nexAtCursor, String size, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBGetStoreAllCountResult> void getStoreAllDeviceCount(String userId, List<String> storeIds, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String iotId, String uid, String relayId, int channelNum, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBGetDeviceListResult> void smbGetDeviceList(Context context, String userid, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBRequestResult> void smbCancelShare(String storeId, String shareId, String shareDesignee, String shareType, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBRequestResult> void smbUpdateDeviceName(String did, String bindId, String name, CLCallback<T> callback) {

    }

    /**
     * This method, getCurrentSettingSync, getShareTokenByBatchSync and getUTCTimeSync each return
     * null here instead of a value.
     */
    @Override
    public SmbGetShareDeviceInfo smbGetSharedDeviceListGbSync(String userId, String id) {
        return null;
    }

    @Override
    public <T extends SMBSearchStoreListResult> void smbGetQueryStore(String userId, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetDeviceListResult> void smbGetDeviceSecondList(String shareId, String shareDesignee, CLCallback<T> callback) {

    }

    /**
     * timeOut is a String here, unlike the int timeouts taken by methods such as register and
     * updatePwd. No conversion happens in this body.
     */
    @Override
    public <T extends GBGetDeviceListResult> void gbGetDeviceList(String userId, String deviceId, String uid, String timeOut, CLCallback<T> callback) {

    }

    @Override
    public <T extends GBAPIResult> void gbMediaControl(String deviceId, String action, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBGetDeviceListResult> void gbSmbDeviceInfoGB(String srcIds, String did, List<String> lstCameraList, CLCallback<T> callback) {

    }

    @Override
    public <T extends ChangePasswordResult> void smbGbChangePassword(String userId, String password, String newPwd, CLCallback<T> callback) {

    }

    @Override
    public <T extends ForgetPasswordResult> void smbForgetPassword(String userId, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetCaptchaResult> void getAuthCode(String account, int smsType, int decrypt, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRequestResult> void verifyAuthCode(String phone, String code, int type, int flag, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRequestResult> void resetPasswordByMobile(String account, String password, String transactionId, int type, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRequestResult> void sendActivateEmail(String email, CLCallback<T> callback) {

    }

    /**
     * The long version and the url are both ignored here.
     */
    @Override
    public <T extends GetInternationalResult> void getInternationalizationLocale(String url, long version, CLCallback<T> callback) {

    }

    /**
     * The JSONObject argument is not read or copied in this body.
     */
    @Override
    public <T extends GetBootStrapAdvertResult> void getStartPage(String type, String random, JSONObject jsonObject, CLCallback<T> callback) {

    }

    @Override
    public <T extends UserLoginLogResult> void getLoginDetails(long startTime, long endTime, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRequestResult> void deleteImage(String imageid, String picAlarmId, String deviceId, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRequestResult> void renameImage(String ImageId, String PicAlarmId, String fileName, String deviceId, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetPrivateShareListResult> void getPrivateShareList(String userId, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetMissedEventCountResult> void getMissedEventCount(String startTime, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetCheckIdResultInfo> void getCheckId(String account, String checkId, String token, CLCallback<T> callback) {

    }

    @Override
    public <T extends FaceLabelList> void getFaceLabelList(CLCallback<T> callback) {

    }

    @Override
    public <T extends GetFacePropertyListResult> void getFacePropertyList(String personId, CLCallback<T> callback) {

    }

    @Override
    public <T extends SaveFaceInfoResult> void saveFaceInfo(String name, String imageId, String gender, String search_degree, String has_wearable, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetFaceInfoListResult> void getFaceInfoList(String userId, String timeOut, CLCallback<T> callback) {

    }

    @Override
    public <T extends DeleteFaceInfoResult> void deleteFaceInfo(List<String> lstFaceId, String personId, CLCallback<T> callback) {

    }

    @Override
    public <T extends ReqBaseResult> void deleteFacePic(String personId, String snapTime, CLCallback<T> callback) {

    }

    @Override
    public <T extends PersonFaceInfoResult> void getPersonFaceInfo(String personId, CLCallback<T> callback) {

    }

    @Override
    public <T extends FacePicList> void getFacePicList(String personId, long startTime, String reqCount, String timeOut, CLCallback<T> callback) {

    }

    /**
     * Overload of getFacePicList that differs in arity and types: four parameters with a String
     * startTime and an int count, against five with a long startTime. The compiler picks between
     * them from the argument types, so a long start time selects the earlier overload.
     */
    @Override
    public <T extends GetFacePicResult> void getFacePicList(String uid, String startTime, int count, CLCallback<T> callback) {

    }

    @Override
    public <T extends MakeStrangeResult> void makePersonStranger(String did, String bindId, CLCallback<T> callback) {

    }

    @Override
    public <T extends ReqBaseResult> void mergePersonFace(String personId, String mergeId, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetDeviceFaceResult> void getFaceList(String personId, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetDeviceFaceResult> void getDeviceFaceList(String personId, String name, int sex, String age, CLCallback<T> callback) {

    }

    @Override
    public <T extends TimelineShareFileResult> void shareFile(String count, String snapTime, String filePath, String groupId, String shareCount, CLCallback<T> callback) {

    }

    /**
     * Null here, so a direct call produces no CLResponse to inspect.
     */
    @Override
    public CLResponse getUTCTimeSync(String url) {
        return null;
    }

    @Override
    public <T extends BindWiredCameraInfoResult> void bindWiredCameraInfo(String did, String uid, String token, String event, String channel, int offset, CLCallback<T> callback) {

    }

    @Override
    public <T extends BellWakeUpResult> void bellWakeUp(String content, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void forgotPwd(String mobile, String userName, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void updatePwd(String mobile, String oldPwd, String newPwd, String userName, int timeOut, CLCallback<T> callback) {

    }

    @Override
    public <T extends UserLoginLogResult> void getDeviceLoginDetails(long startTime, long endTime, CLCallback<T> callback) {

    }

    /**
     * The first of three getDeviceList overloads, taking one, two or five parameters. Overload
     * resolution uses the argument count alone, and all three bodies are empty.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(CLCallback<T> callback) {

    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String start, CLCallback<T> callback) {

    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceList(List<String> listSrc, List<String> listBizType, String guid, List<Integer> requisiteProperties, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void unregisterDevice(String alias, String account, int phoneType, int timeOut, CLCallback<T> callback) {

    }

    /**
     * Fifteen parameters, eleven of them Strings. Swapping two String arguments still compiles, so
     * argument order must match the declaration exactly. None of the values is read here.
     */
    @Override
    public <T extends UpnsRegisterResult> void registerNotice(String mobilePlatFormAppkey, int mobilePlatForm, String phoneSwicth, String uuId, String account, boolean flag, String Key, int phoneType, String userSafeType, String pushThirdSwitch, String resourceMode, String accountType, String appService, String appType, CLCallback<T> callback) {

    }

    @Override
    public <T extends UpnsRequestResult> void subscribeAll(String appKey, int platform, String account, boolean enable, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRegisterResult> void register(String account, String password, String deviceId, int phoneType, int timeOut, CLCallback<T> callback) {

    }

    /**
     * login is overloaded: this version takes account, password and two ints, and the next takes
     * alias, iotId and a JSONObject. Both bound T by CloudLoginResult.
     */
    @Override
    public <T extends CloudLoginResult> void login(String account, String password, int registerMode, int timeOut, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudLoginResult> void login(String alias, String iotId, JSONObject rawData, CLCallback<T> callback) {

    }

    @Override
    public <T extends ThirdPartLoginResult> void loginByThird(String alias, String iotId, JSONObject rawData, CLCallback<T> callback) {

    }

    @Override
    public <T extends ShareIdToTokenResult> void getSharedCameraToken(String id, CLCallback<T> callback) {

    }

    /**
     * Asynchronous form of getShareTokenByBatchSync, which returns null on IOT. This form never
     * calls its callback here.
     */
    @Override
    public <T extends ShareTokenBatch> void getShareTokenByBatch(String iotId, JSONArray rawData, CLCallback<T> callback) {

    }

    @Override
    public ShareTokenBatch getShareTokenByBatchSync(String id, JSONArray jsonArray) {
        return null;
    }

    @Override
    public <T extends ShareOrgBranch> void queryShareStoreByDeviceIds(String jsonArray, CLCallback<T> callback) {

    }

    @Override
    public void confirmIfAllowShare(String userId, String iotId, CLCallback<AllowShareResult> callback) {

    }

    @Override
    public <T extends UpdateDeviceShareStatusResult> void updateDeviceShareStatus(String account, String shareId, String rawData, CLCallback<T> callback) {

    }

    @Override
    public <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String id, String uuid, String rawData, String timeout, CLCallback<T> callback) {

    }

    /**
     * Takes a String named cancel rather than a boolean. This body does not interpret it.
     */
    @Override
    public <T extends EsdRequestResult> void cancelDeviceShareByBatch(String account, String account2shareID, String cancel, CLCallback<T> callback) {

    }

    @Override
    public <T extends ShareDeviceResult> void shareDevice(String api, String care, String aliasName, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void cancelDeviceShare(String api, String care, int timeout, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void rebootDevice(String aliasName, CLCallback<T> callback) {

    }

    /**
     * value is typed Object, so the compiler accepts any argument type. Nothing in this body
     * checks what is passed.
     */
    @Override
    public <T extends EsdRequestResult> void saveSettingByPath(String aliasName, int timeout, String sharedId, Object value, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void saveDeviceSetting(String aliasName, List<SettingAttributeModel> list, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void setDeviceWaterMark(String id, String id2, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void updateFacePic(String id, String id2, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void updateFaceInfo(String personId, String name, String gender, String age, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void unregisterFaceInfo(String personId, CLCallback<T> callback) {

    }

    /**
     * The os platforms arrive as a String array. A null or empty array is not inspected here.
     */
    @Override
    public <T extends EsdCheckCompatibilityRet> void checkCompatibility(String productKey, String deviceType, String[] os, boolean isMobile, String version, String deviceId, CLCallback<T> callback) {

    }

    /**
     * deviceIds is not checked for null, empty or duplicate entries in this body.
     */
    @Override
    public <T extends CheckTrialAllowResult> void checkTrialAllow(String[] deviceIds, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBRequestResult> void smbResetPassword(String userId, String password, String newPwd, CLCallback<T> callback) {

    }

    @Override
    public <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(String email, String phone, String code, CLCallback<T> callback) {

    }

    @Override
    public <T extends SmbGroupDeviceListResult> void smbGetGroupDeviceList(String gbId, String orgId, String groupId, CLCallback<T> callback) {

    }

    @Override
    public <T extends SmbDeviceAddGroupResult> void smbDeviceAddGroup(String gbId, String orgId, String groupId, String deviceList, String groupName, CLCallback<T> callback) {

    }

    @Override
    public <T extends SmbDeleteGroupDeviceResult> void smbDeleteGroupDevice(String gbId, String orgId, String groupId, String deviceList, CLCallback<T> callback) {

    }

    /**
     * Takes only a callback. Like every other callback-style method in IOT, its body is empty and
     * the callback is never called.
     */
    @Override
    public <T extends SmbStoreRoot> void getStoreRoot(CLCallback<T> callback) {

    }

}

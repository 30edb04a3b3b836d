/*
 * Holds one camera's account, billing, connection and capability data. It is filled from several
 * device-list records (standard, SMB, GB and a local AP reply) and can be refreshed in place by
 * parse(CameraInfo). The record constructors copy plain fields and turn numeric strings into ints
 * through convertStringToInt. They then run the JSON parsers for the comment, white list, setting
 * values, support values and setting extensions; each parser is guarded, so a bad blob only leaves
 * defaults behind. Derived answers such as PTZ, microphone, fisheye or SD-card playback combine
 * the ptzFeature bit mask with flags those parsers set. Deprecated members route requests through
 * a CLSessionRouter TCP session built from the relay address, share data and AP keys.
 */
package com.v2.clsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.stream.core.ConnectionManager;
import com.stream.core.model.ModelUtil;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clsdk.common.AppConfig;
import com.v2.clsdk.common.LogUtil;
import com.v2.clsdk.common.util.TimeZoneUtil;
import com.v2.nhe.apdevice.model.CLXApDeviceInfo;
import com.v2.nhe.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.nhe.dns.CLDNS;
import com.v2.clsdk.config.ServerAddress;
import com.v2.nhe.model.ICameraInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields srcId, name, deviceStatus, online and shareId are used here but not declared here, so
 * they come from ICameraInfo, as does the raw online flag read by isRelayOnline. Serializable lets
 * instances be written out whole; streamSession is transient, so it is not written.
 */
public class CameraInfo extends ICameraInfo implements Serializable {

    /**
     * Constant definition for payment type
     */
    public static final int PaymentType_Expired = -1; // Account has expired
    public static final int PaymentType_Trial = 0; // Trial
    public static final int PaymentType_WebPaypal = 1; // Web payment - Paypal
    public static final int PaymentType_WebCreditCard = 2; // Web payment - credit card
    public static final int PaymentType_GooglePlay = 3; // Google Play payment
    public static final int PaymentType_AppleStore = 4; // App Store payment
    public static final int PaymentType_Prepaid = 5; // Pre-paid payment
    public static final int PaymentType_AdminConsole = 6; // Admin Console activation
    public static final int PaymentType_ActiveCode = 7; // Active code activation
    public static final int PaymentType_AliPay = 8; // Alipay mobile payment
    public static final int PaymentType_WebAliPay = 9; // Web payment-Alipay

    /**
     * Service Status
     */
    public static final int ServiceStatus_UnExpired = 1; // Not expired
    public static final int ServiceStatus_Expiring = 2; // Expiring
    public static final int ServiceStatus_Expired = 3; // Expired
    public static final int ServiceStatus_NOT_PURCHASED = 4;

    private static final String TAG = "CameraInfo";

    /**
     * isCLXDevice compares this string with characters 1 to 3 of srcId, ignoring case; its length
     * sets how many characters are taken.
     */
    private static final String MANUFACTURER_NO = "242";

    private String email;
    private int index;

    private String did;// 设备did

    private String thumbnailURL = "";

    /**
     * DVR保存期限服务
     */
    private String dvrServiceName = "";
    private int dvrServiceId = -1;
    /**
     * The record constructors store -1 when the server string is empty or not a number. isExpired
     * is true only for exactly 0, and allowFullRelay needs a value above 0, so -1 counts as
     * neither.
     */
    private int dvrStatus = 0; // 0 dvr stops, 1 to start
    private int dvrDays = 0;
    private String dvrStartTime; // dvr服务开始时间
    private String dvrEndTime;  // dvr服务结束时间
    private String dvrBillingPrice; // dvr服务价格

    private String orderStatus; // 设备订单状态
    /**
     * Starts as PaymentType_Expired (-1), and convertStringToInt also yields -1 for a missing
     * value, so an absent payment type reads as expired. isTrial tests for 0, which equals
     * PaymentType_Trial.
     */
    private int paymentType = PaymentType_Expired; // 订单支付类型
    /**
     * allowPurchase tests for a value above 0, so both 0 and the -1 produced for an unparsable
     * string disallow purchase.
     */
    private int purchaseState = 0; // 0表示不允许购买,1表示允许购买
    private String createTime; // 绑定时间
    private String dvrSysTime;  //服务端时间

    private String relayServerHost;
    /**
     * Kept as the raw string from the server or AP reply; getRelayServerPort parses it on every
     * read and falls back to DEFAULT_RELAY_PORT.
     */
    private String relayServerPort;

    /**
     * Defaults to on. parseSettingValues also keeps it on when mechicalShutter is absent or empty,
     * and switches it off only for a non-empty value other than "On".
     */
    private boolean shutterOn = true;

    private String timeZone;
    private String region;

    private int connectLimit = 0;

    /**
     * A bit mask. It is set from FEATURE in the comment JSON, or OR-ed with 0x0010 (PTZ) and
     * 0x0800 (fisheye) by parseAPCamera and parseGB. isSupportPtz, isFishEyeCamera, hasMicrophone,
     * hasSpeaker and hasLed all read single bits of it.
     */
    private int ptzFeature = 0;

    private String uuid;

    private String cameraDeviceId;

    /**
     * supportPtz, supportMic and supportSpeaker are written directly by parseSupportValues and
     * copied by parse. They are OR-ed with the ptzFeature bit tests, so either source is enough to
     * report the capability.
     */
    private boolean supportPtz;
    private boolean supportMic;
    private boolean supportSpeaker;
    private boolean supportP2PThumbnail;
    private boolean bAutoCruise;
    private String deviceAngle;
    private boolean supportSdcard; // 是否支持SD卡
    private boolean supportFullDuplexTalk; // 是否支持全双工对讲

    /**
     * -1 until a record sets it; isPrivateShare treats the value 3 as a private share, and
     * allowFullRelay accepts that case.
     */
    private int shareState = -1;
    private int sharePersonCount = 0;
    private String cameraModelType;
    private DeviceUpdateInfo mCameraUpdateInfo; // 设备更新信息

    private boolean mSupportWebsocket; // 是否支持web socket

    public static final int FollowType_NotFollowed = 0;
    public static final int FollowType_Followed = 1;

    private int followType; // 关注，0未关注，1关注

    /**
     * Default audio format 2. It is replaced only by an "audio=N" entry in the settings
     * description, which parseSettingValues parses as an integer.
     */
    private int audioFormat = 2;

    // for dvr
    private int dvrStandBy;
    private String dvrStandByStartTime;
    private String dvrStandByEndTime;
    private int dvrStandByDays;
    private int dvrStandByServiceId;

    /**
     * Both view and PTZ privileges start at -1, the same value convertStringToInt yields for a
     * missing server string.
     */
    private int privView = -1;
    private int privPTZ = -1;
    /**
     * Default install position "1". setFisheyeInstallPos ignores empty values, so a settings blob
     * without fisheyeInstallPos keeps this value.
     */
    private String fisheyeInstallPos = "1";

    private boolean mSupportViewTimeline;
    /**
     * Starts at 1. parseSettingValues overwrites it with viewTimeline, which is 0 when the key is
     * absent, and parseAPCamera sets 2 for an sdcard-capable AP camera. isPlayRecordWithSDCard
     * looks for 2.
     */
    private int mPlayRecordMode = 1; // 2-local sdcard
    private String channelNo;//多路ipc设备，多通道

    private String deviceAddSource;//设备主集成平台名称

    /**
     * Starts empty so isNVRDevice answers false until settings supply a model.
     */
    private String mModel = "";
    private int mImageType = 0;

    // for NVR
    private String nvrChannelCount;
    private String deviceTag; // 设备标记
    private String hadAddSubRelays; // 是否曾打开子码流功能
    private String serviceRelayNumbs; // 付费服务功能支持的接入数量（FullRelay数量）
    private String relayNumbs; // 设备自带的FullRelay数量

    private boolean supportAntiFlicker; // 是否支持抗闪烁设置
    private int antiFlicker; // 抗闪烁值

    private boolean isThirdParty; // 是否第三方设备

    /**
     * Starts as an empty instance so getWhiteListConfig returns an object before any white-list
     * JSON is parsed; parseWhiteListConfig swaps in a new instance rather than editing this one.
     */
    private WhiteListConfig whiteListConfig = new WhiteListConfig(); // 白名单配置

    private int serviceStatus;

    private boolean expireAllowPlayback; // 设备到期后是否保留回看权益
    private boolean expireRecordingWhiteList; // 设备到期后是否套餐内设备
    private int remainingDaysToBeExpire = -1; // 到期天数
    private int serviceStatusNew;

    String serialNumber; // 设备序列号

    /**
     * GBGetDeviceList 国标接口返回初始设置
     */
    boolean isGBDevice;

    String onlineStatus;
    String aliveStatus;
    String deviceAbilities;
    boolean ptzPano;
    private boolean supportDirectStorage; // 是否支持直接存储功能
    private String directStorage; // 当前是否开启直接存储功能
    private boolean supportG4NetWork; // 是否支持命令通道的4G版本接口

    /**
     * Null until parseSettingExtends or a setter fills it. Keys are the integer attribute ids and
     * values their "value" strings.
     */
    private Map<Integer, String> settingExtends;
    /**
     * 以下定义增加的设备AP相关属性
     */
    String apIv2;
    String apKey2;
    String apKey3;
    boolean isApMode = false;
    private String relaySrcId; // 中继连接ID

    {
        // The initializer block runs before every constructor body, so the AP IV and keys start as
        // empty strings for each construction path, including the early returns on null records.
        apIv2 = "";
        apKey2 = "";
        apKey3 = "";
    }

    /**
     * Builds a camera from a standard device-list record. A null record returns at once and leaves
     * every field at its default. Otherwise the order is: plain fields, then comment, relay
     * address, white list, setting values, support values and setting extensions. The parsers run
     * after the plain fields, so their values win for any field both touch.
     */
    public CameraInfo(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        setSrcId(deviceInfo.getDeviceid());
        setName(deviceInfo.getDevicename());
        setDid(deviceInfo.getDid());
        // convertToDeviceStatus gives 0 for an empty or unknown status, and the next line turns 0
        // into 1. For example, "Unknown" ends up stored as 1, the same as "On".
        int deviceStatus = convertToDeviceStatus(deviceInfo.getDeviceStatus());
        setDeviceStatus(deviceStatus == 0 ? 1 : deviceStatus);
        // Numeric strings go through convertStringToInt, so "" or "abc" become -1 rather than
        // throwing.
        setConnectLimit(convertStringToInt(deviceInfo.getLimit()));
        // 云视频信息
        setServiceId(convertStringToInt(deviceInfo.getServiceid()));
        setServiceName(deviceInfo.getServicename());
        setServiceDays(convertStringToInt(deviceInfo.getiDVRDays()));
        setDvrStatus(convertStringToInt(deviceInfo.getStatus()));
        setDvrStartTime(deviceInfo.getStarttime());
        setDvrEndTime(deviceInfo.getEndtime());
        setDvrBillingPrice(deviceInfo.getBillingamount());

        setTimeZone(deviceInfo.getTimeZone());
        setHDVideo(deviceInfo.getHDVideo());
        setRegion(deviceInfo.getRegion());
        setOnlineStatus(deviceInfo.getOnlineStatus());
        // Online only when the status is "available", ignoring case; any other text, or null,
        // leaves the relay flag false.
        setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));

        // Auto payment is true only for the string "1"; "0", "", or "yes" all give false.
        setAutoPayment(convertStringToInt(deviceInfo.getAutopayment()) == 1);
        setCameraModelType(deviceInfo.getModelId());

        setShareId(deviceInfo.getShareid());
        setShareState(convertStringToInt(deviceInfo.getShareStatus()));
        setSharePersonCount(convertStringToInt(deviceInfo.getShareToOtherCount()));

        setOrderStatus(deviceInfo.getOrderStatus());
        setPaymentType(convertStringToInt(deviceInfo.getPaymenttype()));
        setPurchaseState(convertStringToInt(deviceInfo.getPurchaseStatus()));
        setCreateTime(deviceInfo.getCreatetime());
        setDvrStandBy(convertStringToInt(deviceInfo.getStandby()));
        setDvrStandByStartTime(deviceInfo.getStandbyStarttime());
        setDvrStandByEndTime(deviceInfo.getStandbyEndtime());
        setDvrStandByServiceId(convertStringToInt(deviceInfo.getStandbyServiceid()));
        setDvrSysTime(deviceInfo.getSysdate());

        setServiceStatus(convertStringToInt(deviceInfo.getServiceStatus()));
        setServiceStatusNew(convertStringToInt(deviceInfo.getServiceStatusNew()));
        setRemainingDaysToBeExpire(convertStringToInt(deviceInfo.getRemainingDaysToBeExpire()));
        setExpireAllowPlayback(convertStringToInt(deviceInfo.getExpireAllowPlayback()) == 1);
        setExpireRecordingWhiteList(convertStringToInt(deviceInfo.getExpireRecordingWhiteList()) == 1);

        setPrivView(convertStringToInt(deviceInfo.getPrivView()));
        setPrivPTZ(convertStringToInt(deviceInfo.getPrivPTZ()));

        setSerialNumber(deviceInfo.getSerialNumber());
        // Dormant is set true when the alive status reads "available", ignoring case, and the raw
        // string is stored next to it.
        setDormant("available".equalsIgnoreCase(deviceInfo.getAliveStatus()));
        setAliveStatus(deviceInfo.getAliveStatus());
        setDeviceAbilities(deviceInfo.getDeviceAbilities());

        setChannelNo(deviceInfo.getChannelNo());
        setDeviceTag(deviceInfo.getDeviceTag());
        setHadAddSubRelays(deviceInfo.getHadAddSubRelays());
        setServiceRelayNumbs(deviceInfo.getServiceRelayNumbs());
        setRelayNumbs(deviceInfo.getRelayNumbs());
        setDeviceAddSource(deviceInfo.getDeviceAddSource());
        setNvrChannelCount(deviceInfo.getNvrChannelCount());

        // Only the first thumbnail URL is kept; a null or empty list leaves thumbnailURL as "".
        if (deviceInfo.getThumbnailUrlList() != null && deviceInfo.getThumbnailUrlList().size() > 0) {
            setThumbnailURL((deviceInfo.getThumbnailUrlList().get(0)).getUrl());
        }

        if (!TextUtils.isEmpty(deviceInfo.getComment())) {
            try {
                // A malformed comment throws JSONException inside parseComment; it is logged here
                // and construction goes on with ptzFeature, HWDID and UUID as they were.
                parseComment(this, deviceInfo.getComment());
            } catch (Exception e) {
                LogUtil.error(TAG, e, "CameraInfo parse e1");
            }
        }
        if (deviceInfo.getIplist() != null) {
            for (GetDeviceListResult.EsdDeviceInfo.IpInfo ipinfo : deviceInfo.getIplist()) {
                // Picks the first IP entry whose channel name equals
                // ServerAddress.getChannelName(), ignoring case, and stops there. If no entry
                // matches, the relay host and port stay null and their getters fall back to "" and
                // DEFAULT_RELAY_PORT.
                if (ServerAddress.getChannelName().equalsIgnoreCase(ipinfo.getChannelname())) {
                    setRelayServerHost(ipinfo.getRelayhost());
                    setRelayServerPort(ipinfo.getRelayport());
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.getWhiteListConfig())) {
            try {
                // Only JSONException is caught here. parseWhiteListConfig builds the new config
                // only after the JSON parses, so a bad string keeps the default WhiteListConfig.
                parseWhiteListConfig(this, deviceInfo.getWhiteListConfig());
            } catch (JSONException e) {
                LogUtil.error(TAG, e, "CameraInfo parse whiteListConfig");
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.getSettingValues())) {
            try {
                // parseSettingValues can also throw NumberFormatException from an "audio=" entry,
                // so any Exception is caught. Fields already set before the throw stay set; the
                // rest keep earlier values.
                parseSettingValues(this, deviceInfo.getSettingValues());
            } catch (Exception e) {
                LogUtil.error(TAG, e, "CameraInfo parse e2");
            }
        }

        String supportValues = deviceInfo.getSupportValues();
        if (!TextUtils.isEmpty(supportValues)) {
            try {
                // Each capability key inside parseSupportValues has its own try block, so only a
                // failure to build the JSONObject reaches this catch.
                parseSupportValues(this, supportValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String settingExtends = deviceInfo.getSettingExtends();
        if (!TextUtils.isEmpty(settingExtends)) {
            try {
                // A non-numeric attribute id or a non-object attribute entry throws out of
                // parseSettingExtends. Because the map is assigned only at its end, settingExtends
                // then stays null.
                parseSettingExtends(settingExtends);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a camera from an SMB device-list record with the same conversions as the standard
     * constructor. It also copies follow type, tokens, unified id and check status. It leaves
     * dormant, privPTZ, device abilities and settingExtends at their defaults, and a null record
     * returns with defaults only.
     */
    public CameraInfo(SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        setSrcId(deviceInfo.getDeviceid());
        setName(deviceInfo.getDevicename());
        setDid(deviceInfo.getDid());
        int deviceStatus = convertToDeviceStatus(deviceInfo.getDeviceStatus());
        setDeviceStatus(deviceStatus == 0 ? 1 : deviceStatus);
        setConnectLimit(convertStringToInt(deviceInfo.getLimit()));
        // 云视频信息
        setServiceId(convertStringToInt(deviceInfo.getServiceid()));
        setServiceName(deviceInfo.getServicename());
        setServiceDays(convertStringToInt(deviceInfo.getiDVRDays()));
        setDvrStatus(convertStringToInt(deviceInfo.getStatus()));
        setDvrStartTime(deviceInfo.getStarttime());
        setDvrEndTime(deviceInfo.getEndtime());
        setDvrBillingPrice(deviceInfo.getBillingamount());

        setTimeZone(deviceInfo.getTimeZone());
        setHDVideo(deviceInfo.getHDVideo());
        setRegion(deviceInfo.getRegion());
        setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
        setOnlineStatus(deviceInfo.getOnlineStatus());
        setAliveStatus(deviceInfo.getAliveStatus());

        setAutoPayment(convertStringToInt(deviceInfo.getAutopayment()) == 1);
        setCameraModelType(deviceInfo.getModelId());

        setShareId(deviceInfo.getShareid());
        setShareState(convertStringToInt(deviceInfo.getShareStatus()));
        setSharePersonCount(convertStringToInt(deviceInfo.getShareToOtherCount()));

        setOrderStatus(deviceInfo.getOrderStatus());
        setPaymentType(convertStringToInt(deviceInfo.getPaymenttype()));
        setPurchaseState(convertStringToInt(deviceInfo.getPurchaseStatus()));
        setCreateTime(deviceInfo.getCreatetime());
        setDvrStandBy(convertStringToInt(deviceInfo.getStandby()));
        setDvrStandByStartTime(deviceInfo.getStandbyStarttime());
        setDvrStandByEndTime(deviceInfo.getStandbyEndtime());
        setDvrStandByServiceId(convertStringToInt(deviceInfo.getStandbyServiceid()));
        setDvrSysTime(deviceInfo.getSysdate());

        setServiceStatus(convertStringToInt(deviceInfo.getServiceStatus()));
        setServiceStatusNew(convertStringToInt(deviceInfo.getServiceStatusNew()));
        setRemainingDaysToBeExpire(convertStringToInt(deviceInfo.getRemainingDaysToBeExpire()));
        setExpireAllowPlayback(convertStringToInt(deviceInfo.getExpireAllowPlayback()) == 1);
        setExpireRecordingWhiteList(convertStringToInt(deviceInfo.getExpireRecordingWhiteList()) == 1);


        setPrivView(convertStringToInt(deviceInfo.getPrivView()));

        setSerialNumber(deviceInfo.getSerialNumber());

        // The star string becomes the follow type: "1" gives FollowType_Followed, "0" gives
        // FollowType_NotFollowed, and an empty value gives -1.
        setFollowType(convertStringToInt(deviceInfo.getStar()));
        setToken(deviceInfo.getToken());
        setCameraToken(deviceInfo.getCameraToken());
        setUnifiedId(deviceInfo.getUnifiedId());
        setCheckStatus(deviceInfo.getCheckedStatus());

        setChannelNo(deviceInfo.getChannelNo());
        setDeviceTag(deviceInfo.getDeviceTag());
        setDeviceAddSource(deviceInfo.getDeviceAddSource());
        if (deviceInfo.getThumbnailUrlList() != null && deviceInfo.getThumbnailUrlList().size() > 0) {
            setThumbnailURL((deviceInfo.getThumbnailUrlList().get(0)).getUrl());
        }

        if (!TextUtils.isEmpty(deviceInfo.getComment())) {
            try {
                parseComment(this, deviceInfo.getComment());
            } catch (Exception e) {
                LogUtil.error(TAG, e, "CameraInfo parse e1");
            }
        }
        if (deviceInfo.getIplist() != null) {
            for (SMBGetDeviceListResult.SMBEsdDeviceInfo.IpInfo ipinfo : deviceInfo.getIplist()) {
                if (ServerAddress.getChannelName().equalsIgnoreCase(ipinfo.getChannelname())) {
                    setRelayServerHost(ipinfo.getRelayhost());
                    setRelayServerPort(ipinfo.getRelayport());
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.getWhiteListConfig())) {
            try {
                parseWhiteListConfig(this, deviceInfo.getWhiteListConfig());
            } catch (JSONException e) {
                LogUtil.error(TAG, e, "CameraInfo parse whiteListConfig");
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.getSettingValues())) {
            try {
                parseSettingValues(this, deviceInfo.getSettingValues());
            } catch (Exception e) {
                LogUtil.error(TAG, e, "CameraInfo parse e2");
            }
        }

        String supportValues = deviceInfo.getSupportValues();
        if (!TextUtils.isEmpty(supportValues)) {
            try {
                parseSupportValues(this, supportValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by parseAPCamera and parseGB. A null or empty id throws NullPointerException, so each
     * instance built this way has a non-empty srcId.
     */
    public CameraInfo(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            throw new NullPointerException("srcId can not be empty.");
        }
        this.srcId = srcId;
    }

    /**
     * srcId stays unset here, so srcId-based helpers return their empty answers: getMacAddress
     * returns null, and isCLXDevice and isHXDevice return false.
     */
    public CameraInfo(String email, int cameraIndex) {
        this.email = email;
        this.index = cameraIndex;
    }

    /**
     * Sets only the id, DVR status and SD-card flag; every other field keeps its default.
     */
    public CameraInfo(String srcId, int dvrStatus, boolean supportSdcard) {
        this.srcId = srcId;
        this.dvrStatus = dvrStatus;
        this.supportSdcard = supportSdcard;
    }

    /**
     * Returns null for a null record instead of an empty camera; the constructor itself would
     * return an instance with defaults.
     */
    public static CameraInfo parse(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        return new CameraInfo(deviceInfo);
    }

    /**
     * Same null handling as parse, for the SMB record type.
     */
    public static CameraInfo parseSMB(SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        return new CameraInfo(deviceInfo);
    }

    /**
     * Builds a camera from a local AP reply. The MAC becomes the srcId, and the AP's IP and port
     * take the place of the relay host and port. The IV and key go into apIv2 and apKey2, which
     * getBusyStreamSession later passes to the session router. Each listed capability adds a
     * ptzFeature bit or a flag. The camera is then marked as AP mode, online, new-P2P and
     * live-control capable. It returns null when the reply or its device info is null.
     */
    public static CameraInfo parseAPCamera(CLXApGetDeviceInfoResult deviceInfo) {
        if (deviceInfo == null || deviceInfo.getDeviceInfo() == null) {
            return null;
        }

        CLXApDeviceInfo clxDeviceInfo = deviceInfo.getDeviceInfo();
        CameraInfo cameraInfo = new CameraInfo(clxDeviceInfo.getMac());
        cameraInfo.setRelayServerHost(clxDeviceInfo.getIp());
        cameraInfo.setRelayServerPort(String.valueOf(clxDeviceInfo.getPort()));
        cameraInfo.setApIv2(deviceInfo.getIv());
        cameraInfo.setApKey2(deviceInfo.getKey());

        if (deviceInfo.getSurport() != null) {
            for (String support : deviceInfo.getSurport()) {
                // Matching is done on the lower-cased entry, so "PTZ" and "ptz" both count.
                // Unknown entries are skipped.
                String lowerCase = support.toLowerCase();
                if ("ptz".equals(lowerCase)) {
                    // OR-ing keeps bits set by earlier entries; for example, "fisheye" then "ptz"
                    // gives 0x0800 | 0x0010 = 0x0810.
                    cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x0010);
                } else if ("hd".equals(lowerCase)) {
                    // HD is copied only when the reply carries a settings object; otherwise
                    // hdVideo stays null even though "hd" is listed.
                    if (deviceInfo.getSetting() != null) {
                        cameraInfo.setHDVideo(deviceInfo.getSetting().getHD());
                    }
                } else if ("sdcard".equals(lowerCase)) {
                    cameraInfo.setSupportSdcard(true);
                    // Mode 2 together with supportSdcard makes isPlayRecordWithSDCard return true
                    // for AP cameras with an SD card.
                    cameraInfo.setPlayRecordMode(2);
                } else if ("fisheye".equals(lowerCase)) {
                    // The fisheye bit is the one isFishEyeCamera tests, and the install position
                    // is reset to "1" each time the entry is seen.
                    cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x0800);
                    cameraInfo.setFisheyeInstallPos("1");
                }
            }
        }
        // Online is forced true because the AP reply came from the device directly; isOnline is
        // true through isRelayOnline from here on.
        cameraInfo.setApMode(true);
        cameraInfo.setOnline(true);
        cameraInfo.setSupportNewP2P(true);
        cameraInfo.setSupportLiveCtrl(true);
        return cameraInfo;
    }

    /**
     * Builds a camera from a GB record. Status "OK", ignoring case, maps to device status 1 and
     * anything else to 0. Time and title OSD, plus websocket, are switched on for every GB camera,
     * and ptzType 1 adds the PTZ bit. An empty device id throws from the String constructor; a
     * null record returns null.
     */
    public static CameraInfo parseGB(GBGetDeviceListResult.GBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        CameraInfo cameraInfo = new CameraInfo(deviceInfo.getDeviceId());
        cameraInfo.setName(deviceInfo.getName());
        // This mapping differs from convertToDeviceStatus: GB status text is only checked against
        // "OK", so an unknown value gives 0 here.
        cameraInfo.setDeviceStatus("OK".equalsIgnoreCase(deviceInfo.getStatus()) ? 1 : 0);
        cameraInfo.setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
        cameraInfo.setOnlineStatus(deviceInfo.getOnlineStatus());
        cameraInfo.setCameraModelType(deviceInfo.getModel());
        cameraInfo.setToken(deviceInfo.getToken());
        cameraInfo.setCameraToken(deviceInfo.getCameraToken());
        cameraInfo.setFollowType(deviceInfo.getStar());
        cameraInfo.setCreateTime(deviceInfo.getCreateTime());
        cameraInfo.setIsGBDevice(true);
        cameraInfo.setTimeOSDFeature(true);
        cameraInfo.setTitleOSDFeature(true);
        cameraInfo.setSupportTimeOSD(true);
        cameraInfo.setSupportTitleOSD(true);
        cameraInfo.setSupportWebsocket(true);

        // Only ptzType 1 adds bit 0x0010; every other value leaves ptzFeature at 0, so
        // isSupportPtz then depends on supportPtz alone.
        if (deviceInfo.getPtzType() == 1) {
            cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x0010);
        }
        cameraInfo.setShareId(deviceInfo.getShareId());
        return cameraInfo;
    }


    public void setIsGBDevice(boolean isGBDevice) {
        this.isGBDevice = isGBDevice;
    }

    public boolean isGBDevice() {
        return isGBDevice;
    }

    /**
     * Compares the model from the settings blob with "nvr" after lower-casing, so "NVR" matches;
     * an empty or unset model answers false.
     */
    public boolean isNVRDevice() {
        if (TextUtils.isEmpty(mModel)) {
            return false;
        }

        return TextUtils.equals("nvr", mModel.toLowerCase());
    }

    /**
     * Turns a server string into an int, with -1 standing for empty or unparsable input. For
     * example, "15" gives 15, "" gives -1 and "1.5" gives -1, since Integer.parseInt rejects
     * decimals.
     */
    private static int convertStringToInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Maps status text, ignoring case: On → 1, OffBySchedule → 3, OffByManual → 4, OffUpdate → 5.
     * Empty or any other text gives 0. No input produces 2.
     */
    private static int convertToDeviceStatus(String deviceStatus) {
        if (TextUtils.isEmpty(deviceStatus)) {
            return 0;
        }
        int status = 0;
        if (deviceStatus.equalsIgnoreCase("On")) {
            status = 1;
        } else if (deviceStatus.equalsIgnoreCase("OffBySchedule")) {
            status = 3;
        } else if (deviceStatus.equalsIgnoreCase("OffByManual")) {
            status = 4;
        } else if (deviceStatus.equalsIgnoreCase("OffUpdate")) {
            status = 5;
        }
        return status;

    }

    /**
     * The comment uses square brackets and single quotes, and is turned into JSON by plain
     * character replacement. For example, ['FEATURE':16,'UUID':'u1'] becomes
     * {"FEATURE":16,"UUID":"u1"}. The replacement hits every bracket and quote, including any
     * inside values. A missing FEATURE sets ptzFeature to 0, and missing HWDID or UUID set "".
     */
    public static void parseComment(CameraInfo iotCamera, String comment) throws JSONException {
        comment = comment.replace('[', '{');
        comment = comment.replace(']', '}');
        comment = comment.replace('\'', '"');
        JSONObject json = new JSONObject(comment);
        iotCamera.setPtzFeature(json.optInt("FEATURE", 0));
        iotCamera.setCameraDeviceId(json.optString("HWDID"));
        iotCamera.setUuid(json.optString("UUID"));
    }

    /**
     * Each flag is true only when its key holds an integer above 0; absent keys read as 0 and give
     * false. The whole WhiteListConfig is replaced, so flags from an earlier config are not kept.
     */
    public static void parseWhiteListConfig(CameraInfo iotCamera, String config) throws JSONException {
        JSONObject json = new JSONObject(config);
        WhiteListConfig whiteListConfig = new WhiteListConfig();
        whiteListConfig.setFaceDetection(json.optInt("faceDetection", 0) > 0);
        whiteListConfig.setExpireRecording(json.optInt("expireRecording", 0) > 0);
        whiteListConfig.setFaceRecognition(json.optInt("faceRecognition", 0) > 0);
        whiteListConfig.setSpeechRecognition(json.optInt("speechRecognition", 0) > 0);
        iotCamera.setWhiteListConfig(whiteListConfig);
    }

    /**
     * Reads the settings JSON into the given camera; the constructors pass this. Most reads use
     * optInt or optString, so an absent key writes 0 or "" over the current value. Exceptions are
     * setFisheyeInstallPos, which ignores "", and the shutter, which treats "" as on.
     */
    public void parseSettingValues(CameraInfo iotCamera, String values) throws JSONException {
        JSONObject json = new JSONObject(values);
        String shutter = json.optString("mechicalShutter");
        iotCamera.setShutterOn(TextUtils.isEmpty(shutter) || "On".equalsIgnoreCase(shutter));

        String description = json.optString("description");
        if (!TextUtils.isEmpty(description)) {
            // The description is a comma list of name=value pairs. For example, "audio=3,update=1"
            // sets audioFormat to 3 and ignores update. Pairs that do not split into exactly two
            // parts on "=", such as "audio" or "a=b=c", are skipped.
            String[] params = description.split(",");
            if (params != null && params.length > 0) {
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        String[] entity = param.split("=");
                        if (entity.length == 2) {
                            String _name = entity[0];
                            if ("audio".equalsIgnoreCase(_name)) {
                                // A non-numeric value such as "audio=x" throws
                                // NumberFormatException out of the method, so settings after this
                                // point are not applied; the constructors catch it.
                                iotCamera.setAudioFormt(Integer.parseInt(entity[1]));
                            } else if("update".equalsIgnoreCase(_name)){
                                // update 通知不处理
                            }
                        }
                    }
                }
            }
        }
        // An absent key returns "", which the setter ignores, so the current install position is
        // kept.
        iotCamera.setFisheyeInstallPos(json.optString("fisheyeInstallPos"));
        // optInt gives 0 when viewTimeline is missing, so the play mode becomes 0, not the field's
        // starting 1.
        int playRecordMode = json.optInt("viewTimeline");
        LogUtil.debug(TAG, "playRecordMode is " + playRecordMode);
        iotCamera.setPlayRecordMode(playRecordMode);

        iotCamera.setModel(json.optString("model"));
        iotCamera.setImageType(json.optInt("imageType"));

        iotCamera.setOpticalZoomValue(json.optInt("opticalZoom"));

        iotCamera.setCameraModelAlias(json.optString("deviceType"));

        iotCamera.setLightControlValue(json.optInt("light"));

        iotCamera.setAcoustoOpticValue(json.optInt("acoustoOptic"));
        iotCamera.setLightControlFeature(json.optInt("lightFeature"));
        iotCamera.setAcoustoOpticFeature(json.optInt("acoustoOpticFeature"));
        // optString returns "" for a missing key, so these comparisons give false without a null
        // check; only "On", ignoring case, turns a feature on.
        iotCamera.setTimeOSDFeature(json.optString("timeOSD").equalsIgnoreCase("On"));
        iotCamera.setTitleOSDFeature(json.optString("titleOSD").equalsIgnoreCase("On"));

        iotCamera.setLightIntensity(json.optInt("lightIntensity"));

        iotCamera.setResolution(json.optString("resolution"));

        iotCamera.setAutoCruise(json.optString("autoCruise").equalsIgnoreCase("On"));
        iotCamera.setDeviceAngle(json.optString("deviceAngle"));
        iotCamera.setMotionTrack(json.optString("motionTrack"));
        iotCamera.setAcoustoOpticAlarmDur(json.optInt("acoustoOpticAlarmDur"));
        iotCamera.setAcoustoOpticAlarmFeature(json.optInt("acoustoOpticAlarmFeature"));

        iotCamera.setVideoAdjustData(json.optString("videoAdjustData"));
        iotCamera.setVideoAdjust(json.optString("videoAdjust"));

        iotCamera.setCruiseMode(json.optInt("cruiseMode"));

        iotCamera.setDirectStorage(json.optString("directStorage"));
        iotCamera.setLocalPlaybackMode(json.optInt("localPlaybackMode"));

    }

    /**
     * Each capability key holds an integer in string form, and a value above 0 means supported. A
     * missing key gives "", Integer.parseInt throws, and the catch only logs, so the flag keeps
     * its earlier value. p2pthumb, light and acoustoOptic map "" to "0" and so set false
     * explicitly. g4NetWork uses optInt, which does not throw.
     */
    public void parseSupportValues(CameraInfo deviceInfo, String supportValues) throws JSONException {
        JSONObject json = new JSONObject(supportValues);
        try {
            // For example, sdCard "1" sets true, "0" sets false, and an absent key leaves
            // supportSdcard as it was.
            deviceInfo.setSupportSdcard(Integer.parseInt(json.optString("sdCard")) > 0);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support sdCard", deviceInfo.getSrcId()));
        }

        try {
            deviceInfo.setSupportFullDuplexTalk(Integer.parseInt(json.optString("fullDuplexTalk")) > 0);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support fullDuplexTalk", deviceInfo.getSrcId()));
        }

        try {
            deviceInfo.setSupportLiveCtrl(Integer.parseInt(json.optString("liveCtrl")) > 0);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support liveCtrl", deviceInfo.getSrcId()));
        }

        try {
            deviceInfo.setSupportWebsocket(Integer.parseInt(json.optString("webSocket")) > 0);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support webSocket", deviceInfo.getSrcId()));
        }

        try {
            deviceInfo.setSupportPersonCount(Integer.parseInt(json.optString("personStatus")) > 0);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support personStatus", deviceInfo.getSrcId()));
        }

        try {
            boolean supportViewTimeLine = Integer.parseInt(json.optString("viewTimeline")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support viewTimeline =%s", deviceInfo.srcId, json.optString("viewTimeline")));
            deviceInfo.setSupportViewTimeline(supportViewTimeLine);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support viewTimeline", deviceInfo.getSrcId()));
        }
        try {
            boolean supportWifiNetWork = Integer.parseInt(json.optString("wifiNetWork")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support wifiNetWork =%s", deviceInfo.srcId, json.optString("wifiNetWork")));
            deviceInfo.setSupportChangeWifi(supportWifiNetWork);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support wifiNetWork", deviceInfo.getSrcId()));
        }

        try {
            boolean supportOpticalZoom = Integer.parseInt(json.optString("opticalZoom")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support opticalZoom =%s", deviceInfo.srcId, json.optString("opticalZoom")));
            deviceInfo.setSupportOpticalZoom(supportOpticalZoom);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support opticalZoom", deviceInfo.getSrcId()));
        }
        String p2pthumb = json.optString("p2pthumb");
        try {
            // Empty is turned into "0" before parsing, so a missing p2pthumb sets the flag false
            // instead of keeping an earlier true; a non-numeric value still throws and is logged.
            boolean supportP2PThumb = Integer.parseInt(TextUtils.isEmpty(p2pthumb) ?
                                                       "0" :
                                                       p2pthumb) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support p2pthumb =%s", deviceInfo.srcId, json.optString("p2pthumb")));
            deviceInfo.setSupportP2PThumbnail(supportP2PThumb);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support p2pthumb", deviceInfo.getSrcId()));
        }
        String lightControl = json.optString("light");
        try {
            boolean supportLight = Integer.parseInt(TextUtils.isEmpty(lightControl) ? "0" : lightControl) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support light =%s", deviceInfo.srcId, json.optString("light")));
            deviceInfo.setSupportLightControl(supportLight);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support light", deviceInfo.getSrcId()));
        }
        String acoustoOpictcControl = json.optString("acoustoOptic");
        try {
            boolean acoustoOptic = Integer.parseInt(TextUtils.isEmpty(acoustoOpictcControl) ?
                                                    "0" :
                                                    acoustoOpictcControl) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support acoustoOptic =%s", deviceInfo.srcId, json.optString("acoustoOptic")));
            deviceInfo.setSupportAcoustoOptic(acoustoOptic);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support acoustoOptic", deviceInfo.getSrcId()));
        }

        try {
            boolean isSupportNewP2P = Integer.parseInt(json.optString("newp2p")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support newP2P =%s", deviceInfo.srcId, json.optString("newp2p")));
            deviceInfo.setSupportNewP2P(isSupportNewP2P);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support newp2p", deviceInfo.getSrcId()));
        }
        /**
         * 本地录像功能（否：表示不支持；是：表示支持）
         */
        try {
            boolean isSupportLocalRecording = Integer.parseInt(json.optString("localRecording")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support localRecording =%s", deviceInfo.srcId, json.optString("localRecording")));
            deviceInfo.setSupportLocalRecording(isSupportLocalRecording);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support localRecording", deviceInfo.getSrcId()));
        }

        /**
         * 设备时间戳显示（否：表示不支持；是：表示支持）
         */
        try {
            // This timeOSD key carries an integer capability, while the settings JSON uses a
            // timeOSD key with "On"/"Off" for the current state; the two feed different fields.
            boolean supportTimeOSD = Integer.parseInt(json.optString("timeOSD")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support timeOSD =%s", deviceInfo.srcId, json.optString("timeOSD")));
            deviceInfo.setSupportTimeOSD(supportTimeOSD);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support timeOSD", deviceInfo.getSrcId()));
        }
        /**
         * 设备标题显示（否：表示不支持；是：表示支持）
         */
        try {
            boolean supportTitleOSD = Integer.parseInt(json.optString("titleOSD")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support titleOSD =%s", deviceInfo.srcId, json.optString("titleOSD")));
            deviceInfo.setSupportTitleOSD(supportTitleOSD);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support titleOSD", deviceInfo.getSrcId()));
        }

        /**
         * 灯光强度（否：表示不支持；是：表示支持）
         */
        try {
            boolean supportLightIntensity = Integer.parseInt(json.optString("lightIntensity")) > 0;
            LogUtil.debug(TAG, String.format("name = %s, support lightIntensity =%s", deviceInfo.srcId, json.optString("lightIntensity")));
            deviceInfo.setSupportLightIntensity(supportLightIntensity);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support lightIntensity", deviceInfo.getSrcId()));
        }
        /**
         * 移动侦测（否：表示不支持；是：表示支持）
         */
        try {
            boolean motionDetection = Integer.parseInt(json.optString("motionDetection")) > 0;
            deviceInfo.setSupportMotionDetection(motionDetection);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support motionDetection", deviceInfo.getSrcId()));
        }
        /**
         * 声音侦测（否：表示不支持；是：表示支持）
         */
        try {
            boolean soundDetection = Integer.parseInt(json.optString("soundDetection")) > 0;
            deviceInfo.setSupportSoundDetection(soundDetection);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support soundDetection", deviceInfo.getSrcId()));
        }
        /**
         * 人脸检测（否：表示不支持；是：表示支持）
         */
        try {
            boolean faceDetection = Integer.parseInt(json.optString("faceDetection")) > 0;
            deviceInfo.setSupportFaceDetection(faceDetection);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support faceDetection", deviceInfo.getSrcId()));
        }
        /**
         * 人形检测（否：表示不支持；是：表示支持）
         */
        try {
            boolean peopleDetection = Integer.parseInt(json.optString("peopleDetection")) > 0;
            deviceInfo.setSupportPeopleDetection(peopleDetection);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support peopleDetection", deviceInfo.getSrcId()));
        }

        /**
         * 自动巡航设置（否：表示不支持；是：表示支持）
         */
        try {
            boolean autoCruise = Integer.parseInt(json.optString("autoCruise")) > 0;
            deviceInfo.setSupportAutoCruise(autoCruise);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support autoCruise", deviceInfo.getSrcId()));
        }

        /**
         * 全景（否：表示不支持；是：表示支持）
         */
        try {
            boolean ptzPano = Integer.parseInt(json.optString("ptzPano")) > 0;
            deviceInfo.setPtzPano(ptzPano);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support ptzPano", deviceInfo.getSrcId()));
        }

        /**
         * 移动追踪（否：表示不支持；是：表示支持）
         */
        try {
            boolean motionTrack = Integer.parseInt(json.optString("motionTrack")) > 0;
            deviceInfo.setSupportMotionTrack(motionTrack);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support motionTrack", deviceInfo.getSrcId()));
        }

        /**
         * 声光报警方式设置（否：表示不支持；是：表示支持）
         */
        try {
            boolean acoustoOpticAlarmFeature = Integer.parseInt(json.optString("acoustoOpticAlarmFeature")) > 0;
            deviceInfo.setSupportAcoustoOpticAlarmFeature(acoustoOpticAlarmFeature);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support acoustoOpticAlarmFeature", deviceInfo.getSrcId()));
        }

        /**
         * 视频调节（否：表示不支持；是：表示支持）
         */
        try {
            boolean videoAdjust = Integer.parseInt(json.optString("videoAdjust")) > 0;
            deviceInfo.setSupportVideoAdjust(videoAdjust);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support videoAdjust", deviceInfo.getSrcId()));
        }

        /**
         * 巡航模式（否：表示不支持；是：表示支持）
         */
        try {
            boolean cruiseMode = Integer.parseInt(json.optString("cruiseMode")) > 0;
            deviceInfo.setSupportCruiseMode(cruiseMode);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support cruiseMode", deviceInfo.getSrcId()));
        }

        /**
         * 支持直接存储功能（否：表示不支持；是：表示支持）
         */
        try {
            boolean directStorage = Integer.parseInt(json.optString("directStorage")) > 0;
            deviceInfo.setSupportDirectStorage(directStorage);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support directStorage", deviceInfo.getSrcId()));
        }

        /**
         * 是否支持设备云台转动功能（否：表示不支持；是：表示支持）
         */
        try {
            boolean ptz = Integer.parseInt(json.optString("ptz")) > 0;
            // Written straight to the field; isSupportPtz ORs it with the ptzFeature bit, so true
            // here makes PTZ supported whatever the bit mask says.
            deviceInfo.supportPtz = ptz;
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support ptz", deviceInfo.getSrcId()));
        }

        /**
         * 是否支持设备麦克风功能（否：表示不支持；是：表示支持）
         */
        try {
            boolean mic = Integer.parseInt(json.optString("mic")) > 0;
            deviceInfo.supportMic = mic;
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support mic", deviceInfo.getSrcId()));
        }

        /**
         * 是否支持设备播音功能（否：表示不支持；是：表示支持）
         */
        try {
            boolean speaker = Integer.parseInt(json.optString("speaker")) > 0;
            deviceInfo.supportSpeaker = speaker;
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support speaker", deviceInfo.getSrcId()));
        }

        // 本地回放模式（否：表示不支持；是：表示支持）
        try {
            boolean supportPlaybackMode = Integer.parseInt(json.optString("localPlaybackMode")) > 0;
            deviceInfo.setSupportLocalPlaybackMode(supportPlaybackMode);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support localPlaybackMode", deviceInfo.getSrcId()));
        }

        // 是否支持命令通道的4G版本功能（否：表示不支持；是：表示支持）
        try {
            // optInt returns 0 for a missing or non-numeric value, so this block sets false for
            // absent keys instead of keeping the old value, and its catch is not reached by
            // parsing.
            boolean supportG4NetWork = json.optInt("g4NetWork") > 0;
            deviceInfo.setSupportG4NetWork(supportG4NetWork);
        } catch (Exception e) {
            LogUtil.debug(TAG, String.format("%s does not support g4NetWork", deviceInfo.getSrcId()));
        }
    }

    /**
     * Copies each attributeList entry's "value" into a new map keyed by the attribute id. The
     * map always replaces the old one; if attributeList is absent, the new map is empty. An
     * attribute whose entry is not a JSON object throws out of this method.
     */
    private void parseSettingExtends(String settingExtends) throws Exception {
        HashMap<Integer, String> settingExtendsMap = new HashMap<Integer, String>() {
        };
        if (!TextUtils.isEmpty(settingExtends)) {
            JSONObject json = new JSONObject(settingExtends);
            JSONObject attributeList = json.optJSONObject("attributeList");
            if (attributeList != null) {
                Iterator<String> it = attributeList.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Keys must be decimal integers, since Integer.valueOf throws otherwise. For
                    // example, {"attributeList":{"12":{"value":"on"}}} yields the map 12 → "on". A
                    // later duplicate key would overwrite an earlier one.
                    settingExtendsMap.put(Integer.valueOf(key), attributeList.optJSONObject(key).optString("value"));
                }
            }
        }
        setSettingExtends(settingExtendsMap);
    }

    /**
     * Copies a freshly parsed camera's values onto this one and returns true. It returns false and
     * changes nothing when the other camera is null or has a different srcId, compared ignoring
     * case. The other camera's srcId must be non-null for the comparison. Fields it does not
     * assign, such as email and index, keep this instance's values.
     */
    public boolean parse(CameraInfo iotCamera) {
        if ((iotCamera == null) || !iotCamera.getSrcId().equalsIgnoreCase(getSrcId())) {
            return false;
        }

        setName(iotCamera.name);
        setDid(iotCamera.did);
        setDeviceStatus(iotCamera.deviceStatus);
        setConnectLimit(iotCamera.connectLimit);

        setServiceId(iotCamera.dvrServiceId);
        setServiceName(iotCamera.dvrServiceName);
        setDvrStatus(iotCamera.dvrStatus);
        setServiceDays(iotCamera.dvrDays);

        setTimeZone(iotCamera.timeZone);
        setRegion(iotCamera.region);
        // Copies the raw inherited online flag, not the result of isOnline, so a ConnectionManager
        // connection on either object does not get frozen into the flag.
        setOnline(iotCamera.online);

        setThumbnailURL(iotCamera.thumbnailURL);

        setPtzFeature(iotCamera.ptzFeature);
        setUuid(iotCamera.uuid);
        setCameraDeviceId(iotCamera.cameraDeviceId);
        setRelayServerHost(iotCamera.relayServerHost);
        setRelayServerPort(iotCamera.relayServerPort);

        setShutterOn(iotCamera.shutterOn);

        setShareId(iotCamera.shareId);
        setShareState(iotCamera.shareState);
        setSharePersonCount(iotCamera.sharePersonCount);
        setCameraModelType(iotCamera.cameraModelType);
        setSupportSdcard(iotCamera.supportSdcard);
        setSupportFullDuplexTalk(iotCamera.supportFullDuplexTalk);
        setSupportWebsocket(iotCamera.isSupportWebsocket());
        setSupportLiveCtrl(iotCamera.isSupportLiveCtrl());
        setSupportViewTimeline(iotCamera.isSupportViewTimeline());
        setSupportOpticalZoom(iotCamera.isSupportOpticalZoom());
        setSupportNewP2P(iotCamera.isSupportNewP2P());
        setOpticalZoomValue(iotCamera.getOpticalZoomValue());
        setSupportChangeWifi(iotCamera.isSupportChangeWifi());
        setCreateTime(iotCamera.getCreateTime());
        setPrivView(iotCamera.getPrivView());
        setPrivPTZ(iotCamera.getPrivPTZ());
        setAudioFormt(iotCamera.audioFormat);
        setSupportP2PThumbnail(iotCamera.isSupportP2PThumbnail());
        // A null update record is not copied, so update info set earlier on this instance survives
        // a refresh whose source carries none.
        if (iotCamera.mCameraUpdateInfo != null) {
            setCameraUpdateInfo(iotCamera.mCameraUpdateInfo);
        }

        setDvrStandBy(iotCamera.getDvrStandBy());
        setDvrStandByStartTime(iotCamera.getDvrStandByStartTime());
        setDvrStandByEndTime(iotCamera.getDvrStandByEndTime());
        setDvrStandByServiceId(iotCamera.getDvrStandByServiceId());
        setModel(iotCamera.getModel());
        setImageType(iotCamera.getImageType());

        setPlayRecordMode(iotCamera.getPlayRecordMode());
        // setFisheyeInstallPos ignores empty strings, so an empty source value keeps this
        // instance's position.
        setFisheyeInstallPos(iotCamera.fisheyeInstallPos);

        setServiceStatus(iotCamera.getServiceStatus());

        setServiceStatusNew(iotCamera.getServiceStatusNew());
        setRemainingDaysToBeExpire(iotCamera.getRemainingDaysToBeExpire());
        setExpireAllowPlayback(iotCamera.isExpireAllowPlayback());
        setExpireRecordingWhiteList(iotCamera.isExpireRecordingWhiteList());
        setWhiteListConfig(iotCamera.getWhiteListConfig());

        setSerialNumber(iotCamera.getSerialNumber());
        setDeviceTag(iotCamera.getDeviceTag());
        setDeviceAddSource(iotCamera.getDeviceAddSource());
        setSupportG4NetWork(iotCamera.isSupportG4NetWork());

        setSupportAndlink(iotCamera.isSupportAndlink);
        setLiveUrl(iotCamera.liveURL);
        setDvrStartTime(iotCamera.dvrStartTime);
        setDvrEndTime(iotCamera.dvrEndTime);
        setDvrBillingPrice(iotCamera.dvrBillingPrice);
        setCameraModelAlias(iotCamera.cameraModelAlias);
        setHDVideo(iotCamera.hdVideo);
        setAutoPayment(iotCamera.isAutoPayment);
        setOrderStatus(iotCamera.orderStatus);
        setPaymentType(iotCamera.paymentType);
        setPurchaseState(iotCamera.purchaseState);
        setSupportOfflineConfig(iotCamera.isSupportOfflineConfig);
        setDvrSysTime(iotCamera.dvrSysTime);
        setThirdParty(iotCamera.isThirdParty);
        setFollowType(iotCamera.getFollowType());

        setToken(iotCamera.mToken);
        setCameraToken(iotCamera.mCameraToken);
        setCheckStatus(iotCamera.mCheckStatus);
        setUnifiedId(iotCamera.mUnifiedId);
        setSupportPersonCount(iotCamera.isSupportPersonCount);
        setLightControlValue(iotCamera.mLightControlValue);
        setAcoustoOpticValue(iotCamera.mAcoustoOpticValue);
        setLightControlFeature(iotCamera.mLightControlFeature);
        setAcoustoOpticFeature(iotCamera.mAcoustoOpticFeature);
        setAcoustoOpticAlarmFeature(iotCamera.mAcoustoOpticAlarmFeature);
        setAcoustoOpticAlarmDur(iotCamera.getAcoustoOpticAlarmDur());
        setSupportLightControl(iotCamera.supportLightControl);
        setSupportAcoustoOptic(iotCamera.supportAcoustoOptic);
        setSupportLocalRecording(iotCamera.supportLocalRecording);
        setSupportTimeOSD(iotCamera.supportTimeOSD);
        setSupportTitleOSD(iotCamera.supportTitleOSD);
        setTimeOSDFeature(iotCamera.mTimeOSDFeature);
        setTitleOSDFeature(iotCamera.mTitleOSDFeature);
        setSupportLightIntensity(iotCamera.supportLightIntensity);
        setLightIntensity(iotCamera.lightIntensity);
        setResolution(iotCamera.resolution);

        setSupportMotionDetection(iotCamera.supportMotionDetection);
        setSupportSoundDetection(iotCamera.supportSoundDetection);
        setSupportFaceDetection(iotCamera.supportFaceDetection);
        setSupportPeopleDetection(iotCamera.supportPeopleDetection);
        setPtzPano(iotCamera.ptzPano);

        setSupportAutoCruise(iotCamera.supportAutoCruise);
        setAutoCruise(iotCamera.bAutoCruise);
        setDeviceAngle(iotCamera.deviceAngle);
        setSupportMotionTrack(iotCamera.supportMotionTrack);
        setMotionTrack(iotCamera.motionTrack);

        setChannelNo(iotCamera.getChannelNo());
        setHadAddSubRelays(iotCamera.getHadAddSubRelays());
        setServiceRelayNumbs(iotCamera.getServiceRelayNumbs());
        setRelayNumbs(iotCamera.getRelayNumbs());
        setAcoustoOpticAlarmFeature(iotCamera.getAcoustoOpticAlarmFeature());
        setSupportAcoustoOpticAlarmFeature(iotCamera.supportAcoustoOpticAlarmFeature);
        setVideoAdjust(iotCamera.getVideoAdjust());
        setVideoAdjustData(iotCamera.getVideoAdjustData());
        setSupportVideoAdjust(iotCamera.supportVideoAdjust);
        setSupportCruiseMode(iotCamera.supportCruiseMode);
        setCruiseMode(iotCamera.getCruiseMode());

        // These three flags have no setters, so they are assigned directly to keep the capability
        // answers of isSupportPtz, hasMicrophone and hasSpeaker in step with the source.
        this.supportMic = iotCamera.supportMic;
        this.supportPtz = iotCamera.supportPtz;
        this.supportSpeaker = iotCamera.supportSpeaker;

        setNvrChannelCount(iotCamera.getNvrChannelCount());
        setLocalPlaybackMode(iotCamera.getLocalPlaybackMode());
        setSupportLocalPlaybackMode(iotCamera.isSupportLocalPlaybackMode());
        setSettingExtends(iotCamera.getSettingExtends());
        setApIv2(iotCamera.getApIv2());
        setApKey2(iotCamera.getApKey2());
        setApKey3(iotCamera.getApKey3());
        setApMode(iotCamera.isApMode());

        setDormant(iotCamera.isDormant());
        setOnlineStatus(iotCamera.getOnlineStatus());
        setAliveStatus(iotCamera.getAliveStatus());
        setDeviceAbilities(iotCamera.getDeviceAbilities());

        return true;
    }

    public String getApIv2() {
        return apIv2;
    }

    public String getApKey2() {
        return apKey2;
    }

    public void setApIv2(String apIv2) {
        this.apIv2 = apIv2;
    }

    public void setApKey2(String apKey2) {
        this.apKey2 = apKey2;
    }

    public String getApKey3() {
        return apKey3;
    }

    public void setApKey3(String apKey3) {
        this.apKey3 = apKey3;
    }

    public boolean isApMode() {
        return isApMode;
    }

    public void setApMode(boolean apMode) {
        isApMode = apMode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    @Override
    public boolean isOnline() {
        // Online when the relay reported the device available, or when ConnectionManager reports a
        // live connection for this srcId; either one is enough.
        return isRelayOnline() || ConnectionManager.getInstance().isConnected(srcId);
    }

    public boolean isRelayOnline() {
        // Returns only the flag set from the server or AP record, without the ConnectionManager
        // check that isOnline adds.
        return super.isOnline();
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts any object that is an instance of this object's runtime class, then compares
        // srcId exactly, case included. parse, by contrast, matches srcIds ignoring case.
        if (!getClass().isInstance(obj)) {
            return false;
        }
        CameraInfo camera = (CameraInfo) obj;
        return this.srcId.equals(camera.srcId);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setServiceId(int serviceId) {
        this.dvrServiceId = serviceId;
    }

    public int getServiceId() {
        return this.dvrServiceId;
    }

    public String getServiceName() {
        return dvrServiceName;
    }

    public void setServiceName(String serviceName) {
        this.dvrServiceName = serviceName;
    }

    public void setDvrStatus(int dvrStatus) {
        this.dvrStatus = dvrStatus;
    }

    public int getDvrStatus() {
        return this.dvrStatus;
    }

    public void setServiceDays(int days) {
        this.dvrDays = days;
    }

    public int getServiceDays() {
        return this.dvrDays;
    }

    public String getHadAddSubRelays() {
        return hadAddSubRelays;
    }

    public void setHadAddSubRelays(String hadAddSubRelays) {
        this.hadAddSubRelays = hadAddSubRelays;
    }

    private boolean supportWifiStatus;

    public boolean isSupportWifiStatus() {
        return supportWifiStatus;
    }

    public void setSupportWifiStatus(boolean supportWifiStatus) {
        this.supportWifiStatus = supportWifiStatus;
    }

    public String getServiceRelayNumbs() {
        return serviceRelayNumbs;
    }

    public void setServiceRelayNumbs(String serviceRelayNumbs) {
        this.serviceRelayNumbs = serviceRelayNumbs;
    }

    public String getRelayNumbs() {
        return relayNumbs;
    }

    public void setRelayNumbs(String relayNumbs) {
        this.relayNumbs = relayNumbs;
    }

    public void setRelayServerHost(String relayServerHost) {
        this.relayServerHost = relayServerHost;
    }

    public String getRelayServerHost() {
        // Null or empty host is returned as "", so callers such as getBusyStreamSession get a
        // non-null string.
        return !TextUtils.isEmpty(relayServerHost) ? relayServerHost : "";
    }

    private static final int DEFAULT_RELAY_PORT = 50921;

    public void setRelayServerPort(String relayServerPort) {
        this.relayServerPort = relayServerPort;
    }

    /**
     * Parses the stored port string on each call. "8080" gives 8080. "0", "-5", "abc", null and ""
     * all give DEFAULT_RELAY_PORT; a parse failure is logged first.
     */
    public int getRelayServerPort() {
        if (!TextUtils.isEmpty(relayServerPort)) {
            int port = DEFAULT_RELAY_PORT;
            try {
                port = Integer.parseInt(relayServerPort);
                if (port > 0) {
                    return port;
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e, "getRelayServerPort");
            }
        }
        return DEFAULT_RELAY_PORT;
    }

    public int getPtzFeature() {
        return ptzFeature;
    }

    public void setPtzFeature(int feature) {
        this.ptzFeature = feature;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * In these flags a set bit marks the part as absent: hasMicrophone, hasSpeaker and hasLed
     * return true when their bit is clear.
     */
    private static final long DEV_FEATURE_NO_MICPHONE = 0x0200;
    private static final long DEV_FEATURE_NO_LED = 0x0400;
    private static final long DEV_FEATURE_NO_SPEAKER = 0x2000;
    /**
     * Each mask has every low 16 bits set except one, so OR-ing it into ptzFeature yields 0xFFFF
     * only when that one bit is set. MASK_FISH_EYE leaves out 0x0800 and MASK_LENS_PAN leaves out
     * 0x0010.
     */
    private static final int MASK_FISH_EYE = 0xf7ff;
    private static final int MASK_LENS_PAN = 0xFFEF;

    public boolean isSupportPtz() {
        // For example, ptzFeature 0x0810 OR 0xFFEF gives 0xFFFF, so this is true; with 0x0800
        // alone it gives 0xFFEF and it falls to supportPtz. A value with bits above 0xFFFF never
        // equals 0xFFFF here.
        return ((ptzFeature | MASK_LENS_PAN) == 0xFFFF) || supportPtz;
    }

    public boolean isFishEyeCamera() {
        // For example, ptzFeature 0x0810 OR 0xF7FF gives 0xFFFF, so this is true; 0x0010 gives
        // 0xF7FF, so it is false.
        return (ptzFeature | MASK_FISH_EYE) == 0xFFFF;
    }

    public void setCameraDeviceId(String cameraDeviceId) {
        this.cameraDeviceId = cameraDeviceId;
    }

    public String getCameraDeviceId() {
        // Null or empty ids come back unchanged; other ids are trimmed of surrounding whitespace
        // on each read, while the stored value keeps it.
        if (TextUtils.isEmpty(cameraDeviceId)) {
            return cameraDeviceId;
        } else {
            return cameraDeviceId.trim();
        }
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setConnectLimit(int limit) {
        this.connectLimit = limit;
    }

    public void setShareState(int shareStatus) {
        this.shareState = shareStatus;
    }

    public int getSharePersonCount() {
        return sharePersonCount;
    }

    public void setSharePersonCount(int sharePersonCount) {
        this.sharePersonCount = sharePersonCount;
    }

    public int getShareState() {
        return shareState;
    }

    public boolean isPrivateShare() {
        // Share state 3 marks a private share; the value also feeds allowFullRelay and the session
        // request in getBusyStreamSession.
        return this.shareState == 3;
    }

    public boolean isExpired() {
        // True only when dvrStatus is exactly 0. The -1 stored for a missing server value does not
        // count as expired.
        return dvrStatus == 0;
    }

    public boolean isSupportP2PThumbnail() {
        return supportP2PThumbnail;
    }

    public void setSupportP2PThumbnail(boolean supported) {
        supportP2PThumbnail = supported;
    }

    public boolean isTrial() {
        // Compares with 0, which is PaymentType_Trial; the -1 default does not count as trial.
        return paymentType == 0;
    }

    public boolean allowPurchase() {
        // True for any positive purchase state; 0 and the -1 used for missing values both give
        // false.
        return purchaseState > 0;
    }

    public boolean allowFullRelay() {
        // Full relay is allowed with an active DVR status above 0, on a private share, or when
        // AppConfig.enableFullRelay is set, whatever the camera's own state.
        return dvrStatus > 0 || isPrivateShare() || AppConfig.enableFullRelay;
    }

    public boolean isSupportAutoCruise() {
        return supportAutoCruise;
    }

    public void setSupportAutoCruise(boolean supportAutoCruise) {
        this.supportAutoCruise = supportAutoCruise;
    }

    public boolean isAutoCruise() {
        return bAutoCruise;
    }

    public void setAutoCruise(boolean cruise) {
        bAutoCruise = cruise;
    }

    public String getDeviceAngle() {
        return deviceAngle;
    }

    public void setDeviceAngle(String angle) {
        deviceAngle = angle;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        if (!TextUtils.isEmpty(region) && !region.startsWith("http")) {
            this.region = "https://" + region;
        } else {
            this.region = region;
        }
    }

    /**
     * TimeZoneUtil maps the stored time zone string to a zone id. An empty result falls back to
     * the device's default zone. A non-empty id that TimeZone does not know resolves to GMT, as
     * TimeZone.getTimeZone does.
     */
    public TimeZone getTimeZone(Context context) {
        String timezoneId = TimeZoneUtil.getTimeZoneId(context, getTimeZone());
        TimeZone tz = TimeZone.getDefault();
        if (!TextUtils.isEmpty(timezoneId)) {
            tz = TimeZone.getTimeZone(timezoneId);
        }
        return tz;
    }

    public boolean isShutterOn() {
        return shutterOn;
    }

    public void setShutterOn(boolean on) {
        shutterOn = on;
    }

    public void setAudioFormt(int audioFormt) {
        this.audioFormat = audioFormt;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setCameraModelType(String model) {
        this.cameraModelType = model;
    }

    public String getCameraModelType() {
        // Trims only non-empty values, so null and "" come back as stored; getCameraModel passes
        // the trimmed value to ModelUtil.
        if (!TextUtils.isEmpty(cameraModelType)) {
            return cameraModelType.trim();
        }
        return cameraModelType;
    }

    public int getCameraModel() {
        // Delegates to ModelUtil.getModel with the trimmed model type; toString includes this
        // value.
        return ModelUtil.getModel(getCameraModelType());
    }

    /**
     * for esd device update
     */

    public void setCameraUpdateInfo(DeviceUpdateInfo deviceUpdateInfo) {
        this.mCameraUpdateInfo = deviceUpdateInfo;
    }

    public DeviceUpdateInfo getCameraUpdateInfo() {
        return mCameraUpdateInfo;
    }

    public DeviceUpdateInfo.UpdateType getUpdateType() {
        // Reports Unknown when no update record is attached, so callers need no null check.
        return mCameraUpdateInfo != null ?
               mCameraUpdateInfo.getUpdateType() :
               DeviceUpdateInfo.UpdateType.Unknown;
    }

    public boolean isSupportLocalRecording() {
        return supportLocalRecording;
    }

    public void setSupportLocalRecording(boolean support) {
        this.supportLocalRecording = support;
    }

    public void setSupportSdcard(boolean supportSdcard) {
        this.supportSdcard = supportSdcard;
    }

    public boolean isSupportTimeOSD() {
        return supportTimeOSD;
    }

    public void setSupportTimeOSD(boolean supported) {
        this.supportTimeOSD = supported;
    }

    public boolean isSupportTitleOSD() {
        return supportTitleOSD;
    }

    public void setSupportTitleOSD(boolean supported) {
        this.supportTitleOSD = supported;
    }

    public boolean isSupportSdcard() {
        return supportSdcard;
    }

    public void setSupportFullDuplexTalk(boolean isSupportFullDuplexTalk) {
        this.supportFullDuplexTalk = isSupportFullDuplexTalk;
    }

    public boolean isSupportFullDuplexTalk() {
        return supportFullDuplexTalk;
    }

    public void setSupportWebsocket(boolean supportWebsocket) {
        this.mSupportWebsocket = supportWebsocket;
    }

    public boolean isSupportWebsocket() {
        return mSupportWebsocket;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isSupportAntiFlicker() {
        return supportAntiFlicker;
    }

    public void setSupportAntiFlicker(boolean support) {
        this.supportAntiFlicker = support;
    }

    public int getAntiFlicker() {
        return antiFlicker;
    }

    public void setAntiFlicker(int value) {
        this.antiFlicker = value;
    }

    /**
     * createTime is held in seconds and returned in milliseconds. For example, "1500" gives
     * 1,500,000. Empty or non-numeric values give 0, after printing the stack trace for the
     * latter.
     */
    public long getCreateTimeValue() {
        if (!TextUtils.isEmpty(createTime)) {
            try {
                return Long.parseLong(createTime) * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * An empty createTime counts as just created. Otherwise it is treated as seconds and compared
     * with the current time in seconds against a 600-second window: created 300 s ago gives true,
     * 900 s ago gives false. The value must be numeric, because Long.valueOf throws on other text.
     */
    public boolean isCreatedJustNow() {
        if (TextUtils.isEmpty(createTime)) {
            return true;
        }
        long now = System.currentTimeMillis();
        long createCameraTme = Long.valueOf(createTime);
        // 10 minutes
        long intervals = 60 * 10;
        if (now / 1000 - createCameraTme < intervals) {
            return true;
        }
        return false;
    }

    public int getDvrStandBy() {
        return dvrStandBy;
    }

    public void setDvrStandBy(int dvrStandBy) {
        this.dvrStandBy = dvrStandBy;
    }

    public String getDvrStandByStartTime() {
        return dvrStandByStartTime;
    }

    public void setDvrStandByStartTime(String dvrStandByStartTime) {
        this.dvrStandByStartTime = dvrStandByStartTime;
    }

    public String getDvrStandByEndTime() {
        return dvrStandByEndTime;
    }

    public void setDvrStandByEndTime(String dvrStandByEndTime) {
        this.dvrStandByEndTime = dvrStandByEndTime;
    }

    public int getDvrStandByDays() {
        return dvrStandByDays;
    }

    public void setDvrStandByDays(int dvrStandByDays) {
        this.dvrStandByDays = dvrStandByDays;
    }

    public int getDvrStandByServiceId() {
        return dvrStandByServiceId;
    }

    public void setDvrStandByServiceId(int dvrStandByServiceId) {
        this.dvrStandByServiceId = dvrStandByServiceId;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getServiceStatusNew() {
        return this.serviceStatusNew;
    }

    public void setServiceStatusNew(int serviceStatusNew) {
        this.serviceStatusNew = serviceStatusNew;
    }

    public String getNvrChannelCount() {
        return nvrChannelCount;
    }

    public void setNvrChannelCount(String nvrChannelCount) {
        this.nvrChannelCount = nvrChannelCount;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public void setRemainingDaysToBeExpire(int remainingDaysToBeExpire) {
        this.remainingDaysToBeExpire = remainingDaysToBeExpire;
    }

    public int getRemainingDaysToBeExpire() {
        return remainingDaysToBeExpire;
    }

    public void setExpireAllowPlayback(boolean allowed) {
        this.expireAllowPlayback = allowed;
    }

    public boolean isExpireAllowPlayback() {
        return this.expireAllowPlayback;
    }

    public void setExpireRecordingWhiteList(boolean expireRecordingWhiteList) {
        this.expireRecordingWhiteList = expireRecordingWhiteList;
    }

    public boolean isExpireRecordingWhiteList() {
        return this.expireRecordingWhiteList;
    }

    public void setWhiteListConfig(WhiteListConfig config) {
        this.whiteListConfig = config;
    }

    public WhiteListConfig getWhiteListConfig() {
        return this.whiteListConfig;
    }

    public void setFisheyeInstallPos(String pos) {
        // Empty positions are ignored, so settings JSON without the key and parse from a source
        // without one both keep the current position.
        if (TextUtils.isEmpty(pos)) {
            return;
        }
        this.fisheyeInstallPos = pos;
    }

    public String getRelaySrcId() {
        return relaySrcId;
    }

    public void setRelaySrcId(String relaySrcId) {
        this.relaySrcId = relaySrcId;
    }

    public String getFisheyeInstallPos() {
        return fisheyeInstallPos;
    }

    public boolean isSupportViewTimeline() {
        return mSupportViewTimeline;
    }

    public void setSupportViewTimeline(boolean supportViewTimeline) {
        this.mSupportViewTimeline = supportViewTimeline;
    }

    public int getPlayRecordMode() {
        return mPlayRecordMode;
    }

    public void setPlayRecordMode(int mode) {
        this.mPlayRecordMode = mode;
    }

    public boolean isPlayRecordWithSDCard() {
        // Both conditions are needed: play mode 2 alone is not enough if the device reports no SD
        // card. The result and its inputs are logged on each call.
        boolean isPlayRecord = getPlayRecordMode() == 2 && isSupportSdcard();
        LogUtil.debug(TAG, String.format("isPlayRecordWithSDCard=[%s],playRecordMode=[%s],supportSDCard=[%s]",
                                     isPlayRecord,
                                     getPlayRecordMode(),
                                     isSupportSdcard()));
        return isPlayRecord;
    }

    /**
     * Whether recordings are played back from the device's SD card through the relay; same test
     * as isPlayRecordWithSDCard.
     */
    public boolean isSdCardRelay() {
        return isPlayRecordWithSDCard();
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int imageType) {
        this.mImageType = imageType;
    }

    private boolean supportLiveCtrl;
    private boolean mSupportOpticalZoom;
    private boolean supportNewP2P;
    private int mOpticalZoomValue = 1;
    private boolean mSupportChangeWifi;


    public boolean isSupportChangeWifi() {
        return mSupportChangeWifi;
    }

    public void setSupportChangeWifi(boolean mSupportChangeWifi) {
        this.mSupportChangeWifi = mSupportChangeWifi;
    }

    public boolean isSupportLiveCtrl() {
        return this.supportLiveCtrl;
    }

    public void setSupportLiveCtrl(boolean supportLiveCtrl) {
        this.supportLiveCtrl = supportLiveCtrl;
    }

    public boolean isSupportOpticalZoom() {
        return mSupportOpticalZoom;
    }

    public void setSupportOpticalZoom(boolean mSupportOpticalZoom) {
        this.mSupportOpticalZoom = mSupportOpticalZoom;
    }

    public boolean isSupportNewP2P() {
        // Answers true either from the support flag or from the srcId test in isCLXDevice, so
        // matching ids count as new-P2P capable even when the support JSON says otherwise.
        return this.supportNewP2P || isCLXDevice();
    }

    public void setSupportNewP2P(boolean supportNewP2P) {
        this.supportNewP2P = supportNewP2P;
    }

    public int getOpticalZoomValue() {
        return mOpticalZoomValue;
    }

    public void setOpticalZoomValue(int mOpticalZoomValue) {
        this.mOpticalZoomValue = mOpticalZoomValue;
    }

    public boolean isSupportLightControl() {
        return supportLightControl;
    }

    public void setSupportLightControl(boolean supportLightControl) {
        this.supportLightControl = supportLightControl;
    }

    public boolean isSupportAcoustoOptic() {
        return supportAcoustoOptic;
    }

    public void setSupportAcoustoOptic(boolean supportAcoustoOptic) {
        this.supportAcoustoOptic = supportAcoustoOptic;
    }

    public int getLightControlValue() {
        return mLightControlValue;
    }

    public void setLightControlValue(int mLightControlValue) {
        this.mLightControlValue = mLightControlValue;
    }

    public int getAcoustoOpticValue() {
        return mAcoustoOpticValue;
    }

    public void setAcoustoOpticValue(int mAcoustoOpticValue) {
        this.mAcoustoOpticValue = mAcoustoOpticValue;
    }

    public int getLightControlFeature() {
        return mLightControlFeature;
    }

    public void setLightControlFeature(int mLightControlFeature) {
        this.mLightControlFeature = mLightControlFeature;
    }

    public int getAcoustoOpticFeature() {
        return mAcoustoOpticFeature;
    }

    public void setAcoustoOpticFeature(int mAcoustoOpticFeature) {
        this.mAcoustoOpticFeature = mAcoustoOpticFeature;
    }

    public int getAcoustoOpticAlarmDur() {
        return mAcoustoOpticAlarmDur;
    }

    public void setAcoustoOpticAlarmDur(int mAcoustoOpticAlarmDur) {
        this.mAcoustoOpticAlarmDur = mAcoustoOpticAlarmDur;
    }
    public int getAcoustoOpticAlarmFeature() {
        return mAcoustoOpticAlarmFeature;
    }

    public void setAcoustoOpticAlarmFeature(int mAcoustoOpticAlarmFeature) {
        this.mAcoustoOpticAlarmFeature = mAcoustoOpticAlarmFeature;
    }
    public boolean  getTimeOSDFeature() {
        return mTimeOSDFeature;
    }

    public void setTimeOSDFeature(boolean mTimeOSDFeature) {
        this.mTimeOSDFeature = mTimeOSDFeature;
    }

    public boolean isTitleOSDFeature() {
        return mTitleOSDFeature;
    }

    public void setTitleOSDFeature(boolean mTitleOSDFeature) {
        this.mTitleOSDFeature = mTitleOSDFeature;
    }

    public boolean isSupportLightIntensity() {
        return supportLightIntensity;
    }

    public void setSupportLightIntensity(boolean supportLightIntensity) {
        this.supportLightIntensity = supportLightIntensity;
    }

    public int getLightIntensity() {
        return lightIntensity;
    }

    public void setLightIntensity(int lightIntensity) {
        this.lightIntensity = lightIntensity;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setPrivView(int value) {
        this.privView = value;
    }
    public int getPrivView() {
        return this.privView;
    }

    public int getPrivPTZ() {
        return this.privPTZ;
    }

    public void setPrivPTZ(int privPTZ) {
        this.privPTZ = privPTZ;
    }

    public boolean hasMicrophone() {
        // A microphone is reported unless bit 0x0200 is set. Even then supportMic from the support
        // JSON can turn the answer back to true; for example, FEATURE 0x0200 with mic "1" gives
        // true.
        return (ptzFeature & DEV_FEATURE_NO_MICPHONE) == 0 || supportMic;
    }

    public boolean hasSpeaker() {
        // Same rule as hasMicrophone, using bit 0x2000 and supportSpeaker.
        return (ptzFeature & DEV_FEATURE_NO_SPEAKER) == 0 || supportSpeaker;
    }

    public boolean isSupportLocalPlaybackMode() {
        return supportLocalPlaybackMode;
    }

    public void setSupportLocalPlaybackMode(boolean supportLocalPlaybackMode) {
        this.supportLocalPlaybackMode = supportLocalPlaybackMode;
    }

    public int getLocalPlaybackMode() {
        return localPlaybackMode;
    }

    public void setLocalPlaybackMode(int localPlaybackMode) {
        this.localPlaybackMode = localPlaybackMode;
    }

    public boolean hasLed() {
        // True when bit 0x0400 is clear; this answer has no support flag to override it.
        return (ptzFeature & DEV_FEATURE_NO_LED) == 0;
    }

    public int getCruiseMode() {
        return cruiseMode;
    }

    public void setCruiseMode(int mode) {
        cruiseMode = mode;
    }

    public boolean isSupportCruiseMode() {
        return supportCruiseMode;
    }

    public void setSupportCruiseMode(boolean support) {
        supportCruiseMode = support;
    }

    /**
     * Takes the last 12 characters of srcId and joins them in pairs with colons, upper-cased. For
     * example, an id ending in "a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6". Ids that are null, empty
     * or shorter than 12 characters give null.
     */
    public String getMacAddress() {
        String srcId = this.srcId;
        if (TextUtils.isEmpty(srcId) || srcId.length() < 12) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        String src = srcId.substring(srcId.length() - 12);
        for (int i = 0; i < 6; i++) {
            String item = src.substring(i * 2, (i + 1) * 2);
            buffer.append(item);
            buffer.append(":");
        }
        // remove last char
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString().toUpperCase();
    }


    public boolean isSupportMotionTrack() {
        return supportMotionTrack;
    }

    public void setSupportMotionTrack(boolean supportMotionTrack) {
        this.supportMotionTrack = supportMotionTrack;
    }

    public String getMotionTrack() {
        return motionTrack;
    }

    public void setMotionTrack(String motionTrack) {
        this.motionTrack = motionTrack;
    }

    @Override
    public String toString() {
        // Adds name, srcId and the ModelUtil model number to the inherited string.
        return super.toString() + "[Name:" + name + ", SrcId:" + srcId + ", Model:" + getCameraModel() + "]";
    }

    /**
     * Compares characters 1 through 3 of srcId, the second to the fourth, with MANUFACTURER_NO,
     * ignoring case. For example, an id whose characters 1 to 3 read "242" gives true. An empty or
     * null srcId gives false.
     */
    private boolean isCLXDevice() {
        if (!TextUtils.isEmpty(this.srcId)) {
            String assignId = this.srcId.substring(1, 1 + MANUFACTURER_NO.length());
            return MANUFACTURER_NO.equalsIgnoreCase(assignId);
        }
        return false;
    }

    /**
     * True when srcId is non-empty and the whole id does not match the pattern; an empty or null
     * id gives false.
     */
    public boolean isHXDevice() {
        if (!TextUtils.isEmpty(this.srcId)) {
            return !this.srcId.matches("^xxxxS_.*$");
        }
        return false;
    }

    public void setSupportAndlink(boolean isSupportAndlink) {
        this.isSupportAndlink = isSupportAndlink;
    }

    public boolean isSupportAndlink() {
        return isSupportAndlink;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getCameraToken() {
        return mCameraToken;
    }

    public void setCameraToken(String mCameraToken) {
        this.mCameraToken = mCameraToken;
    }

    public String getUnifiedId() {
        return mUnifiedId;
    }

    public void setUnifiedId(String mUnifiedId) {
        this.mUnifiedId = mUnifiedId;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int mCheckStatus) {
        this.mCheckStatus = mCheckStatus;
    }

    public boolean isSupportPIRSensitivity() {
        return supportPIRSensitivity;
    }

    public void setSupportPIRSensitivity(boolean supportPIRSensitivity) {
        this.supportPIRSensitivity = supportPIRSensitivity;
    }

    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public void setPirSensitivity(int pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    public int getPirStatus() {
        return pirStatus;
    }

    public void setPirStatus(int pirStatus) {
        this.pirStatus = pirStatus;
    }

    public boolean isSupportMotionSensitivity() {
        return supportMotionSensitivity;
    }

    public void setSupportMotionSensitivity(boolean supportMotionSensitivity) {
        this.supportMotionSensitivity = supportMotionSensitivity;
    }

    public int getMotionSensitivity() {
        return motionSensitivity;
    }

    public void setMotionSensitivity(int motionSensitivity) {
        this.motionSensitivity = motionSensitivity;
    }

    public boolean isSupportSdCardRecordDuration() {
        return supportSdCardRecordDuration;
    }

    public void setSupportSdCardRecordDuration(boolean supportSdCardRecordDuration) {
        this.supportSdCardRecordDuration = supportSdCardRecordDuration;
    }

    public int getSdCardRecordDuration() {
        return sdCardRecordDuration;
    }

    public void setSdCardRecordDuration(int sdCardRecordDuration) {
        this.sdCardRecordDuration = sdCardRecordDuration;
    }

    public boolean isSupportCameraImageRotate() {
        return supportCameraImageRotate;
    }

    public void setSupportCameraImageRotate(boolean supportCameraImageRotate) {
        this.supportCameraImageRotate = supportCameraImageRotate;
    }

    public int getCameraImageRotate() {
        return cameraImageRotate;
    }

    public void setCameraImageRotate(int cameraImageRotate) {
        this.cameraImageRotate = cameraImageRotate;
    }

    public void setDvrStartTime(String dvrStartTime) {
        this.dvrStartTime = dvrStartTime;
    }

    public void setDvrEndTime(String dvrEndTime) {
        this.dvrEndTime = dvrEndTime;
    }

    public String getDvrStartTime() {
        return dvrStartTime;
    }

    public String getDvrEndTime() {
        return dvrEndTime;
    }

    /**
     * Returns the live map, or null if no setting extensions were parsed or set.
     */
    public Map<Integer, String> getSettingExtends() {
        return settingExtends;
    }

    public void setSettingExtends(Map<Integer, String> settingExtends) {
        this.settingExtends = settingExtends;
    }

    private boolean isSupportAndlink; // 是否支持Andlink
    private String mToken;
    private String mCameraToken;
    private String mUnifiedId;
    private int mCheckStatus;

    private boolean supportPIRSensitivity; // 是否支持PIR灵敏度设置
    private int pirSensitivity; // PIR灵敏度
    private int pirStatus; // PIR状态
    private boolean supportMotionSensitivity; // 是否支持移动侦测灵敏度设置
    private int motionSensitivity; // 移动侦测灵敏度
    private boolean supportSdCardRecordDuration; // 是否支持SD卡录像时长设置
    private int sdCardRecordDuration; // SD卡录像时长
    private boolean supportCameraImageRotate; // 是否支持画面旋转
    private int cameraImageRotate; // 画面旋转

    private boolean supportLocalPlaybackMode; // 是否支持本地回放模式
    private int localPlaybackMode; // 本地回放模式

    private boolean supportLightControl; // 是否支持灯光控制
    private boolean supportAcoustoOptic; // 是否支持声光报警
    private boolean supportLocalRecording; // 是否支持本地录像
    private boolean supportTimeOSD; // 设备是否在视频上显示系统时间
    private boolean supportTitleOSD; // 设备是否在视频上显示设备标题
    private int mLightControlValue; // 灯光值
    private int mAcoustoOpticValue; // 声光值
    private int mLightControlFeature; // 灯光特征
    private int mAcoustoOpticFeature; // 声光特征
    private int mAcoustoOpticAlarmDur; // 警笛/警灯时长
    private int mAcoustoOpticAlarmFeature; // 声光报警特征
    private boolean mTimeOSDFeature; // 设备时间戳特征
    private boolean mTitleOSDFeature; // 设备标题特征

    private boolean supportLightIntensity; // 是否支持灯光强度
    private int lightIntensity; // 灯光强度
    private int cruiseMode; // 巡航模式
    private boolean supportCruiseMode; // 是否支持巡航模式
    private String resolution; // 设备视频分辨率

    private boolean supportMotionDetection; // 是否支持移动侦测
    private boolean supportSoundDetection; // 是否支持声音侦测
    private boolean supportFaceDetection; // 是否支持人脸检测
    private boolean supportPeopleDetection; // 是否支持人形检测

    private boolean supportAutoCruise; // 是否支持巡航设置
    boolean supportMotionTrack; // 是否支持移动追踪
    private boolean supportAcoustoOpticAlarmFeature; // 是否支持声光报警特征

    String motionTrack; // motionTrack 设置
    private boolean supportVideoAdjust; // 是否支持视频调节
    private String videoAdjustData; // 视频调节
    private String videoAdjust; // 视频调节设置

    @Deprecated
    private transient CLStreamSession streamSession;

    /**
     * Asks CLSessionRouter for a TCP session on every call. It passes the srcId, model, DNS lookup
     * server, relay host and port, share data, AP IV and keys, and the channel number from
     * getRealChannelNo. The result is not stored in streamSession.
     */
    @Deprecated
    private CLStreamSession getBusyStreamSession() {
        return CLSessionRouter.getInstance().getTCPSession(getSrcId(), getCameraModel(),
                                          CLDNS.getLookupServer(), getRelayServerHost(),
                                          getRelayServerPort(), isPrivateShare(), getShareId(), false, getApIv2(),
                                          getApKey2(), getApKey3(), null, null, getRealChannelNo());
    }

    /**
     * An empty channel number gives -1; otherwise the string is parsed as an integer. For example,
     * "2" gives 2, while a non-numeric value throws NumberFormatException.
     */
    private int getRealChannelNo() {
        int realChannelNo = -1;
        if (!TextUtils.isEmpty(getChannelNo())) {
            realChannelNo = Integer.valueOf(getChannelNo());
        }
        return realChannelNo;
    }

    /**
     * Fetches a session through getBusyStreamSession and returns whatever its sendMessage returns
     * for the request.
     */
    @Deprecated
    public int sendMessage(IXmppRequest request) {
        {
            return getBusyStreamSession().sendMessage(request);
        }
    }

    @Deprecated
    public CLStreamSession getStreamSession() {
        return streamSession;
    }

    @Deprecated
    public int getSDCardInfo(SDCardInfo.SDCardUsage usage) {
        return 0;
    }

    @Deprecated
    public int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam inParam,
                    TimelineDef.OutTimeLineParam outParam, String peerDevId) {
        return 0;
    }

    @Deprecated
    public int getSDCardTimelineEventList(TimelineDef.InTimeLineParam inParam,
                    TimelineDef.OutTimeLineParam outParam, String peerDevId) {
        return 0;
    }

    private String cameraModelAlias; // 设备型号别名

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void setCameraModelAlias(String alias) {
        this.cameraModelAlias = alias;
    }

    public String getCameraModelAlias() {
        return this.cameraModelAlias;
    }

    private boolean isSupportPersonCount; // 是否支持人数统计设置

    public boolean isSupportPersonCount() {
        return isSupportPersonCount;
    }

    public void setSupportPersonCount(boolean supportPersonCount) {
        isSupportPersonCount = supportPersonCount;
    }

    private String liveURL; // 直播流地址

    public String getLiveUrl() {
        return this.liveURL;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveURL = liveUrl;
    }

    // 服务时间/计费
    public String getDvrBillingPrice() {
        return this.dvrBillingPrice;
    }

    public void setDvrBillingPrice(String billing) {
        this.dvrBillingPrice = billing;
    }

    public void setHDVideo(String hdVideo) {
        this.hdVideo = hdVideo;
    }

    public String getHDVideo() {
        return this.hdVideo;
    }

    public boolean isSupportAcoustoOpticAlarmFeature() {
        return this.supportAcoustoOpticAlarmFeature;
    }

    public void setSupportAcoustoOpticAlarmFeature(boolean supportAcoustoOpticAlarmFeature) {
        this.supportAcoustoOpticAlarmFeature = supportAcoustoOpticAlarmFeature;
    }

    public String getDeviceAddSource() {
        return deviceAddSource;
    }

    public void setDeviceAddSource(String deviceAddSource) {
        this.deviceAddSource = deviceAddSource;
    }

    private String hdVideo; // 高清

    private boolean isAutoPayment; // 是否自动支付

    public void setAutoPayment(boolean isAutoPayment) {
        this.isAutoPayment = isAutoPayment;
    }

    public boolean isAutoPayment() {
        return isAutoPayment;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPaymentType(int type) {
        this.paymentType = type;
    }

    public int getPaymentType() {
        return this.paymentType;
    }

    public void setPurchaseState(int state) {
        this.purchaseState = state;
    }

    public int getPurchaseState() {
        return this.purchaseState;
    }

    private boolean isSupportOfflineConfig; // 是否支持离线配网

    public void setSupportOfflineConfig(boolean set) {
        this.isSupportOfflineConfig = set;
    }

    public boolean isSupportOfflineConfig() {
        return this.isSupportOfflineConfig;
    }

    public String getDvrSysTime() {
        return dvrSysTime;
    }

    public void setDvrSysTime(String time) {
        this.dvrSysTime = time;
    }

    public void setThirdParty(boolean isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    public boolean isThirdParty() {
        return this.isThirdParty;
    }

    public boolean isSupportMotionDetection() {
        return supportMotionDetection;
    }

    public void setSupportMotionDetection(boolean supportMotionDetection) {
        this.supportMotionDetection = supportMotionDetection;
    }

    public boolean isSupportSoundDetection() {
        return supportSoundDetection;
    }

    public void setSupportSoundDetection(boolean supportSoundDetection) {
        this.supportSoundDetection = supportSoundDetection;
    }

    public boolean isSupportFaceDetection() {
        return supportFaceDetection;
    }

    public void setSupportFaceDetection(boolean supportFaceDetection) {
        this.supportFaceDetection = supportFaceDetection;
    }

    public String getVideoAdjust() {
        return videoAdjust;
    }

    public void setVideoAdjust(String videoAdjust) {
        this.videoAdjust = videoAdjust;
    }

    public boolean isSupportVideoAdjust() {
        return supportVideoAdjust;
    }

    public void setSupportVideoAdjust(boolean support) {
        supportVideoAdjust = support;
    }

    public String getVideoAdjustData() {
        return videoAdjustData;
    }

    public void setVideoAdjustData(String data) {
        videoAdjustData = data;
    }

    public boolean isSupportPeopleDetection() {
        return supportPeopleDetection;
    }

    public void setSupportPeopleDetection(boolean supportPeopleDetection) {
        this.supportPeopleDetection = supportPeopleDetection;
    }

    // -----------------------------------------------------------------------------------------
    // device alive/online
    // -----------------------------------------------------------------------------------------
    boolean isDormant;

    /**
     * Set true by the standard-record constructor when the alive status is "available", ignoring
     * case, and copied by parse; the SMB and GB paths leave it false.
     */
    public boolean isDormant() {
        return isDormant;
    }

    public void setDormant(boolean dormant) {
        isDormant = dormant;
    }

    public String getDeviceAbilities() {
        return deviceAbilities;
    }

    public void setDeviceAbilities(String deviceAbilities) {
        this.deviceAbilities = deviceAbilities;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getAliveStatus() {
        return aliveStatus;
    }

    public void setAliveStatus(String aliveStatus) {
        this.aliveStatus = aliveStatus;
    }

    public void setPtzPano(boolean ptzPano) {
        this.ptzPano = ptzPano;
    }

    /**
     * Set from ptzPano in the support JSON when that key parses to a value above 0, and copied by
     * parse.
     */
    public boolean isSupportPtzPano() {
        return this.ptzPano;
    }

    public boolean isSupportDirectStorage() {
        return this.supportDirectStorage;
    }

    public void setSupportDirectStorage(boolean supportDirectStorage) {
        this.supportDirectStorage = supportDirectStorage;
    }

    public String getDirectStorage() {
        return this.directStorage;
    }

    public void setDirectStorage(String directStorage) {
        this.directStorage = directStorage;
    }

    /**
     * Set from g4NetWork in the support JSON; a missing or non-numeric value reads as 0 and gives
     * false.
     */
    public boolean isSupportG4NetWork() {
        return supportG4NetWork;
    }

    public void setSupportG4NetWork(boolean supportG4NetWork) {
        this.supportG4NetWork = supportG4NetWork;
    }
}

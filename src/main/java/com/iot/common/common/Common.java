/*
 * Holds the string keys and int codes that the rest of the app shares, with no state and no
 * methods. Every member is public static final. Most string keys are Constant.Intent_Action_Prefix
 * (".") followed by a name, so APP_RE_START reads ".APP_RE_START". The Preference_ keys, the
 * notification type names, GATEWAY and NHECLOUD are plain literals without that prefix. Each key
 * joined to the prefix is a compile-time constant, because both parts are constant strings.
 */
package com.iot.common.common;

/**
 * Keys match by their full text, so the leading dot from the prefix is part of each prefixed key.
 * Changing Constant.Intent_Action_Prefix changes every prefixed key here at once.
 */
public class Common {

    /********************************************************* action常量 ****************************************************************/
    /**
     * 应用需重启广播
     */
    public static final String APP_RE_START = Constant.Intent_Action_Prefix + "APP_RE_START";
    /**
     * The value is ".close.activities". Its suffix is lowercase and dotted, unlike most
     * neighbours, so refer to the constant rather than retyping the text.
     */
    public static final String CLOSE_ALL_ACTIVITY = Constant.Intent_Action_Prefix + "close.activities";
    /**
     * The value is ".closeAllWeb", which is a separate key from CLOSE_ALL_ACTIVITY above.
     */
    public static final String CLOSE_ALL_WEB = Constant.Intent_Action_Prefix + "closeAllWeb";
    /**
     * 应用是否选择区域
     */
    public static final String APP_IS_SELECT_REGION = Constant.Intent_Action_Prefix + "APP_IS_SELECT_REGION";
    /**
     * 应用是否选择区域的标题
     */
    public static final String APP_IS_SELECT_REGION_TITLE = Constant.Intent_Action_Prefix + "APP_IS_SELECT_REGION_TITLE";
    /**
     * 应用是否选择区域的id
     */
    public static final String APP_IS_SELECT_REGION_ID = Constant.Intent_Action_Prefix + "APP_IS_SELECT_REGION_ID";
    /**
     * 设置页面退出登录
     */
    public static final String APP_IS_EXIT_LOGIN = Constant.Intent_Action_Prefix + "APP_IS_EXIT_LOGIN";
    /**
     * ap key3
     */
    public static final String AP_KEY3 = Constant.Intent_Action_Prefix + "AP_KEY3";
    /**
     * 从总览去往搜寻设备的标签
     */
    public static final String AP_FROM_HOME = Constant.Intent_Action_Prefix + "AP_FROM_HOME";
    /**
     * Ap配网的缓存
     */
    public static final String AP_CACHE = Constant.Intent_Action_Prefix + "AP_CACHE";

    /**
     * 快捷添加设备关闭所有页面
     */
    public static final String ADD_DEVICE_FINISH = Constant.Intent_Action_Prefix + "AddDeviceFinish";
    /********************************************************* put常量 ****************************************************************/
    /**
     * 更新相关
     */
    public static final String UPDATE_CLIENT_AVAILABLE = Constant.Intent_Action_Prefix + "ClientAvailable";

    /********************************************************* 监测相关常量 ****************************************************************/
    /**
     * 更新预览状态
     */
    public static final String UPDATE_CAMERA_STUB_STATUS = Constant.Intent_Action_Prefix + "UpdateCameraStubStatus";
    /**
     * 摄像机预览状态
     */
    public static final String CAMERA_STUB_STATUS = Constant.Intent_Action_Prefix + "CameraStubStatus";
    /********************************************************* 用户相关常量 ****************************************************************/
    /**
     * 用户名
     */
    public static final String USERNAME = Constant.Intent_Action_Prefix + "username";
    /**
     * 密码
     */
    public static final String PASSWORD = Constant.Intent_Action_Prefix + "password";
    /**
     * 账号
     */
    public static final String ACCCOUNT = Constant.Intent_Action_Prefix + "account";
    /**
     * 重新登录
     */
    public static final String PASSWORDCHANGED = Constant.Intent_Action_Prefix + "passwordchanged";
    /**
     * 重新登录(其它原因)
     */
    public static final String PASSWORDCHANGED_OTHER = Constant.Intent_Action_Prefix + "passwordchanged_other";
    /**
     * token
     */
    public static final String SHORTTOKEN = Constant.Intent_Action_Prefix + "shorttoken";
    /**
     * 登录方式
     */
    public static final String LOGINWITH = Constant.Intent_Action_Prefix + "LoginWith";
    /**
     * 云端token
     */
    public static final String CLOUDTOKEN = Constant.Intent_Action_Prefix + "cloudtoken";


    /**
     * 移除本地摄像机请求
     */
    public static final String DELETECAMERA = Constant.Intent_Action_Prefix + "DeleteCamera";

    /**
     * 删除账号成功
     */
    public static final String DELETEACCOUNTSUCCESS = Constant.Intent_Action_Prefix + "DeleteAccountSuccess";

    /**
     * 第一次启动app
     */
    public static final String FIRSTLAUNCH = Constant.Intent_Action_Prefix + "FirstLaunch";
    /**
     * 区域
     */
    public static final String REGION = Constant.Intent_Action_Prefix + "region";

    /**
     * 账号无效
     */
    public static final String InvalidToken = Constant.Intent_Action_Prefix + "InvalidToken";
    /**
     * 事件ID
     */
    public static final String TIMELINE_EVENT_ID = Constant.Intent_Action_Prefix + "EVENTID";
    /**
     * 事件Time
     */
    public static final String TIMELINE_EVENT_STARTTIME = Constant.Intent_Action_Prefix + "EventStartTime";

    /**
     * 设置保存完成
     */
    public static final String SAVESETTINGCOMPLETED = Constant.Intent_Action_Prefix + "SaveSettingCompleted";


    /**
     * 操作结果
     */
    public static final String OPERATIONRESULT = Constant.Intent_Action_Prefix + "OperationResult";

    /**
     * 从播放页面启动
     */
    public static final String FROMPLAYER = Constant.Intent_Action_Prefix + "fromplayer";

    /**
     * 结果
     */
    public static final String STARTRESULT = Constant.Intent_Action_Prefix + "startresult";

    /**
     * 开始时间
     */
    public static final String STARTTIME = Constant.Intent_Action_Prefix + "starttime";
    /**
     * 结束时间
     */
    public static final String ENDTIME = Constant.Intent_Action_Prefix + "endtime";
    /**
     * 警告用3g下载
     */
    public static final String WARNNINGUSE3GNETWORK = Constant.Intent_Action_Prefix + "warnninguse3gnetwork";
    /**
     * 资源ID
     */
    public static final String SRCID = Constant.Intent_Action_Prefix + "src";
    /**
     * The value is ".GetDelaySRCID". Its text differs from SRCID's ".src", so the two never stand
     * for the same key.
     */
    public static final String GETDELAYSRCID = Constant.Intent_Action_Prefix + "GetDelaySRCID";

    /**
     * The value is ".feature". Matching is by exact text, so case matters against similarly named
     * keys.
     */
    public static final String FEATURE = Constant.Intent_Action_Prefix + "feature";

    /**
     * 源Mac
     */
    public static final String MACID = Constant.Intent_Action_Prefix + "macid";

    /**
     * 设备名称
     */
    public static final String DEVICENAME = Constant.Intent_Action_Prefix + "devicename";


    /**
     * 路径
     */
    public static final String PATH = Constant.Intent_Action_Prefix + "path";


    /**
     * 设备预览
     */
    public static final String GETDEVICEPREVIEW = Constant.Intent_Action_Prefix + "GetDevicePreview";
    /**
     * 播放类型
     */
    public static final String GETDEVICEPREVIEWTYPE = Constant.Intent_Action_Prefix + "GetDevicePreviewType";

    /**
     * 统一化id
     */
    public static final String UNIFIED_ID = Constant.Intent_Action_Prefix + "unifiedID";

    /**
     * 升级面部改善
     */
    public static final String UPDATEFACEIMPROVE = Constant.Intent_Action_Prefix + "updatefaceimprove";

    /**
     * 图片模糊化
     */
    public static final String IMG_BLUR = Constant.Intent_Action_Prefix + "imgBlur";

    /**
     * 配置文件信息
     */
    public static final String CONFIGFILEVERSION = Constant.Intent_Action_Prefix + "ConfigFileVersion";
    /**
     * The value is ".ConfigFileItemId". It pairs with CONFIGFILEVERSION (".ConfigFileVersion")
     * under the config-file heading above.
     */
    public static final String CONFIGFILEITEMID = Constant.Intent_Action_Prefix + "ConfigFileItemId";

    /**
     * 通知条目数
     */
    public static final String NOTIFICATION_COUNT = Constant.Intent_Action_Prefix + "NotificationCount";

    /**
     * 是否显示H5Page提示
     */
    public static final String Preference_DisplayH5PageTips = "DisplayH5PageTips";

    /**
     * 启动方式 0 普通启动 1 notification
     */
    public static final int STARTBYNORMAL = 0, STARTBYNOTIFICATION = 1;
    /**
     * 是否接收Notification
     */
    public static final String RECVNOTIFICATION_GLOBAL = Constant.Intent_Action_Prefix + "RecvNotification";
    /**
     * 相簿变动
     */
    public static final String REFRESH_ALBUM = Constant.Intent_Action_Prefix + "REFRESH_ALBUM";
    /**
     * 云端变动
     */
    public static final String CLOUD_CHANGE = Constant.Intent_Action_Prefix + "CLOUD_CHANGE";
    /**
     * The value is ".local_change", lowercase with an underscore, while its neighbour CLOUD_CHANGE
     * is ".CLOUD_CHANGE". The text does not follow the constant name, so always use the constant.
     */
    public static final String LOCAL_CHANGE = Constant.Intent_Action_Prefix + "local_change";
    /**
     * The value is ".CLOUD_DOWNLOAD". It stays distinct from CLOUD_DOWNLOAD_PATH further down,
     * whose value is ".CLOUD_DOWNLOAD_PATH".
     */
    public static final String CLOUD_DOWNLOAD = Constant.Intent_Action_Prefix + "CLOUD_DOWNLOAD";

    /**
     * 更新摄像机固件
     */
    public static final String UPDATE_CAMERA_FIRMWARE = Constant.Intent_Action_Prefix + "UpdateCameraFirmware";

    /**
     * 文件名称
     */
    public static final String FILE_NAME = Constant.Intent_Action_Prefix + "FILE_NAME";
    /**
     * 文件ID
     */
    public static final String FILE_ID = Constant.Intent_Action_Prefix + "FILE_ID";
    /**
     * 文件缩略图
     */
    public static final String FILE_THUMBNAIL = Constant.Intent_Action_Prefix + "FILE_THUMBNAIL";
    /**
     * 文件区域
     */
    public static final String FILE_REGION = Constant.Intent_Action_Prefix + "FILE_REGION";
    /**
     * 相簿类型
     */
    public static final String ALBUM_TYPE = Constant.Intent_Action_Prefix + "ALBUM_TYPE";
    /**
     * 是否开启OSD
     */
    public static final String ALBUM_IS_OSD = Constant.Intent_Action_Prefix + "ALBUM_IS_OSD";
    /**
     * 事件快照
     */
    public static final String ALBUM_SNAPSHOT = Constant.Intent_Action_Prefix + "ALBUM_SPNAPSHOT";
    /**
     * 相簿下载文件路径
     */
    public static final String CLOUD_DOWNLOAD_PATH = Constant.Intent_Action_Prefix + "CLOUD_DOWNLOAD_PATH";
    /**
     * 分组日期
     */
    public static final String GROUP_DATE = Constant.Intent_Action_Prefix + "GROUP_DATE";
    /**
     * 相簿index
     */
    public static final String GROUP_INDEX = Constant.Intent_Action_Prefix + "GROUP_INDEX";


    /**
     * 当前显示的是云端事件还是本地事件
     */
    public static final String GROUP_FROM_CLOUD = Constant.Intent_Action_Prefix + "GROUP_FROM_CLOUD";
    /**
     * The value is ".FromEventPage". This key and the next two share PLAYER_ only in their Java
     * names, not in their values.
     */
    public static final String PLAYER_FROMEVENTPAGE = Constant.Intent_Action_Prefix + "FromEventPage";
    /**
     * The value is ".OpenDoorbellWakeup".
     */
    public static final String PLAYER_OPEN_DOOR_BELL_WAKEUP = Constant.Intent_Action_Prefix + "OpenDoorbellWakeup";
    /**
     * The value is ".RestartActicity", spelled exactly as the constant name is.
     */
    public static final String PLAYER_RESTART_ACTICITY = Constant.Intent_Action_Prefix + "RestartActicity";

    /**
     * A plain literal with no prefix, so its value is exactly "Gateway", unlike the prefixed keys
     * around it.
     */
    public static final String GATEWAY = "Gateway";
    /**
     * Also unprefixed, so its value is exactly the quoted text.
     */
    public static final String NHECLOUD = "NHECloud";

    /**
     * 存储位置
     */
    public static final String STORAGEDESTINATION = Constant.Intent_Action_Prefix + "StorageDestination";

    /**
     * 响铃呼叫类型
     */
    public static final String UPNSRINGCALLTYPE = Constant.Intent_Action_Prefix + "UpnsRingCallType";

    /**
     * 记录时间轴 列表当前item
     */
    public static final String ORG_INDEX_HISTORY_CURRENT_ITEM = Constant.Intent_Action_Prefix + "ORG_INDEX_HISTORY_CURRENT_ITEM";

    /**
     * 是否网关摄像机
     */
    public static final String IS_GATEWAY_CAMERA = Constant.Intent_Action_Prefix + "isGateway";

    /**
     * 记录时间轴 列表集合
     */
    public static final String ORG_INDEX_HISTORY_LIST = Constant.Intent_Action_Prefix + "ORG_INDEX_HISTORY_LIST";

    /**
     * 索引 存入JSON字符串
     */
    public static final String CameraIndexJSON = Constant.Intent_Action_Prefix + "indexSaveJSON";


    /**
     * 当前类型
     */
    public static final String CURRENT_TYPE = Constant.Intent_Action_Prefix + "currentType";

    /**
     * Fragment类型
     */
    public static final String FRAGMENT_TYPE = Constant.Intent_Action_Prefix + "fragmentType";

    /**
     * 父设备mac
     **/
    public static final String PARENT_MAC = Constant.Intent_Action_Prefix + "PARENT_MAC";

    /**
     * 当前正在配网的是否是智能配置
     */
    public static final String SET_UP_SMART_CONFIT = Constant.Intent_Action_Prefix + "CurrentSetUpIsSmartConfig";

    /**
     * The value is ".SmartConfigPageShowTipDialog". Its Java name reuses the SET_UP_SMART_CONFIT
     * stem, but its text is unrelated to ".CurrentSetUpIsSmartConfig".
     */
    public static final String SET_UP_SMART_CONFIT_SHOW_TIP_DIALOG = Constant.Intent_Action_Prefix + "SmartConfigPageShowTipDialog";

    /**
     * 显示广告页后切换到登录页面
     */
    public static final String SHOW_LOGIN_FRAGMENT_AFTER_ADS = Constant.Intent_Action_Prefix + "showLoginFragmentAfterAds";
    /**
     * 从注册界面去选择国家
     */
    public static final String SELECT_COUNTRY = Constant.Intent_Action_Prefix + "selectCountry";
    /**
     * 输入的验证码类型
     */
    public static final String INPUT_VERIFICATION_TYPE = Constant.Intent_Action_Prefix + "inputVerificationType";
    /**
     * 注册验证码
     */
    public static final String REGISTER_VERIFICATION_CODE = Constant.Intent_Action_Prefix + "registerVerificationCode";

    /**
     * 是否来自注册页
     */
    public static final String FROM_SINGUP = Constant.Intent_Action_Prefix + "fromSignup";

    /**
     * 新连续播放显示摄像机mac状态
     */
    public static final String IPC_SHOW_MUL_STATE = Constant.Intent_Action_Prefix + "ipc_show_mul_state";

    /**
     * 从关注页面跳转到多画面播放页面
     */
    public static final String GO_MUL_PLAY_PAGE_FORM_FOLLOW_PAGE = Constant.Intent_Action_Prefix + "go_mul_play_page_form_follow_page";


    /**
     * 设备分辨率相关
     */
    public static final String DEVICE_WIDTH_PIXEL = Constant.Intent_Action_Prefix + "DeviceWidthPixel";
    /**
     * The value is ".DeviceHeightPixel". This is the second of three screen-metric keys that begin
     * with DEVICE_WIDTH_PIXEL above.
     */
    public static final String DEVICE_HEIGHT_PIXEL = Constant.Intent_Action_Prefix + "DeviceHeightPixel";
    /**
     * The value is ".DeviceDensity", the third of those screen-metric keys.
     */
    public static final String DEVICE_DENSITY = Constant.Intent_Action_Prefix + "DeviceDensity";
    /**
     * 摄像机是否更换WiFi
     */
    public static final String IS_CAMERA_CHANGE_WIFI = Constant.Intent_Action_Prefix + "IS_CAMERA_CHANGE_WIFI";

    /**
     * 完成操作的关键字
     */
    public static final String Link_LOGOUT_COMPLETED = Constant.Intent_Action_Prefix + "logoutcompleted";
    /**
     * The value is ".UpnsLogoutCompleted". It is a second completion key beside
     * Link_LOGOUT_COMPLETED, whose value is ".logoutcompleted".
     */
    public static final String UPNS_LOGOUT_COMPLETED = Constant.Intent_Action_Prefix + "UpnsLogoutCompleted";
    /**
     * The value is ".ResultActionService", grouped with the completion keys.
     */
    public static final String ResultAction_Service = Constant.Intent_Action_Prefix + "ResultActionService";

    /**
     * 门铃一键拨叫 新通知类型
     */
    public static final String TYPE_ONE_BUTTON_CALL = "cam_call";
    /**
     * Unprefixed, so the value is the lowercase text "common_notification_reply_type", the same as
     * TYPE_ONE_BUTTON_CALL's plain "cam_call" style.
     */
    public static final String COMMON_NOTIFICATION_REPLY_TYPE = "common_notification_reply_type";

    /**
     * Unprefixed, and the value is the lowercase form of the constant name.
     */
    public static final String MEDIA_NOTIFICATION_SOUND_WARNING = "media_notification_sound_warning";
    /**
     * Unprefixed, like MEDIA_NOTIFICATION_SOUND_WARNING, and its value is distinct from that key's
     * value.
     */
    public static final String MEDIA_NOTIFICATION_ONE_TOUCH_CALL = "media_notification_one_touch_call";

    /**
     * 服务即将过期提示
     */
    public static final String MESSAGE_SHOW_SERVICE_EXPIRED_SOON = Constant.Intent_Action_Prefix + "messageServiceExpiredSoon";

    /**
     * 已添加家庭成员
     */
    public static final String SETTING_HAS_ADDED_FAMILY_MEMBER = Constant.Intent_Action_Prefix + "Setting_has_added_family_member";

    /**
     * 微信支付
     */
    public static final String WEIXIN_PAY_ACTION = Constant.Intent_Action_Prefix + "WEIXIN_PAY_ACTION";
    /**
     * The value is ".WENXIN_PAY_RESULT_CODE", which differs from WEIXIN_PAY_ACTION's
     * ".WEIXIN_PAY_ACTION".
     */
    public static final String WENXIN_PAY_RESULT_CODE = Constant.Intent_Action_Prefix + "WENXIN_PAY_RESULT_CODE";

    /**
     * WebView 参数
     */
    public static final String WebViewTitle = Constant.Intent_Action_Prefix + "." + "title";
    /**
     * The WebView keys add an extra "." between the prefix and the name. So this key is "." + "."
     * + "url" = "..url", with two leading dots.
     */
    public static final String WebViewUrl = Constant.Intent_Action_Prefix + "." + "url";
    /**
     * The value is "..WebViewLoadType".
     */
    public static final String WebViewLoadType = Constant.Intent_Action_Prefix + "." + "WebViewLoadType";
    /**
     * The value is "..WebViewPostData".
     */
    public static final String WebViewPostData = Constant.Intent_Action_Prefix + "." + "WebViewPostData";

    /**
     * The value is "..WebViewThemeData".
     */
    public static final String WebViewThemeData = Constant.Intent_Action_Prefix + "." + "WebViewThemeData";

    /**
     * The value is "..TopBarPadding". The text drops the WebView part of the constant name.
     */
    public static final String WebViewTopBarPadding = Constant.Intent_Action_Prefix + "." + "TopBarPadding";
    /**
     * The value is "..WebViewOffLineCache".
     */
    public static final String WebViewOffLineCache = Constant.Intent_Action_Prefix + "." + "WebViewOffLineCache";
    /**
     * The value is "..WebViewNeedPurchase".
     */
    public static final String WebViewNeedPurchase = Constant.Intent_Action_Prefix + "." + "WebViewNeedPurchase";

    /**
     * react native 协议版本
     **/
    public static final String REACT_NATIVE_PROTOCOL_VERSION = "1";

    /**
     * 相簿默认选中的组id
     **/
    public static final String APP_DEFAULT_SELECT_GROUP_ID = Constant.Intent_Action_Prefix + "app_default_select_group_id";
    /**
     * 基站mac
     **/
    public static final String BASE_STATION_MAC = Constant.Intent_Action_Prefix + "BASE_STATION_MAC";
    /**
     * 是否需要设置VIP
     */
    public static final String Preference_NeedSetVip = "NeedSetVip";
    /**
     * VIP编号
     */
    public static final String Preference_VipNumber = "VipNumber";
    /**
     * 系统版本号
     */
    public static final String Preference_SystemVersion = "SystemVersion";
    /**
     * 语音助手手机号
     */
    public static final String Preference_SmbPhoneNumber = "SmbPhoneNumber";

    /**
     * The value is ".CHANNEL_ID".
     */
    public static final String CHANNEL_ID = Constant.Intent_Action_Prefix + "CHANNEL_ID";
    /**
     * 添加摄像机错误码
     **/
    public static final int ADD_CAMERA_ERROR_BIND_TOO_FREQUENT = 5018; //绑定操作过于频繁
    /**
     * These codes are plain ints, not prefixed strings. All five values (5018, 5019, 1112, 1114,
     * 5024) differ, so they can sit together as case labels in one switch.
     */
    public static final int ADD_CAMERA_ERROR_BIND_BY_OTHER = 5019;     //设备已被其它用户绑定
    /**
     * It belongs to the 11xx pair with 1114 below, separate from the 50xx codes.
     */
    public static final int ADD_CAMERA_ERROR_QR_ADDED_BY_SELF = 1112; //设备已被自己添加
    /**
     * Its value is 1114, which is distinct from 5024 below even though both concern a used serial
     * number.
     */
    public static final int ADD_CAMERA_ERROR_QR_SERIAL_NUMBER_USED = 1114;//二维码序列号已被使用
    /**
     * The value is 5024.
     */
    public static final int ADD_CAMERA_ERROR_SERIAL_NUMBER_USED = 5024;//序列号已被使用

    /**
     * 偏好设置键
     **/
    public static final String Preference_GeneralInfo = "GeneralInfo";
    /**
     * The Preference_ keys carry no prefix, so "LivePreviewMute" is used exactly as written.
     */
    public static final String Preference_LivePreviewMute = "LivePreviewMute";
    /**
     * The value is "GUIDE_ADD_DEVICE". Each GUIDE_ key down to GUIDE_LIVE_FISH_EYE_MODE equals its
     * suffix text in the same way.
     */
    public static final String Preference_GUIDE_ADD_DEVICE = "GUIDE_ADD_DEVICE";
    /**
     * The value is "GUIDE_DEVICE_LIST".
     */
    public static final String Preference_GUIDE_DEVICE_LIST = "GUIDE_DEVICE_LIST";
    /**
     * The value is "GUIDE_LIVE_NORMAL".
     */
    public static final String Preference_GUIDE_LIVE_NORMAL = "GUIDE_LIVE_NORMAL";
    /**
     * The value is "GUIDE_LIVE_PTZ".
     */
    public static final String Preference_GUIDE_LIVE_PTZ = "GUIDE_LIVE_PTZ";
    /**
     * "GUIDE_LIVE_FISH_EYE" is a prefix of the next key's value. Exact-key lookups keep the two
     * apart, but matching by prefix would not.
     */
    public static final String Preference_GUIDE_LIVE_FISH_EYE = "GUIDE_LIVE_FISH_EYE";
    /**
     * The value is "GUIDE_LIVE_FISH_EYE_MODE".
     */
    public static final String Preference_GUIDE_LIVE_FISH_EYE_MODE = "GUIDE_LIVE_FISH_EYE_MODE";

    /**
     * The value is "Environment", with no prefix.
     */
    public static final String Preference_Environment = "Environment";
    /**
     * The value is "AutoLogin", with no prefix.
     */
    public static final String Preference_AutoLogin = "AutoLogin";
    /**
     * The value is "SHOW_PRIVACY_POLICY", with no prefix.
     */
    public static final String Preference_SHOW_PRIVACY_POLICY = "SHOW_PRIVACY_POLICY";
    /**
     * Begins with a literal dot without using Constant.Intent_Action_Prefix, so the value stays
     * ".CameraListOrder" even if the prefix changes.
     */
    public static final String Preference_CameraListOrder = ".CameraListOrder";
    /**
     * The value is "RateTimestamp", with no prefix.
     */
    public static final String Preference_RateTimestamp = "RateTimestamp";
    /**
     * 搜索历史内容
     **/
    public static final String Preference_SmbHistoryContent = "SearchHistoryListContent";
    /**
     * The value is "COMMON_MSG_URL", with no prefix.
     */
    public static final String Preference_COMMON_MSG_URL = "COMMON_MSG_URL";
    /**
     * Like Preference_CameraListOrder, it has a hard-coded leading dot, so its value
     * ".SmbLoginPassword" does not follow the shared prefix.
     */
    public static final String Smb_Login_Password = ".SmbLoginPassword";
    /**
     * 网络监听，链接成功状态修改
     */
    public static final String Network_Connected_Changed = Constant.Intent_Action_Prefix + "NetworkConnectedChanged";
    /**
     * The value is ".NetworkStateChanged", which is distinct from ".NetworkConnectedChanged"
     * above.
     */
    public static final String Network_State_Changed = Constant.Intent_Action_Prefix + "NetworkStateChanged";
    /**
     * The value is ".NetworkCurrentState".
     */
    public static final String Netwodk_Current_State = Constant.Intent_Action_Prefix + "NetworkCurrentState";
}

/*
 * Converts messages between the H5 page and native code, using session values that init stores in
 * static fields shared by every caller. Inbound, parseH5ReturnData reads a JSON message into a
 * CLH5RequestReturn. For a post type it turns the URL query into key/value pairs, strips the query
 * from the URL and builds the post body through generatePostDataDefault. That body is jsonstr=
 * followed by the hex cipher text of a JSON object that merges the query pairs with the static
 * values, so init should run before post messages are parsed. Outbound, pareseH5SendData wraps a
 * callback id and parameters into an action/data JSON string.
 */
package com.iot.cljsbridge.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.v2.nhe.common.CLLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5和原生之间交互的协议
 *
 */
public final class CLH5Protocol {

    private final static String TAG = "CLH5Protocol";

    /**
     * 参数加密key长度
     */
    private final static int KEY_LENGTH = 256;

    /**
     * post请求数据的key
     */
    private final static String KEY_POST_DATA = "jsonstr";

    /**
     * 常用request的type
     * 后续使用request的时候，type在此类定义
     */
    public static final String REQUEST_TYPE_POST = "post";
    public static final String REQUEST_TYPE_GET = "get";

    /**
     * push新界面
     */
    public static final String ACTION_PUSH_PAGE = "pushPage";

    /**
     * 打开一个新的界面
     */
    public static final String ACTION_NEW_PAGE = "newPage";

    /**
     * 打开一个新的界面
     */
    public static final String ACTION_OPEN_PAGE = "openPage";

    /**
     * 关闭当前界面
     */
    public static final String ACTION_CLOSE_PAGE = "closePage";

    /**
     * webview自定义的界面后退
     */
    public static final String ACTION_RETURN_PAGE = "returnPage";

    /**
     * 发送消息给native。webview希望native界面有所操作时调用
     */
    public static final String ACTION_MESSAGE = "message";

    /**
     * 设置当前界面的标题
     */
    public static final String ACTION_SET_PAGE_TITLE = "setPageTitle";


    // 用户登录名
    private static String USER_NAME;

    // 对应构造http请求时候的productKey
    private static String PRODUCT_KEY;

    // 对应构造http请求时候的token
    private static String CLOUD_TOKEN;

    // 当前设置的语言
    private static String LOCAL;

    // 当前应用程序的bundleId
    private static String BUNDLE_ID;

    // 当前应用程序的版本号
    private static String APP_VERSION;

    // 当前使用的手机系统版本
    private static String OS_VERSION;

    // 手机的IP地址
    private static String ADDRESS_IP;

    // 手机的MAC地址
    private static String ADDRESS_MAC;

    // 协议版本号
    private static String PROTOCOL_VERSION;

    // 设备id。
    private static String DEVICE_ID;

    // 流程信息。
    private static String FLOW_INFO;


    /**
     * Stores every value that jointBasePostData later adds to each post body; calling it again
     * overwrites them all. DEVICE_ID is not set here, only from a deviceId key seen in
     * generatePostDataDefault, and LOCAL can also be changed later through updateLocal.
     */
    public static void init(String userName, String productKey, String token, String language
            , String bundleId, String appVersion, String osVersion, String ipAddress, String macAddress
            , String pVersion, String flowInfo) {

        USER_NAME = userName;
        PRODUCT_KEY = productKey;
        CLOUD_TOKEN = token;
        LOCAL = language;
        BUNDLE_ID = bundleId;
        APP_VERSION = appVersion;
        OS_VERSION = osVersion;

        PROTOCOL_VERSION = pVersion;

        ADDRESS_MAC = macAddress;

        ADDRESS_IP = ipAddress;

        FLOW_INFO = flowInfo;

    }

    /**
     * 生成发送给H5的数据
     *
     * @param callBackId     action
     * @param paremeterModel 传向H5的参数
     * @return 处理后的返回值
     */
    public static String pareseH5SendData(String callBackId, CLH5RequestSend paremeterModel) {
        // Produces {"action": callBackId, "data": {"activity", "code", "msg", "paymentType"}}; the
        // model must be non-null, and null is returned only when a JSONException is raised.
        try {
            JSONObject result = new JSONObject();
            result.put("action", callBackId);

            JSONObject data = new JSONObject();
            data.put("activity", paremeterModel.getActivity());
            data.put("code", paremeterModel.getCode());
            data.put("msg", paremeterModel.getMsg());
            data.put("paymentType", paremeterModel.getPaymentType());
            result.put("data", data);
            return result.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据请求参数生成post请求时需要实际发往H5 server的data。
     * 此方法即是把init()中传入的参数和该参数(可能为null)拼接，
     * 以key value的形式最终生成一个实际发往H5 server的字符串
     *
     * @param extra 扩展参数
     */
    public static String generatePostDataDefault(JSONObject extra) {

        // 如果包含设备信息的，将设备DEVICE_ID更新
        if (extra != null && !extra.isNull("deviceId")) {

            // DEVICE_ID is static, so the last deviceId seen stays and is sent in every later post
            // body, including ones built from a null extra; a missing or JSON-null deviceId keeps
            // the previous value.
            DEVICE_ID = extra.optString("deviceId");
        }

        return generatePostData(KEY_POST_DATA, extra);
    }

    public static CLH5RequestReturn parseH5ReturnData(String returnData) {
        return parseData(returnData);
    }

    private static CLH5RequestReturn parseData(String handlerData) {

        if (!TextUtils.isEmpty(handlerData)) {
            CLH5RequestReturn returnData = null;
            try {
                returnData = new CLH5RequestReturn();
                JSONObject jsonObject = new JSONObject(handlerData);
                returnData.setAction(jsonObject.optString("action"));
                returnData.setType(jsonObject.optString("type"));

                // Matched ignoring case, so "POST" also takes this branch; every other type keeps
                // the full URL and leaves nextPostData null.
                if (REQUEST_TYPE_POST.equalsIgnoreCase(returnData.getType())) {

                    // 保存requestUrl
                    String requestUrl = jsonObject.optString("url");
                    // Example: url "h/p?a=1&b=2" gives query "a=1&b=2", possibleExtra
                    // {"a":"1","b":"2"} and requestUrl "h/p"; with no query possibleExtra is null,
                    // the URL is kept, and the body holds only the static values.
                    Uri uri = Uri.parse(requestUrl);
                    String query = uri.getQuery();

                    JSONObject possibleExtra = EncryptUtils.keyValueStringToJsonObject(query);
                    if (possibleExtra != null) {
                        requestUrl = requestUrl.replace("?" + query, "");
                    }
                    returnData.setRequestUrl(requestUrl);

                    // possibleExtra is filled in place with the static fields, and a deviceId in
                    // the query also updates DEVICE_ID for later bodies.
                    String postData = generatePostDataDefault(possibleExtra);
                    returnData.setNextPostData(postData);
                } else {

                    returnData.setRequestUrl(jsonObject.optString("url"));
                }

                // optJSONObject gives null when "data" is missing or not an object, so later
                // readers of detailInfo can see null.
                returnData.setDetailInfo(jsonObject.optJSONObject("data"));

                CLLog.i(TAG, String.format("CLH5RequestReturn url = [%s], action = [%s]" +
                                ", type = [%s], info = [%s], nextPostData = [%s]", returnData.getRequestUrl()
                        , returnData.getAction(), returnData.getType(), returnData.getDetailInfo()
                        , returnData.getNextPostData()));

                return returnData;
            } catch (JSONException e) {

                // Malformed JSON is logged and falls through to return null, the same result as
                // for null or empty input.
                CLLog.e(TAG, String.format("parseData error, exception = [%s]", e.toString()));
            }
        }

        return null;
    }

    public static String getLocal() {
        return LOCAL;
    }

    /**
     * Only bodies built after this call carry the new lang value.
     */
    public static void updateLocal(String local) {
        LOCAL = local;
    }

    /**
     * Result has the form "<data>=<hex>", here "jsonstr=<hex>"; if encryption fails the hex part
     * is empty and the result is just "jsonstr=".
     */
    private static String generatePostData(String data, JSONObject extra) {

        StringBuilder builder = new StringBuilder();

        // 添加key = data [string]拼接字符串
        builder.append(data);

        // = [string]拼接字符串
        builder.append("=");

        // 加密后的数据拼接
        builder.append(EncryptUtils.aes256EncrypyDefault(jointBasePostData(extra)));

        return builder.toString();
    }

    /**
     * 拼接出需要加密的字符串。包含了请求的基本信息
     *
     * @param extra 可能需要另外加入的key value值。若此参数不为null,将会加上。
     * @return 真正需要加密的字符串
     */
    private static String jointBasePostData(JSONObject extra) {
        // A fresh object is made so the base fields are still sent when the URL had no usable
        // query.
        if (extra == null) {
            extra = new JSONObject();
        }

        try {
            extra.put("bundleId", BUNDLE_ID);
            extra.put("appVersion", APP_VERSION);
            extra.put("productKey", PRODUCT_KEY);
            extra.put("osVersion", OS_VERSION);

            // 既然remote没有传token，就设置总体的token
            if (TextUtils.isEmpty(extra.optString("token"))) {
                extra.put("token", CLOUD_TOKEN);
            }
            extra.put("lang", LOCAL);
            extra.put("username", USER_NAME);
            extra.put("deviceId", DEVICE_ID);
            extra.put("ipAddress", ADDRESS_IP);
            extra.put("macAddress", ADDRESS_MAC);
            extra.put("protocolVersion", PROTOCOL_VERSION);
            extra.put("flowInfo", FLOW_INFO);

        } catch (JSONException e) {

            CLLog.e(TAG, String.format("jointBasePostData error, exception = [%s]", e.toString()));
        }

        // Returns the caller's object, which has been changed in place; the string is never empty,
        // at least "{}".
        return extra.toString();
    }

}

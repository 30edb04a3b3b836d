/*
 * Base handler for messages the page sends through the bridge. handler parses each message with
 * CLH5Protocol.parseH5ReturnData and dispatches on its action, matched ignoring case. "message"
 * goes to handlerSub. Page actions first offer a subclass hook (loadPage, closePage) and otherwise
 * fall back to the JSCLBridgeWebView or to finishing the Activity. Title and theme updates go to
 * updateTitle and updateTheme. Subclasses must implement handlerSub and updateTitle and may
 * override the default hooks. The web view's context is cast to Activity when closing, so the view
 * must be created with an Activity context.
 */
package com.iot.cljsbridge.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import dalrenor.web.webviewjavascriptbridge.DefaultMessageHandler;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestReturn;
import com.v2.nhe.common.CLLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CLMessageHandler extends DefaultMessageHandler {

    private final static String TAG = "CLMessageHandler";

    /**
     * 获取页面参数
     */
    private final String GET_PARAM = "getPageParams";

    /**
     * web统计
     */
    private final String WEB_MTA = "webMTA";

    /**
     * 关闭所有页面
     */
    private final String CLOSE_ALL_PAGE = "closeAllPages";

    /**
     * 取消
     */
    private final String CANCELLATION = "cancellation";

    /**
     * BridgeWebView
     */
    private JSCLBridgeWebView mBridgeWebView;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 构造函数
     *
     * @param bridgeWebView BridgeWebView对象
     */
    public CLMessageHandler(JSCLBridgeWebView bridgeWebView) {
        super();

        // Kept for local broadcasts and cast to Activity when a close falls back to finish().
        mContext = bridgeWebView.getContext();
        mBridgeWebView = bridgeWebView;
    }

    @Override
    public void handler(String data, CallBackFunction function) {

        CLLog.d(TAG, String.format("MessageHandler receive data = [%s]", data));

        // 解析传回来的所有数据
        CLH5RequestReturn requestInfo = CLH5Protocol.parseH5ReturnData(data);

        // Null comes from empty or malformed data, and the message is then dropped; unknown
        // actions are ignored.
        if (requestInfo != null) {
            String action = requestInfo.getAction();

            // H5发送的消息给原生
            if (CLH5Protocol.ACTION_MESSAGE.equalsIgnoreCase(action)) {

                JSONObject dataObject = requestInfo.getDetailInfo();
                CLLog.d(TAG, dataObject.toString());

                // The "activity" field of the data object selects built-in handling before the
                // subclass sees the message.
                String activity = dataObject.optString("activity");

                if (GET_PARAM.equalsIgnoreCase(activity)) {
                    getParams(function);
                } else if (!WEB_MTA.equalsIgnoreCase(activity)) {
                    "openPageToApLink".equals(activity);
                }

                // Called for every message action, including getPageParams, and its boolean result
                // is not used here.
                handlerSub(dataObject, function);
            }
            // 取消
            else if (CANCELLATION.equalsIgnoreCase(action)) {

                cancellClick();
            } else if (CLOSE_ALL_PAGE.equalsIgnoreCase(action)) {
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // for ".closeAllWeb" get it.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(".closeAllWeb"));
            }
            // 界面关闭
            else if (CLH5Protocol.ACTION_CLOSE_PAGE.equalsIgnoreCase(action)) {
                // A true result from closePage means the subclass handled the close; the default
                // false announces ".AddDeviceFinish" and finishes the Activity.
                if (!closePage()) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(".AddDeviceFinish"));
                    ((Activity) mContext).finish();
                }
            }
            // push新界面
            else if (CLH5Protocol.ACTION_PUSH_PAGE.equalsIgnoreCase(action)) {

                // A subclass loadPage returning true takes over. Otherwise the web view posts
                // nextPostData for post types or loads the URL for get types, and any other type
                // loads nothing.
                if (!loadPage(requestInfo.getRequestUrl(), requestInfo.getType(), requestInfo.getNextPostData())) {
                    mBridgeWebView.loadPage(requestInfo.getRequestUrl(), requestInfo.getType(), requestInfo.getNextPostData());
                }
            }
            // 打开新窗口
            else if (CLH5Protocol.ACTION_NEW_PAGE.equalsIgnoreCase(action)) {

                if (!loadPage(requestInfo.getRequestUrl(), requestInfo.getType(), requestInfo.getNextPostData())) {
                    // Unlike pushPage, newPage first sets the flag that callers read through
                    // isNeedClearHistory.
                    mBridgeWebView.setNeedClearHistory(true);
                    mBridgeWebView.loadPage(requestInfo.getRequestUrl(), requestInfo.getType(), requestInfo.getNextPostData());
                }
            }
            // 设置标题
            else if (CLH5Protocol.ACTION_SET_PAGE_TITLE.equalsIgnoreCase(action)) {

                JSONObject dataInfo = requestInfo.getDetailInfo();
                if (dataInfo != null) {
                    // optString yields "" when no title is given, so the title is set to empty
                    // text.
                    updateTitle(dataInfo.optString("title"));
                }
            }

            // 内部处理界面返回
            else if (CLH5Protocol.ACTION_RETURN_PAGE.equalsIgnoreCase(action)) {
                // canGoBack reports false on the error page, so a return from there closes the
                // page instead.
                if (mBridgeWebView.canGoBack()) {
                    mBridgeWebView.goBack();
                } else {
                    if (!closePage()) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(".AddDeviceFinish"));
                        ((Activity) mContext).finish();
                    }
                }
            }
            // 打开界面
            else if (CLH5Protocol.ACTION_OPEN_PAGE.equalsIgnoreCase(action)) {

                requestInfo.getRequestUrl();
            }
            // 内部处理主题更改
            else if ("setTheme".equalsIgnoreCase(action)) {
                // The data object is passed on as is and can be null.
                updateTheme(requestInfo.getDetailInfo());
            }

        }

    }

    /**
     * 从json中的url取出themeconf的值，拼接到str之后
     *
     * @param str     原url
     * @param jsonObj 包含url的json字符串
     * @return 拼接后的url
     */
    private String checkTitleBarTheme(String str, String jsonObj) {
        // Example: str "a" with url "p?x=1&themeconf=3&y=2#f" drops "#f", takes "3" between the
        // '=' after themeconf and the next '&', and returns "a?themeconf=3". A non-numeric value
        // gives "a?themeconf=-1". A missing url or bad JSON returns str unchanged.
        String tmpStr = "";
        try {
            tmpStr = new JSONObject(jsonObj).optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tmpStr)) {
            return str;
        }
        if (!TextUtils.isEmpty(tmpStr) && tmpStr.contains("themeconf")) {
            tmpStr = tmpStr.split("#")[0];
            int indexOfThemeConf = tmpStr.indexOf("themeconf=");
            int indexOfEq = tmpStr.indexOf("=", indexOfThemeConf);
            int indexOfAnd = tmpStr.indexOf("&", indexOfThemeConf);

            String subString = tmpStr.substring(indexOfEq + 1, -1 == indexOfAnd ? tmpStr.length() : indexOfAnd);

            int code = -1;
            try {
                code = Integer.valueOf(subString);
            } catch (Exception e) {
            }
            str = str + "?themeconf=" + code;
        }
        return str;
    }

    public String getDeviceId() {
        return null;
    }

    /**
     * H5处理一些特殊的回调时实现此函数进行处理
     *
     * @param dataInfo 从H5传回的原始信息
     * @param function 回调
     * @return 是否对需要处理的action做了处理
     */
    public abstract boolean handlerSub(JSONObject dataInfo, CallBackFunction function);

    /**
     * 更新标题
     *
     * @param title 标题内容
     * @return 是否处理成功
     */
    public abstract boolean updateTitle(String title);

    /**
     * 更新主题
     *
     * @param jsonObject info
     */
    public void updateTheme(JSONObject jsonObject) {
    }

    /**
     * 关闭界面
     *
     * @return 是否处理成功
     */
    public boolean closePage() {
        // The default false makes handler fall back to the ".AddDeviceFinish" broadcast and
        // finish().
        return false;
    }

    /**
     * 新开界面
     *
     * @param url      加载url
     * @param postData post数据
     * @return true 加载 false 不加载
     */
    public boolean openPage(String url, String type, String postData) {
        return false;
    }

    /**
     * webview界面加载
     *
     * @param url      加载url
     * @param postData post数据
     * @return 是否处理成功
     */
    public boolean loadPage(String url, String type, String postData) {
        // The default false makes handler load the page in the web view itself.
        return false;
    }

    /**
     * 接收到取消事件
     */
    public void cancellClick() {

    }

    /**
     * 获取页面参数
     */
    private void getParams(CallBackFunction function) {
    }
}

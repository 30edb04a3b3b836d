/*
 * Base handler for messages that H5 pages send over the JavaScript bridge, bound to one
 * JSCLBridgeWebView and its context. handler() parses each message with CLH5Protocol and
 * dispatches on its action: page navigation, title and theme updates, page closing through local
 * broadcasts, and "message" requests passed to subclasses via handlerSub. The overridable hooks
 * default to no-ops or to false or null, and a false return makes handler() fall back to its own
 * action on the web view or Activity. getParams answers "getPageParams" through the bridge
 * callback with app, account and device details.
 */
package com.iot.industry.ui.h5.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.util.JumpUtils;
import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import dalrenor.web.webviewjavascriptbridge.DefaultMessageHandler;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestReturn;
import com.iot.common.logger.Logger;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.ui.h5.SendPresenter;
import com.bradevio.clhttpclient.CloudManager;
import com.v2.nhe.CLSDK;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.common.utils.LocaleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CLMessageHandler extends DefaultMessageHandler {
    private static final String TAG = "CLMessageHandler";

    /**
     * Receives every "message" detail object, including ones already handled for getPageParams or
     * openPageToApLink; handler() ignores the return value.
     */
    public abstract boolean handlerSub(JSONObject subObj, CallBackFunction function);

    public abstract boolean updateTitle(String title);

    /**
     * Returning true claims the close; the default false makes handler() broadcast
     * ".AddDeviceFinish" and finish the Activity.
     */
    public boolean closePage() {
        return false;
    }

    public boolean openPage(String url, String type, String param) {
        return false;
    }

    /**
     * Returning true means the subclass loaded the page itself; with the default false, pushPage
     * and newPage load it into the bound web view using the request's type and post data.
     */
    public boolean loadPage(String url, String type, String param) {
        return false;
    }

    public void cancellClick() {
    }

    /**
     * Sent as "deviceId" by getParams; with the default null, org.json's put drops the key, so the
     * page gets no deviceId unless a subclass supplies one.
     */
    public String getDeviceId() {
        return null;
    }

    /**
     * Taken from the web view; the close fallbacks cast it to Activity, so the view must be
     * created with an Activity context.
     */
    private Context mContext;
    private JSCLBridgeWebView mBridgeWebView;
    private final String GET_PARAM = "getPageParams";
    private final String WEB_MTA = "webMTA";
    private final String CLOSE_ALL_PAGE ="closeAllPages";
    private final String CANCELLATION="cancellation";

    public CLMessageHandler(JSCLBridgeWebView bridgeWebView) {
        mContext = bridgeWebView.getContext();
        mBridgeWebView = bridgeWebView;
    }

    /**
     * Input the protocol can't parse, and unknown actions, are ignored without calling back; for
     * "message" the detail object must be non-null because it is logged without a check.
     */
    @Override
    public void handler(String param, final CallBackFunction function) {
        Logger.d(String.format("MessageHandler receive data = [%s]", param));
        CLH5RequestReturn h5RequestReturn = CLH5Protocol.parseH5ReturnData(param);
        if (h5RequestReturn != null) {
            String action = h5RequestReturn.getAction();
            if ("message".equalsIgnoreCase(action)) {
                JSONObject json = h5RequestReturn.getDetailInfo();
                Logger.d(json.toString());
                String activity = json.optString("activity");
                if (GET_PARAM.equalsIgnoreCase(activity)) {
                    getParams(function);
                } else if ("openPageToApLink".equals(activity)) { //AddDoorBell
                    JumpUtils.createAddDeviceDoorBellIntent(mContext);
                }
                handlerSub(json, function);
            } else if (CANCELLATION.equalsIgnoreCase(action)) {
                cancellClick();
            } else if (CLOSE_ALL_PAGE.equalsIgnoreCase(action)) {
                // Sent through LocalBroadcastManager, so only in-process receivers registered for
                // ".closeAllWeb" see it.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(".closeAllWeb"));
            } else if ("closePage".equalsIgnoreCase(action)) {
                if (!closePage()) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(".AddDeviceFinish"));
                    ((Activity) mContext).finish();
                }
            } else if ("pushPage".equalsIgnoreCase(action)) {
                // pushPage keeps history so the page can be returned from; newPage below sets
                // needClearHistory so CLWebViewClient wipes history on the next update, making the
                // new page the root.
                if (!loadPage(h5RequestReturn.getRequestUrl(), h5RequestReturn.getType(), h5RequestReturn.getNextPostData())) {
                    mBridgeWebView.loadPage(h5RequestReturn.getRequestUrl(), h5RequestReturn.getType(), h5RequestReturn.getNextPostData());
                }
                // The request's theme is applied after loading, and only when one is present.
                if (h5RequestReturn.getThemeInfo() != null)
                    updateTheme(h5RequestReturn.getThemeInfo());
            } else if ("newPage".equalsIgnoreCase(action)) {
                if (!loadPage(h5RequestReturn.getRequestUrl(), h5RequestReturn.getType(), h5RequestReturn.getNextPostData())) {
                    mBridgeWebView.setNeedClearHistory(true);
                    mBridgeWebView.loadPage(h5RequestReturn.getRequestUrl(), h5RequestReturn.getType(), h5RequestReturn.getNextPostData());
                }
                if (h5RequestReturn.getThemeInfo() != null)
                    updateTheme(h5RequestReturn.getThemeInfo());
            } else if ("setPageTitle".equalsIgnoreCase(action)) {
                JSONObject jsonDetail = h5RequestReturn.getDetailInfo();
                if (jsonDetail != null) {
                    updateTitle(jsonDetail.optString("title"));
                }
            } else if ("returnPage".equalsIgnoreCase(action)) {
                // Goes back inside the web view first; canGoBack is false on the network error
                // page, so from there the screen closes instead of returning to the page that
                // failed.
                if (mBridgeWebView.canGoBack()) {
                    mBridgeWebView.goBack();
                } else if (!closePage()) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(".AddDeviceFinish"));
                    ((Activity) mContext).finish();
                }
            } else if ("setTheme".equalsIgnoreCase(action)) {
                updateTheme(h5RequestReturn.getDetailInfo());
            }
        }
    }

    /**
     * Example: url "page.html?themeconf=2&x=1#top" is cut at "#" to "page.html?themeconf=2&x=1";
     * the text between the "=" after "themeconf" and the next "&" is "2", so it returns title +
     * "?themeconf=2". A non-numeric value gives -1, and malformed JSON or an empty url returns
     * title unchanged.
     */
    private String checkTitleBarTheme(String title, String themeInfo) {
        String str = null;
        try {
            JSONObject himJson = new JSONObject(themeInfo);
            str = himJson.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(str)) {
            return title;
        }
        if (!TextUtils.isEmpty(str)  && str.contains("themeconf")) {
            String url = str.split("#")[0];
            int index = url.indexOf("themeconf=");
            String themeconf = null;
            int theme = -1;
            int startIndex = url.indexOf("=", index) + 1;
            int endIndex = url.indexOf("&", index);
            themeconf = url.substring(startIndex, -1 == endIndex ? url.length() : endIndex);
            try {
                theme = Integer.valueOf(themeconf);
            } catch (Exception e) {
            }
            return title + "?themeconf=" + theme;
        }
        return title;
    }

    public void updateTheme(final JSONObject themeInfo) {

    }

    /**
     * All puts share one try, so an exception silently stops filling and the page gets whatever
     * keys were already set; the object is wrapped under "data" with the getPageParams name and is
     * always sent back through function, even when empty.
     */
    private void getParams(final CallBackFunction function) {
        JSONObject result = new JSONObject();
        try {
            result.put("apStart", AppSetting.oem.getApStart());
            result.put("appName", mContext.getResources().getString(R.string.app_name));
            result.put("lang", LocaleUtils.getLocale());
            result.put("deviceId", getDeviceId());
            result.put("productKey", CLSDK.getProductKey());
            result.put("token", CloudManager.getInstance().getToken());
            result.put("username", CloudManager.getInstance().getAccount());
            result.put("bundleId", "com.woapp.cloudview");
            result.put("protocolVersion", "9");

            result.put("osVersion", "android_" + Build.VERSION.SDK_INT);
            result.put("appVersion", "1.0.7");
            result.put("flowInfo",FlowUtils.getFlowInfo(IPCamApplication.getContext()));
        } catch (Exception e) {
        }
        SendPresenter sendPresenter = SendPresenter.create(GET_PARAM);
        sendPresenter.addSubJson("data", result);
        function.onCallBack(sendPresenter.getSendData());
    }
}

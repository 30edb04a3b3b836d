/*
 * Hosts an H5 page in a bridge WebView that guides the user through adding a doorbell through the
 * device's own access point, and runs the native steps the page asks for. The page sends JSON
 * requests to MessageHandler. Requests that need a reply keep their bridge callback in
 * mH5Callbacks under the request name, and the work is posted to mMyHandler so it runs on the main
 * thread. Reading the AP Wi-Fi list and sending credentials to the device run in AsyncTasks. A
 * successful send opens a three-minute window in which notifyDeviceChange re-polls the server
 * device list every five seconds. Every outcome ends in sendToH5AddResult, which answers the
 * stored addDoorBell callback with code 0 to 3.
 */
package com.iot.industry.business.adddevice;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.permissionlib.PermissionManager;
import com.example.permissionlib.PermissionResultCallback;
import com.privivel.delegate.base.BaseDeviceActivity;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ConfigFileManager;
import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.ZonePicker;
import dalrenor.web.webviewjavascriptbridge.BridgeWebView;
import dalrenor.web.webviewjavascriptbridge.BridgeWebViewClient;
import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import dalrenor.web.webviewjavascriptbridge.DefaultMessageHandler;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestReturn;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.business.adddevice.utils.CheckIdManager;
import com.v2.nhe.utils.DateTimeHelper;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.industry.ui.h5.offline.UrlCachePresenter;
import com.iot.industry.uitls.UserPasswordUtils;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.v2.nhe.ap.APManager;
import com.v2.nhe.apdevice.CLXApDeviceCallback;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.LocaleUtils;
import com.v2.nhe.model.ICameraInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceH5DoorBellActivity extends BaseDeviceActivity {

    private static final int mSubrequestCmd = 1;

    /**
     * Activity names carried in the "activity" field of a page "message" request; MessageHandler
     * compares them ignoring case.
     */
    private static final String MESSAGE_GO_TO_WIFI = "goRootWIFI";
    private static final String MESSAGE_WIFI_LIST = "getWIFIList";
    private static final String MESSAGE_ADD_DOOR_BELL = "addDoorBell";
    public static final String MESSAGE_CLOSE_ALL_WEB = "closeAllPages";
    public final static String MESSAGE_CAN_GO_BACK = "pageCanGoBack";
    private static final String MESSAGE_SET_NAME = "setDeviceName";

    /**
     * What codes for mMyHandler. The first group runs work the page asked for, and
     * UPDATE_CAMERA_LIST re-requests the server device list while polling.
     */
    private static final int GET_AP_WIFI_LIST = 0;
    private static final int SET_AP_WIFI_LIST_TO_H5 = 1;
    private static final int START_AP_ADD_WIFI = 2;
    private static final int UPDATE_CAMERA_LIST = 1000;
    private static final int RENAME_DEVICE = 1001;

    /**
     * handleMessage turns these into page result codes: success 0, timeout 1, bound by another
     * account 2, serial already used 3.
     */
    private static final int MESSAGE_RESULT_SUCCESS = 101;
    private static final int MESSAGE_RESULT_TIMEOUT = 102;
    private static final int MESSAGE_RESULT_ADD_BY_OTHER = 103;
    private static final int MESSAGE_RESULT_SERIAL_ERROR = 104;

    /**
     * Request code for the system Wi-Fi settings screen; onActivityResult reacts only to this
     * code.
     */
    private static final int CODE_SET_WIFI = 10;
    private static final String TAG = "DoorBellActivity";
    protected static final String MESSAGE_GO_UNBIND = "goDeviceUnbind";

    private ImageView mivBack;
    private TextView mtvTitle;

    private BridgeWebView mBridgeWebView;
    private MessageClient mMessageClient;
    private UrlCachePresenter mCachePresenter;

    /**
     * Filled in getWifiInfoList's onPostExecute and read by setToH5WifiList. It is cleared and
     * refilled on every request, so each reply reflects only the latest AP read.
     */
    private ArrayList<APManager.WiFiInfo> mWiFiInfoList;
    /**
     * Device list taken once in initData, before any add starts; notifyDeviceChange treats a
     * device as new when its srcId is not in this list.
     */
    private List<CameraDeviceInfo> mCurrentCameraInfoList;
    private String mSrcId;
    private CameraDeviceInfo mCameraInfo;
    private APManager.WiFiInfo mSelectedWiFiInfo;
    private String mSelectedWiFiInfoPassword;
    private AsyncTask<Void, Void, APWIFIListInfo> mGetWifiListTask;
    private AsyncTask<Void, Void, Integer> mAddToWiFiTask;
    /**
     * Set true once any device is judged new and never reset, so later notifications stop
     * re-polling and go straight to the success or timeout decision.
     */
    private boolean findNewCamera = false;
    /**
     * Stays -1 until addToWifi returns 0, which keeps notifyDeviceChange from reporting a result
     * before an add has started.
     */
    private long mStartAddTimestamp = -1;
    /**
     * Polling deadline. For example, a start at time T gives T + 180000 ms.
     */
    private long mOverTimeTimestamp = -1;
    private String mNewDeviceName;
    /**
     * MAC reported by the AP along with its Wi-Fi list. An online device whose srcId ends with it
     * counts as new even if it was already listed.
     */
    private String mAPMac;
    /**
     * Maps a request name to the bridge callback that must answer it. A repeated request replaces
     * the earlier callback, and entries are never removed, so a late result still answers the most
     * recent caller.
     */
    private HashMap<String, CallBackFunction> mH5Callbacks = new HashMap<>();

    /**
     * Set only by the page's pageCanGoBack message; it decides whether back navigates the WebView
     * history or closes the activity.
     */
    private boolean mCanGoBack = false;
    private String mUrl;

    /**
     * Static initializer, so the lang parameter holds the locale at the time the class loaded.
     */
    public static final String URL_ERROR = "file:///android_asset/network_error.html?lang=" + LocaleUtils.getLocale();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsbridge_activity);
        // An intent extra can override the start page; a missing or empty value falls back to the
        // add-doorbell URL.
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("..url");
        }
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = URLConstant.getIns().URL_ADD_DOOR_BELL;
        }
        // Runs before initViews so the device snapshot exists before the page loads and can start
        // an add.
        initData();
        initViews();
        CheckIdManager.getInstance().init();
    }

    @Override
    public void onBackPressed() {
        // The page owns back navigation while it reports that it can go back; otherwise back
        // finishes the activity as usual.
        if (mCanGoBack) {
            mBridgeWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        mCurrentCameraInfoList = DeviceManager.getInstance().getDeviceList2();
    }

    private void initViews() {

        mivBack = (ImageView) findViewById(R.id.iv_jsbridge_activity_back);
        mivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mBridgeWebView = (BridgeWebView) findViewById(R.id.js_webview_bwv_content);
        WebSettings webSetting = mBridgeWebView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        // Below API 19 the WebView database path has to be set explicitly; from 19 on, cached
        // resources are preferred over the network.
        if (Build.VERSION.SDK_INT < 19) {
            mBridgeWebView.getSettings().setDatabasePath("/data/data/" + mBridgeWebView.getContext().getPackageName() + "/databases/");
        }

        if (Build.VERSION.SDK_INT >= 19) {
            mBridgeWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        mBridgeWebView.setDefaultHandler(new MessageHandler());
        mMessageClient = new MessageClient(mBridgeWebView);
        // The same default post data is given to the cache presenter and used for the first POST,
        // so cached and live loads are keyed on identical data.
        String postData = generatePostData(null);
        // Offline caching is on; the duration passed is 24 * 3600 * 1000 = 86,400,000 ms.
        mMessageClient.setOffLineEnable(true, ConfigFileManager.getAppH5CacheDir(), 24 * 3600 * 1000, postData);
        mBridgeWebView.setWebViewClient(mMessageClient);
        mBridgeWebView.setWebChromeClient(new MessageChromeClient());
        mtvTitle = (TextView) findViewById(R.id.tv_jsbridge_activity_title);
        mtvTitle.setText(R.string.add_device_h5_title_config_wifi);

        // The first page is loaded by POST, not GET, carrying the generated post data.
        mBridgeWebView.postUrl(mUrl, postData.getBytes());
    }

    private String generatePostData(JSONObject object) {
        String generateData = CLH5Protocol.generatePostDataDefault(object);
        CLLog.d(TAG, String.format("generatePostData post data = [%s]", generateData));
        return generateData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLLog.d(TAG, "requestCode is " + requestCode);
        if (requestCode == CODE_SET_WIFI) {
            // Back from Wi-Fi settings: when APManager can set up its broadcast IP, the connected
            // SSID is read (after a location permission check); otherwise the page gets an empty
            // SSID.
            if (APManager.getInstance().initBroadcastIP()) {
                getConnectWifiSsid();
            } else {
                sendToH5ConnectedWifi("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases APManager state and cancels both AsyncTasks, so their onPostExecute cannot run
        // against a destroyed activity.
        APManager.clear();
        if (mGetWifiListTask != null) {
            mGetWifiListTask.cancel(true);
            mGetWifiListTask = null;
        }
        if (mAddToWiFiTask != null) {
            mAddToWiFiTask.cancel(true);
            mAddToWiFiTask = null;
        }
    }

    private void showNetWorkError() {
        mBridgeWebView.loadUrl(URL_ERROR);
        mBridgeWebView.invalidate();
    }

    /**
     * WebView client that can serve pages from UrlCachePresenter and replaces failed loads with
     * the local error page unless a cache entry exists.
     */
    private class MessageClient extends BridgeWebViewClient {

        private boolean bOffLineEnalbe;

        MessageClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * Besides setting the flag, this creates the shared mCachePresenter, so it must run before
         * the client gets its first request.
         */
        public void setOffLineEnable(boolean enalbe, String cacheDir, long duration, String postData) {
            bOffLineEnalbe = enalbe;
            mCachePresenter = new UrlCachePresenter(cacheDir, duration);
            mCachePresenter.setPostData(postData);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (bOffLineEnalbe) {
                return interceptRequest(url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (bOffLineEnalbe) {
                if (Build.VERSION.SDK_INT >= 21) {
                    return interceptRequest(request.getUrl().toString());
                } else {
                    return interceptRequest(request.toString());
                }
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        /**
         * A null result makes the WebView load the URL itself. Null is returned for an empty URL,
         * a missing presenter, or an exception from load, which is logged.
         */
        private WebResourceResponse interceptRequest(String url) {
            if (TextUtils.isEmpty(url))
                return null;
            if (mCachePresenter == null)
                return null;

            try {
                return mCachePresenter.load(url);
            } catch (Exception e) {
                CLLog.e(TAG, "", e);
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error is ignored when the cache holds the current page. Otherwise the view is
            // blanked first, then the bundled error page is shown.
            if (bOffLineEnalbe && mCachePresenter.hasCache(view.getUrl())) {
                return;
            }
            view.loadUrl("about:blank");
            showNetWorkError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CLLog.d(TAG, String.format("onPageStarted url = [%s]", url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CLLog.d(TAG, String.format("onPageFinished url = [%s]", url));
        }

    }

    private class MessageHandler extends DefaultMessageHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            CLLog.d(TAG, "MessageHandler receive data");
            CLH5RequestReturn h5ReqReturn = CLH5Protocol.parseH5ReturnData(data);
            if (null != h5ReqReturn) {
                String action = h5ReqReturn.getAction();
                if ("message".equalsIgnoreCase(action)) {
                    JSONObject object = h5ReqReturn.getDetailInfo();
                    CLLog.d(TAG, "message activity = " + object.optString("activity"));
                    String activity = object.optString("activity");
                    // Broadcasts a local close-all intent for other web screens, then finishes
                    // this one.
                    if (activity.equalsIgnoreCase(MESSAGE_CLOSE_ALL_WEB)) {
                        LocalBroadcastManager.getInstance(AddDeviceH5DoorBellActivity.this).sendBroadcast(new Intent(".closeAllWeb"));
                        finish();
                    } else if (activity.equalsIgnoreCase(MESSAGE_GO_UNBIND)) {
                        String srcId = mSrcId;
                        if (!TextUtils.isEmpty(srcId) && !srcId.startsWith("xxxxS_")) {
                            srcId = "xxxxS_" + srcId;
                        }
                    } else if (activity.equalsIgnoreCase(MESSAGE_GO_TO_WIFI)) {
                        // Opens system Wi-Fi settings for a result so onActivityResult can report
                        // the SSID the phone joined.
                        final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, CODE_SET_WIFI);
                    } else if (activity.equalsIgnoreCase(MESSAGE_WIFI_LIST)) {
                        // The callback is stored before the work is queued so setToH5WifiList can
                        // find it once the list arrives.
                        mH5Callbacks.put(activity, function);
                        mMyHandler.sendEmptyMessage(GET_AP_WIFI_LIST);
                    } else if (activity.equalsIgnoreCase(MESSAGE_ADD_DOOR_BELL)) {
                        // The callback is stored first; parseSelectedWifi queues the add only if
                        // the data is present and parses.
                        mH5Callbacks.put(activity, function);
                        String data1 = object.optString("data");
                        parseSelectedWifi(data1);
                    } else if (activity.equalsIgnoreCase(MESSAGE_SET_NAME)) {
                        mH5Callbacks.put(activity, function);
                        JSONObject jsonObject = object.optJSONObject("data");
                        // The new name is kept in a field because renameDevice and its callback
                        // read it later, after the handler message runs.
                        mNewDeviceName = jsonObject.optString("deviceName");
                        mMyHandler.sendEmptyMessage(RENAME_DEVICE);
                    } else if (activity.equalsIgnoreCase(MESSAGE_CAN_GO_BACK)) {
                        int goBack = object.optInt("goBack");
                        // Only the value 1 enables page-side back; any other value, or a missing
                        // key, disables it.
                        mCanGoBack = goBack == 1;
                    }
                } else if ("closePage".equalsIgnoreCase(action)) {
                    // Closing the page broadcasts a local add-finished intent before finishing.
                    LocalBroadcastManager.getInstance(AddDeviceH5DoorBellActivity.this).sendBroadcast(new Intent(".AddDeviceFinish"));
                    finish();
                } else if ("pushPage".equalsIgnoreCase(action)) {
                    loadPage(h5ReqReturn.getRequestUrl(), h5ReqReturn.getType(), h5ReqReturn.getNextPostData());
                } else if ("newPage".equalsIgnoreCase(action)) {
                    // History is cleared before loading, so back cannot return to pages before the
                    // new one.
                    mBridgeWebView.clearHistory();
                    loadPage(h5ReqReturn.getRequestUrl(), h5ReqReturn.getType(), h5ReqReturn.getNextPostData());
                } else if ("setPageTitle".equalsIgnoreCase(action)) {
                    JSONObject object = h5ReqReturn.getDetailInfo();
                    if (null != object) {
                        mtvTitle.setText(object.optString("title"));
                    }
                } else if ("returnPage".equalsIgnoreCase(action)) {
                    // Goes back only when the WebView has history; otherwise the request does
                    // nothing.
                    if (mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    }
                } else if ("openPage".equalsIgnoreCase(action)) {
                    String requestUrl = h5ReqReturn.getRequestUrl();
                    mBridgeWebView.loadUrl(requestUrl);
                }
            }
        }
    }

    private class MessageChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

    }

    @Override
    public void onNetworkStatusChanged(boolean networkOK) {

    }

    @Override
    public String getSrcId() {
        return "";
    }

    private void loadPage(String url, String postType, String postData) {
        // Request types other than "post" and "get" (case ignored) load nothing.
        if ("post".equalsIgnoreCase(postType)) {
            mBridgeWebView.postUrl(url, postData.getBytes());
        } else if ("get".equalsIgnoreCase(postType)) {
            mBridgeWebView.loadUrl(url);
        }
    }

    private void getConnectWifiSsid() {
        // Reading the SSID is gated on the location permissions. Either way the page gets an
        // answer: the SSID if granted, an empty string if not.
        PermissionManager.getInstance().addCallback(new PermissionResultCallback() {
            @Override
            public void onResult(String permission, boolean isGranted, boolean deninedForever) {
                // The callback removes itself first so it runs once per request and is not left
                // registered with the shared PermissionManager.
                PermissionManager.getInstance().removeCallback(this);
                String ssid = "";
                if (isGranted) {
                    ssid = dogetConnectWifiSsid();
                }
                sendToH5ConnectedWifi(ssid);
            }
        }).request(AddDeviceH5DoorBellActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private String dogetConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        CLLog.i("DoorBellActivity", "SSID = " + wifiInfo.getSSID());
        String sSSID = wifiInfo.getSSID();
        // Android reports SSIDs in quotes. For example "\"Home\"" becomes "Home". An unquoted or
        // too-short value becomes an empty string.
        if (!TextUtils.isEmpty(sSSID) && sSSID.contains("\"") && sSSID.length() > 2) {
            sSSID = sSSID.substring(1, sSSID.length() - 1);
        } else {
            sSSID = "";
        }
        return sSSID;
    }

    private void sendToH5ConnectedWifi(String ssid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Pushed through send instead of a stored callback, so the page gets it as an
            // unsolicited message shaped {action:"message", data:{activity:"currentWIFI",
            // data:{ssid}}}.
            jsonObject.put("action", "message");
            JSONObject messageJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            messageJson.put("ssid", ssid);
            dataJson.putOpt("data", messageJson);
            dataJson.putOpt("activity", "currentWIFI");
            jsonObject.put("data", dataJson);
            mBridgeWebView.send(jsonObject.toString());
        } catch (JSONException e) {
            CLLog.d(TAG, "JSONException");
        }
    }

    private void setToH5WifiList() {
        // Replies only if the page asked for the list; the answer goes to the stored callback.
        if (mH5Callbacks.containsKey(MESSAGE_WIFI_LIST)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "message");
                JSONObject dataJson = new JSONObject();
                dataJson.putOpt("activity", MESSAGE_WIFI_LIST);
                // The code is the string "0" when at least one network was found and "-1" for an
                // empty or missing list; the list array is sent in both cases.
                if (mWiFiInfoList != null && mWiFiInfoList.size() > 0) {
                    dataJson.putOpt("code", "0");
                } else {
                    dataJson.putOpt("code", "-1");
                }
                dataJson.putOpt("msg", MESSAGE_WIFI_LIST);
                JSONArray jsonArray = new JSONArray();
                if (mWiFiInfoList != null) {
                    for (int i = 0; i < mWiFiInfoList.size(); i++) {
                        APManager.WiFiInfo wiFiInfo = mWiFiInfoList.get(i);
                        JSONObject wifiJson = new JSONObject();
                        wifiJson.putOpt("bssid", wiFiInfo.bssid);
                        wifiJson.putOpt("ssid", wiFiInfo.ssid);
                        wifiJson.putOpt("mode", wiFiInfo.mode);
                        wifiJson.putOpt("signal", wiFiInfo.signal);
                        jsonArray.put(wifiJson);
                    }
                }
                dataJson.putOpt("wifiList", jsonArray);
                jsonObject.putOpt("data", dataJson);
                if (mH5Callbacks.get(MESSAGE_WIFI_LIST) != null) {
                    mH5Callbacks.get(MESSAGE_WIFI_LIST).onCallBack(jsonObject.toString());
                }
            } catch (JSONException e) {
                CLLog.d(TAG, "JSONException");
            }
        }
    }

    /**
     * Saves the phone's default time zone to the device at path and, on success, applies it
     * locally and to the cached device record. Nothing is saved when no default zone is found.
     */
    private void asyncTimeZone(final String path) {
        TimeZone tz = ZonePicker.getDefaultZone(IPCamApplication.getContext());
        CLLog.i(TAG, "asyncTimeZone:" + path + ", " + tz);
        if (tz == null) {
            return;
        }
        // Value is the zone ID, the formatted offset, then " offset " and the raw offset in
        // seconds. For example, an offset of 28,800,000 ms gives 28800.
        final String tzValue = tz.getID() + " " + ZonePicker.formatOffset(tz) + " offset " + tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
        CLLog.i(TAG, "asyncTimeZone:" + tzValue);
        PurchaseManager.saveSettingByPath(path, 18, tzValue, new SaveSettingTask.ISaveSettingCallback() {
            @Override
            public void onEnd(String srcId, int type, int pId, Object tag, int errorCode) {
                // Local time zone settings and the cached device change only when the save reports
                // error code 0.
                if (errorCode == 0) {
                    if (AppSetting.SUPPORTTIMEZONE) {
                        DateTimeHelper.setTimeZone(tz, tz.getDisplayName(), SystemUtils.is24HourFormat(IPCamApplication.getContext()));
                    } else {
                        DateTimeHelper.setTimeZone(tz, SystemUtils.is24HourFormat(IPCamApplication.getContext()));
                    }

                    CameraDeviceInfo info = DeviceManager.getInstance().findDevice(mSrcId);
                    if (info != null) {
                        info.setTimeZone(tzValue);
                    }
                }
            }
        });
    }

    private void sendToH5AddResult(int result, String msg) {
        // Clears every pending message first, so polling and any other queued result stop once a
        // result is sent and the page gets one answer per outcome.
        mMyHandler.removeCallbacksAndMessages(null);
        CLLog.i(TAG, "sendToH5AddResult:" + result + ", " + AppSetting.SUPPORT_IPC_INTERNATIONAL + "," + mSrcId);
        // Only a success with international support pushes the time zone, using mSrcId with the
        // "xxxxS_" prefix added when missing.
        if (result == 0 && AppSetting.SUPPORT_IPC_INTERNATIONAL) {
            String srcId = mSrcId;
            if (!TextUtils.isEmpty(srcId)) {
                if (!srcId.startsWith("xxxxS_")) {
                    srcId = "xxxxS_" + srcId;
                }
                asyncTimeZone(srcId);
            }
        }
        if (mH5Callbacks.containsKey(MESSAGE_ADD_DOOR_BELL)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "message");
                JSONObject dataJson = new JSONObject();
                dataJson.putOpt("activity", MESSAGE_ADD_DOOR_BELL);
                dataJson.putOpt("code", result);
                // Only code 2 carries msg (the "mac=...&user=..." text); every other code,
                // including 3, sends an empty msg.
                if (result == 2) {
                    dataJson.putOpt("msg", msg);
                } else {
                    dataJson.putOpt("msg", "");
                }
                jsonObject.putOpt("data", dataJson);
                if (mH5Callbacks.get(MESSAGE_ADD_DOOR_BELL) != null) {
                    mH5Callbacks.get(MESSAGE_ADD_DOOR_BELL).onCallBack(jsonObject.toString());
                }
            } catch (JSONException e) {
                CLLog.d(TAG, "JSONException");
            }
        }
    }

    private void getWifiInfoList() {
        // Reads the AP's Wi-Fi list off the main thread, then posts SET_AP_WIFI_LIST_TO_H5 so the
        // reply is always built on the main thread.
        mGetWifiListTask = new AsyncTask<Void, Void, APWIFIListInfo>() {
            @Override
            protected APWIFIListInfo doInBackground(Void... voids) {
                JSONObject json = APManager.getInstance().getWiFiListJson();
                // A null JSON result gives a null model, which onPostExecute treats as an empty
                // list.
                APWIFIListInfo list = json != null ? GsonUtils.gsonToModel(json.toString(), APWIFIListInfo.class) : null;
                return list;
            }

            @Override
            protected void onPostExecute(APWIFIListInfo wiFiInfos) {
                CLLog.d(TAG, "wiFiInfos is " + wiFiInfos);
                if (wiFiInfos != null) {
                    // The AP MAC is kept for notifyDeviceChange, which uses it to spot the device
                    // after it joins the cloud.
                    mAPMac = wiFiInfos.mac;
                    CLLog.i(TAG, "AP srcId: " + mAPMac);
                }
                if (mWiFiInfoList == null) {
                    mWiFiInfoList = new ArrayList<>();
                } else {
                    mWiFiInfoList.clear();
                }
                if (wiFiInfos != null && wiFiInfos.wifilist != null) {
                    Log.d(TAG, "wifi list size is " + wiFiInfos.wifilist.size());
                    mWiFiInfoList.addAll(wiFiInfos.wifilist);
                }
                // Sent even when nothing was read, so the page always gets a reply, with code "-1"
                // in that case.
                mMyHandler.sendEmptyMessage(SET_AP_WIFI_LIST_TO_H5);
            }
        };
        mGetWifiListTask.execute();
    }

    private void parseSelectedWifi(String wifiData) {
        // Empty data returns without queuing anything, so the page gets no reply.
        if (TextUtils.isEmpty(wifiData)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(wifiData);
            JSONObject wifiObject = object.optJSONObject("wifi");
            mSelectedWiFiInfo = new APManager.WiFiInfo();
            mSelectedWiFiInfo.bssid = wifiObject.optString("bssid");
            mSelectedWiFiInfo.ssid = wifiObject.optString("ssid");
            // A missing mode becomes -1; the other fields default to empty strings.
            mSelectedWiFiInfo.mode = wifiObject.optInt("mode", -1);
            mSelectedWiFiInfo.signal = wifiObject.optString("signal");
            mSelectedWiFiInfoPassword = object.optString("wifiPwd");
            // Queues the add only after the selection and password are stored, since
            // addDeviceToWiFi reads these fields.
            mMyHandler.sendEmptyMessage(START_AP_ADD_WIFI);
        } catch (JSONException e) {
            CLLog.d(TAG, "JSONException " + e.toString());
        }
    }

    private void sendToH5RenameResult(int result) {
        // Replies with code 0 or -1, and only if the page asked for a rename.
        if (mH5Callbacks.containsKey(MESSAGE_SET_NAME)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "message");
                JSONObject dataJson = new JSONObject();
                dataJson.putOpt("activity", MESSAGE_SET_NAME);
                dataJson.putOpt("code", result);
                jsonObject.putOpt("data", dataJson);
                if (mH5Callbacks.get(MESSAGE_SET_NAME) != null) {
                    mH5Callbacks.get(MESSAGE_SET_NAME).onCallBack(jsonObject.toString());
                }
            } catch (JSONException e) {
                CLLog.d(TAG, "JSONException");
            }
        }
    }

    private void addDeviceToWiFi() {
        // Sends the chosen Wi-Fi, password and account data to the device through the AP off the
        // main thread; the result code is handled on the main thread.
        mAddToWiFiTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                String userName = CloudManager.getInstance().getAccount();
                String shortToken = CloudManager.getInstance().getShortToken();
                // The check ID from CheckIdManager is appended directly to the locale string that
                // is sent to the device.
                String locale = LocaleUtils.getLocale(true) + CheckIdManager.getInstance().getCheckId();
                String qr_key = AppSetting.oem.getProductQRKey();
                CLLog.d(TAG, "addDeviceToWiFi userName is " + userName);
                CLLog.d(TAG, "addDeviceToWiFi locale is " + locale);
                return APManager.getInstance().addToWifi(mSelectedWiFiInfo, mSelectedWiFiInfoPassword, userName, shortToken, locale, qr_key, 0, 0, new CLXApDeviceCallback<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                });
            }

            @Override
            protected void onPostExecute(Integer result) {
                CLLog.d(TAG, "addDeviceToWiFi result is " + result);
                // A 0 result starts the three-minute window and requests a server device list
                // refresh, whose answer comes back through notifyDeviceChange. Any other result is
                // reported to the page as a timeout right away.
                if (result == 0) {
                    mStartAddTimestamp = System.currentTimeMillis();
                    // 3 * 60 * 1000 = 180000 ms past the start time.
                    mOverTimeTimestamp = mStartAddTimestamp + 3 * 60 * 1000;
                    DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER,
                            VirtualUserManager.getInstance().getRealUserToken(),
                            VirtualUserManager.getInstance().getStoreId(),
                            "",
                            "", "", 0);
                } else {
                    Message message = mMyHandler.obtainMessage(MESSAGE_RESULT_TIMEOUT);
                    mMyHandler.sendMessage(message);
                }
            }
        };
        mAddToWiFiTask.execute();
    }

    @Override
    public void addDevice(String id) {
        if (TextUtils.isEmpty(mSrcId)) {
            mSrcId = id;
            CLLog.i(TAG, String.format("addDevice, id=[%s]", mSrcId));
        } else {
            CLLog.i(TAG, String.format("addDevice， deviceId is null"));
        }
        Message m = mMyHandler.obtainMessage(MESSAGE_RESULT_SUCCESS);
        m.arg1 = 0;
        m.obj = mSrcId;
        m.sendToTarget();
    }

    @Override
    public void addDeviceError(JSONObject params) {
        // An error code absent from params reads as 0 and falls through to the "bound by another
        // account" branch.
        int errorCode = params.optInt("errorcode");

        CLLog.i(TAG, String.format("AddNewCameraError errorCode=[%s]", errorCode));
        // Code 1112 is handled like success: the reported device id becomes mSrcId and a success
        // result is queued.
        if (errorCode == 1112) {
            CLLog.i(TAG, "addDeviceError, error is Common.ADD_CAMERA_ERROR_QR_ADDED_BY_SELF");
            String srcId = mSrcId = params.optString("deviceid");
            Message m = mMyHandler.obtainMessage(MESSAGE_RESULT_SUCCESS);
            m.arg1 = 0;
            m.obj = srcId;
            m.sendToTarget();
        } else if (errorCode == 1114) { // 序列号已经被使用
            CLLog.i(TAG, "addDeviceError, error is Common.ADD_CAMERA_ERROR_QR_SERIAL_NUMBER_USED");
            String serial_number = params.optString("imei");
            String deviceId = params.optString("deviceid");
            // Drops everything up to the first underscore. For example "ab_123" becomes "123"; an
            // id that starts with "_" is kept whole because index 0 fails the test.
            int index = deviceId.indexOf("_");
            if (index > 0) {
                deviceId = deviceId.substring(index + 1, deviceId.length());
            }
            CLLog.i(TAG, String.format("serial number %s is used", serial_number));
            Message m = mMyHandler.obtainMessage(MESSAGE_RESULT_SERIAL_ERROR);
            m.arg1 = errorCode;
            m.obj = deviceId;
            m.sendToTarget();
        } else {
            CLLog.i(TAG, "addDeviceError, error is " + errorCode);
            String oldUserName = params.optString("oldmobile");
            // An 11-character name is masked in the middle. For example "12345678901" becomes
            // "123****8901".
            if (!TextUtils.isEmpty(oldUserName) && oldUserName.length() == 11) {
                oldUserName = oldUserName.substring(0, 3) + "****" + oldUserName.substring(7);
            }
            if (!TextUtils.isEmpty(oldUserName) && UserPasswordUtils.isValidEmailFormat(oldUserName)) {
                String[] mails = oldUserName.split("@");
                if (mails[0].length() == 1) {
                    oldUserName = "*@" + mails[1];
                } else if (mails[0].length() == 2) {
                    oldUserName = mails[0].substring(0, 1) + "*@" + mails[1];
                } else {
                    oldUserName = mails[0].substring(0, 1) + "***" + mails[0].substring(mails[0].length() - 1, mails[0].length()) + "@" + mails[1];
                }
            }

            String deviceId = params.optString("deviceid");
            int index = deviceId.indexOf("_");
            if (index > 0) {
                deviceId = deviceId.substring(index + 1, deviceId.length());
            }

            Message m = mMyHandler.obtainMessage(MESSAGE_RESULT_ADD_BY_OTHER);
            m.arg1 = errorCode;
            // The page receives this query-style text as msg with result code 2.
            m.obj = "mac=" + deviceId + "&user=" + oldUserName;
            m.sendToTarget();
        }
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> devices, DataSource dataSource) {
        if (devices == null) {
            if (DataSource.SERVER == dataSource) {
                if (System.currentTimeMillis() < mOverTimeTimestamp) {
                    CLLog.d(TAG, "server error not find new file, send  UPDATE_CAMERA_LIST " + mStartAddTimestamp);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_CAMERA_LIST, 5000);
                } else {
                    CLLog.d(TAG, "server error not find new file, MESSAGE_RESULT_TIMEOUT " + mStartAddTimestamp);
                    mMyHandler.sendEmptyMessage(MESSAGE_RESULT_TIMEOUT);
                }
            }
            return;
        }
        // An empty list is replaced by DeviceManager's current list before the new-device search.
        if (devices.size() == 0) {
            CLLog.d(TAG, "callback function notifyDeviceChange, cameraInfos size is " + devices.size());
            devices = DeviceManager.getInstance().getDeviceList2();
        }
        for (CameraDeviceInfo info : devices) {
            if (info == null) {
                CLLog.i(TAG, "notifyDeviceChange, cameraInfo is null");
                continue;
            }

            // A device is new when its srcId matches no snapshot entry, comparing without regard
            // to case.
            boolean isNew = true;
            for (ICameraInfo camera : mCurrentCameraInfoList) {
                if (info.getSrcId().equalsIgnoreCase(camera.getSrcId())) {
                    isNew = false;
                    break;
                }
            }

            // Also covers re-adding a doorbell that was already bound: an online device whose
            // srcId ends with the AP MAC counts as new.
            if (!TextUtils.isEmpty(mAPMac) && info.getSrcId().endsWith(mAPMac) && info.isOnline()) {
                CLLog.i(TAG, String.format("Find new camera ap, name=[%s], id=[%s]", info.getName(), info.getSrcId()));
                isNew = true;
            }

            // When several devices qualify, the last one in the list becomes mSrcId.
            if (isNew) {
                CLLog.i(TAG, String.format("Find new camera_empty_srcId, name=[%s], id=[%s]", info.getName(), info.getSrcId()));
                mSrcId = info.getSrcId();
                mCameraInfo = info;
                findNewCamera = true;
            }
        }
        CLLog.d(TAG, "mStartAddTimestamp is " + mStartAddTimestamp);
        // Reports only after an add has started. Before the deadline with nothing found, it
        // re-polls in 5 s. Otherwise it reports success if mSrcId resolves to a known device, and
        // timeout if not.
        if (mStartAddTimestamp != -1) {
            if (!findNewCamera && System.currentTimeMillis() < mOverTimeTimestamp) {
                CLLog.d(TAG, "not find new file, send  UPDATE_CAMERA_LIST " + mStartAddTimestamp);
                mMyHandler.sendEmptyMessageDelayed(UPDATE_CAMERA_LIST, 5000);
            } else {
                if (!TextUtils.isEmpty(mSrcId) && DeviceManager.getInstance().findDevice(mSrcId) != null) {
                    CLLog.d(TAG, "not find new file, MESSAGE_RESULT_SUCCESS " + mStartAddTimestamp);
                    mMyHandler.sendEmptyMessage(MESSAGE_RESULT_SUCCESS);
                } else {
                    CLLog.d(TAG, "not find new file, MESSAGE_RESULT_TIMEOUT " + mStartAddTimestamp);
                    mMyHandler.sendEmptyMessage(MESSAGE_RESULT_TIMEOUT);
                }
            }
        }
    }

    private void renameDevice() {
        // Saves the name to the server under mSrcId; success also updates the cached device and
        // replies 0, and failure replies -1.
        PurchaseManager.saveSettingByPath(mSrcId, 1, mNewDeviceName,
                new SaveSettingTask.ISaveSettingCallback() {
                    @Override
                    public void onEnd(final String srcId, int type, int pId, Object tag, int errorCode) {
                        if (errorCode == 0) {
                            CameraDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(mSrcId);
                            if (deviceInfo != null) {
                                deviceInfo.setName(mNewDeviceName);
                                DeviceManager.getInstance().updateDevice(deviceInfo);
                            }
                            sendToH5RenameResult(0);
                        } else {
                            sendToH5RenameResult(-1);
                        }
                    }
                });
    }

    /**
     * Static handler holding the activity weakly, so queued delayed messages do not keep a
     * finished activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AddDeviceH5DoorBellActivity> mActivity;

        public MyHandler(AddDeviceH5DoorBellActivity activity) {
            mActivity = new WeakReference<AddDeviceH5DoorBellActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs each step on the thread that created the handler, which is the thread that
            // built the activity.
            switch (msg.what) {
                case UPDATE_CAMERA_LIST:
                    DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER,
                            VirtualUserManager.getInstance().getRealUserToken(),
                            VirtualUserManager.getInstance().getStoreId(),
                            "",
                            "", "",0);
                    break;
                case GET_AP_WIFI_LIST:
                    mActivity.get().getWifiInfoList();
                    break;
                case SET_AP_WIFI_LIST_TO_H5:
                    mActivity.get().setToH5WifiList();
                    break;
                case START_AP_ADD_WIFI:
                    mActivity.get().addDeviceToWiFi();
                    break;
                case RENAME_DEVICE:
                    mActivity.get().renameDevice();
                    break;
                // The four result messages map to codes 0 to 3; only codes 2 and 3 pass msg.obj on
                // as text.
                case MESSAGE_RESULT_SUCCESS:
                    mActivity.get().sendToH5AddResult(0, "");
                    break;
                case MESSAGE_RESULT_TIMEOUT:
                    mActivity.get().sendToH5AddResult(1, "");
                    break;
                case MESSAGE_RESULT_ADD_BY_OTHER:
                    String data = String.valueOf(msg.obj);
                    mActivity.get().sendToH5AddResult(2, data);
                    break;
                case MESSAGE_RESULT_SERIAL_ERROR:
                    String data1 = String.valueOf(msg.obj);
                    mActivity.get().sendToH5AddResult(3, data1);
                    break;
            }
        }
    }

    /**
     * Initialized when the activity is constructed, so it exists before onCreate and before any
     * page request can post to it.
     */
    private final MyHandler mMyHandler = new MyHandler(this);
}

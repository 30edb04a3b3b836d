/*
 * Hosts a React Native page and answers its bridge calls through a HyBirdBridgeIml built in
 * createBridge from the intent extras. The activity overrides that implementation for navigation,
 * device renaming and deletion, region switching, screen brightness and the Wi-Fi settings screen.
 * Device, token and parent-MAC fields read from the intent are shared by the protocol callbacks. A
 * local broadcast can later replace the parent MAC on both the activity and the bridge. The page
 * can also open a QR-scan preview over itself, whose decoded text returns through handleDecode to
 * the callback it supplied.
 */
package com.iot.industry.rn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import dalrenor.HybridBridge;
import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridMethods;
import dalrenor.reactnative.BridgeReactPackage;
import dalrenor.reactnative.activity.VariableBundleActivity;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.event.DeleteDeviceEvent;
import com.privivel.delegate.manager.ApplicationManager;
import com.privivel.delegate.util.JumpUtils;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestReturn;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.business.adddevice.utils.CheckIdManager;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeWiredPresenter;
import com.iot.industry.business.hybirdbridge.protocol.HyBirdBridgeIml;
import com.iot.industry.business.manager.CLSDKManager;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.industry.uitls.qrcode.QRCodeUtils;
import com.iot.industry.uitls.qrcode.ScanQrcodeCallback;
import com.google.zxing.Result;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.iot.IOT;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.v2.nhe.CLSDK;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

public class CLXReactNativeActivity extends VariableBundleActivity implements ScanQrcodeCallback {

    // String type
    public static final String INTENT_KEY_ROUTER_PAGE = "INTENT_KEY_ROUTER_PAGE";

    /**
     * createBridge copies this extra into mRouterPage as well as mScreenName.
     */
    public static final String INTENT_KEY_SCREEN_NAME = "INTENT_KEY_SCREEN_NAME";
    public static final String INTENT_KEY_DEV_TYPE = "INTENT_KEY_DEV_TYPE";
    public static final String INTENT_KEY_PARENT_MAC = "INTENT_KEY_PARENT_MAC";
    public static final String INTENT_KEY_PARENT_SRC_ID = "INTENT_KEY_PARENT_SRC_ID";
    public static final String INTENT_KEY_SHARE_TOKEN = "INTENT_KEY_SHARE_TOKEN";
    /**
     * Looked up by mSrcId in createBridge and may be null. When it is null, getPk falls back to
     * the SDK product key, the name and type getters return "", and setDeviceName builds the
     * device id from the page data instead.
     */
    private CameraDeviceInfo mCameraInfo;

    // Parameters for controlling the screen brightness and sreen always keep opening
    private int mPreBrightness = -1;
    /**
     * Matched against the page's luminanceLevel ignoring case, so "High" or "HIGH" also count.
     */
    private static final String SCREEN_HIGHT = "high";
    private static final String SCREEN_NORMAL = "normal";

    /**
     * When non-empty, getToken returns it in place of the cloud login token.
     */
    private String mShareToken;

    /**
     * Non-null exactly while a scan is running; stopScan uses it to decide whether there is
     * anything to tear down.
     */
    private QRCodeUtils mQRCodeUtils;
    private TextureView mScanView;
    private AddTypeWiredPresenter.IScanResultCallBack mScanCallback;

    /**
     * toString returns the page name the JS side uses, so a constant can be compared directly with
     * route strings such as mRouterPage in closeToPage.
     */
    public enum ROUTE_PAGES {
        DEVICE_ADD_CHILDREN("deviceAddChildren"),
        ADD_MODE_LIST("addModeList");

        private final String text;

        private ROUTE_PAGES(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * toString returns each constant's digit string rather than its enum name.
     */
    public enum DEV_TYPES {
        DELAY_DEVICE("1"),
        OTHER_DEVICE("0");

        private final String text;

        private DEV_TYPES(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Registered in onCreate through registerReceiver and unregistered in onDestroy with the same
     * LocalBroadcastManager.
     */
    BroadcastReceiver mLocalReceiver;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Added in onCreate and hidden when the page first asks for its parameters.
     */
    ProgressBar mProgressBar;

    private String mScreenName;
    private String mSrcId;

    /**
     * The native modules visible to the JS bundle. BridgeReactPackage wraps getBridge(), which is
     * how the bundle reaches the HybridBridge built in createBridge.
     */
    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.asList(
                new BridgeReactPackage(getBridge()),
                new LinearGradientPackage(),
                new RNCameraPackage(),
                new PickerPackage(),
                new com.react_native_code_generator.b_2(),
                new ImagePickerPackage(),
                new LottiePackage(),
                new NetInfoPackage(),
                new PickerViewPackage()
        );
    }

    /**
     * Package-visible so the broadcast receiver can overwrite it. The bridge received its own copy
     * at construction, so both must be updated together.
     */
    String mParentMac;
    private String mRouterPage;

    /**
     * Null until createBridge runs; onActivityResult, onDestroy and the broadcast receiver all
     * dereference it.
     */
    HyBirdBridgeIml hyBirdBridgeIml;

    /**
     * All intent extras are read into fields before the protocol is built, because its overridden
     * getters return these fields whenever the page asks.
     */
    @Override
    protected HybridBridge createBridge() {

        mRouterPage = getIntent().getStringExtra(INTENT_KEY_ROUTER_PAGE);
        String devType = getIntent().getStringExtra(INTENT_KEY_DEV_TYPE);
        mParentMac = getIntent().getStringExtra(INTENT_KEY_PARENT_MAC);
        mSrcId = getIntent().getStringExtra(INTENT_KEY_PARENT_SRC_ID);
        mShareToken = getIntent().getStringExtra(INTENT_KEY_SHARE_TOKEN);
        // A missing INTENT_KEY_PARENT_SRC_ID extra leaves mSrcId null; every later use of
        // mCameraInfo checks it for null.
        mCameraInfo = DeviceManager.getInstance().findDevice(mSrcId);
        mScreenName = getIntent().getStringExtra(INTENT_KEY_SCREEN_NAME);
        // From here mRouterPage holds the screen-name extra; that value is what the protocol
        // receives as its route and what closeToPage compares with deviceAddChildren.
        mRouterPage = mScreenName;

        // Captured so the anonymous bridge subclass can start activities and finish this one.
        final Activity activity = this;

        // The protocol subclass feeds page state to the bridge, while the HyBirdBridgeIml subclass
        // replaces individual bridge handlers.
        hyBirdBridgeIml = new HyBirdBridgeIml(this, null, new ReactNativeIUIProtocol(mRouterPage, devType) {
            @Override
            public HybridBridge getBridge() {
                return CLXReactNativeActivity.this.getBridge();
            }

            @Override
            public void getPageParams(HybridMethods methods) {
                // The page asking for its parameters is taken as the sign it has loaded, so the
                // spinner is hidden after the default handling.
                super.getPageParams(methods);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public String getOperationSrcId() {
                return mSrcId;
            }

            @Override
            public String getScreenName() {
                return mScreenName;
            }

            @Override
            public String getPk() {
                // A device without a share id, or no device at all, uses the SDK's product key. A
                // device with a share id uses the real user's product key from VirtualUserManager.
                if (mCameraInfo == null || TextUtils.isEmpty(mCameraInfo.getShareId())) {
                    return CLSDK.getProductKey();
                }
                return VirtualUserManager.getInstance().getRealUserPK();
            }

            @Override
            public String getToken() {
                // A share token passed in the intent takes precedence over the logged-in cloud
                // token.
                if (!TextUtils.isEmpty(mShareToken)) {
                    return mShareToken;
                }
                return CloudManager.getInstance().getToken();
            }

            @Override
            public String getCameraName() {

                return mCameraInfo != null ? mCameraInfo.getName() : "";
            }

            @Override
            public String getDeviceType() {
                return mCameraInfo != null ? mCameraInfo.getCameraModelAlias() : "";
            }

            @Override
            public void setUpScanUI(AddTypeWiredPresenter.IScanResultCallBack callback, float heightRatio) {
                // Posted to the UI thread because startScan adds views to the content frame.
                runOnUiThread(() -> startScan(callback, heightRatio));
            }
        }, mParentMac) {
            @Override
            public void openWebPage(HybridBridgeDataModel methodsModel) {
                // The page's data is ignored; this always opens the feedback screen.
                Intent feedback = JumpUtils.createFeedbackIntent(((VariableBundleActivity) activity));
                ((VariableBundleActivity) activity).startActivity(feedback);
            }

            // Request code 10 is matched in onActivityResult, which then asks the bridge to report
            // the current Wi-Fi.
            @Override
            public void goRootWIFI(HybridBridgeDataModel methodsModel) {
                ((VariableBundleActivity) activity).startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 10);
            }

            @Override
            public void deleteDevice(HybridBridgeDataModel methodsModel) {
                // After the default deletion, the device list is refreshed from the server using
                // the entry, channel and parent MAC of the device model currently being refreshed,
                // and a DeleteDeviceEvent tells subscribers.
                super.deleteDevice(methodsModel);
                DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER, VirtualUserManager.getInstance().getRealUserToken(),
                        VirtualUserManager.getInstance().getStoreId(),
                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(),
                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                        0);
                EventBus.getDefault().post(new DeleteDeviceEvent());
            }

            @Override
            public void openPage(HybridBridgeDataModel dataModel) {
                try {
                    // Both data and subData must be valid JSON. If either fails to parse, the
                    // JSONException skips the region switch and the ADD_Device branch alike.
                    JSONObject dataObj = new JSONObject(dataModel.data);
                    JSONObject dataObj2 = new JSONObject(dataModel.subData);
                    // Region switch: the three region values are committed before the SDK
                    // environment is set up again for them (the running SDK is ended first, as
                    // IOT.init keeps a running one), then the web addresses follow the region. The
                    // activity then closes.
                    if ("reloadSeleteRegion".equals(dataObj2.optString("bridgeMsgKey"))) {
                        String bridgeMsgValue = dataObj2.optString("bridgeMsgValue");

                        // bridgeMsgValue is itself a JSON string. Text that is not valid JSON
                        // throws here and ends openPage before any preference is written.
                        JSONObject JsonMsg = new JSONObject(bridgeMsgValue);

                        String sTitle = JsonMsg.optString("title");
                        String sId = JsonMsg.optString("id");
                        String regionShortTitle = JsonMsg.optString("regionShortTitle");

                        EncryptPreference sp = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
                        sp.putString(".APP_IS_SELECT_REGION", regionShortTitle);
                        sp.putString(".APP_IS_SELECT_REGION_ID", sId);
                        sp.putString(".APP_IS_SELECT_REGION_TITLE", sTitle);
                        sp.commit();

                        IOT.uninit();
                        CLSDKManager.initSDKEnvironment();
                        URLConstant.reset();
                        // 切换服务器
                        EventBus.getDefault().postSticky(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_SELECT_COUNTRY));

                        // finish() does not return from this method, so the ADD_Device check below
                        // still runs for the same message.
                        CLXReactNativeActivity.this.finish();
                    }

                    // Matches the bundle code registered in RNUpdateVersionManager; the page's
                    // screenName becomes the starting screen of the add-device activity.
                    if ("ADD_Device".equals(dataObj.optString("jsBundle"))) {
                        String screenName = dataObj.optString("screenName");
                        Intent startIntent = JumpUtils.createAddDeviceIntent(((VariableBundleActivity) activity), screenName);
                        ((VariableBundleActivity) activity).startActivity(startIntent);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the page gets no reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void closePage(HybridBridgeDataModel methodsModel) {
                ((VariableBundleActivity) activity).finish();
            }

            // Runs on the UI thread because it changes window attributes and flags. For example,
            // luminanceLevel "high" saves the system brightness and forces the window to 255,
            // which is 1.0. A later "normal" restores the saved value, and any other level leaves
            // brightness unchanged.
            @Override
            public void adjustScreen(final HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
                ((VariableBundleActivity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String data = clxHybridBridgeProtocolDataModel.data;
                        CLH5RequestReturn clh5RequestReturn = CLH5Protocol.parseH5ReturnData(data);

                        if (data == null) {
                            return;
                        }

                        JSONObject detailInfoObj = clh5RequestReturn.getDetailInfo();
                        if (detailInfoObj == null) {
                            return;
                        }

                        String lum = detailInfoObj.optString("luminanceLevel");
                        boolean alwOn = detailInfoObj.optBoolean("alwaysOn");

                        if (SCREEN_HIGHT.equalsIgnoreCase(lum)) {
                            // The system setting is read rather than the window override, so a
                            // second "high" request still saves the user's own brightness.
                            mPreBrightness = getAppBrightness();
                            setAppBrightness(255);
                        } else if (SCREEN_NORMAL.equalsIgnoreCase(lum)) {
                            // mPreBrightness stays -1 until a "high" request has been handled, so
                            // an earlier "normal" changes nothing. It is not reset after
                            // restoring, so a repeated "normal" applies the same value again.
                            if (mPreBrightness >= 0) {
                                setAppBrightness(mPreBrightness);
                            }
                        }
                        // Applied on every call; a missing alwaysOn reads as false and clears the
                        // flag.
                        keepScreenOn(alwOn);
                    }
                });
            }

            @Override
            public void setDeviceName(final HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
                String data = clxHybridBridgeProtocolDataModel.data;
                CLH5RequestReturn clh5RequestReturn = CLH5Protocol.parseH5ReturnData(data);

                if (data == null) {
                    return;
                }

                JSONObject detailInfoObj = clh5RequestReturn.getDetailInfo();
                if (detailInfoObj == null) {
                    return;
                }
                // The name comes either as "name" or inside a "data" object with "deviceName" and "deviceId"
                JSONObject dataObj = detailInfoObj.optJSONObject("data");
                String name = detailInfoObj.optString("name");
                // Filled only from the nested data object; when the name arrives as a top-level
                // "name", deviceID stays "".
                String deviceID = "";
                if (TextUtils.isEmpty(name) && dataObj != null) {
                    name = dataObj.optString("deviceName");
                    deviceID = dataObj.optString("deviceId");
                }

                // Copied to an effectively final local so the async callback can store it on the
                // cached device.
                final String finalName = name;
                IOT.getInstance().smbUpdateDeviceName(
                        VirtualUserManager.getInstance().getRealUserToken(),
                        mCameraInfo == null ? "xxxxS_" + deviceID : mCameraInfo.getSrcId(),
                        name,
                        new CLCallback<SMBRequestResult>() {
                            @Override
                            public void onResponse(SMBRequestResult smbRequestResult) {
                                // The server refresh is requested for every response, including
                                // null and failed ones, before the result code is checked.
                                DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER, VirtualUserManager.getInstance().getRealUserToken(),
                                        VirtualUserManager.getInstance().getStoreId(),
                                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(),
                                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                                        0);
                                // Code 0 is treated as success. Only then is the page told the
                                // code as a string and the cached device renamed and saved through
                                // DeviceManager.
                                if (smbRequestResult == null || smbRequestResult.getCode() != 0) {
                                    return;
                                }

                                clxHybridBridgeProtocolDataModel.methods.setDeviceName(smbRequestResult.getCode() + "", null);
                                // With no cached device, only the page is told of the rename.
                                if (CLXReactNativeActivity.this.mCameraInfo != null) {
                                    CLXReactNativeActivity.this.mCameraInfo.setName(finalName);
                                    DeviceManager.getInstance().updateDevice(CLXReactNativeActivity.this.mCameraInfo);
                                }
                            }
                        });
            }

            // Each of the three branches finishes the activity; the route and parent MAC only
            // decide which branch runs.
            @Override
            public void closeToPage(HybridBridgeDataModel methodsModel) {
                Log.d(mParentMac, "closeToPage: " + mParentMac);
                if (mRouterPage != null &&
                        mRouterPage.equals(ROUTE_PAGES.DEVICE_ADD_CHILDREN.toString())) {
                    CLXReactNativeActivity.this.finish();
                    return;
                } else if (mParentMac != null) {
                    CLXReactNativeActivity.this.finish();
                } else {
                    CLXReactNativeActivity.this.finish();
                }
            }
        };

        return new HybridBridge(hyBirdBridgeIml);
    }

    /**
     * Shows the camera's preview over the top heightRatio of the page and scans it for a code,
     * which goes to callback.
     */
    private void startScan(AddTypeWiredPresenter.IScanResultCallBack callback, float heightRatio) {
        // Stopping first tears down any earlier preview, so at most one scan view and scanner
        // exist.
        stopScan();
        mScanCallback = callback;
        mScanView = new TextureView(this);
        ((FrameLayout) findViewById(android.R.id.content)).addView(mScanView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * heightRatio)));
        mQRCodeUtils = new QRCodeUtils(this);
        mQRCodeUtils.startScan(mScanView, this);
    }

    /**
     * Does nothing when no scan is running. It pauses and destroys the scanner before removing the
     * preview view; mScanCallback is kept.
     */
    private void stopScan() {
        if (mQRCodeUtils != null) {
            mQRCodeUtils.onPause();
            mQRCodeUtils.onDestroy();
            mQRCodeUtils = null;
            ((FrameLayout) findViewById(android.R.id.content)).removeView(mScanView);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // The scan stops before the callback runs, so one decoded code produces a single callback;
        // the extra bundle is not used.
        stopScan();
        if (mScanCallback != null) {
            mScanCallback.onScanResult(rawResult.getText());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the Wi-Fi settings opened by goRootWIFI, whatever the result code, makes
        // the bridge report the current Wi-Fi to the page.
        if (requestCode == 10) {
            HybridBridgeDataModel hybridBridgeProtocolDataModel = new HybridBridgeDataModel();
            hybridBridgeProtocolDataModel.methodName = "currentWIFI";
            hyBirdBridgeIml.currentWIFI(null);
        }
    }

    /**
     * Acquiring the system screen brightness
     * @return return the value of brightness, 100 if the setting is missing
     */
    public int getAppBrightness() {
        // Settings.System.SCREEN_BRIGHTNESS is usually 0 to 255, the same scale setAppBrightness
        // expects.
        int value = 100;
        try {
            value = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set the brightness of window
     * @param brightness the brightness value
     */
    public void setAppBrightness(int brightness) {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // -1 removes the override so the window follows the system brightness. Zero and other
        // negative values are raised to 1, giving 1/255 ≈ 0.004, and 255 maps to 1.0.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255.0f;
        }
        // The attributes are applied on the UI thread, since window changes must happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Set whether let the screen always be opeing
     * @param keepOn if true, we must set the sceen always being opening and vice versa
     */
    public void keepScreenOn(boolean keepOn) {
        // FLAG_KEEP_SCREEN_ON only keeps the display awake while this window is visible.
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the app as going to the background each time this activity pauses; onResume
        // reports the opposite.
        ApplicationManager.getInstance().onAppGoBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationManager.getInstance().onAppGoFront();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the React instance manager that this activity is the resumed host and back-button
        // handler as soon as it is created.
        mReactInstanceManager.onHostResume(this, this);
        registerReceiver();

        ScreenUtils.setWindowStatusBarColor(this, R.color.clr_transparent_white);

        // Created after super.onCreate so the content frame exists. Added last so it sits above
        // the React view.
        mProgressBar = createProgressBar(this, null);

        CheckIdManager.getInstance().init();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here, the bridge implementation is destroyed, and a running
        // scan's preview and scanner are released.
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);

        hyBirdBridgeIml.onDestroy();
        stopScan();
    }

    /**
     * Centres a wrap-content spinner in the content frame. A null drawable keeps the default
     * indeterminate animation, which is what onCreate requests.
     */
    private ProgressBar createProgressBar(Activity activity, Drawable drawable) {
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setLayoutParams(params);
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }

        layout.addView(progressBar);

        return progressBar;
    }

    /**
     * Uses the application-context LocalBroadcastManager, so only in-process broadcasts reach it.
     * Each broadcast overwrites the parent MAC on the activity and on the bridge, even with null
     * when the extra is missing.
     */
    void registerReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(IPCamApplication.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(".GetDelaySRCID");
        mLocalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mParentMac = intent.getStringExtra(".src");
                hyBirdBridgeIml.mParentMac = mParentMac;
            }
        };
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }
}

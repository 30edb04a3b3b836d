/*
 * Global app configuration kept in static fields, most of them mutable at runtime. The static
 * block adjusts some defaults according to the OEM copied from Constant. The OEM enum loads
 * product keys, secrets and general flags once from the raw key ini resource in initData. Its key
 * getters and setters choose between the domestic and the international variant using SUPPORT_IPC
 * at the moment of the call. initData sets that flag from EnvInt and setAppEnvConfig can change it
 * later, so the key returned depends on which of these ran last. Key getters return null until
 * initData has run.
 */
package com.privivel.delegate.constant;

import android.content.Context;
import android.text.TextUtils;

import com.privivel.delegate.R;
import com.privivel.delegate.util.SystemUtils;
import com.iot.common.IPCamApplication;
import com.iot.common.file.IniReader;
import com.bradevio.clhttpclient.CloudManager;

import java.util.HashMap;

public class AppSetting {
    /**
     * Copied from Constant when the class loads, and it chooses the branch taken in the static
     * block below.
     */
    public static final OEM oem = Constant.oem;
    public static final boolean SHOW_WEB_SSL_WARNING = false; //网页是否显示SSL证书错误

    public static final String VideoQuality_High = "High";
    public static final String VideoQuality_Medium = "Medium";
    public static final String VideoQuality_Low = "Low";

    public static final String LBSType_CameraTurnOnOff = "1";
    public static final String LBSType_CloudRecording = "2";
    public static final String LBSType_Alerts = "3";

    public static boolean SUPPORT_MULTI_PLAYER = false;

    public static String LiveViewDeviceID = null;

    public static boolean USE_PLAYER_SNAPSHOT_FOR_THUMBNAIL = false;//amba

    // 每隔15秒秒刷一次预览图片
    public static final int GetPreviewReguralInternal = 15 * 1000;
    /**
     * Preview refresh intervals in milliseconds: 60 * 1000 gives 60 000 ms, against 15 000 ms for
     * the regular interval.
     */
    public static final int GetPreviewLongInternal = 60 * 1000;

    /**
     * 30 * 60 * 1000 gives 1 800 000 ms, which is 30 minutes.
     */
    public static final int ChangeGetPreviewInternalTimeOut = 30 * 60 * 1000;

    /**
     * Channel 2 is the one named "720p", and fullRelayChannelName takes that name.
     */
    public static final long ChannelId = 2;
    private static final long Channel_720p = 2;
    private static final String ChannelName_720p = "720p";
    public static final String fullRelayChannelName = ChannelName_720p;

    public final static boolean APP_IS_KILL_STATE = true;
    /**
     * set this to true if you want to generated
     * the notification from sdk stored in file.
     */
    public static final boolean OutputNotificationToFile = false;
    public static boolean DisplayNotification = false;

    public static String PACKAGES_PURCHASE_SUCCESS_ENTER = "-1";

    public static boolean RecvNotification = true;

    /**
     * Reads SUPPORT_IPC at call time, so it returns 300 after domestic setup and 15 * 60 = 900
     * otherwise.
     */
    public static int getIdleTime() {
        return AppSetting.SUPPORT_IPC ? 300 : 15 * 60;
    }

    /**
     * 5 * 60 * 1000 gives 300 000 ms. The static block replaces it with -1 for IPCInternational.
     */
    public static int StartFlowSaverTimeOut = 5 * 60 * 1000;
    public static int EVENT_PLAY_TIME_CACHE = 0;
    public static int GetPreviewInternal = 15000;

    public static boolean SUPPORTSHOWVIDEOINFOINLIVE = true;
    // is support face detection
    public static boolean SUPPORTFACEDETECTION = false;
    // is support face recognition
    public static boolean SUPPORTFACERECOGNITION = false;
    public static final int SensitiveMinValue = 80;
    //时区支持
    public static boolean SUPPORTTIMEZONE = true;
    //是否显示引导页
    public static boolean SUPPORT_SHOW_TUTORIAL_PAGE = false;
    //支持集合的渲染方式
    public static boolean UseOpenGlRender = true;

    public static int WidgetAlarmTime = 30;
    /**
     * Default only; initData and setAppEnvConfig overwrite it together with
     * SUPPORT_IPC_INTERNATIONAL.
     */
    public static boolean SUPPORT_IPC = false;
    public static boolean SUPPORT_IPC_INTERNATIONAL = true;
    public static boolean ShowUpdateCameraSuccessDialog = false;
    public static boolean USE_TK_DOOR_BELL = false;
    public static boolean USE_NB_DOOR_LOCK = false;
    //是否是商业化
    public static boolean IS_BUSINESS_VERSION = true;

    /**
     * Add-camera solution code that both OEM constants are built with.
     */
    public static final int SOLUTION_QRCODE = 3;

    public static boolean IS_APP_SECUSCCLOUD = false;
    public static boolean IS_SUPPORT_SETTING = true;


    static {
        // Static initializers run in the order they are written, so this runs after
        // SUPPORTTIMEZONE = true. With Constant.oem set to IPC, the time zone flag ends up false.
        if (oem == OEM.IPC) {
            SUPPORTTIMEZONE = false;
        } else if (oem == OEM.IPCInternational) {
            StartFlowSaverTimeOut = -1;
        }
    }

    public static final long DoorbellEnableSettingTimeout = 120 * 1000;

    /**
     * Each constant carries an index and an add-camera solution code. The same instance also holds
     * the configuration that initData loads.
     */
    public enum OEM {
        IPC(37,SOLUTION_QRCODE),
        IPCInternational(39,SOLUTION_QRCODE);

        private int index;
        private int addCameraSolution;

        OEM(int index, int addCameraSolution) {
            this.index = index;
            this.addCameraSolution = addCameraSolution;
        }

        public int getIndex() {
            return index;
        }

        public int getSolution() {
            return addCameraSolution;
        }

        public String getCode() {
            return "amba";
        }


        /**
         * Keys and secrets come in pairs: the plain field is the domestic variant and the Int
         * field is the international one.
         */
        private String oriProductKey, productKey, productKeyInt;
        private String productQRKey, productQRKeyInt;
        private String productSecret, productSecretInt;
        private String modelId;
        private String upnsSendId;
        /**
         * Makes initData run only once; later calls do nothing, even when given a different
         * context.
         */
        private boolean inited = false;
        private boolean isSupportFishEyeSupport = true;
        private String appName;
        private String apStart;//开启AP模式的前缀，默认是NHE_
        private boolean showAPToolInLoginPage = false;

        /**
         * Reads the key and general sections of R.raw.key into the fields. productKey and
         * oriProductKey come from the same entry, so setProductKey can later change productKey
         * while getOriProductKey still returns the file value.
         */
        public void initData(Context context) {
            if (!inited) {
                IniReader r = new IniReader(context, R.raw.key);
                productKey = r.getValue("key", "Key");
                oriProductKey = r.getValue("key", "Key");
                productKeyInt = r.getValue("key", "key_Int");

                productQRKey = r.getValue("key", "QRKey");
                productQRKeyInt = r.getValue("key", "QRKey_Int");

                productSecret = r.getValue("key", "Secret");
                productSecretInt = r.getValue("key", "Secret_Int");

                modelId = r.getValue("key", "ModelId");

                upnsSendId = r.getValue("key", "UPNSSendId");

                // use player capture picture on thumbnail
                String supportUsePlayerCaptureForThumbnail = r.getValue("general", "supportUsePlayerCaptureForThumbnail");
                // Only "1", in any case, switches snapshot thumbnails on. Other values leave the
                // static flag unchanged and never switch it off.
                if (!TextUtils.isEmpty(supportUsePlayerCaptureForThumbnail) && "1".equalsIgnoreCase(supportUsePlayerCaptureForThumbnail)) {
                    USE_PLAYER_SNAPSHOT_FOR_THUMBNAIL = true;
                }

                String fishEyeSupport = r.getValue("general", "supportFishEyeBackgroud");
                if (!TextUtils.isEmpty(fishEyeSupport)) {
                    // Boolean.parseBoolean gives true only for "true" in any case, so "yes" yields
                    // false; if the entry is missing, the default true stays.
                    isSupportFishEyeSupport = Boolean.parseBoolean(fishEyeSupport);
                }

                apStart = r.getValue("general", "apStart");
                if (TextUtils.isEmpty(apStart)) {
                    // When the entry is missing or empty, the AP prefix falls back to NHE_.
                    apStart = "NHE_";
                }

                String shareCloud = r.getValue("general", "showToolInLoginPage");
                // Any non-empty value other than "0" shows the tool; "2", for example, gives true.
                showAPToolInLoginPage = !TextUtils.isEmpty(shareCloud) && !"0".equalsIgnoreCase(shareCloud);

                //EN：国内版   INT：国际
                String env = r.getValue("general", "EnvInt");
                // Only an EnvInt of exactly "1" selects the international setup, which sets
                // SUPPORT_IPC to false and the two international flags to true. Any other value
                // selects the domestic setup.
                boolean envInt =  (!TextUtils.isEmpty(env) && "1".equals(env));

                AppSetting.SUPPORT_IPC_INTERNATIONAL = envInt;
                AppSetting.SUPPORT_IPC = !envInt;
                AppSetting.ShowUpdateCameraSuccessDialog = envInt;

                // Builds a one-entry map from product key to secret and passes it to CloudManager
                // through setPkMap.
                HashMap<String, String> map = new HashMap<>();
                String extraPk = "YOUR_PRODUCT_KEY";
                String extraSk = "YOUR_PRODUCT_SECRET";
                map.put(extraPk, extraSk);
                CloudManager.getInstance().setPkMap(map);

                // Set only at the end, so if an exception stops the reading part-way, inited stays
                // false and the next call reads the file again.
                inited = true;
            }
        }

        /**
         * Flips the same three flags that initData sets from EnvInt, without reloading anything.
         * Later key getters and setters then use the other variant.
         */
        public void setAppEnvConfig(boolean isDomestic) {
            AppSetting.SUPPORT_IPC_INTERNATIONAL = !isDomestic;
            AppSetting.SUPPORT_IPC = isDomestic;
            AppSetting.ShowUpdateCameraSuccessDialog = !isDomestic;
        }


        /**
         * For example, after setAppEnvConfig(false), SUPPORT_IPC is false and this returns
         * productKeyInt.
         */
        public String getProductKey() {
            String key = SUPPORT_IPC ? productKey : productKeyInt;
            return key;
        }

        public String getOriProductKey() {
            return oriProductKey;
        }

        /**
         * Writes only the variant for the current environment and leaves the other one as it was.
         */
        public void setProductKey(String productKey) {
            if (AppSetting.SUPPORT_IPC) {
                this.productKey = productKey;
            } else {
                this.productKeyInt = productKey;
            }
        }

        public String getProductQRKey() {
            String key = SUPPORT_IPC ? productQRKey : productQRKeyInt;
            return key;
        }

        public void setProductQRKey(String productQRKey) {
            if (AppSetting.SUPPORT_IPC) {
                this.productQRKey = productQRKey;
            } else {
                this.productQRKeyInt = productQRKey;
            }
        }

        public String getProductSecret() {
            String secret = SUPPORT_IPC ? productSecret : productSecretInt;
            return secret;
        }

        public void setProductSecret(String productSecret) {
            if (AppSetting.SUPPORT_IPC) {
                this.productSecret = productSecret;
            } else {
                this.productSecretInt = productSecret;
            }
        }

        public String getModelId() {
            return modelId;
        }

        public boolean isSupportFishEyeSupport() {
            return isSupportFishEyeSupport;
        }

        public String getApStart() {
            return apStart;
        }

        /**
         * Returns an empty string instead of null when no send id was loaded.
         */
        public String getSendId() {
            return !TextUtils.isEmpty(upnsSendId) ? upnsSendId : "";
        }

        /**
         * Loads the name lazily and caches it. A null context with nothing cached returns null.
         */
        public String getAppName(Context context) {
            if (TextUtils.isEmpty(appName) && context != null) {
                appName = context.getString(R.string.app_name);
            }
            return appName;
        }

        public boolean isShowAPToolInLoginPage() {
            return showAPToolInLoginPage;
        }

        /**
         * True when SystemUtils.getVersionNO() is at least 21.
         */
        public boolean isSupportHwDecode() {
            return SystemUtils.getVersionNO() >= 21;
        }

        /**
         * A new array is built on each call, so changing the returned array does not affect later
         * callers.
         */
        public int[] getVideoAspectRatio() {
            return new int[]{16, 9};
        }

        public int[] getMotionRowCol() {
            return new int[]{5, 5};
        }

        /**
         * Unlike the values cached by initData, this and the ads getters below build a new
         * IniReader over R.raw.key on each call. They use the application context, so they do not
         * depend on initData having run.
         */
        public String getMiPushId() {
            Context context = IPCamApplication.getContext();
            IniReader r = new IniReader(context, R.raw.key);
            return r.getValue("MiPush", "id");
        }

        public String getMiPushSecret() {
            Context context = IPCamApplication.getContext();
            IniReader r = new IniReader(context, R.raw.key);
            return r.getValue("MiPush", "key");
        }

        public String getAdsAppId() {
            Context context = IPCamApplication.getContext();
            IniReader r = new IniReader(context, R.raw.key);
            return r.getValue("ads", "APP_ID");
        }

        public String getAdsPosId() {
            Context context = IPCamApplication.getContext();
            IniReader r = new IniReader(context, R.raw.key);
            return r.getValue("ads", "POS_ID");
        }

        /**
         * Parses supportAddTypes from the general section and falls back to 7 when the entry is
         * missing or empty.
         */
        public int getSupportAddTypes() {
            Context context = IPCamApplication.getContext();
            IniReader r = new IniReader(context, R.raw.key);
            String types = r.getValue("general", "supportAddTypes");
            if (!TextUtils.isEmpty(types)) {
                return Integer.valueOf(types);
            }

            //default value
            return 7;
        }
    }
}

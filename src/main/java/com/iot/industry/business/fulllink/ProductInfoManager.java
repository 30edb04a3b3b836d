/*
 * Holds product-level settings fetched from the server. getProductInfo requests the product key
 * info, and its callback passes the attributes JSON to parse, which fills the URL, switch and
 * idle-time fields and sets isInited. Before a successful parse the getters return defaults: null
 * URLs, 0 flags, and 1 for the two return-playback switches. CLGPManager reads
 * getSupportUploadFullLinkLog to decide whether to report at all. init is a separate step that
 * copies a bundled raw resource to a temporary file and then deletes it.
 */
package com.iot.industry.business.fulllink;

import android.content.Context;
import android.text.TextUtils;

import com.iot.industry.R;
import com.bradevio.iot.IOT;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.industry.module.log.AppLogger;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetProductKeyInfoResult;
import com.v2.nhe.CLSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoManager {
    private static final String TAG = "ProductInfoManager";

    private static final String PURCHASE_URL = "PURCHASE_URL";
    private static final String FRTutorialUrl = "registerUrl";
    private static final String NewFRTutorialUrl = "newregisterUrl";
    private static final String ProductKey = "key";
    private static final String Server_Support_On_Off_Schedule = "OpenScheduleOnOff";
    private static final String Support_Play_SD_Card_By_Return = "playbackReturn";
    private static final String Support_Play_Live_By_Return = "liveReturn";
    private static final String Support_FULL_LINK = "appTrackLog";
    private static final String RefreshTime = "playIdleTime";//空闲时间
    private static final String VipRefreshTime = "vipPlayIdleTime";//Vip空闲时间

    private String mPurchaseUrl;
    private String mProductKey;
    private String mFRTutorialVideoUrl;
    private String mNewFRTutorialVideoUrl;

    /**
     * Static, so the value is shared across calls and set only by parse.
     */
    private static int mRefreshDivideTime;//给免费设备提供的刷新时间
    private static int mVipRefreshTime;//Vip设备的刷新时间

    private int mServerSupportOnOffSchedule;
    /**
     * Default 1 makes isSupportPlaySDCardByReturn false until a reply sets the value to 0.
     */
    private int mSupportPlaySDCardByReturn = 1;
    private int mSupportPlayLiveByReturn = 1;
    /**
     * Default 0 stops CLGPManager from reporting anything until a parsed reply sets a non-zero
     * value.
     */
    private int mSupportUploadFullLinkLog;
    private boolean isInited = false;

    private static ProductInfoManager instance = null;

    private ProductInfoManager() {
    }

    public int getSupportUploadFullLinkLog() {
        return mSupportUploadFullLinkLog;
    }

    public String getmNewFRTutorialVideoUrl() {
        return mNewFRTutorialVideoUrl;
    }

    /**
     * Created lazily without locking. getProductInfo locks on this instance, so getInstance must
     * have run before it.
     */
    public static ProductInfoManager getInstance() {
        if (null == instance) {
            instance = new ProductInfoManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (!TextUtils.isEmpty(mProductKey))
            return;

        ConfigFileManager.init(context);
        // The temp file lives in ConfigFileManager's files directory, which is why
        // ConfigFileManager.init runs first.
        File appIcon = new File(ConfigFileManager.getFilesDir(), "temp");

        FileOutputStream fos = null;
        InputStream in = null;
        try {
            if (!appIcon.getParentFile().exists()) {
                appIcon.getParentFile().mkdirs();
            }
            if (appIcon.exists()) {
                appIcon.delete();
            }
            fos = new FileOutputStream(appIcon);
            in = context.getResources().openRawResource(R.raw.icon_app);
            byte[] buffer = new byte[1024];
            int length = 0;
            appIcon.createNewFile();
            // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte resource
            // is written as 1024, 1024 and 452 bytes.
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            in.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the copy succeeded, so no temp file is left after init.
        appIcon.delete();
    }

    public String getProductKey() {
        return mProductKey;
    }

    public boolean getProductInfo() {
        // The lock covers only issuing the request, so a second call made before the reply arrives
        // sends another request.
        synchronized (instance) {
            if (!isInited) {
                IOT.getInstance().getProductKeyInfoT(CLSDK.getProductKey(), new CLCallback<GetProductKeyInfoResult>() {
                    @Override
                    public void onResponse(GetProductKeyInfoResult result) {
                        // Failed or empty replies leave isInited unchanged, so a later call sends
                        // the request again.
                        if (result != null && result.getFailflag() == 0 && result.getAttributes() != null) {
                            String info = result.getAttributes().getAsJsonObject().toString();
                            AppLogger.trace("info = " + info);
                            isInited = parse(info);
                        }
                    }
                });
            }
        }
        // Returns the flag as it stands now. It turns true only after the callback has run and
        // parse has succeeded.
        return isInited;
    }

    public boolean isInit() {
        return isInited;
    }

    private boolean parse(String value) {
        AppLogger.trace(TAG, "getProductKeyInfo is " + value);
        // Empty text and malformed JSON both return false without changing any field, since only
        // the JSONObject constructor can throw here.
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jresponse = new JSONObject(value);
                mPurchaseUrl = jresponse.optString(PURCHASE_URL);
                mFRTutorialVideoUrl = jresponse.optString(FRTutorialUrl);
                mNewFRTutorialVideoUrl = jresponse.optString(NewFRTutorialUrl);
                mServerSupportOnOffSchedule = jresponse.optInt(Server_Support_On_Off_Schedule);
                mSupportPlaySDCardByReturn = jresponse.optInt(Support_Play_SD_Card_By_Return, 1);
                mSupportPlayLiveByReturn = jresponse.optInt(Support_Play_Live_By_Return, 1);
                mSupportUploadFullLinkLog = jresponse.optInt(Support_FULL_LINK, 0);
                // Both idle times fall back to the same AppSetting idle time when the key is
                // absent.
                mRefreshDivideTime = jresponse.optInt(RefreshTime, AppSetting.getIdleTime());
                mVipRefreshTime = jresponse.optInt(VipRefreshTime, AppSetting.getIdleTime());
                AppLogger.trace("mVipRefreshTime = " + mVipRefreshTime);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    /**
     * 获取教程视频地址
     */
    public String getFRTutorialVideoUrl() {
        return mFRTutorialVideoUrl;
    }

    public String getPurchaseUrl() {
        return mPurchaseUrl;
    }


    public int getServerSupportOnOffSchedule() {
        return mServerSupportOnOffSchedule;
    }

    public boolean isSupportPlaySDCardByReturn() {
        // Only 0 counts as supported, so the default 1 and any other value give false.
        return mSupportPlaySDCardByReturn == 0;
    }

    public boolean isSupportPlayLiveByReturn() {
        return mSupportPlayLiveByReturn == 0;
    }

    public int getRefreshDevideTime() {
        return mRefreshDivideTime;
    }

    public int getVipRefreshTime() {
        return mVipRefreshTime;
    }
}

/*
 * Configures and starts the IoT SDK from settings kept in an encrypted preference file, and sends
 * pause or resume commands to GB-type camera streams. initSDKEnvironment first chooses the
 * region-based app environment, storing default region values on first run. It then initialises
 * the SDK against a staging or production server, and an app flag decides whether the
 * international variant of each is used.
 */
package com.iot.industry.business.manager;

import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.uitls.TimeZoneUtils;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GBAPIResult;
import com.bradevio.iot.IOT;
import com.v2.nhe.dns.CLDNS;

public class CLSDKManager {

    public static void initSDKEnvironment() {
        EncryptPreference encryptPreferences = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
        // When the flag is absent it defaults to false, so production is used.
        boolean isStg = encryptPreferences.getBoolean("Environment", false);

        // The region id is never written here; when absent it falls back to "86" in a domestic
        // time zone and to an empty string otherwise.
        String regionId = encryptPreferences.getString(".APP_IS_SELECT_REGION_ID", TimeZoneUtils.isDomesticTimeZone() ? "86" : "");
        String regin = encryptPreferences.getString(".APP_IS_SELECT_REGION", "");
        // No saved region means first setup: a default region code and its localized title are
        // stored from the time zone, and the environment is configured from the time zone
        // directly.
        if(TextUtils.isEmpty(regin)){
            encryptPreferences.putString(".APP_IS_SELECT_REGION", TimeZoneUtils.isDomesticTimeZone() ? "CN" : "HKG");
            encryptPreferences.putString(".APP_IS_SELECT_REGION_TITLE", IPCamApplication.getContext().getString(TimeZoneUtils.isDomesticTimeZone() ? R.string.phonelogin_nomal_country : R.string.phonelogin_nomal_country_en));
            encryptPreferences.commit();
            AppSetting.oem.setAppEnvConfig(TimeZoneUtils.isDomesticTimeZone()); //设置初始化国家环境
        }else {
            // Only a region id of exactly "86" selects the domestic configuration; any other id,
            // including an empty one, selects the other.
            AppSetting.oem.setAppEnvConfig(regionId.equals("86"));
        }
        //根据 是否支持国际化版本，区分判断请求地址
        CLDNS.ServerEnv stg = AppSetting.SUPPORT_IPC_INTERNATIONAL ? CLDNS.ServerEnv.StgInt : CLDNS.ServerEnv.Stg;
        CLDNS.ServerEnv pro = AppSetting.SUPPORT_IPC_INTERNATIONAL ? CLDNS.ServerEnv.ProInt : CLDNS.ServerEnv.Pro;
        // The init call below picks stg or pro from the stored flag.
        Logger.d("isStg: " + isStg + " stg :" + stg + " pro :" + pro);
        IOT.init(IPCamApplication.getContext(), AppSetting.oem.getProductKey(), AppSetting.oem.getProductSecret(), isStg ? stg : pro);
    }

    public static void gbPausePlayer(CameraDeviceInfo deviceInfo) {
        // Non-GB devices are ignored, and the callback only logs the result, so a failed command
        // is not reported to the caller.
        if (deviceInfo.isGBDevice())
            IOT.getInstance().gbMediaControl(deviceInfo.getSrcId(), "pause", new CLCallback<GBAPIResult>() {
                @Override
                public void onResponse(GBAPIResult result) {
                    Logger.d("gbMediaControl pause:" + result);
                }
            });
    }

    public static void gbResumePlayer(CameraDeviceInfo deviceInfo) {
        if (deviceInfo.isGBDevice())
            IOT.getInstance().gbMediaControl(deviceInfo.getSrcId(), "resume", new CLCallback<GBAPIResult>() {
                @Override
                public void onResponse(GBAPIResult result) {
                    Logger.d("gbMediaControl resume:" + result);
                }
            });
    }
}

/*
 * Supplies a React Native screen with its start-up parameters. Only getPageParams does real work:
 * it gathers the stored environment and region choice, app and OS facts, account, network and
 * device details into one map and hands it to the HybridMethods callback. The route page given to
 * the constructor is sent as routerPage. Every other IUIProtocol method is empty or returns null
 * or false. getPageParams reads several of those getters through the instance, so in this class
 * their keys carry null unless a subclass overrides them.
 */
package com.iot.industry.rn;

import android.os.Build;

import dalrenor.HybridBridge;
import dalrenor.HybridMethods;

import com.privivel.delegate.constant.AppSetting;
import com.iot.cljsbridge.IpGetUtil;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeWiredPresenter;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clsdk.constants.SessionDef;
import com.v2.nhe.common.utils.ClSDKUtils;
import com.v2.nhe.common.utils.LocaleUtils;

import java.util.HashMap;

public class ReactNativeIUIProtocol implements IUIProtocol {

    /**
     * The constructor always overwrites these empty initial values with its arguments, which may
     * themselves be null.
     */
    public String mRouterPage = "";
    public String mDevType = "";

    public ReactNativeIUIProtocol(String routerPage, String devType) {
        this.mRouterPage = routerPage;
        this.mDevType = devType;
    }

    @Override
    public void openPage(String event) {

    }

    @Override
    public void newPage(String event) {

    }

    @Override
    public void closePage(String event) {

    }

    @Override
    public void closeAllPages(String event) {

    }

    @Override
    public void setTheme(String event) {

    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public boolean isChangeWiFiMode() {
        return false;
    }

    @Override
    public boolean setCameraName() {
        return false;
    }

    @Override
    public String getCameraName() {
        return null;
    }

    @Override
    public String getPk() {
        return null;
    }

    @Override
    public void adjustScreen(String event) {

    }

    @Override
    public void setUpScanUI(AddTypeWiredPresenter.IScanResultCallBack callback, float heightRatio) {

    }

    @Override
    public String getDeviceType() {
        return null;
    }

    @Override
    public void toPurchase(String event) {

    }

    @Override
    public void showCancelAlert() {

    }


    @Override
    public void goBuyServiceTrial(String event) {

    }

    @Override
    public void closeToPage(String event) {

    }

    @Override
    public void getPageParams(HybridMethods cb) {
        EncryptPreference preference = EncryptPreference.getInstance(IPCamApplication.getContext(),
                "GeneralInfo");
        // Both values come from the encrypted "GeneralInfo" store; a missing staging flag means
        // production and a missing region gives an empty string.
        boolean stagingEnvironment = preference.getBoolean("Environment", false);
        String regionShortTitle = preference.getString(".APP_IS_SELECT_REGION", "");

        // The international build setting and the staging flag pick one of four values, e.g. an
        // international build with staging set gives "stgInt", a domestic build without it gives
        // "pro".
        String platform;
        if (AppSetting.SUPPORT_IPC_INTERNATIONAL) {
            platform = stagingEnvironment ? "stgInt" : "proInt";
        } else {
            platform = stagingEnvironment ? "stg" : "pro";
        }

        // The device may be null; the hasPackage entry below treats that case explicitly, and
        // deviceId reuses the same source id.
        CameraDeviceInfo device = DeviceManager.getInstance().findDevice(getOperationSrcId());
        HashMap<String, Object> param = new HashMap<>();
        String appName = IPCamApplication.getContext().getResources().getString(R.string.app_name);
        param.put("appName", appName);
        // For example, a device on API level 33 reports "android_33".
        String osVersion = "android_"+Build.VERSION.SDK_INT;
        param.put("bundleId", "com.woapp.cloudview");
        param.put("appVersion", "1.0.7");
        param.put("productKey", getPk());
        param.put("osVersion", osVersion);
        param.put("token", getToken());
        // an unknown device counts as having a package
        param.put("hasPackage", device == null || !device.isExpired() ? 1 : 0);
        param.put("lang", LocaleUtils.getLocale());
        param.put("username", CloudManager.getInstance().getAccount());
        param.put("protocolVersion", "1");
        param.put("fromResourceId", SessionDef.getSelfSrcId(IPCamApplication.getContext()));
        param.put("macAddress", ClSDKUtils.getMacAddress(IPCamApplication.getContext()));
        param.put("ipAddress", IpGetUtil.getIPAddress(IPCamApplication.getContext()));
        // Only routerPage comes from a field; devType is read through getDeviceType, so the
        // constructor's device type is not what is sent.
        param.put("routerPage", mRouterPage);
        param.put("devType", getDeviceType());
        param.put("deviceId", getOperationSrcId());
        param.put("storeId", VirtualUserManager.getInstance().getStoreId());
        param.put("environment",platform);
        param.put("regionShortTitle",regionShortTitle);
        param.put("cameraName",getCameraName());

        AccountInfo info =  CloudManager.getInstance().getAccountInfo();

        Logger.d("getPageParams------->"+param);
        Logger.d("getPageParams------->"+info.toString());

        // Any exception from the callback is printed and swallowed, so getPageParams returns
        // normally even if the bridge rejects the map.
        try {
            cb.getPageParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMsg(String event) {

    }

    @Override
    public void setPageTitle(String pageTitle) {

    }

    @Override
    public void returnPage(String event) {

    }

    @Override
    public void pushPage(String event) {

    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public HybridBridge getBridge() {
        return null;
    }

    @Override
    public String getOperationSrcId() {
        return null;
    }
}

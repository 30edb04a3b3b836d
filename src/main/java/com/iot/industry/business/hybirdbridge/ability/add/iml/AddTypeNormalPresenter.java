/*
 * Handles general requests from the hybrid web page during device adding. It replies through each
 * request's HybridBridgeDataModel methods or, when there is no model, through the UI protocol's
 * bridge. Saving a device setting (fisheye install mode or device name) goes through
 * PurchaseManager.saveSettingByPath, and the cached CameraDeviceInfo changes only when the
 * callback reports error code 0. The current Wi-Fi query first asks for location permission, then
 * reads the connection and scan results to report BSSID, SSID, security type and signal level. The
 * network check task is kept in a field so a later stop request can end it, and onDestroy notifies
 * the registered destroy listeners.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import dalrenor.HybridBridgeDataModel;

import com.example.permissionlib.PermissionManager;
import com.example.permissionlib.PermissionResultCallback;
import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.iot.async.BackgroundTask;
import com.iot.common.util.RxJavaUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.business.adddevice.CheckWifiStatusTask;
import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.IdestroyPresenter;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  通用方法
 */
public class AddTypeNormalPresenter extends AddTypeBasePresenter implements IAddTypeProtocol.BaseProtocol {

    /**
     * Security codes reported to the page by getCurrentWiFiInfo; SECURITY_NONE and the -1 used
     * when no scan result matches are both sent to the page as null.
     */
    static final int SECURITY_NONE = 0;
    static final int SECURITY_WPA = 1;
    static final int SECURITY_WPA2 = 2;
    static final int SECURITY_WEP = 3;
    static final int SECURITY_WPA_WPA2 = 4;


    //全景模式
    public final static int MODE_TOP = 1;
    //壁式模式
    public final static int MODE_WALL = 2;

    private BackgroundTask mNvrListTask;
    private List<IdestroyPresenter> mDestroyListener = new ArrayList<>();
    private CheckWifiStatusTask mCheckWifiStatusTask;

    public AddTypeNormalPresenter(Context context, IUIProtocol uiListener) {
        super(context, uiListener);
    }

    @Override
    public void addDeviceWays(HybridBridgeDataModel resultModel) {
    }

    @Override
    public void addDeviceStart(HybridBridgeDataModel resultModel) {
    }

    @Override
    public void openPageToApLink(HybridBridgeDataModel resultModel) {
    }


    @Override
    public void getNvrList(final HybridBridgeDataModel resultModel) {
        getNvrListAsync(resultModel);

    }

    @Override
    public void goDeviceUnbind(HybridBridgeDataModel resultModel){
    }

    private void getNvrListAsync(HybridBridgeDataModel clxBridgeProtocolDataModel) {
    }

    @Override
    public void currentWIFI(HybridBridgeDataModel resultModel) {
        getCurrentWiFiInfo(resultModel);
    }

    @Override
    public void addDeviceCancelConfirm(HybridBridgeDataModel resultModel) {
        if(mUIProtocol != null){
            mUIProtocol.showCancelAlert();
        }
    }

    /**
     * 鱼眼安装模式设置
     *  installType : 鱼眼安装方式（1墙上安装，2天花板上安装）
     */
    @Override
    public void fishEyeSetting(HybridBridgeDataModel resultModel) {
        JSONObject content = HyUtil.parseContent(resultModel);
        if(content == null){
            return;
        }
        /**
         * 按本次的安装方式配置鱼眼模式
         */
        int installType = content.optInt("installType");
        // Only installType 1 selects MODE_WALL; 2, any other value, or a missing key (optInt gives
        // 0) selects MODE_TOP, so installType 2 saves mode 1.
        int configValue = 1 == installType ? MODE_WALL : MODE_TOP;
        // The save only runs if findDevice returns a device for the page's deviceId.
        setUpFishEyeMode(configValue,content.optString("deviceId"));
    }

    /**
     * 配置鱼眼的安装方式
     */
    private void setUpFishEyeMode(final int mode,String srcId){
        final CameraDeviceInfo mCameraInfo = DeviceManager.getInstance().findDevice(srcId);
        if(mCameraInfo == null){
            return;
        }
        // The cached install position changes only after the save succeeds (errCode 0), so a
        // failed save leaves the old value in place.
        // 167 is the request (SaveSettingTask's fisheyeInstallPos), not a subrequest of 1793.
        PurchaseManager.saveSettingByPath(mCameraInfo.getSrcId(), 167, 0, Integer.valueOf(mode),
                new SaveSettingTask.ISaveSettingCallback() {
                    @Override
                    public void onEnd(String path, int index, int inputValue, Object outputValue, int errCode) {
                        if (0 == errCode)
                        {
                            // The mode is cached as text, so MODE_WALL is stored as "2".
                            mCameraInfo.setFisheyeInstallPos(String.valueOf(mode));
                        }
                    }
                });
    }

    @Override
    public void checkNetworkStatus(final HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
        // A new task is made for each request and kept in mCheckWifiStatusTask so
        // stopCheckNetworkStatus can stop it.
        mCheckWifiStatusTask = new CheckWifiStatusTask(mContext);
        mCheckWifiStatusTask.start(new CheckWifiStatusTask.CheckWifiStatusCallBack() {
            @Override
            public void onCallBack(String cliStatus) {
                try {
                    // cliStatus must be a JSON object; missing keys become empty strings through
                    // optString, and a parse failure is only logged, so the page gets no reply for
                    // that result.
                    JSONObject object = new JSONObject(cliStatus);
                    // Code "0" is sent with the seven status fields in this fixed order.
                    clxHybridBridgeProtocolDataModel.methods.checkNetworkStatus("0",
                            object.optString("networkType"),
                            object.optString("wifiFrequency"),
                            object.optString("wifiQuality"),
                            object.optString("connectServerStatus"),
                            object.optString("delay"),
                            object.optString("speed"),
                            object.optString("stability"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stopCheckNetworkStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
        // Nothing happens if no check was started.
        if(mCheckWifiStatusTask != null){
            mCheckWifiStatusTask.stop();
        }
    }

    /**
     * 设置设备名称
     */
    @Override
    public void setDeviceName(HybridBridgeDataModel resultModel) {
        JSONObject content = HyUtil.parseContent(resultModel);
        if(content == null){
            return;
        }
        JSONObject data = content.optJSONObject("data");
        String name = data.optString("deviceName");
        String srcId = data.optString("deviceId");
        // This is a contains test, not a prefix test: "ABC123" becomes "xxxxS_ABC123", while an id
        // that already holds "xxxxS_" anywhere is kept as is.
        if(!srcId.contains("xxxxS_")){
            //deviceId 不带 xxxxS_ 前缀时补上
            srcId = "xxxxS_" + srcId;
        }
        setDeviceName(resultModel,srcId,name);
    }

    private void setDeviceName(final HybridBridgeDataModel resultModel, String deviceId, final String name){
        // The name is saved as request 1, and the reply to the page waits for this callback.
        PurchaseManager.saveSettingByPath(deviceId, 1, name,
                new SaveSettingTask.ISaveSettingCallback() {
                    @Override
                    public void onEnd(String s, int i, int i1, Object o, int i2) {
                        // The code stays -1 unless the save reports 0, so the page receives "0" or
                        // "-1", and the cached name changes only on success.
                        int code = -1;
                        if(i2 == 0){
                            code = 0;
                            // The device is looked up by the path the callback returns; an unknown
                            // id skips the cache update but the page still gets a reply.
                            CameraDeviceInfo mCameraInfo = DeviceManager.getInstance().findDevice(s);
                            if(mCameraInfo != null){
                                mCameraInfo.setName(name);
                            }
                        }
                        try {
                            resultModel.methods.setDeviceName(String.valueOf(code),null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getCurrentWiFiInfo(final HybridBridgeDataModel resultModel){
        // The permission request runs on the UI thread, and mContext must be an Activity for this
        // cast to hold.
        RxJavaUtils.doInUIThread(() -> PermissionManager.getInstance().addCallback(new PermissionResultCallback(){
            @Override
            public void onResult(String requestCode, boolean isAllGranted, boolean isAlertDialog) {
                // If the location permissions are denied nothing is sent, so the page gets no
                // Wi-Fi reply.
                if (isAllGranted)
                {
                    getCurrentWiFiInfo(resultModel,false);
                }
                // The callback removes itself after its first result, granted or not, so later
                // permission requests don't repeat the query.
                PermissionManager.getInstance().removeCallback(this);
            }
        }).requestPermissions((Activity) mContext, "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"));
    }

    public void getCurrentWiFiInfo(final HybridBridgeDataModel resultModel,boolean isCache){
        // Without active Wi-Fi the page gets code 0 with empty BSSID and SSID, null security and
        // quality 0.
        if (!NetworkManager.isWiFiActive(mContext))
        {
            sendCurrentWiFi(resultModel,0,"","",0,0);
            return;
        }
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID wraps names in double quotes; they are stripped so the name can match
        // ScanResult.SSID.
        String ssid = wifiInfo.getSSID().replace("\"", "");
        int targetSecurity = -1;
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // Every scan result with the same SSID is classified and the last one wins; targetSecurity
        // stays -1 when none match.
        for(ScanResult result : scanResults){
            if(TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            if(!result.SSID.equals(ssid)){
                continue;
            }
            String capabilities = result.capabilities;
            if(TextUtils.isEmpty(capabilities)){
                continue;
            }
            capabilities = capabilities.toLowerCase(Locale.ROOT);
            int secutiryType = SECURITY_NONE;
            // Mixed mode needs both markers: "[wpa-psk-ccmp][wpa2-psk-ccmp][ess]" gives 4,
            // "[wpa2-psk-ccmp][ess]" has no "wpa-" and gives 2, "[wep][ess]" gives 3 and "[ess]"
            // stays 0. wpa2 is tested before wpa because every wpa2 string also contains wpa.
            if(capabilities.contains("wpa2-") && capabilities.contains("wpa-")){
                secutiryType = SECURITY_WPA_WPA2;
            }else if(capabilities.contains("wpa2")){
                secutiryType = SECURITY_WPA2;
            }else if(capabilities.contains("wpa")){
                secutiryType = SECURITY_WPA;
            }else if(capabilities.contains("wep")){
                secutiryType = SECURITY_WEP;
            }
            targetSecurity = secutiryType;
        }
        // The RSSI is mapped to a level from 0 to 4.
        int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        // With isCache true the SSID is sent empty; the one-argument overload always passes false.
        sendCurrentWiFi(resultModel,0,wifiInfo.getBSSID(),isCache ? "" : ssid,targetSecurity, strength);
    }

    private void sendCurrentWiFi(HybridBridgeDataModel resultModel,int code ,String bssid,String ssid,int securityType,int quality){
        try {
            // Without a request model only the SSID goes back, through the UI protocol's bridge.
            if(resultModel == null){
                mUIProtocol.getBridge().methods.currentWIFI(ssid);
            }else{
                // A security code of 0 or less is sent as null, and code and quality are sent as
                // decimal strings.
                resultModel.methods.currentWIFI(String.valueOf(code),null,
                        bssid,ssid,
                        securityType > 0 ? String.valueOf(securityType) : null,
                        String.valueOf(quality));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void registerDestoryListener(IdestroyPresenter destroyPresenter){
        // Listeners are kept for the presenter's lifetime; registering one twice makes onDestroy
        // call it twice.
        mDestroyListener.add(destroyPresenter);
    }
    @Override
    public void  onDestroy(){
        // Listeners are called in registration order.
        for(IdestroyPresenter destoryPresenter : mDestroyListener){
            destoryPresenter.onDestroyPresenter();
        }
    }
}

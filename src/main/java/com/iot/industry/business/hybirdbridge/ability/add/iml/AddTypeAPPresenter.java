/*
 * Adds a device through its access point in two background steps on APManager. First it fetches
 * the device's Wi-Fi list and replies to the page through the request's methods.getWIFIList. Then
 * it sends the chosen network and the user's credentials to the device, while a check presenter
 * watches for the result. A failure code from the device is reported through the base class
 * onCheckResult, which answers through the stored request model. onDestroyPresenter clears
 * APManager and cancels both tasks.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridConstants;

import com.privivel.delegate.constant.AppSetting;
import com.iot.industry.business.adddevice.APWIFIListInfo;
import com.iot.industry.business.adddevice.model.WifiInfo;
import com.iot.industry.business.adddevice.utils.CheckIdManager;
import com.iot.industry.business.adddevice.utils.CountryPrefixUtil;
import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckFactory2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckResultInfo;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyLog;
import com.iot.industry.business.hybirdbridge.util.HyUtil;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.v2.nhe.ap.APManager;
import com.v2.nhe.apdevice.CLXApDeviceCallback;
import com.v2.nhe.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTypeAPPresenter extends AddTypeBasePresenter implements IAddTypeProtocol.APProtocol {

    private String mSsidPrefix ;
    /**
     * The network picked on the page is kept in a field so the background task can read it after
     * addDeviceToWiFi returns.
     */
    private WifiInfo mSelectedWiFiInfo;
    /**
     * Both task handles are kept so that onDestroyPresenter can cancel them.
     */
    private AsyncTask<Void, Void, APWIFIListInfo> mGetWifiListTask;
    private AsyncTask<Void, Void,Integer> mAddToWiFiTask;
    public AddTypeAPPresenter(Context context, IUIProtocol uiPresenter) {
        super(context, uiPresenter);
    }

    @Override
    public void getWIFIList(HybridBridgeDataModel message) {
        getAPWifiInfoList(message);
    }

    @Override
    public void addDeviceByApLink(HybridBridgeDataModel codeMessage) {
        // If parseContent returns null, the request is dropped without any reply.
        JSONObject resultObj = HyUtil.parseContent(codeMessage);
        if (resultObj == null){
            return;
        }
        // This is stored first because every later result, from the task or the check presenter,
        // is answered through mResultModel.methods in the base class.
        mResultModel = codeMessage;
        int addWayCode = resultObj.optInt("addWayCode");
        int deviceTypeCode = resultObj.optInt("deviceTypeCode");
        // addDeviceToWiFi only starts a background task, so the check presenter below is set up
        // while the device is being configured.
        addDeviceToWiFi(resultObj);
        // The check presenter is chosen by device type and by change-Wi-Fi mode; in that mode it
        // also gets the UI's operation source id.
        mCheckPresenter = CheckFactory2.getPresenter(deviceTypeCode,mUIProtocol.isChangeWiFiMode());
        if (mUIProtocol.isChangeWiFiMode()){
            mCheckPresenter.setSrcId(mUIProtocol.getOperationSrcId());
        }
        // Passing this as the callback sends check results to onCheckResult in the base class.
        mCheckPresenter.init(HybridConstants.AddDeviceType.AddByApLink,this);
        // 启动检测
        mCheckPresenter.startChecking();
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnect) {
        HyLog.i("onNetworkStatusChanged:" + isConnect + "," + APManager.getInstance().initBroadcastIP());
        String currentSsid = getCurrentSsid();
        if (!TextUtils.isEmpty(currentSsid)) {
            if (mSsidPrefix != null && currentSsid.startsWith(mSsidPrefix)){
                //apmode
            }
        }
        // The broadcast IP is set up again on every network change, whatever the current SSID is.
        APManager.getInstance().initBroadcastIP();
    }

    /**
     * Reads the SSID of the current connection from the system WifiManager, through the
     * application context.
     */
    private String getCurrentSsid() {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getSSID();
    }



    /**
     * Parses the page's wifi JSON and, if it names a network, sends it to the device in the
     * background; a missing or malformed wifi entry stops here without any reply.
     */
    private void addDeviceToWiFi(JSONObject resultObj) {
        String wifiInfo = resultObj.optString("wifi");
        mSelectedWiFiInfo = parseWifiInfo(wifiInfo);
        if (mSelectedWiFiInfo == null){
            return;
        }
        mAddToWiFiTask = new AsyncTask<Void,Void,Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // The account gets the country prefix and the check id gets the locale prefix
                // before both are sent to the device.
                String account = CountryPrefixUtil.getPrefix() + CloudManager.getInstance().getAccount();
                String token = CloudManager.getInstance().getShortToken();
                String checkId = LocaleUtils.getLocale(true) + CheckIdManager.getInstance().getCheckId();
                String qrKey = AppSetting.oem.getProductQRKey();
                HyLog.i("addDeviceToWiFi userName is " + account);
                HyLog.i("addDeviceToWiFi locale is " + checkId);
                // addToWifi returns its status code directly, and the callback's response is
                // ignored.
                return APManager.getInstance().addToWifi(mSelectedWiFiInfo,mSelectedWiFiInfo.password,
                        account,token,checkId,qrKey,0,0, new CLXApDeviceCallback<String>() {
                            @Override
                            public void onResponse(String s) {
                            }
                        });
            }

            @Override
            protected void onPostExecute(Integer addResult) {
                HyLog.i("addDeviceToWiFi result is " + addResult);
                // Success is left to the check presenter; only a nonzero code is reported here,
                // for example -3 reaches the page through addDevice as the code "-3".
                if (addResult != 0){
                    CheckResultInfo checkResultInfo = new CheckResultInfo();
                    checkResultInfo.addType = HybridConstants.AddDeviceType.AddByApLink;
                    checkResultInfo.code = addResult;
                    checkResultInfo.mac = "";
                    checkResultInfo.bindeAccount = "";
                    onCheckResult(checkResultInfo);
                }
            }
        };
        mAddToWiFiTask.execute();
    }

    /**
     * Sets up the broadcast IP first, then reads the device's Wi-Fi list as JSON off the main
     * thread and maps it to APWIFIListInfo; a null JSON gives a null result.
     */
    private void getAPWifiInfoList(HybridBridgeDataModel message) {
        APManager.getInstance().initBroadcastIP();
        mGetWifiListTask = new AsyncTask<Void, Void, APWIFIListInfo>() {
            @Override
            protected APWIFIListInfo doInBackground(Void... voids) {
                APWIFIListInfo wifiListInfo = null;
                JSONObject resultObj = APManager.getInstance().getWiFiListJson();
                if (resultObj != null){
                    wifiListInfo = GsonUtils.gsonToModel(resultObj.toString(),APWIFIListInfo.class);
                }
                return wifiListInfo;
            }

            @Override
            protected void onPostExecute(APWIFIListInfo wiFiInfos) {
                HyLog.i("wiFiInfos is " +wiFiInfos);
                if (wiFiInfos != null){
                    String srcId = wiFiInfos.mac;
                    // The device MAC gets the xxxxS_ prefix unless it already starts with it, for
                    // example AB12 becomes xxxxS_AB12; the value is only logged.
                    String src = !TextUtils.isEmpty(srcId) && !srcId.startsWith("xxxxS_") ? "xxxxS_" + srcId : srcId;
                    HyLog.i("AP srcId: " + src);
                }
                // A null result or a null list gives an empty list, which send2H5WifiList reports
                // as code -1.
                List<APManager.WiFiInfo> infoList = new ArrayList<>();
                if (wiFiInfos != null && wiFiInfos.wifilist != null){
                    HyLog.i("wifi list size is " + wiFiInfos.wifilist.size());
                    infoList.addAll(wiFiInfos.wifilist);
                }
                send2H5WifiList( message, infoList);
            }
        };
        mGetWifiListTask.execute();
    }




    /**
     * Replies with code 0 and one string map per network (bssid, ssid, mode as text, signal), or
     * with code -1 and a null list when there are none; msg stays null in both cases.
     */
    private void send2H5WifiList(HybridBridgeDataModel message, List<APManager.WiFiInfo> wiFiInfos) {
        // Without a request model there is no way to reply, so nothing is sent.
        if (message == null){
            return;
        }
        String code = "0";
        String msg = null;
        ArrayList<Map<String, String>> reList = null;
        if (wiFiInfos == null || wiFiInfos.isEmpty()) {
            code = "-1";
        }else {
           //成功
            reList = new ArrayList<>();
            if (wiFiInfos != null) {
                int size = wiFiInfos.size();
                for (int i = 0; i < size; i++) {
                    APManager.WiFiInfo info = wiFiInfos.get(i);
                    String bssid = info.bssid;
                    String ssid = info.ssid;
                    int mode = info.mode;
                    String signal = info.signal;
                    Map<String, String> map = new HashMap<>();
                    map.put("bssid", bssid);
                    map.put("ssid", ssid);
                    map.put("mode", String.valueOf(mode));
                    map.put("signal", signal);
                    reList.add(map);
                }
            }
        }
        try {
            // A JSONException from building the reply is printed and not passed on.
            message.methods.getWIFIList(code, msg, reList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // APManager state is cleared before the tasks are cancelled; cancel(true) may interrupt a
        // running background call, and a cancelled task skips onPostExecute.
        APManager.clear();
        if (mGetWifiListTask != null){
            mGetWifiListTask.cancel(true);
            mGetWifiListTask = null;
        }
        if (mAddToWiFiTask != null){
            mAddToWiFiTask.cancel(true);
            mAddToWiFiTask = null;
        }
    }
}

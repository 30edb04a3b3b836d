/*
 * A shared base for add-device presenters that holds the UI protocol, the current request model
 * and the check presenter. Subclasses set mResultModel and mCheckPresenter. onCheckResult turns
 * each check outcome into a reply: it first broadcasts the device's prefixed source id locally
 * when a MAC is known, then calls methods.addDevice on the stored request. The class also builds
 * QR code payloads carrying account, token, Wi-Fi and locale data, and parses a Wi-Fi JSON entry
 * into a WifiInfo.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import dalrenor.HybridBridgeDataModel;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.adddevice.model.WifiInfo;
import com.iot.industry.business.adddevice.utils.CheckIdManager;
import com.iot.industry.business.adddevice.utils.CountryPrefixUtil;
import com.iot.industry.business.hybirdbridge.ability.add.IdestroyPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.check.BaseCheckPresenter2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckResultInfo;
import com.iot.industry.business.hybirdbridge.ability.add.check.ICheckResultCallBack;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyLog;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.smartlinkopt.model.QRCodeInfo;
import com.v2.nhe.common.utils.LocaleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTypeBasePresenter implements IdestroyPresenter, ICheckResultCallBack {
    protected IUIProtocol mUIProtocol;
    protected HybridBridgeDataModel mResultModel;
    protected Context mContext;
    protected String mMac;
    protected BaseCheckPresenter2 mCheckPresenter;
    public AddTypeBasePresenter(Context context, IUIProtocol uIPresenter) {
        this.mContext = context;
        mUIProtocol = uIPresenter;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    /**
     * Uses the request's own callback when there is one, and the UI protocol otherwise; with
     * neither, the data is only logged.
     */
    protected void send(HybridBridgeDataModel bridgeDataModel, String data) {
        if (bridgeDataModel != null && bridgeDataModel.clxHybridCallBack != null) {
            bridgeDataModel.clxHybridCallBack.onCallBack(data);
        } else if (mUIProtocol != null) {
            mUIProtocol.sendMsg(data);
        }
        HyLog.i("send2H5:" + bridgeDataModel + ", " + data);
    }

    protected QRCodeInfo createQRCodeInfo(String ssid, String pwd, int securityType) {
        // Starts from an empty QR info with the Visible security type; if the securityType int
        // matches no enum value, Visible stays.
        QRCodeInfo codeInfo = new QRCodeInfo("", "", "", QRCodeInfo.SecurityType.Visible);
        EncryptPreference preference = EncryptPreference.getInstance(mContext, "GeneralInfo");
        String account = CountryPrefixUtil.getPrefix() + VirtualUserManager.getInstance().getTopUsername();
        String encryptPasswrod = VirtualUserManager.getInstance().getPassword();
        String token = CloudManager.getInstance().getShortToken();
        codeInfo.setQrcodeKey(AppSetting.oem.getProductQRKey());
        codeInfo.setEncryptAll(true);
        codeInfo.setUserName(account);
        for (QRCodeInfo.SecurityType item : QRCodeInfo.SecurityType.values()) {
            if (item.getValue() == securityType) {
                codeInfo.setSecurityType(item);
                break;
            }
        }
        //usertoken
        if (!mUIProtocol.isChangeWiFiMode()){
            if (!TextUtils.isEmpty(token)) {
                codeInfo.setUserPassword(token);
            } else {
                codeInfo.setUserPassword(encryptPasswrod);
            }
        }
        codeInfo.setWifiSSID(ssid);
        codeInfo.setWifiPassword(pwd);
        String tag = VirtualUserManager.getInstance().getTag();
        //进行hex编码
        String tagHex = "";
        // The tag must parse as a decimal long and is written in hex, so 255 becomes ff; a failed
        // parse leaves tagHex empty.
        try {
            tagHex = Long.toHexString(Long.valueOf(tag));
        }catch (Exception e){

        }
        // The locale field is built as the locale, then the check id, then |1|, then the hex tag.
        String checkId = LocaleUtils.getLocale(true) + CheckIdManager.getInstance().getCheckId() + "|1|" + tagHex;
        codeInfo.setLocale(checkId);
        HyLog.i("checkId:" + checkId + "  ,account:" + account + ",  ssid:" + ssid);
        HyLog.i("checkId:" + checkId + ", mQrcodeInfo made");
        return codeInfo;
    }

    /**
     * Returns null for empty or malformed JSON; a missing key gives an empty string, and mode
     * defaults to -1.
     */
    protected WifiInfo parseWifiInfo(String wifiStr) {
        if (TextUtils.isEmpty(wifiStr)){
            return null;
        }
        try {
            JSONObject object = new JSONObject(wifiStr);
            WifiInfo wifiInfo = new WifiInfo();
            wifiInfo.bssid = object.optString("bssid");
            wifiInfo.ssid = object.optString("ssid");
            wifiInfo.mode = object.optInt("mode",-1);
            wifiInfo.signal = object.optString("signal");
            wifiInfo.password = object.optString("password");
            return wifiInfo;
        } catch (JSONException e) {
            Logger.d("JSONException " + e.toString());
        }
        return null;
    }

    /**
     * A shortcut that reports only a code, leaving the MAC, account, type and add type null.
     */
    protected void onCheckResult(int code) {
        CheckResultInfo resultInfo = new CheckResultInfo();
        resultInfo.code = code;
        onCheckResult(resultInfo);
    }
    
    @Override
    public void onCheckResult(CheckResultInfo resultInfo) {
        // When a MAC is set, its prefixed form is broadcast locally before the reply; mac AB12 is
        // sent as xxxxS_AB12, and a MAC already containing the prefix is sent unchanged.
        String mac = resultInfo.mac;
        if (mac != null) {
            String mac2 = mac;
            String action = ".GetDelaySRCID";
            String token = ".src";
            String srcId = !mac2.contains("xxxxS_") ? "xxxxS_" + mac2 : mac2;
            Intent intent = new Intent(action);
            intent.putExtra(token, srcId);
            LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(intent);
        }
        try {
            // mResultModel must be set before any result arrives; a null type is sent as the text
            // null because of String.valueOf.
            if (mResultModel.methods != null){
                mResultModel.methods.addDevice(resultInfo.addType, String.valueOf(resultInfo.code), null, resultInfo.bindeAccount, mac, String.valueOf(resultInfo.type));
            }else {
                HyLog.i("sendResult:mResultModel.methods is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HyLog.i("sendResult:" + mResultModel.clxHybridCallBack + ",");
    }

    @Override
    public void onDestroyPresenter() {
    }
}

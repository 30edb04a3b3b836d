/*
 * Builds the Wi-Fi QR code text for the page and starts the add-by-scan check. getQrcodeStr turns
 * the page's wifi field into a QRCodeInfo and returns it as one or two URI-encoded strings.
 * addDeviceByScan picks a check presenter for the device type and starts it, and a later
 * bibiButtonClick starts that presenter's timeout.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;
import android.net.Uri;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridConstants;

import com.iot.industry.business.adddevice.model.WifiInfo;
import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckFactory2;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyUtil;
import com.bradevio.smartlinkopt.model.QRCodeInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTypeQRCodePresenter extends AddTypeBasePresenter implements IAddTypeProtocol.QRCodeProtocol {
    /**
     * Text longer than 76 characters is split in two: an 80-character string is sent as
     * toStringPart1 and toStringPart2, while one of exactly 76 stays a single entry.
     */
    private final int QRCODE_MAX_LENGTH = 76;


    public AddTypeQRCodePresenter(Context context, IUIProtocol uiListener) {
        super(context, uiListener);
    }

    @Override
    public void getQrcodeStr(HybridBridgeDataModel resultModel) {
        JSONObject content = HyUtil.parseContent(resultModel);
        if(content == null){
            return;
        }
        // An unparsable wifi field ends the request without a reply.
        WifiInfo wifiInfo = parseWifiInfo(content.optString("wifi"));
        if(wifiInfo == null){
            return;
        }
        getQrcodeStr(resultModel,wifiInfo.ssid,wifiInfo.password,wifiInfo.mode);
    }

    @Override
    public void bibiButtonClick(HybridBridgeDataModel resultModel) {
        // This does nothing until addDeviceByScan has created a check presenter.
        if(mCheckPresenter != null){
            mCheckPresenter.startCheckTimeOut();
        }
    }

    @Override
    public void addDeviceByScan(HybridBridgeDataModel resultModel) {
        mResultModel = resultModel;
        JSONObject content = HyUtil.parseContent(resultModel);
        if(content == null){
            return;
        }

        int deviceType = content.optInt("deviceTypeCode");


        // The checker depends on the device type and on whether the UI is changing Wi-Fi for an
        // existing device; in that case it is also given that device's id.
        mCheckPresenter = CheckFactory2.getPresenter(deviceType,mUIProtocol.isChangeWiFiMode());
        if(mUIProtocol.isChangeWiFiMode()){
            mCheckPresenter.setSrcId(mUIProtocol.getOperationSrcId());
        }
        // The timeout flag is reset and the page callback cleared before init and startChecking
        // run.
        mCheckPresenter.setCheckTimeOut(false);
        resultModel.clxHybridCallBack = null;
        mCheckPresenter.init(HybridConstants.AddDeviceType.AddByScan, this);
        mCheckPresenter.startChecking();
    }

    private void getQrcodeStr(HybridBridgeDataModel resultModel,String ssid,String password, int addWayCode) {
        QRCodeInfo qrCodeInfo = createQRCodeInfo(ssid,password,addWayCode);
        String tempQrcodeStr = qrCodeInfo.toString();
        String[] qrcodeStrList = null;
        if(tempQrcodeStr.length() > QRCODE_MAX_LENGTH){
            qrcodeStrList = new String[2];
            qrcodeStrList[0] = qrCodeInfo.toStringPart1();
            qrcodeStrList[1] = qrCodeInfo.toStringPart2();
        }else{
            qrcodeStrList = new String[1];
            qrcodeStrList[0] = tempQrcodeStr;
        }
        sendQRStr2H5(resultModel,qrcodeStrList);
    }
    private void sendQRStr2H5(HybridBridgeDataModel resultModel,String[] qrcodeStrs){

        ArrayList<String> qrocdeList = new ArrayList<>();
        for(String qrocdeStr : qrcodeStrs){
            // Each part is URI-encoded, and the list is sent with code "0".
            qrocdeStr = Uri.encode(qrocdeStr);
            qrocdeList.add(qrocdeStr);

        }
        try {
            resultModel.methods.getQrcodeStr("0",null,qrocdeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

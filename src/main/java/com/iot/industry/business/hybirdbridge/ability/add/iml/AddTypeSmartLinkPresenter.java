/*
 * Adds a device by broadcasting Wi-Fi credentials with CLSmartLink while a check presenter watches
 * for the device. addDeviceByRadio builds a QRCodeInfo from the page's wifi field, starts the
 * broadcast on its own thread, then creates and starts a checker keyed by mMac. The thread is
 * interrupted when a check result arrives or the presenter is destroyed, and destroy also stops
 * SmartLink on a background task.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;
import android.text.TextUtils;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridConstants;

import com.iot.async.BackgroundTask;
import com.iot.industry.business.adddevice.model.WifiInfo;
import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckFactory2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckResultInfo;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyLog;
import com.iot.industry.business.hybirdbridge.util.HyUtil;
import com.bradevio.smartlinkopt.model.QRCodeInfo;
import com.v2.nhe.smartlink.CLSmartLink;

import org.json.JSONObject;

public class AddTypeSmartLinkPresenter extends AddTypeBasePresenter implements IAddTypeProtocol.SmartLinkProtocol {
    /**
     * Set by startSmartLink, and cleared once it has been interrupted.
     */
    private Thread mSmartLinkThread;
    /**
     * Read by the broadcast thread when it starts.
     */
    private QRCodeInfo mQRCodeInfo;


    public AddTypeSmartLinkPresenter(Context context, IUIProtocol uiListener) {
        super(context, uiListener);
    }

    @Override
    public void addDeviceByRadio(HybridBridgeDataModel resultModel) {
        mResultModel = resultModel;
        JSONObject content = HyUtil.parseContent(resultModel);
        if(content == null){
            return;
        }
        int addWayCode = content.optInt("addWayCode");
        int deviceType = content.optInt("deviceTypeCode");
        // The QR info must be set before startSmartLink because the thread reads it; the broadcast
        // starts before the checker is created.
        setUpQrcodeInfo(content);
        startSmartLink();

        mCheckPresenter = CheckFactory2.getPresenter(deviceType, mUIProtocol.isChangeWiFiMode());
        mCheckPresenter.setSrcId(mMac);
        mCheckPresenter.init(HybridConstants.AddDeviceType.AddByRadio, this);
        mCheckPresenter.startChecking();
    }

    protected void setUpQrcodeInfo(JSONObject content){
        // An unparsable wifi field leaves mQRCodeInfo unchanged, so if there is no earlier value
        // the thread exits without broadcasting.
        WifiInfo wifiInfo = parseWifiInfo(content.optString("wifi"));
        if(wifiInfo == null){
            return;
        }
        mQRCodeInfo = createQRCodeInfo(wifiInfo.ssid,wifiInfo.password,wifiInfo.mode);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // stopSmartLink runs off the calling thread; the thread is then interrupted and dropped,
        // so a second call finds nothing to interrupt.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CLSmartLink.getInstance().stopSmartLink();
                return null;
            }
        }.execute();
        if(mSmartLinkThread != null){
            mSmartLinkThread.interrupt();
            mSmartLinkThread = null;
        }
    }

    @Override
    public void onCheckResult(CheckResultInfo result) {
        // The base class handles the result first, and only then is the broadcast thread
        // interrupted and cleared.
        super.onCheckResult(result);
        if(mSmartLinkThread != null){
            mSmartLinkThread.interrupt();
            mSmartLinkThread = null;
        }
    }

    private void startSmartLink(){
        mSmartLinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread exits without broadcasting when there is no QR info or its text is
                // empty.
                if (mQRCodeInfo == null)
                {
                    return;
                }
                String _message = mQRCodeInfo.toString();
                if(TextUtils.isEmpty(_message)){
                    return;
                }
                HyLog.i("print_message length is " + _message.length());
                // The whole QR text is broadcast together with the SSID and password.
                CLSmartLink.getInstance().startSmartLink(_message, mQRCodeInfo.getWifiSSID(), mQRCodeInfo.getWifiPassword(), QRCodeInfo.SecurityType.Visible.getValue(), 1, 1);
                HyLog.i("start  mSlink!");

            }
        });
        mSmartLinkThread.start();
    }
}

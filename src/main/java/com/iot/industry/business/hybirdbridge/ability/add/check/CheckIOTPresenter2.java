/*
 * Reports a finished IoT device add by listening for camera messages instead of polling. setSrcId
 * records the gateway MAC that getMac returns. onCameraMessage hands each message to the parent
 * class first, then inspects only IotDeviceOperation messages. Their payload is read as JSON into
 * an operation wrapper. A success result for an add, online or door-latch operation ends the check
 * with code 0 through onResult.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

import dalrenor.HybridConstants;

import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.fragment.device.IOTOperateWrapper;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;

import java.util.Map;

public class CheckIOTPresenter2 extends BaseCheckPresenter2 {
    private static final String TAG = "CheckIOTPresenter2";
    private String mGatewayMac;
    private boolean isDoorLock = false;
    @Override
    public void setDoorLock(boolean isDoorLock) {
        this.isDoorLock = isDoorLock;
    }

    @Override
    public void setSrcId(String srcId) {
        super.setSrcId(srcId);
        // The source id is also used as the gateway MAC, so getMac returns whatever srcId was last
        // set here.
        mGatewayMac = srcId;
    }

    @Override
    public void startChecking() {

    }

    @Override
    public void stopCheck() {

    }

    @Override
    public String getMac() {
        return mGatewayMac;
    }

    @Override
    public void init(HybridConstants.AddDeviceType addType, ICheckResultCallBack callBack) {
        super.init(addType,callBack);
    }

    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType type, Object param, Map<String, String> map) {
        super.onCameraMessage(type, param, map);
        if (type == OnCameraMessageListener.MessageType.IotDeviceOperation) {
            // For this message type the param must be a JSON string, or the cast throws
            // ClassCastException.
            String content = (String) param;
            IOTOperateWrapper operateWrapper = GsonUtils.gsonToModel(content, IOTOperateWrapper.class);
            IOTOperateWrapper.IOTOperateInfo operateInfo = operateWrapper.getOperateInfo();
            Logger.i("receive XmppType.IotDeviceOperation:" + operateInfo.getResult() + "," + operateInfo.getOps());
            // The result must equal success exactly, but the operation name is compared ignoring
            // case; for example, result success with ops ONLINE reports code 0.
            if (("success".equals(operateInfo.getResult()) && "addDevice".equalsIgnoreCase(operateInfo.getOps())) ||
                    ("success".equals(operateInfo.getResult()) && "online".equalsIgnoreCase(operateInfo.getOps()))) {
                Logger.i("--------result onCameraMessage");
                onResult(0);
            }else if ("success".equals(operateInfo.getResult()) && operateInfo.getOps().equalsIgnoreCase("addDoorLacth")) {
                Logger.i("--------result onLock");
                onResult(0);
            }
        }
    }
}

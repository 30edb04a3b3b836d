/*
 * Waits for an IoT operation message that confirms a gateway. When the message's result is success
 * and its ops is addGateWay or online, it stops and reports 0. startChecking does nothing, so no
 * timeout is scheduled here and only such a message ends the check.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.fragment.device.IOTOperateWrapper;

import java.util.Map;

public class CheckGatewayPresenter2 extends BaseCheckPresenter2{
    private String mSrcId;
    private boolean mIsRunning = false;
    private String mGatewayId;
    private Thread mThread;

    @Override
    public void setSrcId(String srcId) {
        super.setSrcId(srcId);
        // This gateway id is what getMac returns, so the result carries it as mac.
        mGatewayId = srcId;
    }

    @Override
    public String getMac(){
        return mGatewayId;
    }

    @Override
    public void startChecking() {

    }

    @Override
    public void stopCheck() {
        if (mIsRunning) {
            mIsRunning = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    public void onCameraMessage(MessageType type, Object data, Map<String, String> param) {
        super.onCameraMessage(type, data, param);
        if (type == MessageType.IotDeviceOperation) {
            Logger.i( "receive XmppType.IotDeviceOperation");
            IOTOperateWrapper wrap = GsonUtils.gsonToModel((String) data,IOTOperateWrapper.class);
            IOTOperateWrapper.IOTOperateInfo temp = wrap.getOperateInfo();
            // result is compared with case, ops without case; every other message is ignored.
            if ("success".equals(temp.getResult()) && "addGateWay".equalsIgnoreCase(temp.getOps())) {
                stopCheck();
                onResult(0);
            }else if ("success".equals(temp.getResult()) && "online".equalsIgnoreCase(temp.getOps()) ){
                stopCheck();
                onResult(0);
            }
        }
    }

}

/*
 * Base for checkers that wait for a device being added to appear and then report a single result
 * code. init stores the add type and callback, picks the timeout and subscribes to camera
 * messages. Subclasses start their waiting in startChecking and call onResult once there is an
 * outcome. onResult unsubscribes and stops checking, then posts the code through mHandler, so the
 * callback receives a CheckResultInfo on the handler's thread.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dalrenor.HybridConstants.AddDeviceType;

import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;

import java.util.Map;

public abstract class BaseCheckPresenter2 implements OnCameraMessageListener{

    /**
     * 120000 ms, which is also the mTimeOut used for every add type except AddByRadio; AddByRadio
     * uses 180000 ms.
     */
    public static final int QRCODE_WAITING_TIMEOUT = 2*60*1000;
    public static final int CHECK_INTERVAL = 5000;
    protected static final int SMART_LINK_WAITING_TIMEOUT = 3*60*1000;
    protected int mTimeOut;
    protected String mBindedAccount;
    private ICheckResultCallBack mResultCallBack;
    protected AddDeviceType mAddType;
    protected int WAITING_TIME = 61;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the checker. msg.what carries the result code.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            sendResult(msg.what,getMac());
        }
    };

    public abstract void startChecking();
    public abstract void stopCheck();

    /**
     * Must run before any result is posted, because sendResult calls the callback without a null
     * check.
     */
    public void init(AddDeviceType addType,ICheckResultCallBack callBack){
        mResultCallBack = callBack;
        mAddType = addType;
        mTimeOut = AddDeviceType.AddByRadio == addType ? SMART_LINK_WAITING_TIMEOUT : QRCODE_WAITING_TIMEOUT;
        CLMessageManager.getInstance().addMessageListener(this);
    }

    public void destroy(){
        CLMessageManager.getInstance().removeMessageListener(this);
        stopCheck();
    }

    protected void onResult(int errorCode){
        destroy();
        Message message = mHandler.obtainMessage(errorCode);
        mHandler.sendMessage(message);
    }

    private void sendResult(int code,String mac){
        CheckResultInfo checkResultInfo = new CheckResultInfo();
        checkResultInfo.addType = mAddType;
        checkResultInfo.code = code;
        checkResultInfo.bindeAccount = mBindedAccount;
        if (!TextUtils.isEmpty(mac)){
            mac = mac.replace("xxxxS_","");
        }
        checkResultInfo.mac = mac;
        mResultCallBack.onCheckResult(checkResultInfo);
    }

    public void setSrcId(String srcId){
    }

    public String getMac(){
        return null;
    }

    @Override
    public void onCameraOnline(String s, String s2, Object o) {
    }

    @Override
    public void onCameraMessage(MessageType type, Object data, Map<String, String> param) {

    }

    @Override
    public void onCameraOffline(String s, String s2, Object o) {
    }

    public void startCheckTimeOut() {

    }

    public void setDoorLock(boolean isLock) {

    }

    public void setCheckTimeOut(boolean timeOut){

    }
}

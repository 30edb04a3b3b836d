/*
 * Waits for a camera to reconnect after its WiFi was changed. It reports success (0) when a camera
 * whose id contains the stored srcId comes online. Otherwise it reports code 1 when a message
 * posted with a 120000 ms delay fires.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

import android.text.TextUtils;

import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.CloudManager;

public class CheckCameraChangeWiFiPresenter2 extends BaseCheckPresenter2 {
    private Thread mWaitThread;

    private String mSrcId;

    @Override
    public void startChecking() {
        mWaitThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // The thread only schedules the delayed message; the actual waiting happens in the
                // handler, and stopCheck cancels it with removeMessages(1).
                mHandler.sendEmptyMessageDelayed(1, QRCODE_WAITING_TIMEOUT);
            }
        };
        mWaitThread.start();
    }

    @Override
    public void stopCheck() {
        mHandler.removeMessages(1);
        if (null != mWaitThread) {
            mWaitThread.interrupt();
            mWaitThread = null;
        }
    }

    @Override
    public void setSrcId(String srcId){
        mSrcId = srcId;
    }

    @Override
    public String getMac(){
        return mSrcId;
    }

    @Override
    public void onCameraOnline(String srcId, String s2, Object o) {
        super.onCameraOnline(srcId, s2, o);
        // setSrcId must have been called first, because String.contains(null) throws
        // NullPointerException.
        if(!TextUtils.isEmpty(srcId) && srcId.contains(mSrcId)){
            CloudManager.getInstance().clearRegionCache();
            Logger.i("onPeerConnected change wifi");
            onResult(0);
        }
    }


}

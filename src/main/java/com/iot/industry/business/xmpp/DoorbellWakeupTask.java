/*
 * Wraps one doorbell wake-up call so its result can be dropped. start sends the request for the
 * stored source id through the IOT singleton. The caller's callback gets the response only if the
 * cancel flag is still false when the response arrives.
 */
package com.iot.industry.business.xmpp;

import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.iot.IOT;

public class DoorbellWakeupTask {
    private static final String TAG = "DoorbellWakeupTask";

    private String mSrcId;
    private boolean bCancel;
    private CLCallback<BellWakeUpResult> mCallback;

    public DoorbellWakeupTask(String srcId, CLCallback<BellWakeUpResult> callback) {
        mSrcId = srcId;
        bCancel = false;
        mCallback = callback;
    }

    public void start() {
        Logger.i(TAG, String.format("Doorbell wakeup start:%s", mSrcId));
        IOT.getInstance().bellWakeUp(mSrcId, new CLCallback<BellWakeUpResult>() {
            @Override
            public void onResponse(BellWakeUpResult result) {
                Logger.i(TAG, String.format("Doorbell wakeup end:%s, result:%s", mSrcId, result));
                // Cancelling does not abort the request: the end is still logged and only delivery
                // is skipped. Calling cancel(false) before the response turns delivery back on.
                if (!bCancel) {
                    mCallback.onResponse(result);
                }
            }
        });
    }

    public void cancel(boolean value) {
        bCancel = value;
    }
}

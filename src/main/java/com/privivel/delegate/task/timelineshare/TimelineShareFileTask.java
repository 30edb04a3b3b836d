/*
 * Requests a share URL for a timeline file and reports it to a callback along with the task.
 * start() only does work when a region is given. It first sets the IOT "token" config from the
 * device matching srcId, if one is found, and then calls shareFile. The response is dropped once
 * stop() has been called; otherwise the first returned URL, or an empty string on failure, is
 * passed on.
 */
package com.privivel.delegate.task.timelineshare;

import android.text.TextUtils;

import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.TimelineShareFileResult;
import com.bradevio.iot.IOT;

public class TimelineShareFileTask {
    private static final String TAG = "TimelineShareFileTask";
    private String mFileId;
    private String mRegion;
    private ShareFileCallback callback;
    private String validation;
    private String passcode;
    private final String mSrcId;
    /**
     * Set by stop() and checked only when the response arrives, so stopping does not cancel the
     * request, it only suppresses the callback.
     */
    boolean  isStop = false;


    public interface ShareFileCallback {
        public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareUrl);
    }

    public TimelineShareFileTask(String srcId, String fileId, String region, String passcode, String validation, ShareFileCallback callback) {
        this.mFileId = fileId;
        this.mRegion = region;
        this.callback = callback;
        this.validation = validation;
        this.passcode = passcode;
        this.mSrcId=srcId;

    }

    public void start() {
        Logger.i(TAG, String.format("doInBackground start, mFileId=[%s], email=[%s]", mFileId, ""));
        // With an empty or null region, nothing is sent and the callback is never called.
        if (!TextUtils.isEmpty(mRegion)) {
            CameraDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(mSrcId);
            // The token is written into the global IOT config, so it stays set for later calls;
            // when no device matches, the existing value is left as it is.
            if(deviceInfo!=null)
                IOT.getInstance().setConfig("token", deviceInfo.getToken());

            IOT.getInstance().shareFile("", mFileId, passcode, mRegion, validation, new CLCallback<TimelineShareFileResult>() {
                @Override
                public void onResponse(TimelineShareFileResult result) {
                    if(isStop){
                        return;
                    }
                    // The URL stays empty and the total stays zero for a null response, a non-zero
                    // code or an empty URL list. For example, code 0 with two URLs reports the
                    // first URL and logs total=2.
                    String shareUrl = "";
                    int total = 0;
                    if (result != null) {
                        if (result.getCode() == 0) {
                            if (result.shareUrl != null && !result.shareUrl.isEmpty()) {
                                shareUrl = result.shareUrl.get(0);
                                total = result.shareUrl.size();
                            }
                        }
                    }
                    Logger.i(TAG, String.format("doInBackground end, shareUrl=[%s], total=[%s]", shareUrl, total));
                    if (callback != null) {
                        callback.onGetShareFileUrlCompleted(TimelineShareFileTask.this, shareUrl);
                    }
                }
            });
        }
    }

    public void  stop(){
        isStop = true;
    }

}

/*
 * Fetches clip storage information for one device, using a device-data object created at
 * construction. A non-null response is passed back together with the task itself, so a caller
 * running several tasks can tell which one finished.
 */
package com.privivel.delegate.task.timeline;

import com.iot.common.logger.Logger;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.ClipStorageResult;
import com.bradevio.iot.IOT;

public class GetTimelineClipStorageTask {
    private static final String TAG = "TimelineShareFileTask";
    private IDeviceData mDeviceData;
    private GetClipStorageCallback callback;
    private String mDeviceId;

    public interface GetClipStorageCallback {
        public void onGetClipStorageCompleted(GetTimelineClipStorageTask task, ClipStorageResult response);
    }

    public GetTimelineClipStorageTask(String deviceId, GetClipStorageCallback callback) {
        // Each task gets its own device-data instance, which start() then uses for the request.
        mDeviceData = IOT.getInstance().createDeviceData();
        this.mDeviceId = deviceId;
        this.callback = callback;
    }

    public void start() {
        mDeviceData.getClipStorage(mDeviceId, new CLCallback<ClipStorageResult>() {
            @Override
            public void onResponse(ClipStorageResult response) {
                // If either the callback or the response is null, nothing is logged or reported,
                // so a null response produces no completion call.
                if (callback != null && response != null) {
                    Logger.i(TAG, "timelineClipStorage mDeviceId=" + mDeviceId + ", result=" +
                            response.getCode());
                    callback.onGetClipStorageCompleted(GetTimelineClipStorageTask.this, response);
                }
            }
        });
    }
}

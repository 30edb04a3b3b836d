/*
 * Asks the IOT SDK for update information for a list of source IDs, with device types 1 and 2. It
 * then passes the result list, together with the caller's dialog flags, to a
 * CheckCameraUpateCallback. A null result never reaches the callback, and the shown code only logs
 * disabledVersion.
 */
package com.iot.industry.business.update;

import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.iot.IOT;

import java.util.ArrayList;
import java.util.List;

public class CheckCameraUpdateTask {

    private static final String TAG = "CheckCameraUpdateTask";

    private List<String> srcIdList;

    private boolean disabledVersion;

    CheckCameraUpdateTask(List<String> srcIdList, boolean disabledVersion) {
        this.srcIdList = srcIdList;
        this.disabledVersion = disabledVersion;
    }

    public void start(final CheckCameraUpateCallback callback, final boolean showDialog, final boolean onlyShowForceUpdate) {
        Logger.i(String.format("CheckCameraUpdateTask start, disabled=[%s]", disabledVersion));
        List<Integer> deviceTypes = new ArrayList<>();
        deviceTypes.add(1);
        deviceTypes.add(2);
        IOT.getInstance().getDevicesUpdateInfo(srcIdList, deviceTypes, new CLCallback<CheckDeviceUpdateResult>() {
            @Override
            public void onResponse(CheckDeviceUpdateResult result) {
                // With a null result the callback is never invoked.
                if (result != null) {
                    Logger.i(String.format("CheckCameraUpdateTask end, size=[%s]", result.getDeviceUpdateInfos() != null ? result.getDeviceUpdateInfos().size() : null));
                    if (callback != null) {
                        callback.onCheckCompleted(srcIdList, result.getDeviceUpdateInfos(), showDialog, onlyShowForceUpdate);
                    }
                }
            }
        });

    }


    public interface CheckCameraUpateCallback {
        void onCheckCompleted(List<String> srcIds, List<DeviceUpdateInfo> infoList, boolean showDialog, boolean onlyShowForceUpdate);
    }

}

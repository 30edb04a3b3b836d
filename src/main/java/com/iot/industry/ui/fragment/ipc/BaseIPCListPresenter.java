/*
 * Drives firmware update checks and device list loading for the camera list pages.
 * doAllCameraUpdateCheckProcess resets a per-camera retry table and starts one update check for
 * all listed ids. The callback stores each result on the matching device and returns to the view
 * the ids that still have retries left, so the view can check them again. gbGetDeviceList fetches
 * a store's device list, converts and refreshes the entries through DeviceManager, and passes the
 * store's devices back to the caller.
 */
package com.iot.industry.ui.fragment.ipc;

import android.text.TextUtils;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.util.DialogUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.widget.rv.IDeviceItem;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.business.update.CheckCameraUpdateTask;
import com.iot.industry.business.update.UpdateManager;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseIPCListPresenter implements BaseIPCListContract.Presenter {

    private final BaseIPCListContract.View mView;
    //未检测更新的相机，key为相机id，value为相机更新检测信息
    private HashMap<String, CameraCheckUpdateInfo> mCheckUpdateMap = new HashMap<>();

    public BaseIPCListPresenter(BaseIPCListContract.View view) {
        this.mView = view;
        // The constructor registers this object as the view's presenter, so the view must exist
        // before this object is built.
        mView.setPresenter(this);
    }

    @Override
    public void doAllCameraUpdateCheckProcess(List<IDeviceItem> deviceItems) {
        Logger.i("-------------doAllCameraUpdateCheckProcess---------------");
        int listSize = deviceItems == null ? 0 : deviceItems.size();
        // A new map is made on every call, so retry counts start again at three for each listed
        // camera and cameras from an earlier list are dropped; null or empty input leaves the map
        // empty and starts no check.
        mCheckUpdateMap = new HashMap<>(listSize);
        if (listSize <= 0) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (IDeviceItem deviceItem : deviceItems) {
            // Items with an empty source id are left out of both the check and the retry table.
            if (!TextUtils.isEmpty(deviceItem.getSrcId())) {
                list.add(deviceItem.getSrcId());
                mCheckUpdateMap.put(deviceItem.getSrcId(), new CameraCheckUpdateInfo(deviceItem.getSrcId()));
            }
        }
        UpdateManager.checkCameraUpdate(list, getCheckCameraUpdateCallback());
    }

    @Override
    public CheckCameraUpdateTask.CheckCameraUpateCallback getCheckCameraUpdateCallback() {
        CheckCameraUpdateTask.CheckCameraUpateCallback cameraUpateCallback;
        cameraUpateCallback = new CheckCameraUpdateTask.CheckCameraUpateCallback() {

            @Override
            public void onCheckCompleted(List<String> srcIds, List<DeviceUpdateInfo> updateInfos, boolean isCritical,
                                         boolean isImport) {
                // The loop walks updateInfos and, for unknown devices, reads srcIds at the same
                // index, so the two lists are expected to line up.
                if (srcIds == null || updateInfos == null) {
                    return;
                }
                ArrayList<String> retryList = new ArrayList<>();

                for (int index = 0; index < updateInfos.size(); index++) {

                    CameraDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(updateInfos.get(index)
                            .getSrcId());
                    if (deviceInfo != null) {
                        deviceInfo.setUpdateInfo(updateInfos.get(index));
                        CameraCheckUpdateInfo cameraCheckUpdateInfo = mCheckUpdateMap.get(deviceInfo.getSrcId());
                        // A camera missing from the table gets a new entry that is not stored, so
                        // it is queued for a retry on every callback and its count is never kept.
                        cameraCheckUpdateInfo = cameraCheckUpdateInfo == null ? new CameraCheckUpdateInfo(deviceInfo.getSrcId()) : cameraCheckUpdateInfo;

                        // Worked example: an entry starts at 3, so a stored camera is queued for
                        // retry on the first three callbacks (3 to 2, 2 to 1, 1 to 0) and not
                        // after that.
                        if (cameraCheckUpdateInfo.retryNum > 0) {
                            cameraCheckUpdateInfo.retryNum--;
                            retryList.add(deviceInfo.getSrcId());
                        }
                    } else {
                        mCheckUpdateMap.remove(srcIds.get(index));
                    }

                }
                // The view is called even with an empty retry list, passing on the critical and
                // important flags from this check.
                mView.sendMSGCameraUpdateCheck(retryList, isCritical, isImport);
            }
        };
        return cameraUpateCallback;
    }

    /**
     * 获取所有设备列表
     */
    @Override
    public void gbGetDeviceList(final CameraDeviceInfo cameraInfo, final ApiService.ApiServiceCallback callback) {
        ApiService.getInstance().gbGetDeviceList(VirtualUserManager.getInstance().getStoreId(), cameraInfo
                .getOwnerId(), cameraInfo.getShareId(), new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object data) {
                GBGetDeviceListResult gbGetDeviceListResult = (GBGetDeviceListResult) data;
                if (gbGetDeviceListResult != null && gbGetDeviceListResult.getData() != null) {
                    List<CameraDeviceInfo> list = new ArrayList<>();
                    List<String> srcIds = new ArrayList<>();
                    for (GBGetDeviceListResult.GBDeviceInfo item : gbGetDeviceListResult.getData()) {
                        // An empty device id is replaced by the channel id before conversion, so
                        // the converted device and the refresh id list both use the channel id.
                        if (TextUtils.isEmpty(item.getDeviceId())) {
                            item.setDeviceId(item.getChannelId());
                        }
                        CameraDeviceInfo deviceInfo = CameraDeviceInfo.fromGbDeviceInfo(item);
                        // The share id is stored as the IP address, and the callback later looks
                        // devices up with that same share id as the store id.
                        deviceInfo.setIpAddress(cameraInfo.getShareId());
                        list.add(deviceInfo);
                        // Only type 0 entries that are not GB devices are sent for a status
                        // refresh; every converted entry is still passed in the full list.
                        if (item.getType() == 0 && !deviceInfo.isGBDevice()) {
                            srcIds.add(item.getDeviceId());
                        }
                    }
                    DeviceManager.getInstance().dispatchRefresh(VirtualUserManager.getInstance().getRealUserToken
                            (), srcIds, list, new DeviceManager.RefreshCallback() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDeviceInfo> list) {
                            // The refreshed list is merged into DeviceManager before the caller
                            // gets the store's devices, and the progress circle is hidden
                            // afterwards; when the response has no data the circle is hidden but
                            // the caller's callback is not called.
                            DeviceManager.getInstance().updateDevices(list);
                            if (callback != null) {
                                callback.onResponse(DeviceManager.getInstance().getDevicesByStoreId(cameraInfo
                                        .getShareId()));
                            }
                            DialogUtils.hideProgressCircle();
                        }
                    });
                } else {
                    DialogUtils.hideProgressCircle();
                }
            }
        });
    }

    /**
     * 用于检测相机更新的类
     */
    private final class CameraCheckUpdateInfo {
        /**
         * Each camera may be checked again at most three times per list load.
         */
        private static final int MAX_RETRYNUMBER = 3;
        String cameraID;
        int retryNum = MAX_RETRYNUMBER;

        CameraCheckUpdateInfo(String cameraID) {
            this.cameraID = cameraID;
        }
    }


}

/*
 * Acts as the camera list screen's presenter. It stores the default group id in preferences and
 * turns a notification's source id into a camera for the view. The lookup asks the server for the
 * device, merges the result into DeviceManager and hands the camera to the caller's callback. When
 * the response holds no device list, it falls back to the camera DeviceManager already knew. The
 * view supplies the activity used as the preference context.
 */
package com.iot.industry.ui.fragment.camera;

import android.text.TextUtils;

import com.privivel.delegate.api.ApiService;
import com.iot.common.ap.EncryptPreference;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBGetDeviceListResult;
import com.bradevio.iot.IOT;

import java.util.ArrayList;
import java.util.List;

public class CameraListPresenter implements CameraListContract.Presenter {
    private final CameraListContract.View mView;

    /**
     * Registers with the view before storing it; the view holds the reference, so the caller need
     * not keep this object.
     */
    public CameraListPresenter(CameraListContract.View mView) {
        mView.setPresenter(this);
        this.mView = mView;
    }

    @Override
    public void smbGetDefaultGroupId() {
        handlerDefaultGroupId();
    }

    @Override
    public void getCameraInfoByNotify(String srcId, ApiService.ApiSuccessResultCallback callback) {
        // A null or empty id returns without calling the callback.
        if (TextUtils.isEmpty(srcId)) {
            return;
        }
        // Local lookup done up front and used as the fallback result. In the gb branch an empty
        // device list gives null rather than this fallback.
        final CameraDeviceInfo camera = DeviceManager.getInstance().findDevice(srcId);
        // Ids containing "gb" go to the GB device info API with a one-element list; all others go
        // to getDeviceListById.
        if (srcId.contains("gb")) {
            List<String> list = new ArrayList<>();
            list.add(srcId);
            ApiService.getInstance().gbSmbDeviceInfoListGB(list, new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object obj) {
                    SMBGetDeviceListResult result = (SMBGetDeviceListResult) obj;
                    if (result != null && result.getDevicelist() != null) {
                        List<SMBGetDeviceListResult.SMBEsdDeviceInfo> devInfoList = result.getDevicelist();
                        List<CameraDeviceInfo> dr = new ArrayList<CameraDeviceInfo>();
                        for (SMBGetDeviceListResult.SMBEsdDeviceInfo smbdev : devInfoList) {
                            dr.add(CameraDeviceInfo.fromSmbDeviceInfo(smbdev));
                        }
                        // taken before the merge, which drops the devices it already holds from dr
                        CameraDeviceInfo first = dr.size() > 0 ? dr.get(0) : null;
                        DeviceManager.getInstance().mergeDeviceList(dr);
                        if (callback != null) {
                            callback.onSuccess(first);
                        }
                    } else {
                        callback.onSuccess(camera);
                    }
                }
            });
        } else {
            ApiService.getInstance().getDeviceListById(srcId, new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object response) {
                    GetDeviceListResult result = (GetDeviceListResult) response;
                    // The token config is refreshed from CloudManager before the result is
                    // checked, so it runs even when no device comes back.
                    IOT.getInstance().setConfig("token", CloudManager.getInstance()
                            .getToken());
                    if (result != null && result.getDevicelist() != null && result.getDevicelist().size() > 0) {
                        // Only the first device of the list is converted, merged and returned.
                        GetDeviceListResult.EsdDeviceInfo esd = (GetDeviceListResult.EsdDeviceInfo) result.getDevicelist().get(0);
                        CameraDeviceInfo deviceInfo = CameraDeviceInfo.fromEsdDeviceInfo(esd);
                        ArrayList<CameraDeviceInfo> deviceList = new ArrayList<CameraDeviceInfo>();
                        deviceList.add(deviceInfo);
                        DeviceManager.getInstance().mergeDeviceList(deviceList);
                        callback.onSuccess(deviceInfo);
                    } else {
                        callback.onSuccess(camera);
                    }
                }
            });
        }
    }

    /**
     * 设置设备默认分组为-1
     */
    private void handlerDefaultGroupId() {
        // The view's current activity serves as the preference context.
        EncryptPreference prefs = EncryptPreference.getInstance(mView.getCurrentActivity(), "GeneralInfo");
        // Written and committed on every device list change the fragment accepts, so any other
        // stored group id is replaced by "-1".
        prefs.putString(".app_default_select_group_id", "-1");
        prefs.commit();
    }


}

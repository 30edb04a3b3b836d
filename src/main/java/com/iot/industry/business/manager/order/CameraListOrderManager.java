/*
 * Reorders a camera list and saves the resulting order as JSON in encrypted preferences, and lets
 * single entries be swapped later. sortCameraList rebuilds the shared models list from the devices
 * it is given and saves it. changeCameraPosition swaps two entries of that same list and saves
 * again, so it works only on the order from the latest sortCameraList call.
 */
package com.iot.industry.business.manager.order;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.router.IOrganizationProvider;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.bean.OrderModel;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.IPCamApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CameraListOrderManager {

    private static final String TAG = "CameraListOrderManager";
    private EncryptPreference sharedPreference;
    private static CameraListOrderManager sInstance;  //单例模式
    /**
     * Order of the most recent non-null list passed to sortCameraList; it is empty until then, and
     * changeCameraPosition rejects every index in that case.
     */
    private ArrayList<OrderModel> models = new ArrayList<>();

    private CameraListOrderManager() {
        sharedPreference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
    }

    /**
     * Created lazily on the first call; each later call returns that same instance.
     */
    public static CameraListOrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraListOrderManager();
        }
        return sInstance;
    }

    public List<CameraDeviceInfo> sortCameraList(List<CameraDeviceInfo> deviceList) {

        // Returns before models is cleared, so a null list keeps the order from the previous call
        // for changeCameraPosition.
        if (deviceList == null){
            return new ArrayList<>();
        }

        models.clear();

        //不读取已保存的顺序，始终以当前列表为准
        String orders = null;


        if (TextUtils.isEmpty(orders)) {
            // 第一次 添加
            for (CameraDeviceInfo cameraDeviceInfo : deviceList) {
                models.add(new OrderModel(cameraDeviceInfo.getSrcId(), cameraDeviceInfo.getName()));
            }

            // An empty device list writes nothing, leaving whatever value was stored before under
            // .CameraListOrder.
            if (models.size() > 0) {
                String orderJson = ARouter.getInstance().navigation(IOrganizationProvider.class).toOrderModelArrayJson(models);
                sharedPreference.putString(".CameraListOrder", orderJson).commit();
            }

            // The caller's list comes back as the same object, unchanged.
            return deviceList;
        }

        ArrayList<CameraDeviceInfo> list = new ArrayList<>();
        models.addAll(GsonUtils.gsonToList(orders, OrderModel.class));

        if (models == null || models.size()==0 ){
            return deviceList;
        }

        for (OrderModel orderModel : models){

            for (CameraDeviceInfo camerainfo :deviceList){
                if (orderModel.getMac().equalsIgnoreCase(camerainfo.getSrcId()) ){
                    list.add(camerainfo);
                }
            }
        }

        deviceList.removeAll(list);
        deviceList.addAll(list);

        models.clear();

        for (CameraDeviceInfo camerainfo : deviceList){
            models.add(new OrderModel(camerainfo.getSrcId(),camerainfo.getName()));
        }

        if (models.size() > 0) {
            String orderJson = ARouter.getInstance().navigation(IOrganizationProvider.class).toOrderModelArrayJson(models);
            sharedPreference.putString(".CameraListOrder", orderJson).commit();
        }

        return deviceList;
    }


    public void changeCameraPosition(int position, int newPosition) {

        // Both indices must lie in [0, size). With three models a, b, c, (0, 2) swaps the first
        // and last to give c, b, a, while (0, 3) only logs and returns.
        if (position < 0 || position >= models.size() || newPosition >= models.size() || newPosition < 0) {
            Logger.i(String.format(Locale.getDefault(), "changeCameraPosition from = %d, to = %d", position, newPosition));
            return;
        }

        Collections.swap(models, position, newPosition);

        String orderJson = ARouter.getInstance().navigation(IOrganizationProvider.class).toOrderModelArrayJson(models);
        sharedPreference.putString(".CameraListOrder", orderJson).commit();
    }


}

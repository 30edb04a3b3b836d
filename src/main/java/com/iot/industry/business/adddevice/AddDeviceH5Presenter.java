/*
 * Turns a scanned QR code into the JSON reply a web page receives through a bridge callback, and
 * forwards network changes to an optional add-device function. onScanResult treats colon-separated
 * text as several MACs and marks each as already added or not, using DeviceManager's device list.
 * A single value is instead recorded on the UI callback and handed to mAddFunction when one is
 * set.
 */
package com.iot.industry.business.adddevice;

import android.content.Context;
import android.text.TextUtils;

import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.business.adddevice.function.IAddDeviceFunction;
import com.iot.industry.business.adddevice.function.IAddDeviceUICallback;
import com.iot.industry.ui.h5.SendPresenter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceH5Presenter {

    public static final String MESSAGE_CHECK_NETWORK_STATUS = "checkNetworkStatus";

    private Context mContext;

    private IAddDeviceUICallback mUIFunction;
    private IAddDeviceFunction mAddFunction;

    public AddDeviceH5Presenter(final Context context,
                                final IAddDeviceUICallback UIFunction) {
        mContext = context;
        this.mUIFunction = UIFunction;
    }

    /**
     * 扫描ap热点二维码
     */
    public void onScanResult(String scanStr, CallBackFunction function) {
        String[] scanResArr = null;
        HashMap<String, Integer> bindEdmap = null;
        // "A:B" yields two entries with isAdded flags; text without a colon yields one entry and
        // no isAdded field.
        if (scanStr.contains(":")) {
            scanResArr = scanStr.split(":");
            bindEdmap = checkCameraBindStatus(scanResArr);
        } else {
            scanResArr = new String[]{scanStr};
            mUIFunction.setOperationSrcId(scanStr);
            if (mAddFunction != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("mac", scanStr);
                    mAddFunction.setData2App(null, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        SendPresenter qrcodeScanSend = SendPresenter.create("qrcodeScan");
        qrcodeScanSend.addSubJson("code", "0");

        try {
            JSONArray jsonArray = new JSONArray();
            for (String _mac : scanResArr) {
                JSONObject camInfo = new JSONObject();
                camInfo.put("mac", _mac);
                if (bindEdmap != null) {
                    // The MAC is upper-cased to match the map keys, so letter case in the scanned
                    // text does not matter.
                    camInfo.put("isAdded", bindEdmap.get(_mac.toUpperCase()));
                }
                jsonArray.put(camInfo);
            }
            qrcodeScanSend.addSubJson("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply always carries code "0", even if building the data array threw.
        function.onCallBack(qrcodeScanSend.getSendData());

    }

    /**
     * Every scanned MAC starts at 0. A known device whose srcId has at least 12 characters is
     * compared by its last 12, upper-cased, so srcId "XYZ112233aabbcc" matches scanned
     * "112233AABBCC" and sets it to 1. Duplicate scans collapse into one key.
     */
    private HashMap<String, Integer> checkCameraBindStatus(String[] scanResArr) {
        HashMap<String, Integer> deviceHashMap = new HashMap<>();
        for (String keyMac : scanResArr) {
            deviceHashMap.put(keyMac.toUpperCase(), 0);
        }
        List<CameraDeviceInfo> oldDeviceList = DeviceManager.getInstance().getDeviceList2();
        for (CameraDeviceInfo date : oldDeviceList) {
            if (!TextUtils.isEmpty(date.getSrcId()) && date.getSrcId().length() >= 12) {
                String srcId = date.getSrcId();
                srcId = srcId.substring(srcId.length() - 12).toUpperCase();
                if (deviceHashMap.containsKey(srcId)) {
                    deviceHashMap.put(srcId, 1);
                }
            }
        }
        return deviceHashMap;
    }


    /**
     * 检测网络变化状态
     */
    public void onNetworkStatusChanged(boolean isWiFi) {
        // Does nothing while no add function is set.
        if (mAddFunction != null) {
            mAddFunction.onNetworkStatusChanged(isWiFi);
        }
    }

}

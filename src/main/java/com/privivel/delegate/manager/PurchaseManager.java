/*
 * Fetches the signed-in user's device list from the ESD API, converts the raw result into
 * DeviceGroup and DeviceItem models, and keeps only the devices whose product key is empty or
 * matches the configured OEM key, keyed by device id in server order. The user name and token come
 * from ASCManager's shared state. The remaining methods pass password and unregister requests to
 * IOT, with the caller's callback receiving the result, and start a SaveSettingTask for setting
 * writes. getDeviceInfoList is synchronized on the class, so concurrent refreshes run one at a
 * time.
 */
package com.privivel.delegate.manager;

import android.content.Context;
import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.task.SaveSettingTask;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.model.DeviceGroup;
import com.iot.devicecomponents.model.DeviceItem;
import com.iot.devicecomponents.model.DeviceRecord;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.iot.IOT;
import com.v2.nhe.api.APIManager;
import com.v2.nhe.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PurchaseManager {
    /**
     * Compared against DeviceGroup.count, which convertToGetDeviceList fills with the server's
     * fail flag rather than a device count.
     */
    private static final int OK_SUCCESS = 0;
    public static final int SHARE_CANCEL_TYPE_PRIVATE_WITH_SPECIFIED_USER = 4;
    public static final int SHARE_CANCEL_TYPE_SHARED_USER = 5;
    /**
     * Same string that convertToDeviceStatus maps to 4, just as TURN_ON is the string it maps to
     * 1.
     */
    public static final String TURN_OFF = "OffByManual";
    public static final String TURN_ON = "On";


    /**
     * Always queries with an empty source id; forceUpdate is only logged, so every call goes to
     * the server.
     */
    synchronized public static LinkedHashMap<String, DeviceItem> getDeviceInfoList(boolean forceUpdate) {
        return getDeviceInfoList(forceUpdate, "");
    }

    /**
     * Returns null when the result is missing, its fail flag is not 0, or it carries no item
     * array; otherwise a map in server order where a repeated deviceId replaces the earlier item
     * but keeps the first slot, since LinkedHashMap keeps insertion order on reinsert.
     */
    synchronized private static LinkedHashMap<String, DeviceItem> getDeviceInfoList(boolean forceUpdate, String srcid) {
        Logger.i("getDeviceInfoList enter, refresh=" + forceUpdate);
        Logger.i(String.format("getDeviceInfoList: user=[%s], refresh=[%s]", ASCManager.userName, forceUpdate));
        Logger.i("token is " + (TextUtils.isEmpty(ASCManager.getToken()) ? "empty" : "present"));
        Logger.i("userName is " + ASCManager.userName);
        Logger.i("srcId " + srcid);

        // Requests the config and support setting paths so each returned DeviceItem carries
        // settingValues and supportValues for them.
        DeviceGroup devices = convertToGetDeviceList(
                APIManager.getInstance().getEsdAPI().getDeviceList(ASCManager.getToken(), "", ASCManager.userName, srcid,
                        getCameraConfigSettingPaths(), getCameraSupportSettingPaths(), null));
        if ((devices == null) || (devices.count != OK_SUCCESS)) {
            Logger.i(String.format("getDeviceInfoList return, devices=[%s], ret=[%s]", devices, (devices != null) ? devices.count : "unknown"));
            return null;
        }

        if (devices.items == null) {
            Logger.i("get device list return success but list is empty");
            return null;
        }

        // Sized to the raw item count, an upper bound because filtered items are dropped.
        LinkedHashMap<String, DeviceItem> cameraLists = new LinkedHashMap<>(devices.items.length);

        for (DeviceItem devicItem : devices.items) {
            // An item with no product key is kept as well; the key match ignores case.
            if (TextUtils.isEmpty(devicItem.productKey) ||
                    devicItem.productKey.equalsIgnoreCase(AppSetting.oem.getProductKey())) {
                cameraLists.put(devicItem.deviceId, devicItem);
            } else {
                Logger.i("do not matched key: " + devicItem.productKey);
            }
        }
        // Second pass only logs the kept items, using the same filter as the first.
        for (DeviceItem devicItem : devices.items) {
            if (TextUtils.isEmpty(devicItem.productKey) ||
                    devicItem.productKey.equalsIgnoreCase(AppSetting.oem.getProductKey())) {
                Logger.i("getDeviceInfoList camera list sort : name:" + devicItem.deviceName
                        + ", sDeviceID:" + devicItem.deviceId + ", status:" + devicItem.onlineStatus
                        + ", region:" + devicItem.region);
            }
        }
        return cameraLists;
    }

    /**
     * Several paths (viewTimeline, opticalZoom, light, acoustoOptic, lightIntensity) also appear
     * in the support list, so both values are requested for them.
     */
    private static String[] getCameraConfigSettingPaths() {
        List<String> paths = new ArrayList<>();
        paths.add("profile/general/description");
        paths.add("profile/general/fisheyeInstallPos");
        paths.add("profile/general/viewTimeline");
        paths.add("profile/general/model");
        paths.add("profile/general/imageType");
        paths.add("profile/general/opticalZoom");
        paths.add("profile/general/light");
        paths.add("profile/general/acoustoOptic");
        paths.add("profile/general/lightFeature");
        paths.add("profile/general/acoustoOpticFeature");
        paths.add("profile/general/lightIntensity");
        return paths.toArray(new String[paths.size()]);
    }

    private static String[] getCameraSupportSettingPaths() {
        List<String> paths = new ArrayList<>();
        paths.add("profile/general/sdCard");
        paths.add("profile/general/webSocket");
        paths.add("profile/general/fullDuplexTalk");
        paths.add("profile/general/liveCtrl");
        paths.add("profile/general/viewTimeline");
        paths.add("profile/general/wifiNetWork");
        paths.add("profile/general/opticalZoom");
        paths.add("profile/general/light");
        paths.add("profile/general/acoustoOptic");
        paths.add("profile/general/newp2p");
        paths.add("profile/general/lightIntensity");
        return paths.toArray(new String[paths.size()]);
    }


    /**
     * The current locale is sent with the email alongside the request.
     */
    public static void forgotPassword(String email, CLCallback<EsdRequestResult> callback) {
        Logger.i("forgotPassword enter: " + email);
        IOT.getInstance().forgotPwd(email, LocaleUtils.getLocale(), callback);
    }


    /**
     * The context is used only to look up this app's own source id for the request.
     */
    public static void updatePassword(Context context, String oldPwd, String newPwd, String email,
                                      int verifyCodeType, CLCallback<EsdRequestResult> callback) {
        Logger.i("updatePassword enter");
        IOT.getInstance().updatePwd(oldPwd, newPwd, email, SessionDef.getSelfSrcId(context), verifyCodeType,
                callback);
    }

    /**
     * privResource true sends 0 and false sends 1 as the fourth argument; the third is fixed at 0.
     */
    public static void unregisterDevice(String srcId, String name,boolean privResource,CLCallback<EsdRequestResult> callback) {
        Logger.i(String.format("UnregisterDevice start unregister: srcId=[%s], did=[%s]", name, srcId));
        IOT.getInstance().unregisterDevice(ASCManager.userName, name, 0, privResource ? 0 : 1,
                callback);
    }

    /**
     * Same as the overload below with devtype fixed at 1793.
     */
    public static void saveSettingByPath(String path, int isUpdate, Object obj, SaveSettingTask.ISaveSettingCallback callback) {
        SaveSettingTask task = new SaveSettingTask(path, 1793, isUpdate, obj, callback);
        task.start();
    }

    public static void saveSettingByPath(String path, int devtype, int isUpdate, Object obj, SaveSettingTask.ISaveSettingCallback callback) {
        SaveSettingTask task = new SaveSettingTask(path, devtype, isUpdate, obj, callback);
        task.start();
    }

    /**
     * A null result gives null; a result with a null device list gives a group whose count is set
     * but items stay null, which getDeviceInfoList treats as an empty list. Otherwise items
     * matches the list's size and order.
     */
    private static DeviceGroup convertToGetDeviceList(GetDeviceListResult getDeviceListResult) {
        if (getDeviceListResult == null) {
            Logger.e("GetDeviceListResult is null");
            return null;
        }
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.count = getDeviceListResult.getFailflag();

        if (getDeviceListResult.getDevicelist() == null) {
            Logger.e("devicelist is null");
            return deviceGroup;
        }
        ArrayList<GetDeviceListResult.EsdDeviceInfo> deviceList = getDeviceListResult.getDevicelist();
        deviceGroup.items = new DeviceItem[deviceList.size()];

        for (int index = 0; index < deviceList.size(); index++) {
            deviceGroup.items[index] = convertToDeviceInfo(deviceList.get(index));
        }

        return deviceGroup;
    }

    /**
     * Falls back to -1 for empty, non-numeric or out-of-int-range text, e.g. "7" gives 7, "abc"
     * and "9999999999" give -1.
     */
    private static int convertStringToInt(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Case-insensitive mapping: "On" 1, "OffBySchedule" 3, "OffByManual" 4, "OffUpdate" 5; empty
     * or any other text gives 0, and no input yields 2.
     */
    private static int convertToDeviceStatus(String deviceStatusStr) {
        if (TextUtils.isEmpty(deviceStatusStr)) {
            return 0;
        }
        int deviceStatus = 0;
        if (deviceStatusStr.equalsIgnoreCase(TURN_ON)) {
            deviceStatus = 1;
        } else if (deviceStatusStr.equalsIgnoreCase("OffBySchedule")) {
            deviceStatus = 3;
        } else if (deviceStatusStr.equalsIgnoreCase("OffByManual")) {
            deviceStatus = 4;
        } else if (deviceStatusStr.equalsIgnoreCase("OffUpdate")) {
            deviceStatus = 5;
        }
        return deviceStatus;
    }

    /**
     * A null entry gives a null item in the group's array rather than being skipped.
     */
    private static DeviceItem convertToDeviceInfo(GetDeviceListResult.EsdDeviceInfo esdDeviceInfo) {
        if (esdDeviceInfo == null) {
            Logger.e("EsdDeviceInfo is null");
            return null;
        }

        DeviceItem deviceItem = new DeviceItem();
        deviceItem.status = convertStringToInt(esdDeviceInfo.getStatus());
        deviceItem.deviceStatus = convertToDeviceStatus(esdDeviceInfo.getDeviceStatus());
        deviceItem.createTime = esdDeviceInfo.getCreatetime();
        deviceItem.startTime = esdDeviceInfo.getStarttime();
        deviceItem.endTime = esdDeviceInfo.getEndtime();
        deviceItem.deviceId = esdDeviceInfo.getDeviceid();
        deviceItem.serviceName = esdDeviceInfo.getServicename();
        deviceItem.productKey = esdDeviceInfo.getProductkey();
        deviceItem.modelId=esdDeviceInfo.getModelId();
        deviceItem.comment = esdDeviceInfo.getComment();
        deviceItem.downloadServer = esdDeviceInfo.getDownloadserver();
        deviceItem.deviceName = esdDeviceInfo.getDevicename();
        // Stores the list's toString text, so a list of ids becomes one bracketed, comma-separated
        // string.
        deviceItem.thumbnailFileIds = esdDeviceInfo.getThumbnailFileIdList() == null ? "" : esdDeviceInfo
                .getThumbnailFileIdList().toString();
        // With a null IP list the count is 0 and relayIps is null, not an empty array.
        deviceItem.ipCount = esdDeviceInfo.getIplist() == null ? 0 : esdDeviceInfo.getIplist().size();
        deviceItem.relayIps = convertToRelayIPInfo(esdDeviceInfo.getIplist());
        deviceItem.timeZone = esdDeviceInfo.getTimeZone();
        // Numeric fields arrive as strings and use convertStringToInt's -1 fallback when absent or
        // unparsable.
        deviceItem.dvrDays = convertStringToInt(esdDeviceInfo.getiDVRDays());
        deviceItem.shareStatus = convertStringToInt(esdDeviceInfo.getShareStatus());
        deviceItem.onlineStatus = esdDeviceInfo.getOnlineStatus();
        deviceItem.shareId = esdDeviceInfo.getShareid();
        deviceItem.settingValues = esdDeviceInfo.getSettingValues();
        deviceItem.supportValues = esdDeviceInfo.getSupportValues();
        deviceItem.region = esdDeviceInfo.getRegion();
        deviceItem.deviceTag = convertStringToInt(esdDeviceInfo.getDeviceTag());
        deviceItem.channelNo = convertStringToInt(esdDeviceInfo.getChannelNo());
        deviceItem.serviceStatus = convertStringToInt(esdDeviceInfo.getServiceStatus());
        deviceItem.remainingDays = convertStringToInt(esdDeviceInfo.getRemainingDaysToBeExpire());
        deviceItem.privView = convertStringToInt(esdDeviceInfo.getPrivView());
        deviceItem.shareToOtherCount = convertStringToInt(esdDeviceInfo.getShareToOtherCount());
        deviceItem.deviceAddSource = esdDeviceInfo.getDeviceAddSource();
        return deviceItem;
    }

    /**
     * Returns null for a null or empty list; otherwise one DeviceRecord per entry, in order, with
     * extra holding the device id, key the channel name, value the relay host and label the relay
     * port.
     */
    private static DeviceRecord[] convertToRelayIPInfo(ArrayList<GetDeviceListResult.EsdDeviceInfo.IpInfo> ipInfos) {

        if ((ipInfos != null) && (ipInfos.size() != 0)) {
            int count = ipInfos.size();
            List<DeviceRecord> relayIpInfos = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                DeviceRecord deviceRecord = new DeviceRecord();
                deviceRecord.extra = ipInfos.get(index).getDeviceid();
                deviceRecord.key = ipInfos.get(index).getChannelname();
                deviceRecord.value = ipInfos.get(index).getRelayhost();
                deviceRecord.label = ipInfos.get(index).getRelayport();
                relayIpInfos.add(deviceRecord);
            }
            return relayIpInfos.toArray(new DeviceRecord[relayIpInfos.size()]);
        }
        return null;
    }

}

/*
 * Keeps a process-wide, in-memory list of camera devices, fills it from server queries, and keeps
 * it current from pushed camera messages. requestDeviceList fetches a group's device list. On a
 * worker thread it then pulls either the full account device list or shared-device details in
 * batches, builds CameraDeviceInfo objects, and hands them to dispatchRefresh. dispatchRefresh
 * runs the merge on the main thread and sends a copy of the list to the single static listener.
 * The message listener registered by the constructor updates online, update, power and busy state
 * in place, stamps lastUpdateTimes, and forwards messages to the listener. reset tears this down
 * so that the next getInstance builds a fresh manager.
 */
package com.iot.devicecomponents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iot.async.BackgroundTask;
import com.iot.common.event.TokenInvalidEvent;
import com.iot.devicecomponents.database.CameraInfoHelper;
import com.iot.devicecomponents.database.DbExecutor;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.bradevio.clhttpclient.api.model.SmbGetShareDeviceInfo;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.model.CameraMessageInfo;
import com.bradevio.clsdk.model.DownloadProgressInfo;
import com.bradevio.clsdk.model.XmppSettingsRequest;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.iot.IOT;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.ThreadManager;
import com.v2.clsdk.model.CameraInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {

    private static final String TAG = "DeviceComponents";
    /**
     * Largest number of share ids sent in one shared-device query. Longer id lists are split into
     * chunks of this size, and each chunk is sent as its own synchronous request.
     */
    private static final int MAX_BATCH_SIZE = 50;

    //最近一次更新时间
    private static ConcurrentHashMap<String, Long> lastUpdateTimes = new ConcurrentHashMap<>();
    /**
     * Static, so the list survives reset (which only clears it) and is shared with any manager
     * built later. Most readers and writers lock the manager instance through synchronized
     * methods, but several methods read it without a lock.
     */
    private static List<CameraDeviceInfo> deviceList = new ArrayList<>();
    /**
     * Static single receiver for list changes and camera events. Every callback path checks it for
     * null first, so with no listener set the list is still updated but nobody is told.
     */
    private static DeviceListener listener;
    /**
     * Marker written into a device's deviceVersion to tag it as shared or followed. The same
     * string is also accepted as a group argument, where it selects those tagged devices instead
     * of an IP-style group.
     */
    public static String FOLLOW_TAG = "follow_cameraInfo_tag";
    /**
     * Id of the device whose delete message is being handled, or "" when none is. The DeleteCamera
     * branch uses it to drop a second delete for the same id that arrives while the first is still
     * being handled.
     */
    private String processingDeviceId = "";
    /**
     * Static task handle that an AddNewCamera message cancels and nulls before it starts a new
     * fetch.
     */
    private static BackgroundTask<Void, Void, List<CameraDeviceInfo>> loadTask;
    private BackgroundTask<Void, Void, List<CameraDeviceInfo>> refreshTask;
    /**
     * Held weakly so the manager does not keep a Context alive. Database writes and deletes happen
     * only while it is set and its Context has not been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Together with entryId, remembered from the last requestDeviceList call. An AddNewCamera
     * message reuses both to fetch again, and it does nothing if either is empty.
     */
    private String storeId;
    private String entryId;

    /**
     * Cleared by reset, so getInstance creates a new manager, with a new listener registration,
     * after a reset.
     */
    private static DeviceManager mInstance;
    /**
     * cameraMessageListener is a field initializer, and those run before the constructor body, so
     * the listener object already exists when it is registered here.
     */
    private DeviceManager(){
        CLMessageManager.getInstance().addMessageListener(cameraMessageListener);
    }

    /**
     * Double-checked creation. The outer check skips locking once an instance exists, and the
     * inner check stops two threads that both saw null from each building a manager.
     */
    public static DeviceManager getInstance() {
        if(mInstance == null){
            synchronized (DeviceManager.class){
                if(mInstance == null){
                    mInstance = new DeviceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * True as soon as any device is downloading or installing an update. It locks the list object
     * itself rather than the manager instance that the synchronized methods use.
     */
    public boolean hasPendingDevice() {
        synchronized (deviceList) {
            for (CameraDeviceInfo device : deviceList) {
                if (device.isUpdateDownloading() || device.isUpdateInstalling()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shallow copy: a list of nulls the same size is created first because Collections.copy needs
     * a destination at least as long as the source. The CameraDeviceInfo objects are shared with
     * the stored list, so a receiver that changes them changes the stored devices.
     */
    private static List<CameraDeviceInfo> copyList(List<CameraDeviceInfo> list) {
        List<CameraDeviceInfo> cloneList = new ArrayList<>(Arrays.asList(new CameraDeviceInfo[list.size()]));
        Collections.copy(cloneList, list);
        return cloneList;
    }

    /**
     * Keeps only devices with flags 0 that are either tagged with FOLLOW_TAG in deviceVersion or
     * have accessLevel 1. The result is a new list in stored order.
     */
    public synchronized List<CameraDeviceInfo> getOwnedDevices() {
        List<CameraDeviceInfo> myDeviceList = new ArrayList<>();
        for (CameraDeviceInfo cameraDeviceInfo : deviceList) {
            if (cameraDeviceInfo.getFlags() == 0) {
                if ((!TextUtils.isEmpty(cameraDeviceInfo.getDeviceVersion())
                        && FOLLOW_TAG.equals(cameraDeviceInfo.getDeviceVersion()))
                        || cameraDeviceInfo.getAccessLevel() == 1) {
                    myDeviceList.add(cameraDeviceInfo);
                }
            }
        }
        return myDeviceList;
    }

    /**
     * Looks only at devices with flags 1 or 2 and sorts each into up to three buckets, returning
     * one of them according to IP. Example: with IP "groupA" it returns the devices whose
     * ipAddress is "groupA". With IP equal to FOLLOW_TAG it returns the FOLLOW_TAG-tagged devices.
     * With an empty IP it returns the devices whose ipAddress is empty.
     */
    public synchronized List<CameraDeviceInfo> getDevicesByGroup(String IP) {
        List<CameraDeviceInfo> phoneIpDeivceList = new ArrayList<>();
        List<CameraDeviceInfo> hubDeviceList = new ArrayList<>();
        List<CameraDeviceInfo> relayDeviceList = new ArrayList<>();
        for (CameraDeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.getFlags() == 1
                    || deviceInfo.getFlags() == 2) {
                // getIpAddress().equals runs before the FOLLOW_TAG test, so whenever IP is
                // non-empty every device checked must have a non-null ipAddress.
                if (!TextUtils.isEmpty(IP) && (deviceInfo.getIpAddress().equals(IP)) && !IP.equals(FOLLOW_TAG)) {
                    phoneIpDeivceList.add(deviceInfo);
                } else if (!TextUtils.isEmpty(deviceInfo.getDeviceVersion()) && FOLLOW_TAG.equals(deviceInfo.getDeviceVersion())) {
                    relayDeviceList.add(deviceInfo);
                    if (TextUtils.isEmpty(deviceInfo.getIpAddress())) {
                        hubDeviceList.add(deviceInfo);
                    }
                } else {
                    if (TextUtils.isEmpty(deviceInfo.getIpAddress())) {
                        hubDeviceList.add(deviceInfo);
                    }
                }
            }
        }
        // The three buckets are always filled, but only one is returned. A tagged device with no
        // ipAddress lands in both the relay and hub buckets, so it appears for FOLLOW_TAG and for
        // an empty IP.
        if (!TextUtils.isEmpty(IP)) {
            if (IP.equals(FOLLOW_TAG)) {
                return relayDeviceList;
            }
            return phoneIpDeivceList;
        }
        return hubDeviceList;
    }

    /**
     * Same bucketing as getDevicesByGroup, but it considers only devices with flags 0 and matches
     * storeId against each device's ipAddress. A non-empty storeId therefore again needs a
     * non-null ipAddress on every flags-0 device.
     */
    public synchronized List<CameraDeviceInfo> getDevicesByStoreId(String storeId) {
        List<CameraDeviceInfo> phoneIpDeivceList = new ArrayList<>();
        List<CameraDeviceInfo> hubDeviceList = new ArrayList<>();
        List<CameraDeviceInfo> relayDeviceList = new ArrayList<>();
        for (CameraDeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.getFlags() == 0) {
                if (!TextUtils.isEmpty(storeId) && (deviceInfo.getIpAddress().equals(storeId)) && !storeId.equals(FOLLOW_TAG)) {
                    phoneIpDeivceList.add(deviceInfo);
                } else if (!TextUtils.isEmpty(deviceInfo.getDeviceVersion()) && FOLLOW_TAG.equals(deviceInfo.getDeviceVersion())) {
                    relayDeviceList.add(deviceInfo);
                    if (TextUtils.isEmpty(deviceInfo.getIpAddress())) {
                        hubDeviceList.add(deviceInfo);
                    }
                } else {
                    if (TextUtils.isEmpty(deviceInfo.getIpAddress())) {
                        hubDeviceList.add(deviceInfo);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(storeId)) {
            if (storeId.equals(FOLLOW_TAG)) {
                return relayDeviceList;
            }
            return phoneIpDeivceList;
        }
        return hubDeviceList;
    }

    /**
     * Replaces stored devices that have the same srcId (case-insensitive) with the incoming
     * objects, keeping local fields from the old entry. Example: an old device with accessLevel 1
     * and token t passes 1, its ipAddress and t to the new object, and the new object gets
     * deviceVersion FOLLOW_TAG. A null list does nothing.
     */
    public synchronized void mergeDeviceList(List<CameraDeviceInfo> devices) {
        if (devices != null) {
            List<CameraDeviceInfo> removes = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                CameraDeviceInfo oldDevice = deviceList.get(i);
                boolean found = false;
                for (CameraDeviceInfo newDevice : devices) {
                    if (oldDevice.getSrcId().equalsIgnoreCase(newDevice.getSrcId())) {
                        found = true;
                        newDevice.setAccessLevel(oldDevice.getAccessLevel());
                        // deviceVersion is rebuilt from accessLevel rather than copied, so a
                        // device keeps the FOLLOW_TAG tag only when its old accessLevel was 1.
                        newDevice.setDeviceVersion((oldDevice.getAccessLevel()
                                == 1) ? FOLLOW_TAG : "");
                        newDevice.setIpAddress(oldDevice.getIpAddress());
                        newDevice.setToken(oldDevice.getToken());
                        deviceList.set(i, newDevice);
                        break;
                    }
                }
                if (found) {
                    removes.add(oldDevice);
                }
            }
            // removeAll mutates the caller's list and drops the entries that
            // CameraDeviceInfo.equals reports as equal to a replaced old device. Whatever is left
            // is appended, so the caller's list should not be reused afterwards.
            devices.removeAll(removes);
            deviceList.addAll(devices);
        }
    }

    /**
     * A stored device is replaced only when the srcId matches and the ipAddress or deviceVersion
     * matches too, with the stored value non-empty. Unlike mergeDeviceList, no fields are carried
     * over from the old object. The unmatched remainder of devices is appended, and the argument
     * list is modified.
     */
    public synchronized void updateDevices(List<CameraDeviceInfo> devices) {
        if (devices != null) {
            List<CameraDeviceInfo> removes = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                CameraDeviceInfo oldDevice = deviceList.get(i);
                boolean find = false;
                for (CameraDeviceInfo deviceInfo : devices) {
                    // Before the && with the srcId test, the grouping is (same non-empty
                    // ipAddress) or (same non-empty deviceVersion). When the stored deviceVersion
                    // is non-empty, the incoming deviceVersion must be non-null.
                    if ((!TextUtils.isEmpty(oldDevice.getIpAddress())
                            && oldDevice.getIpAddress().equals(deviceInfo.getIpAddress())
                            || (!TextUtils.isEmpty(oldDevice.getDeviceVersion())
                            && deviceInfo.getDeviceVersion().equals(oldDevice.getDeviceVersion()))) &&
                            oldDevice.getSrcId().equalsIgnoreCase(deviceInfo.getSrcId())) {
                        find = true;
                        deviceList.set(i, deviceInfo);
                        break;
                    }
                }
                if (find) {
                    removes.add(oldDevice);
                }
            }
            devices.removeAll(removes);
            deviceList.addAll(devices);
        }
    }

    /**
     * Marks stored devices as shared or not against the incoming list. A device is edited in
     * place, not replaced.
     */
    public synchronized void updateSharedDevices(List<CameraDeviceInfo> devices) {
        if (devices != null) {
            List<CameraDeviceInfo> removes = new ArrayList<>();
            for (CameraDeviceInfo oldDevice : deviceList) {
                boolean find = false;
                for (CameraDeviceInfo deviceInfo : devices) {
                    if ((oldDevice.getSrcId().equalsIgnoreCase(deviceInfo.getSrcId()))) {
                        // A match on srcId sets the share tag, access level 1, and the incoming
                        // token and status, then stops scanning.
                        oldDevice.setDeviceVersion(FOLLOW_TAG);//shared tag
                        oldDevice.setAccessLevel(1);
                        oldDevice.setToken(deviceInfo.getToken());
                        oldDevice.setDeviceStatus(deviceInfo.getDeviceStatus());
                        find = true;
                        break;
                    } else {
                        // Runs for each non-matching incoming entry before a match. A device with
                        // no match in a non-empty list ends untagged with accessLevel 0, while a
                        // matched one ends tagged because the match is applied last. An empty list
                        // leaves every device unchanged.
                        oldDevice.setDeviceVersion("");
                        oldDevice.setAccessLevel(0);
                    }
                }
                if (find) {
                    removes.add(oldDevice);
                }
            }
            devices.removeAll(removes);
            deviceList.addAll(devices);
        }
    }


    /**
     * Returns a new list of every device that is not a private share, in stored order, read
     * without locking the manager.
     */
    public List<CameraDeviceInfo> getNonPrivateDevices() {
        List<CameraDeviceInfo> nonPrivateDevice = new ArrayList<>();
        for (CameraDeviceInfo device : deviceList) {
            if (device.isPrivateShare()) {
                continue;
            }
            nonPrivateDevice.add(device);
        }
        return nonPrivateDevice;
    }

    /**
     * Stored in the static field, so it replaces the receiver for every manager and stays in place
     * until reset.
     */
    public void setListener(DeviceListener listener) {
        DeviceManager.listener = listener;
    }

    public enum DeviceChangeType {
        TYPE_SERVER,//服务器上摄像机列表有变化
        /**
         * Has no case in notifyServerChange, so passing it there does nothing.
         */
        TYPE_CHANGED
    }

    /**
     * The name the add-camera check uses for the change types.
     */
    public interface RefreshType {
        /**
         * Constant alias, so callers can write RefreshType.TYPE_SERVER and get the same enum
         * value.
         */
        DeviceChangeType TYPE_SERVER = DeviceChangeType.TYPE_SERVER;
    }

    /**
     * Only TYPE_SERVER starts a fetch. It logs the arguments and passes its string arguments on to
     * requestDeviceList in the order shown.
     */
    public void notifyServerChange(DeviceChangeType type, String realToken, String storeId,
                                   String entryId, String channelParentId, String parentMac, long time) {
        switch (type) {
            case TYPE_SERVER:
                CLLog.d(TAG, "type : " + type + " realToken : " + realToken
                        + " srcId : " + storeId + " entryId : " + entryId
                        + " channelParentId : " + channelParentId + " parentMac : " + parentMac);
                requestDeviceList(realToken, storeId, entryId, channelParentId, parentMac);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the list again, as notifyServerChange does; the home screen calls it on every resume.
     */
    public void refreshDeviceList(DeviceChangeType type, String realToken, String storeId,
                                  String entryId, String channelParentId, String parentMac, long time) {
        notifyServerChange(type, realToken, storeId, entryId, channelParentId, parentMac, time);
    }

    /**
     * Counts devices whose isOnline is true, reading the list without taking the manager lock.
     */
    public int getOnlineCount() {
        int count = 0;
        for (CameraDeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.isOnline()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Receives the built device list on the main thread after dispatchRefresh posts it.
     */
    public interface RefreshCallback {
        void OnRefreshDeviceList(List<CameraDeviceInfo> cameraDeviceInfos);
    }

    /**
     * Does nothing unless entryId is non-empty. Which of channelParentId, parentMac and
     * deviceGroup are empty later decides how the result is merged: only entryId set replaces the
     * whole list, and all four set updates matching devices in place.
     */
    private void requestDeviceList(String storeId, final String entryId, String channelParentId,
                                   String parentMac, final String deviceGroup) {
        this.storeId = storeId;
        this.entryId = entryId;
        final String tmpStoreId = storeId;
        final String tmpentryId = entryId;
        final String tmpchannelParentId = channelParentId;
        final String tmpparentMac = parentMac;
        final String tmpdeviceGroup = deviceGroup;
        // Both the group fetch and the later merge depend on entryId, so an empty entryId leaves
        // the list and the remembered storeId and entryId from this call untouched except for the
        // two assignments above.
        if (!TextUtils.isEmpty(entryId)) {
            IOT.getInstance().gbGetDeviceList(storeId, entryId, channelParentId, parentMac,
                    new CLCallback() {

                        @Override
                        public void onResponse(Object response) {
                            final GBGetDeviceListResult gbGetDeviceListResult = (GBGetDeviceListResult) response;
                            Log.d(TAG, "gbGetDeviceListResult: [storeId:" + entryId + ",entryId:"
                                    + channelParentId + ",channelParentId:]"
                                    + parentMac + "result: " + GsonUtils.toJson(gbGetDeviceListResult));
                            // Code:16007,45006,45019,34102为token失效
                            if (gbGetDeviceListResult != null && (gbGetDeviceListResult.getCode() == 16007
                                    || gbGetDeviceListResult.getCode() == 45006
                                    || gbGetDeviceListResult.getCode() == 45019
                                    || gbGetDeviceListResult.getCode() == 34102)) {
                                EventBus.getDefault().post(new TokenInvalidEvent());
                                return;
                            }
                            // A null result or null data is dropped silently, so no refresh and no
                            // listener call happen.
                            if (gbGetDeviceListResult != null && gbGetDeviceListResult.getData() != null) {
                                // The rest runs on a pool thread because the shared-device branch
                                // makes blocking network calls.
                                ThreadManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<CameraDeviceInfo> devices = new ArrayList<>();
                                        List<String> deviceIds = new ArrayList<>();
                                        SmbGetShareDeviceInfo smbGetShareDeviceInfo = new SmbGetShareDeviceInfo();
                                        smbGetShareDeviceInfo.setData(new ArrayList<SmbGetShareDeviceInfo.DeviceData>());
                                        JSONArray jsonShareIdArray = new JSONArray();
                                        String token = "";
                                        boolean isExistShareId = false;
                                        // Stops at the first device without a shareId. Otherwise
                                        // it collects every shareId and keeps the token of the
                                        // last device. An empty data list leaves the flag false,
                                        // so the shared branch then queries with an empty id
                                        // array.
                                        for (GBGetDeviceListResult.GBDeviceInfo gbDeviceInfo : gbGetDeviceListResult.getData()) {
                                            if (TextUtils.isEmpty(gbDeviceInfo.getShareId())) {
                                                isExistShareId = true;
                                                break;
                                            }
                                            token = gbDeviceInfo.getToken();
                                            jsonShareIdArray.put(gbDeviceInfo.getShareId());
                                        }
                                        // shareId为空
                                        if (isExistShareId) {
                                            // At least one device lacks a shareId, so full details
                                            // come from the account's whole device list. Only the
                                            // devices whose srcId equals a device id in the group
                                            // result are kept.
                                            IOT.getInstance().getDeviceList(new CLCallback() {
                                                @Override
                                                public void onResponse(Object response) {
                                                    GetDeviceListResult deviceListResult = (GetDeviceListResult) response;
                                                    if (deviceListResult != null && deviceListResult.getFailflag() == 0
                                                            && deviceListResult.getDevicelist() != null) {
                                                        List<GetDeviceListResult.EsdDeviceInfo> esdDeviceInfos = deviceListResult.getDevicelist();
                                                        List<CameraDeviceInfo> devices = new ArrayList<>();
                                                        List<String> deviceIds = new ArrayList<>();
                                                        for (GetDeviceListResult.EsdDeviceInfo esdDeviceInfo : esdDeviceInfos) {
                                                            CameraDeviceInfo cameraDeviceInfo = new CameraDeviceInfo(esdDeviceInfo);
                                                            boolean isExistDevice = false;
                                                            for (GBGetDeviceListResult.GBDeviceInfo gbDeviceInfo : gbGetDeviceListResult.getData()) {
                                                                // A match copies the group's star value into
                                                                // accessLevel and uses the group's device name only
                                                                // when it is not empty.
                                                                if (cameraDeviceInfo.getSrcId().equals(gbDeviceInfo.getDeviceId())) {
                                                                    isExistDevice = true;
                                                                    cameraDeviceInfo.setAccessLevel(gbDeviceInfo.getStar());
                                                                    if(!TextUtils.isEmpty(gbDeviceInfo.getDeviceName())){
                                                                        cameraDeviceInfo.setName(gbDeviceInfo.getDeviceName());
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            if (isExistDevice) {
                                                                // Kept devices take the current session token, not a
                                                                // token from the group result.
                                                                cameraDeviceInfo.setToken(CloudManager.getInstance().getToken());
                                                                // A deviceGroup other than FOLLOW_TAG becomes the
                                                                // device's ipAddress, which getDevicesByGroup
                                                                // matches later. FOLLOW_TAG instead tags
                                                                // deviceVersion. An empty group sets neither.
                                                                if (!TextUtils.isEmpty(tmpdeviceGroup)
                                                                        && !tmpdeviceGroup.equals(FOLLOW_TAG)) {
                                                                    cameraDeviceInfo.setIpAddress(tmpdeviceGroup);
                                                                } else if (!TextUtils.isEmpty(tmpdeviceGroup)
                                                                        && tmpdeviceGroup.equals(FOLLOW_TAG)) {
                                                                    cameraDeviceInfo.setDeviceVersion(FOLLOW_TAG);
                                                                }
                                                                deviceIds.add(esdDeviceInfo.getDeviceid());
                                                                devices.add(cameraDeviceInfo);
                                                            }
                                                        }
                                                        // The callback runs on the main thread after
                                                        // dispatchRefresh posts it.
                                                        dispatchRefresh(tmpStoreId, deviceIds, devices, new RefreshCallback() {
                                                            @Override
                                                            public void OnRefreshDeviceList(List<CameraDeviceInfo> cameraDeviceInfos) {
                                                                // Only entryId set: the whole list is replaced.
                                                                // Clear and merge share one lock so that
                                                                // synchronized readers never see the empty list in
                                                                // between.
                                                                if (!TextUtils.isEmpty(tmpentryId) && TextUtils.isEmpty(tmpchannelParentId)
                                                                        && TextUtils.isEmpty(tmpparentMac) && TextUtils.isEmpty(tmpdeviceGroup)) {
                                                                    synchronized (DeviceManager.this) {
                                                                        deviceList.clear();
                                                                        mergeDeviceList(cameraDeviceInfos);
                                                                    }
                                                                }
                                                                // All four values set: matching devices are replaced
                                                                // by group, and the unmatched ones are appended.
                                                                if (!TextUtils.isEmpty(tmpentryId) && !TextUtils.isEmpty(tmpchannelParentId)
                                                                        && !TextUtils.isEmpty(tmpparentMac) && !TextUtils.isEmpty(tmpdeviceGroup)) {
                                                                    updateDevices(cameraDeviceInfos);
                                                                }
                                                                // When the group is the share tag, the same list,
                                                                // already reduced by updateDevices, is also used to
                                                                // mark stored devices as shared.
                                                                if (!TextUtils.isEmpty(tmpentryId) && !TextUtils.isEmpty(tmpchannelParentId)
                                                                        && !TextUtils.isEmpty(tmpparentMac) && !TextUtils.isEmpty(tmpdeviceGroup)) {
                                                                    if (FOLLOW_TAG.equals(tmpdeviceGroup)) {
                                                                        updateSharedDevices(cameraDeviceInfos);
                                                                    }
                                                                }
                                                                // Every stored device gets the same timestamp, then
                                                                // the listener receives a shallow copy tagged as
                                                                // server data.
                                                                if (listener != null) {
                                                                    if (deviceList.size() > 0) {
                                                                        for (CameraDeviceInfo deviceInfo : deviceList) {
                                                                            lastUpdateTimes.put(deviceInfo.getSrcId(), System.currentTimeMillis());
                                                                        }
                                                                    }
                                                                    listener.notifyDeviceChange(copyList(deviceList), DataSource.SERVER);
                                                                }
                                                            }
                                                        });
                                                    } else if (listener != null) {
                                                        // A failed or empty full-list fetch still notifies
                                                        // the listener with the current list.
                                                        listener.notifyDeviceChange(copyList(deviceList), DataSource.SERVER);
                                                    }
                                                }
                                            });
                                        } else { // shareId不为空
                                            // jsonShareIdArray转list，根据每页单数进行分批次调用
                                            if (jsonShareIdArray.length() > MAX_BATCH_SIZE) {
                                                // Example with 120 ids: i takes 0, 50 and 100,
                                                // giving chunks 0–49, 50–99 and 100–119. The j <
                                                // length check keeps the last chunk short, and the
                                                // loop ends when i reaches 150.
                                                JSONArray jsonArray = null;
                                                int count = 0;
                                                for (int i = 0; i < jsonShareIdArray.length(); i = (count + MAX_BATCH_SIZE)) {
                                                    count = i;
                                                    jsonArray = new JSONArray();
                                                    for (int j = count; j < count + MAX_BATCH_SIZE; j++) {
                                                        if (j < jsonShareIdArray.length()) {
                                                            try {
                                                                jsonArray.put(jsonShareIdArray.getString(j));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    // A blocking call on the pool thread. A chunk whose
                                                    // result or data is null is skipped, and the others
                                                    // are still gathered into one list.
                                                    SmbGetShareDeviceInfo smbGetShareDeviceInfo_tmp = IOT.getInstance().smbGetSharedDeviceListGbSync(token, jsonArray.toString());
                                                    if (smbGetShareDeviceInfo_tmp != null && smbGetShareDeviceInfo_tmp.getData() != null) {
                                                        smbGetShareDeviceInfo.getData().addAll(smbGetShareDeviceInfo_tmp.getData());
                                                    }
                                                }
                                            } else {
                                                // 50 ids or fewer go in a single request, and this
                                                // result replaces the empty holder created above, so
                                                // it may be null.
                                                smbGetShareDeviceInfo = IOT.getInstance().smbGetSharedDeviceListGbSync(token, jsonShareIdArray.toString());
                                            }
                                            // Every group device becomes a CameraDeviceInfo
                                            // whether or not share data was found for it. Share
                                            // details are layered on only when some entry's device
                                            // id matches.
                                            for (GBGetDeviceListResult.GBDeviceInfo gbDeviceInfo : gbGetDeviceListResult.getData()) {
                                                CameraDeviceInfo cameraDeviceInfo = CameraDeviceInfo.fromGbDeviceInfo(gbDeviceInfo);
                                                if (!TextUtils.isEmpty(gbDeviceInfo.getShareId())) {
                                                    JSONArray jsonSingleShareIdArray = new JSONArray();
                                                    jsonSingleShareIdArray.put(gbDeviceInfo.getShareId());
                                                    // First matching entry wins. The scan is linear for
                                                    // each device, so the work grows with devices times
                                                    // share entries.
                                                    if (smbGetShareDeviceInfo != null && smbGetShareDeviceInfo.getData() != null
                                                            && smbGetShareDeviceInfo.getData().size() > 0) {
                                                        for (int i = 0; i < smbGetShareDeviceInfo.getData().size(); i++) {
                                                            SmbGetShareDeviceInfo.DeviceData deviceData = (SmbGetShareDeviceInfo.DeviceData) smbGetShareDeviceInfo.getData().get(i);
                                                            if (deviceData != null && TextUtils.equals(deviceData.getDeviceId(), gbDeviceInfo.getDeviceId())) {
                                                                // 配置共享属性
                                                                cameraDeviceInfo.setShareId(gbDeviceInfo.getShareId());
                                                                // Fixed capability and share settings applied to
                                                                // every shared device found.
                                                                if (!TextUtils.isEmpty(gbDeviceInfo.getShareId())) {
                                                                    cameraDeviceInfo.setShareState(3);
                                                                    cameraDeviceInfo.setPrivView(3);
                                                                    cameraDeviceInfo.setServiceDays(30);
                                                                    cameraDeviceInfo.setSupportFullDuplexTalk(true);
                                                                    cameraDeviceInfo.setSupportMotionDetection(true);
                                                                    cameraDeviceInfo.setSupportSoundDetection(true);
                                                                    cameraDeviceInfo.setSupportSdcard(true);
                                                                    cameraDeviceInfo.setSupportNewP2P(true);
                                                                }
                                                                // Pulls PTZ feature, hardware id and UUID from the
                                                                // entry's comment text. A bad comment leaves these
                                                                // unset without stopping the loop.
                                                                applyCameraExtras(cameraDeviceInfo, deviceData.getComment());
                                                                cameraDeviceInfo.setSrcId(deviceData.getDeviceId());
                                                                if(!TextUtils.isEmpty(gbDeviceInfo.getDeviceName())){
                                                                    cameraDeviceInfo.setName(gbDeviceInfo.getDeviceName());
                                                                }else{
                                                                    cameraDeviceInfo.setName(deviceData.getDeviceName());
                                                                }
                                                                // Status text maps to 0–5, with -1 for empty or
                                                                // unknown text.
                                                                cameraDeviceInfo.setDeviceStatus(parseDeviceStatus(deviceData.getDeviceStatus()));
                                                                cameraDeviceInfo.setOnlineStatus(deviceData.getOnlineStatus());
                                                                // Online only when the status text is "available",
                                                                // compared case-insensitively.
                                                                cameraDeviceInfo.setOnline("available".equalsIgnoreCase(deviceData.getOnlineStatus()));
                                                                // A hasService that is not numeric leaves the
                                                                // service status unset.
                                                                try {
                                                                    cameraDeviceInfo.setServiceStatus(Integer.valueOf(deviceData.getHasService()));
                                                                } catch (NumberFormatException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                cameraDeviceInfo.setSerialNumber(deviceData.getSerialNumber());
                                                                cameraDeviceInfo.setCameraModelAlias(deviceData.getDeviceType());
                                                                cameraDeviceInfo.setSupportLiveCtrl(true);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Same group handling as the full-list branch.
                                                if (!TextUtils.isEmpty(tmpdeviceGroup) && !tmpdeviceGroup.equals(FOLLOW_TAG)) {
                                                    cameraDeviceInfo.setIpAddress(tmpdeviceGroup);
                                                } else if (!TextUtils.isEmpty(tmpdeviceGroup) && tmpdeviceGroup.equals(FOLLOW_TAG)) {
                                                    cameraDeviceInfo.setDeviceVersion(FOLLOW_TAG);
                                                }
                                                devices.add(cameraDeviceInfo);
                                                // Only type 0 devices that are not GB devices
                                                // contribute ids, but every built device is added to
                                                // the list.
                                                if (gbDeviceInfo.getType() == 0 && !cameraDeviceInfo.isGBDevice()) {
                                                    deviceIds.add(gbDeviceInfo.getDeviceId());
                                                }
                                            }
                                            // Same merge rules as the full-list branch, applied to
                                            // the devices built from the group and share data.
                                            dispatchRefresh(tmpStoreId, deviceIds, devices, new RefreshCallback() {
                                                @Override
                                                public void OnRefreshDeviceList(List<CameraDeviceInfo> cameraDeviceInfos) {
                                                    if (!TextUtils.isEmpty(tmpentryId) && TextUtils.isEmpty(tmpchannelParentId)
                                                            && TextUtils.isEmpty(tmpparentMac) && TextUtils.isEmpty(tmpdeviceGroup)) {
                                                        synchronized (DeviceManager.this) {
                                                            deviceList.clear();
                                                            mergeDeviceList(cameraDeviceInfos);
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(tmpentryId) && !TextUtils.isEmpty(tmpchannelParentId)
                                                            && !TextUtils.isEmpty(tmpparentMac) && !TextUtils.isEmpty(tmpdeviceGroup)) {
                                                        updateDevices(cameraDeviceInfos);
                                                    }
                                                    if (!TextUtils.isEmpty(tmpentryId) && !TextUtils.isEmpty(tmpchannelParentId)
                                                            && !TextUtils.isEmpty(tmpparentMac) && !TextUtils.isEmpty(tmpdeviceGroup)) {
                                                        if (FOLLOW_TAG.equals(tmpdeviceGroup)) {
                                                            updateSharedDevices(cameraDeviceInfos);
                                                        }
                                                    }
                                                    if (listener != null) {
                                                        if (deviceList.size() > 0) {
                                                            for (CameraDeviceInfo deviceInfo : deviceList) {
                                                                lastUpdateTimes.put(deviceInfo.getSrcId(), System.currentTimeMillis());
                                                            }
                                                        }
                                                        listener.notifyDeviceChange(copyList(deviceList), DataSource.SERVER);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Case-insensitive mapping. Example: "offbyupdate" gives 5, "On" gives 1, and null, "" or any
     * unlisted text gives -1.
     */
    private int parseDeviceStatus(String deviceStatus) {
        if (TextUtils.isEmpty(deviceStatus)) {
            return -1;
        } else {
            if (deviceStatus.equalsIgnoreCase("Off")) {
                return 0;
            } else if (deviceStatus.equalsIgnoreCase("On")) {
                return 1;
            } else if (deviceStatus.equalsIgnoreCase("Auto")) {
                return 2;
            } else if (deviceStatus.equalsIgnoreCase("OffBySchedule")) {
                return 3;
            } else if (deviceStatus.equalsIgnoreCase("OffByManual")) {
                return 4;
            } else if (deviceStatus.equalsIgnoreCase("OffByUpdate")) {
                return 5;
            } else {
                return -1;
            }
        }
    }

    /**
     * The comment text uses [ ] for braces and single quotes, so it is rewritten into JSON first.
     * For example, "['FEATURE':1]" becomes {"FEATURE":1}. If dataStr is null or parsing
     * fails, the camera is left unchanged and the exception is only printed.
     */
    public void applyCameraExtras(CameraInfo cameraInfo, String dataStr) {
        if (dataStr == null)
            return;
        JSONObject jsonObj;
        // The swaps apply to the whole string, so a value that itself contains [, ] or ' is
        // changed too.
        String str = dataStr.replace('[', '{').replace(']', '}').replace('\'', '"');
        try {
            jsonObj = new JSONObject(str);
            cameraInfo.setPtzFeature(jsonObj.optInt("FEATURE", 0));
            // Set only after the text parses as JSON. A missing FEATURE yields 0, and a missing
            // HWDID or UUID yields "" via optString.
            cameraInfo.setPrivPTZ(1);
            cameraInfo.setCameraDeviceId(jsonObj.optString("HWDID"));
            cameraInfo.setUuid(jsonObj.optString("UUID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock covers only posting, and the callback later runs on the main thread outside it.
     * tmpStoreId and deviceIds are accepted but not passed on, since only the list reaches the
     * callback.
     */
    public synchronized void dispatchRefresh(final String tmpStoreId, final List<String> deviceIds,
                                             final List<CameraDeviceInfo> deviceList, final RefreshCallback callback) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.OnRefreshDeviceList(deviceList);
            }
        });
    }

    /**
     * Replaces every stored entry with the same srcId, not just the first. The object is then
     * persisted when a Context is available, and its time is stamped even if no entry matched.
     */
    public synchronized void updateDevice(CameraDeviceInfo cameraDeviceInfo) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (cameraDeviceInfo.getSrcId().equalsIgnoreCase(deviceList.get(i).getSrcId())) {
                deviceList.set(i, cameraDeviceInfo);
            }
        }
        if (contextRef != null && contextRef.get() != null) {
            DbExecutor.getInstance().updateCamera(contextRef.get(), cameraDeviceInfo);
        }
        lastUpdateTimes.put(cameraDeviceInfo.getSrcId(), System.currentTimeMillis());
    }


    /**
     * Appends without checking for an existing srcId, so duplicates are possible.
     */
    public synchronized void addDevice(CameraDeviceInfo cameraDeviceInfo) {
        deviceList.add(cameraDeviceInfo);
    }

    /**
     * Case-insensitive match that returns the stored object itself, or null when none matches.
     * Each stored device must have a non-null srcId.
     */
    public synchronized CameraDeviceInfo findDevice(String srcId) {
        for (CameraDeviceInfo device : deviceList) {
            if (device.getSrcId().equalsIgnoreCase(srcId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Removes only the first match. deviceId must be non-null because equalsIgnoreCase is called
     * on it.
     */
    public synchronized void removeDevice(String deviceId) {
        for (Iterator<CameraDeviceInfo> iterator = deviceList.iterator(); iterator.hasNext(); ) {
            CameraDeviceInfo deviceInfo = iterator.next();
            if (deviceId.equalsIgnoreCase(deviceInfo.getSrcId())) {
                iterator.remove();
                break;
            }
        }
        // The database delete runs even when no stored device matched.
        if (contextRef != null && contextRef.get() != null) {
            CameraInfoHelper.deleteByResource(contextRef.get().getContentResolver(), deviceId);
        }
    }

    /**
     * Each removal re-enters the same monitor, which Java allows, and does its own database
     * delete.
     */
    public synchronized void removeDevices(List<CameraDeviceInfo> cameraDeviceInfos) {
        for (CameraDeviceInfo cameraDeviceInfo : cameraDeviceInfos) {
            removeDevice(cameraDeviceInfo.getSrcId());
        }
    }

    /**
     * Like findDevice, but it skips devices with an empty or null srcId instead of calling methods
     * on them.
     */
    private synchronized CameraDeviceInfo findDeviceBySrcId(String srcId) {
        for (CameraDeviceInfo deviceInfo : deviceList) {
            if (!TextUtils.isEmpty(deviceInfo.getSrcId()) && deviceInfo.getSrcId().equalsIgnoreCase(srcId)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Removing first, then adding, leaves the listener registered after each call, including after
     * an earlier removal.
     */
    public void reregisterListener() {
        CLMessageManager.getInstance().removeMessageListener(cameraMessageListener);
        CLMessageManager.getInstance().addMessageListener(cameraMessageListener);
    }

    /**
     * Not synchronized. It clears the static list and listener, unregisters messages and clears
     * update tracking. lastUpdateTimes and the remembered storeId/entryId on this object are not
     * cleared.
     */
    public void reset() {
        deviceList.clear();
        listener = null;
        CLMessageManager.getInstance().removeMessageListener(cameraMessageListener);
        UpdateInfoManager.getInstance().clear();
        // The next getInstance call builds a new manager, which registers the message listener
        // again.
        mInstance = null;
    }

    /**
     * Called on logout: drops the list and the listener, as reset does.
     */
    public void release() {
        reset();
    }

    /**
     * Called when the home screen comes back with a new intent: listens to camera messages again.
     */
    public void resume() {
        reregisterListener();
    }

    /**
     * Names of non-private devices in stored order. A device with a null name adds null.
     */
    public List<String> getDeviceNames() {
        List<String> cameraNames = new ArrayList<>();
        for (CameraDeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.isPrivateShare()) {
                continue;
            }
            cameraNames.add(deviceInfo.getName());
        }
        return cameraNames;
    }

    /**
     * Called at the end of the delete branch, so the duplicate guard only covers the time a delete
     * is being handled.
     */
    private void clearProcessingDeviceId() {
        processingDeviceId = "";
    }

    /**
     * Queries relay info with no filters and -1, then sets relay host, port and online state on
     * the stored devices.
     */
    public void fetchRelayIpInfo() {
        IOT.getInstance().getRelayIpInfoList(null, null, null, -1, new CLCallback() {
            @Override
            public void onResponse(Object response) {
                GetRelayIpInfoListResult relayIpInfoList = (GetRelayIpInfoListResult) response;
                // Acts only when failmsg is "0" and the list is non-empty, so any other reply
                // leaves every device as it is.
                if (null != relayIpInfoList && "0".equalsIgnoreCase(relayIpInfoList.getFailmsg())) {
                    if (relayIpInfoList.getIplist() != null && relayIpInfoList.getIplist().size() > 0) {
                        for (CameraDeviceInfo cameraInfo : deviceList) {
                            // Only websocket-capable devices are touched. Among them, a device
                            // missing from the relay list is marked offline.
                            if (!cameraInfo.isSupportWebsocket()) {
                                continue;
                            }
                            boolean isExist = false;
                            for (GetRelayIpInfoListResult.RelayIpInfo relayIpInfo : relayIpInfoList.getIplist()) {
                                if (cameraInfo.getSrcId().equalsIgnoreCase(relayIpInfo.getDeviceid())) {
                                    cameraInfo.setRelayServerHost(relayIpInfo.getRelayhost());
                                    cameraInfo.setRelayServerPort(relayIpInfo.getRelayport());
                                    isExist = true;
                                    break;
                                }
                            }
                            // Online status follows presence in the relay list, and the message
                            // manager is told about each websocket device.
                            cameraInfo.setOnline(isExist);
                            CLMessageManager.getInstance().notifyCameraOnlineStatus(cameraInfo.getSrcId(), cameraInfo.getSrcId(), null,
                                    cameraInfo.isOnline(), CLMessageManager.getInstance().getOnlineCameraMap(), CLMessageManager.getInstance().getMessageListener());
                        }
                    }
                }
            }
        });
    }

    /**
     * Puts the delimiter between items only, not after the last. Example: [a, b, c] with ',' gives
     * "a,b,c", an empty list gives "", and a null element is written as "null".
     */
    public static String join(List s, char delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.size(); ++i) {
            sb.append(s.get(i));
            if (i < s.size() - 1) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    /**
     * Handles pushed camera events, updating stored devices in place, before the listener hears
     * about them.
     */
    private OnCameraMessageListener cameraMessageListener = new OnCameraMessageListener() {

        @Override
        public void onCameraOnline(final String deviceId, String sessionId, Object extra) {
            // Ignored unless the device is known and a listener is set. In that case the region
            // cache is cleared, the device is marked online and the listener is told.
            CameraDeviceInfo deviceInfo = findDevice(deviceId);
            if (deviceInfo != null && listener != null) {
                CloudManager.getInstance().clearRegionCache();
                deviceInfo.setOnline(true);
                listener.onLineDevice(deviceInfo);
                // A device that comes back while downloading or installing an update gets fresh
                // update and download records.
                if (UpdateInfoManager.getInstance().isInstalling(deviceId)
                        || UpdateInfoManager.getInstance().isDownloading(deviceId)) {
                    UpdateInfoManager.getInstance().setUpdateInfo(deviceId, new UpdateProgress(deviceId));
                    UpdateInfoManager.getInstance().putDownloadInfo(deviceId, DownloadProgressInfo.parse(deviceId, 0, 100, -1));
                }
                if (contextRef != null && contextRef.get() != null) {
                    DbExecutor.getInstance().updateCamera(contextRef.get(), deviceInfo);
                }
                lastUpdateTimes.put(deviceId, System.currentTimeMillis());
            }
        }


        @Override
        public void onCameraOffline(String deviceId, String sessionId, Object extra) {
            CameraDeviceInfo deviceInfo = findDevice(deviceId);
            // sessionId must be non-null. The device is marked offline and persisted only when the
            // id is at least as long as the session id, and the listener receives the same
            // boolean.
            if (deviceId.length() >= sessionId.length()) {
                if (deviceInfo != null) {
                    deviceInfo.setOnline(false);
                    if (contextRef != null && contextRef.get() != null) {
                        DbExecutor.getInstance().updateCamera(contextRef.get(), deviceInfo);
                    }
                }
            }

            // The listener is called whether or not the device was marked offline above.
            if (deviceInfo != null && listener != null) {
                listener.offLineDevice(deviceInfo, deviceId.length() >= sessionId.length());
                lastUpdateTimes.put(deviceId, System.currentTimeMillis());
            }
        }

        @Override
        public void onCameraMessage(MessageType messageType, Object obj, Map<String, String> map) {
            if (messageType == MessageType.AddNewCamera) {
                String.valueOf(obj);
                // Any running load task is cancelled before the new fetch.
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(entryId)) {
                    return;
                }
                // Empty channel, MAC and group fields take the only-entryId path, so the whole
                // list is replaced from the server.
                requestDeviceList(storeId, entryId, "", "", "");
            } else if (messageType == MessageType.DeleteCamera) {
                CLLog.i(TAG, "process delete message sent by xmpp");
                String deviceId = String.valueOf(obj);
                CLLog.i(TAG, "process delete message sent by xmpp deviceId = " + deviceId);
                // A delete for the id already being handled returns early, which also skips the
                // generic forwarding at the end.
                if (processingDeviceId.equalsIgnoreCase(deviceId)) {
                    CLLog.i(TAG, "mCurrentProcessDeviceId equalsIgnoreCase");
                    return;
                }
                processingDeviceId = deviceId;
                //先从本地删除 通知其他人.
                CameraDeviceInfo deviceInfo = findDevice(deviceId);
                if (deviceInfo != null) {
                    // The name is read before removal so that the listener can still be given it.
                    String deviceName = deviceInfo.getName();
                    removeDevice(deviceId);
                    if (listener != null) {
                        CLLog.i(TAG, "notify removeDevice");
                        listener.removeDevice(deviceId, deviceName, deviceInfo.isPrivateShare());
                    }
                    lastUpdateTimes.put(deviceId, System.currentTimeMillis());
                }
                clearProcessingDeviceId();
            } else if (messageType == MessageType.ServiceUpgraded || messageType == MessageType.ServiceExpired) {
                String deviceId = String.valueOf(obj);
                // Devices with an empty srcId are skipped here. The listener receives a clone, so
                // its edits do not reach the stored device.
                CameraDeviceInfo deviceInfo = findDeviceBySrcId(deviceId);
                if (listener != null && deviceInfo != null) {
                    listener.serviceChange((CameraDeviceInfo) deviceInfo.clone());
                    lastUpdateTimes.put(deviceInfo.getSrcId(), System.currentTimeMillis());
                }
            } else if (messageType == MessageType.DownloadProgress) {
                DownloadProgressInfo downloadProgressInfo = (DownloadProgressInfo) obj;
                CameraDeviceInfo deviceInfo = findDevice(downloadProgressInfo.getSrcId());
                if (deviceInfo != null) {
                    deviceInfo.onDownloadProgress(downloadProgressInfo);
                    if (listener != null) {
                        listener.downloadProgress((CameraDeviceInfo) deviceInfo.clone());
                    }
                }
                // Stamped even when the device is unknown, using the srcId from the message.
                lastUpdateTimes.put(downloadProgressInfo.getSrcId(), System.currentTimeMillis());
            } else if (messageType == MessageType.UpdatingCamera) {
                XmppUpdateResponse updateResponse = (XmppUpdateResponse) obj;
                CameraDeviceInfo deviceInfo = findDevice(updateResponse.getSrcId());
                // Each recognised response code changes the stored update state. Unknown codes
                // change nothing, but the listener is still called and the time is still stamped.
                if (updateResponse.getResponse() == -1073741566) {
                    if (deviceInfo != null) {
                        deviceInfo.restartUpdate();
                        deviceInfo.setDeviceStatus(5);
                    }
                } else if (updateResponse.getResponse() == -1073741564) {
                    if (deviceInfo != null) {
                        deviceInfo.finishUpdate();
                    }
                } else if (updateResponse.getResponse() == -1) {
                    // -1 restarts the update only when no download is running.
                    if (deviceInfo != null && !deviceInfo.isUpdateDownloading()) {
                        deviceInfo.restartUpdate();
                    }
                }
                if (listener != null && deviceInfo != null) {
                    listener.updatingCamera((CameraDeviceInfo) deviceInfo.clone(), updateResponse);
                }
                lastUpdateTimes.put(updateResponse.getSrcId(), System.currentTimeMillis());
            } else if (messageType == MessageType.CameraMessage) {
                if (obj instanceof IXmppRequest) {
                    IXmppRequest xmppRequest = (IXmppRequest) obj;
                    if (xmppRequest.getRequest() == 4098) {
                        XmppSettingsRequest xmppRequest1 = (XmppSettingsRequest) obj;
                        CameraDeviceInfo deviceInfo = findDevice(xmppRequest1.getSrcId());
                        if (deviceInfo != null && !deviceInfo.isUpdateDownloading()) {
                            // paramValue must be numeric text, because parseInt throws otherwise
                            // and the exception leaves this handler. Devices that are downloading
                            // an update are skipped, but the time is still stamped.
                            int state = Integer.parseInt(String.valueOf(xmppRequest1.getParamValue()));
                            if (state == 0) {
                                // State 0 sets the device's status to 1 only when it is off
                                // because of an update.
                                if (deviceInfo.isOffByUpdate()) {
                                    deviceInfo.setDeviceStatus(1);
                                }
                            }
                            if (listener != null) {
                                listener.updatingStatus((CameraDeviceInfo) deviceInfo.clone(), state);
                            }
                        }
                        lastUpdateTimes.put(xmppRequest1.getSrcId(), System.currentTimeMillis());
                    } else if (xmppRequest.getRequest() == 1816) {
                        XmppSettingsRequest xmppRequest1 = (XmppSettingsRequest) obj;
                        CameraDeviceInfo deviceInfo = findDevice(xmppRequest1.getSrcId());
                        if (deviceInfo != null) {
                            int state = Integer.parseInt(String.valueOf(xmppRequest1.getParamValue()));
                            // Status changes, and the listener is called, only when the value
                            // differs. 1 means turn on, and any other new value means turn off.
                            if (state != deviceInfo.getDeviceStatus()) {
                                deviceInfo.setDeviceStatus(state);
                                if (listener != null) {
                                    if (state == 1) {
                                        listener.turnOnDevice((CameraDeviceInfo) deviceInfo.clone());
                                    } else {
                                        listener.turnOffDevice((CameraDeviceInfo) deviceInfo.clone());
                                    }
                                }
                            }
                            lastUpdateTimes.put(deviceInfo.getSrcId(), System.currentTimeMillis());
                        }
                    } else if (xmppRequest.getRequest() == 1813) {
                        CameraMessageInfo cameraMessageInfo = (CameraMessageInfo) obj;
                        // Busy when the value is 1. The value must be numeric text. The time is
                        // stamped even when the device is unknown.
                        int isCameraBusy = Integer.parseInt(String.valueOf(cameraMessageInfo.getValue()));
                        CameraDeviceInfo deviceInfo = findDevice(cameraMessageInfo.getSrcId());
                        if (deviceInfo != null) {
                            deviceInfo.setBusy(isCameraBusy == 1 ? true : false);
                            if (listener != null) {
                                listener.isCameraBusy((CameraDeviceInfo) deviceInfo.clone());
                            }
                        }
                        lastUpdateTimes.put(cameraMessageInfo.getSrcId(), System.currentTimeMillis());
                    }
                }

            } else if (messageType == MessageType.AddNewCameraError) {
                // obj must be a JSONObject, or the cast throws.
                JSONObject jsonObject = (JSONObject) obj;
                if (listener != null) {
                    listener.addDeviceError(jsonObject);
                }
            } else if (messageType == MessageType.KickOffLine) {
                //其他端已经登录
                String value = (String) obj;
                // Posts the sender's value on the default bus, where subscribers receive it.
                EventBus.getDefault().post(new ValueHolder(value));
            }
            // Every message type, including those handled above, reaches the listener here, unless
            // an early return above skipped it.
            if (listener != null) {
                listener.onCameraMessage(messageType, obj, map);
            }
        }
    };

    // 获取设备列表的副本
    public synchronized List<CameraDeviceInfo> getDeviceList2() {
        // Shallow copy taken under the manager lock, so its size and order are consistent, but its
        // devices are the stored objects.
        return copyList(deviceList);
    }

    // 按srcId排序
    public List<CameraDeviceInfo> sortBySrcId(List<CameraDeviceInfo> cameraInfos) {
        // Sorts the given list in place and returns the same list. The order is case-sensitive
        // string order, so "A1" sorts before "a1". Every srcId must be non-null.
        Collections.sort(cameraInfos, new Comparator<CameraDeviceInfo>() {
            @Override
            public int compare(CameraDeviceInfo p1, CameraDeviceInfo p2) {
                int ret = p1.getSrcId().compareTo(p2.getSrcId());
                if (ret > 0)
                    return 1;
                else if (ret < 0)
                    return -1;
                else
                    return 0;
            }
        });
        return cameraInfos;
    }

    // 按在线状态排序，在线设备在前
    public List<CameraDeviceInfo> sortByOnline(List<CameraDeviceInfo> cameraInfos) {
        Collections.sort(cameraInfos, new Comparator<CameraDeviceInfo>() {
            @Override
            public int compare(CameraDeviceInfo p1, CameraDeviceInfo p2) {
                // Comparing "true" and "false" with the arguments reversed puts online devices
                // first. Collections.sort is stable, so sorting by srcId and then by this keeps
                // each online group ordered by srcId.
                int ret = String.valueOf(p2.isOnline()).compareTo(String.valueOf(p1.isOnline()));
                if (ret > 0)
                    return 1;
                else if (ret < 0)
                    return -1;
                else
                    return 0;
            }
        });
        return cameraInfos;
    }

}

/*
 * Keeps an in-memory list of access-point camera records mirrored from the CameraAPCacheDbHelper
 * store, reached through a lazily created singleton. getList merges in stored rows whose srcId is
 * not already listed, so entries already in memory win over the stored copy. The update and delete
 * methods change the first matching list entry (srcId compared ignoring case) and then write the
 * same change to the database. init empties the list so the next getList reloads every stored row.
 */
package com.iot.industry.business.manager.ap;

import android.text.TextUtils;

import com.privivel.delegate.database.cameraap.CameraAPCacheDbHelper;
import com.privivel.delegate.database.cameraap.DeviceItemCameraAP;
import com.iot.industry.IPCamApplication;

import java.util.ArrayList;
import java.util.List;

public class APDevicesManager {

    private static APDevicesManager sInstance;

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each creating an instance.
     */
    public static APDevicesManager getInstance() {
        if (sInstance == null) {
            synchronized (APDevicesManager.class) {
                if (sInstance == null) {
                    sInstance = new APDevicesManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Static, so it is shared by every instance, and getList hands out this same list object, so
     * callers see later changes and can change it themselves.
     */
    private static List<DeviceItemCameraAP> cameraInfoList = new ArrayList<>();

    public void init() {
        cameraInfoList.clear();
    }

    /**
     * An empty list takes every stored row; otherwise a stored row is appended only if no listed
     * entry has an equal srcId (case-sensitive here). Example: list {A}, database {A, B} gives {A,
     * B}, with the listed A kept rather than the stored one.
     */
    private void findNew() {
        if (cameraInfoList.isEmpty()) {
            cameraInfoList.addAll(CameraAPCacheDbHelper.queryAPInfos(
                    IPCamApplication.getContext().getContentResolver()));
        } else {
            List<DeviceItemCameraAP> list = CameraAPCacheDbHelper.queryAPInfos(IPCamApplication
                    .getContext().getContentResolver());
            for (DeviceItemCameraAP ap : list) {
                boolean isExist = false;
                for (DeviceItemCameraAP addedItem : cameraInfoList) {
                    if (ap.getSrcId().equals(addedItem.getSrcId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    cameraInfoList.add(ap);
                }
            }
        }
    }

    public List<DeviceItemCameraAP> getList() {
        findNew();
        return cameraInfoList;
    }

    /**
     * Searches only the in-memory list without reloading, so a device not yet loaded by getList is
     * not found; null or empty srcId and no match both return null.
     */
    public DeviceItemCameraAP findDevice(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            return null;
        }

        for (int i = 0; i < cameraInfoList.size(); i++) {
            if (srcId.equalsIgnoreCase(cameraInfoList.get(i).getSrcId())) {
                return cameraInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * info and its srcId must be non-null. The database is updated even when no in-memory entry
     * matched.
     */
    public void updateAPInfo(DeviceItemCameraAP info) {
        for (int i = 0; i < cameraInfoList.size(); i++) {
            if (info.getSrcId().equalsIgnoreCase(cameraInfoList.get(i).getSrcId())) {
                cameraInfoList.set(i, info);
                break;
            }
        }
        CameraAPCacheDbHelper.updateAPInfo(
                IPCamApplication.getContext().getContentResolver(), info);
    }

    /**
     * An empty srcId returns before touching the database; otherwise the name is set on the first
     * matching entry and then in the database.
     */
    public void updateName(String srcId, String name) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }

        for (int i = 0; i < cameraInfoList.size(); i++) {
            if (srcId.equalsIgnoreCase(cameraInfoList.get(i).getSrcId())) {
                cameraInfoList.get(i).setName(name);
                break;
            }
        }
        CameraAPCacheDbHelper.updateName(
                IPCamApplication.getContext().getContentResolver(), srcId, name);
    }

    public void updatePwd(String srcId, String pwd) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }

        for (int i = 0; i < cameraInfoList.size(); i++) {
            if (srcId.equalsIgnoreCase(cameraInfoList.get(i).getSrcId())) {
                cameraInfoList.get(i).setPwd(pwd);
                break;
            }
        }
        CameraAPCacheDbHelper.updatePwd(
                IPCamApplication.getContext().getContentResolver(), srcId, pwd);
    }

    /**
     * Only the first matching entry is removed, and the break also stops the loop from running on
     * with indexes shifted by remove.
     */
    public void delete(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }
        for (int i = 0; i < cameraInfoList.size(); i++) {
            if (srcId.equalsIgnoreCase(cameraInfoList.get(i).getSrcId())) {
                cameraInfoList.remove(i);
                break;
            }
        }
        CameraAPCacheDbHelper.delete(
                IPCamApplication.getContext().getContentResolver(), srcId);
    }
}

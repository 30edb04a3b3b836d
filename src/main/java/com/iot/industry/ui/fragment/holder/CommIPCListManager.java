/*
 * Keeps a static, process-wide record of which cameras have a firmware update in progress, mapping
 * each source id to the page type that started it; entries stay until clear() is called.
 */
package com.iot.industry.ui.fragment.holder;

import com.iot.industry.ui.fragment.ipc.BaseIPCListFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 仅用于对照设备列表、添加设备-IPC添加、添加设备-IPC列表等页面都会显示的信息
 */
public class CommIPCListManager {
    /**
     * Putting the same id again replaces its page type but keeps its place in the insertion order.
     */
    public static void putStatusUpdate(String srcId, BaseIPCListFragment.PAGE_TYPE type) {
        mHasStatusUpdateMap.put(srcId, type);
    }

    public static boolean hasStatusUpdate(String srcId) {
        return mHasStatusUpdateMap.containsKey(srcId);
    }

    public static BaseIPCListFragment.PAGE_TYPE getHasStatusUpdateValue(String srcId) {
        return mHasStatusUpdateMap.get(srcId);
    }

    public static void printAllValueAndKey() {
    }

    public static void clear() {
        mHasStatusUpdateMap.clear();
    }

    //记录有status设备的update信息,key为srcID,value为固件升级页面的类型
    private static Map<String, BaseIPCListFragment.PAGE_TYPE> mHasStatusUpdateMap = new LinkedHashMap<>();
}

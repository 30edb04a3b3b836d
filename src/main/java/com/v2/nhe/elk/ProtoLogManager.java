/*
 * Wraps app actions into DeviceLog records and pushes them onto ProtoLogQueue. init records the
 * device number, derives the request-ID prefix, builds one DeviceInfo from the app version and OS
 * data, and initializes the queue. Both onEvent overloads then tag each record with a request ID,
 * a network type, that DeviceInfo and the current time. They enqueue it as a LOGCMD RelayMessage.
 * Events arriving before init finishes are logged as errors and discarded.
 */
package com.v2.nhe.elk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.v2.nhe.common.CLLog;
import com.v2.nhe.elk.RelayServerMessage.DeviceAction;
import com.v2.nhe.elk.RelayServerMessage.DeviceInfo;
import com.v2.nhe.elk.RelayServerMessage.DeviceLog;
import com.v2.nhe.elk.RelayServerMessage.RelayMessage;

import java.util.List;

public class ProtoLogManager {
    private static final String logTag = "ProtoLog";

    private boolean initialized = false;

    private static String deviceNo;
    private Context context;
    private static DeviceInfo deviceInfo;

    private static String requestIdPrefix;
    private static int requestCounter = 0;
    private static int maxRequestCounter = 0xffff;

    // Lazy Loading
    static class SingletonHolder {
        private static ProtoLogManager instance = new ProtoLogManager();
    }

    public static ProtoLogManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized so concurrent callers never share a counter value. An ID is the prefix, then
     * the current milliseconds, then the counter as four uppercase hex digits: prefix "AB", time
     * 123456 and counter 26 give "AB123456001A". The counter runs from 1 up to 0xFFFE and resets
     * to 0 on reaching 0xFFFF, so the hex part stays four digits.
     */
    public synchronized static String generateRequestId() {
        requestCounter++;
        if (requestCounter >= maxRequestCounter) {
            requestCounter = 0;
        }
        String currentTime = String.format("%s", System.currentTimeMillis());
        return String.format("%s%s%04X", requestIdPrefix, currentTime, requestCounter);
    }

    /**
     * Maps the text from DeviceInfoUtils, compared case-insensitively, to the protobuf enum;
     * anything other than WIFI, 2G, 3G or 4G becomes OTHER.
     */
    public static DeviceLog.NETTYPE getNetworkType(Context context) {
        String inner = DeviceInfoUtils.getNetworkType(context);
        if (inner.equalsIgnoreCase("WIFI")) {
            return DeviceLog.NETTYPE.WIFI;
        } else if (inner.equalsIgnoreCase("2G")) {
            return DeviceLog.NETTYPE.G2;
        } else if (inner.equalsIgnoreCase("3G")) {
            return DeviceLog.NETTYPE.G3;
        } else if (inner.equalsIgnoreCase("4G")) {
            return DeviceLog.NETTYPE.G4;
        } else {
            return DeviceLog.NETTYPE.OTHER;
        }
    }

    public static DeviceAction getProtobufLog(DeviceAction.ACTIONTYPE type) {
        DeviceAction action = DeviceAction.newBuilder()
                .setActiontype(type).build();
        return action;
    }

    public static void enableLog(boolean enable) {
    }

    public void init(Context context, String device_no, String imei, String deviceType, int channel, ILogSender sender) {
        this.context = context;
        ProtoLogManager.deviceNo = device_no;

        if (!TextUtils.isEmpty(device_no)) {
            // A non-empty device number must be at least six characters long; the prefix is
            // everything after its first six characters.
            requestIdPrefix = device_no.substring(6);
        } else {
            requestIdPrefix = "FFFFFFFFFFFF";
        }

        // Fallback version, kept when the package lookup below throws.
        String versionName = "1.0.9";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            CLLog.i(logTag, String.format("App version:%s, version code:%s", versionName, packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Built once and shared by every DeviceLog sent afterwards; a later init replaces it.
        deviceInfo = DeviceInfo.newBuilder()
                .setDevicetype(deviceType)
                .setVersion(versionName)
                .setImei(imei)
                .setOstype(DeviceInfo.OSTYPE.ANDROID_OS)
                .setOsversion(Build.VERSION.RELEASE)
                .setChannel(channel).build();

        // The queue must be initialized before any enqueueLog call, because that is where its
        // pending list is created.
        ProtoLogQueue.getInstance().init(context, sender);

        // Set last, so onEvent keeps rejecting events until every field above is ready.
        initialized = true;
    }

    public void onEvent(DeviceAction da, String id) {
        if (!initialized) {
            CLLog.e(logTag, "ProtoLogManager is not init");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            id = generateRequestId();
        }
        // Network type is read at send time, not at init, so it follows the current connection.
        DeviceLog.NETTYPE inner = getNetworkType(context);

        CLLog.i(logTag, String.format("id=[%s]:inner=[%s]", id, inner));

        DeviceLog dl = DeviceLog.newBuilder()
                .setRequestid(id)
                .setDeviceno(deviceNo)
                .addAppactions(da)
                .setNetwork(inner)
                .setDeviceinfo(deviceInfo)
                .setTime(System.currentTimeMillis()).build();
        RelayMessage message = RelayMessage.newBuilder()
                .setMessageType(RelayMessage.MessageType.LOGCMD).setDeviceLog(dl).build();

        ProtoLogQueue.getInstance().enqueueLog(message);
    }

    /**
     * Batch variant: it always generates a fresh request ID and lets the caller supply the network
     * type.
     */
    public void onEvent(DeviceLog.NETTYPE outer, List<DeviceAction> da) {
        if (!initialized) {
            CLLog.e(logTag, "ProtoLogManager is not init");
            return;
        }

        String id = generateRequestId();
        DeviceLog.NETTYPE inner = getNetworkType(context);

        CLLog.i(logTag, String.format("id=[%s]:inner=[%s],outer=[%s]", id, inner, outer));

        // 外层网络类型为空时，使用内层网络类型
        if (outer == null) {
            outer = inner;
        }

        DeviceLog dl = DeviceLog.newBuilder()
                .setRequestid(id)
                .setDeviceno(deviceNo)
                .addAllAppactions(da)
                .setNetwork(outer)
                .setDeviceinfo(deviceInfo)
                .setTime(System.currentTimeMillis()).build();
        RelayMessage message = RelayMessage.newBuilder()
                .setMessageType(RelayMessage.MessageType.LOGCMD).setDeviceLog(dl).build();

        ProtoLogQueue.getInstance().enqueueLog(message);
    }
}

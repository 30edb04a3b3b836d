/*
 * Static entry point that stores the app Context, initializes ProtoLogManager and routes event
 * logs to it. init must run first: until then ProtoLogManager discards events and CLGPManager
 * omits the phone type.
 */
package com.v2.nhe.elk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.v2.nhe.common.CLLog;
import com.v2.nhe.elk.RelayServerMessage.DeviceAction;

public class CLStatistic {
    private static final String logTag = "CLStatistic";

    public static Context mContext;

    /**
     * 获取事件实体对象
     *
     * @param actionId 事件实体类型
     * @return 不同事件类型的事件实体对象
     */
    public static CLStatisticLog getEventLog(@NonNull Object actionId, @NonNull CLStatisticType logType) {
        CLStatisticLog clStatisticLog = new CLStatisticLog();
        clStatisticLog.setLogType(logType);

        return clStatisticLog;
    }

    public static void init(Context context, String deviceNo, String imei, int channel, CLStatisticSender sender) {
        mContext = context;

        ProtoLogManager protoLog = ProtoLogManager.getInstance();
        // Device type is the model name and the SDK level joined by a space, so a model X on SDK
        // 28 gives "X 28".
        protoLog.init(context, deviceNo, imei, Build.MODEL + " " + Build.VERSION.SDK_INT, channel, sender);
    }

    /**
     * 埋点方法（发送事件）
     *
     * @param log 要发送的事件
     */
    public static void onEvent(@NonNull CLStatisticLog log) {
        if (log == null) {
            CLLog.e(logTag, "param log is null");
            return;
        }

        Object content = log.getContents();
        // Only DeviceAction contents are forwarded; logs carrying any other content are silently
        // dropped.
        if (content instanceof DeviceAction) {
            ProtoLogManager.getInstance().onEvent((DeviceAction) content, log.getReqId());
        }
    }

    public static void unit() {

    }
}

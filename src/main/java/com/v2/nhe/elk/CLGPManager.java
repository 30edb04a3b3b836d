/*
 * Builds typed event messages and reports key/value events for the statistics pipeline.
 * newEventMsg picks a message class from an event ID, then stamps it with the shared action ID and
 * the current time. onEvent turns any value into JSON and wraps it as the single property of an
 * APP_OPEN DeviceAction. It hands that to CLStatistic, which forwards it to ProtoLogManager and on
 * to the send queue. The phone type is filled in only after CLStatistic.init has stored a Context.
 */
package com.v2.nhe.elk;

import android.text.TextUtils;

import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.ClSDKUtils;
import com.v2.nhe.elk.RelayServerMessage.DeviceAction;
import com.v2.nhe.model.CLGPAPIReqMessage;
import com.v2.clsdk.model.CLGPAVFluencyMessage;
import com.iot.industry.business.fulllink.model.CLGPBaseMessage;
import com.v2.nhe.model.CLGPNetworkMessage;
import com.v2.nhe.model.CLGPPTZMessage;
import com.v2.nhe.model.CLGPSessionCmdMessage;

public class CLGPManager {
    private static final String logTag = "CLGPManager";

    private static CLGPManager instance = null;

    public static final String EVENT_ID_API_REQUEST = "70010";// API请求事件ID
    public static final String EVENT_ID_PTZ = "70025";// PTZ 事件ID
    public static final String EVENT_ID_AV_FLUENCY = "70004";// 流畅度事件ID
    public static final String EVENT_CMD_MESSAGE = "71000";// 信令相关事件ID
    public static final String EVENT_NETWORK_MESSAGE = "71001";// 网络相关事件ID

    // 本次会话唯一id
    private String actionId = String.valueOf(System.currentTimeMillis());

    public static CLGPManager getInstance() {
        if (instance == null) {
            synchronized (CLGPManager.class) {
                if (instance == null) {
                    instance = new CLGPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the ID fixed when the singleton was built, so every event this manager creates
     * carries the same ID for the life of the process.
     */
    public String getActionId() {
        return actionId;
    }

    /**
     * actionType must be one of the five event IDs above; any other value leaves the message null,
     * and the stamping below dereferences it.
     */
    public CLGPBaseMessage newEventMsg(String actionType) {
        CLGPBaseMessage clackBaseEvent = null;
        switch (actionType) {
            case CLGPManager.EVENT_ID_API_REQUEST:
                clackBaseEvent = new CLGPAPIReqMessage();
                break;
            case CLGPManager.EVENT_ID_PTZ:
                clackBaseEvent = new CLGPPTZMessage();
                break;
            case CLGPManager.EVENT_ID_AV_FLUENCY:
                clackBaseEvent = new CLGPAVFluencyMessage();
                break;
            case CLGPManager.EVENT_CMD_MESSAGE:
                clackBaseEvent = new CLGPSessionCmdMessage();
                break;
            case CLGPManager.EVENT_NETWORK_MESSAGE:
                clackBaseEvent = new CLGPNetworkMessage();
                break;
            default:
                break;
        }

        clackBaseEvent.setActionId(actionId);
        clackBaseEvent.setClackTime(System.currentTimeMillis());
        if (CLStatistic.mContext != null)
            clackBaseEvent.setPhoneType(ClSDKUtils.getTid(CLStatistic.mContext));
        // End time starts equal to the creation time, giving a zero duration until the caller sets
        // it.
        clackBaseEvent.setEndTime(clackBaseEvent.getClackTime());

        return clackBaseEvent;
    }

    public <T> void onEvent(String key, T value, String reqId) {
        // Empty keys and null values are dropped without any log line.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        String json = Utils.toJson(value);
        CLLog.vv(logTag, String.format("on event, key = [%s], value=[%s]", key, json));

        RelayServerMessage.MapFieldEntry mapf = RelayServerMessage.MapFieldEntry
                .newBuilder().setKey(key).setValue(json)
                .build();
        DeviceAction da = DeviceAction
                .newBuilder()
                .setActiontype(DeviceAction.ACTIONTYPE.APP_OPEN)
                .addProperties(mapf).build();

        CLStatisticLog clStatisticLog = CLStatistic.getEventLog(DeviceAction.ACTIONTYPE.APP_OPEN,
                CLStatisticType.PROTOBUF);
        // An empty reqId is allowed; ProtoLogManager then generates one from its prefix, the clock
        // and a counter.
        clStatisticLog.setReqId(reqId);
        clStatisticLog.setContents(da);

        CLStatistic.onEvent(clStatisticLog);
    }
}

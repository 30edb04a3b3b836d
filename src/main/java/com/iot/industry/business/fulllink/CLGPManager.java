/*
 * Builds and reports full-link tracking events. getEventMsg hands out one message per event id,
 * caches it in msgMap and stamps it with the session actionId, the creation time and the phone
 * type. onEvent turns a message into JSON, wraps it in a DeviceAction and passes it to
 * ProtoLogManager. After each report the cached entry is dropped, except add-device and
 * device-update messages still at step 1, which stay cached for their later steps. Nothing is
 * reported while ProductInfoManager's full-link flag is 0, and init should run first so that
 * messages carry a non-null actionId.
 */
package com.iot.industry.business.fulllink;

import android.content.Context;
import android.text.TextUtils;

import com.phone.info.util.CloudPathResolver;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.fulllink.model.CLGPBaseMessage;
import com.iot.industry.business.fulllink.model.CLGPDSetupMessage;
import com.iot.industry.business.fulllink.model.CLGPDUpdateMessage;
import com.iot.industry.business.fulllink.model.CLGPInfoMessage;
import com.iot.industry.module.log.AppLogger;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.nhe.elk.RelayServerMessage.DeviceAction;
import com.v2.nhe.elk.RelayServerMessage.DeviceAction.ACTIONTYPE;
import com.v2.nhe.elk.RelayServerMessage.MapFieldEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录全链的管理类
 **/
public class CLGPManager {

    /**
     * CLACK事件ID
     */
    public static final String EVENT_ID_START_UP = "70000"; //启动
    public static final String EVENT_ID_LIB = "70001"; //启动，库阶段

    public static final String EVENT_ID_REGIST = "70002"; //启动，注册阶段
    public static final String EVENT_ID_PUSH = "70003"; //启动，PNS注册
    public static final String EVENT_ID_AV_FLUENCY = "70004"; //流畅度，直播（回放）时长

    public static final String EVENT_ID_DSETUP = "70005"; //添加设备
    public static final String EVENT_ID_DUPDATE = "70006"; //设备OTA
    public static final String EVENT_ID_LOGIN = "70007"; //登录
    public static final String EVENT_ID_INFO = "70008";
    public static final String EVENT_ID_WIFI_MESSAGE = "70009"; //wifi信息
    public static final String EVENT_ID_API_REQUEST = "70010"; //App请求API
    public static final String EVENT_ID_DNOTIFY = "70011"; //设备列表-app通知
    public static final String EVENT_ID_LCONNECTION_STATE = "70012"; //检测局域网内的设备
    public static final String EVENT_ID_FORGET_PASSWORD = "70013"; //忘记密码
    public static final String EVENT_ID_TIMELINE = "70014"; //回放-时间轴拉动加载画面
    public static final String EVENT_ID_CAPTURE_FRAME = "70015"; //回放/动态截取图片
    public static final String EVENT_ID_CHANGE_HSD = "70016"; //切换码流，标清、高清
    public static final String EVENT_ID_SET_MUTE = "70017"; //切换静音
    public static final String EVENT_ID_CLOUD_ALBUM = "70018"; //云相册
    public static final String EVENT_ID_AUDIOTALK = "70019"; //双程对讲时长
    public static final String EVENT_ID_NOTIFICATION = "70020"; //系统通知
    public static final String EVENT_ID_PURCHASE = "70021"; //购买
    public static final String EVENT_ID_TURNONOFF = "70022"; //布撤防
    public static final String EVENT_ID_CHANGE_WIFI = "70023"; //更换WIFI
    public static final String EVENT_ID_RECORD = "70024"; //开关录像
    public static final String EVENT_ID_PTZ = "70025"; //云台操作
    public static final String EVENT_ID_APP_UPDATE = "70026"; //APP 升级

    /**
     * 请求ID
     */
    public static final String REQUEST_ID = null;

    /**
     * 错误码
     */
    public static final int ERROR_NULL_RESPONE = -1; //http返回为空

    private static CLGPManager INSTANCE = null;
    private static final String TAG = "CLGPManager";
    private String actionId;
    /**
     * Holds at most one pending message per event id. getEventMsg and clearEventMsg both lock on
     * this map, so lookup-then-create and check-then-remove each run as one step.
     */
    private Map<String, CLGPBaseMessage> msgMap = new HashMap<>();

    /**
     * @desc 获取实例
     * @return com.iot.industry.business.fulllink.CLGPManager
     */
    public static CLGPManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CLGPManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CLGPManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @desc 初始化
     * @return void
     */
    public void init(Context context) {
        // The id must exist before getEventMsg runs, because new messages copy actionId only when
        // they are created. Calling init again gives a new id to messages created afterwards,
        // while cached messages keep the old one.
        actionId = ProtoLogManager.generateRequestId();
        onEvent(context, EVENT_ID_INFO, getEventMsg(EVENT_ID_INFO, CLGPInfoMessage.class));
    }

    /**
     * @desc 上报
     * @param context 上下文
     * @param key 事件ID
     * @param msg 消息
     * @return void
     */
    public <T extends CLGPBaseMessage> void onEvent(Context context, String key, T msg) {
        // An empty request id is passed on to ProtoLogManager when the caller gives none.
        onEvent(context, key, msg, "");
    }

    /**
     * @desc 上报
     * @param context 上下文
     * @param key 事件ID
     * @param msg 消息
     * @param requestID 指定请求ID
     * @return void
     */
    public <T extends CLGPBaseMessage> void onEvent(Context context, String key, T msg, String requestID) {
        // Any of these conditions makes the report a silent no-op. The full-link flag stays 0
        // until ProductInfoManager parses a reply that sets it, so events raised before then are
        // lost.
        if (TextUtils.isEmpty(key) || msg == null || context == null || ProductInfoManager.getInstance().getSupportUploadFullLinkLog() == 0) {
            return;
        }

        // Clears the event key that getEventMsg stored, so no key value goes into the JSON. send
        // reads the key before this point.
        msg.setTempEventId(null);
        // Zero means no caller set an end time. For example, a message reported right after
        // getEventMsg gets the current time as its end.
        if (0 == msg.getEndTime()) {
            //没有主动设置EndTime，则默认现在的时间戳
            msg.setEndTime(System.currentTimeMillis());
        }

        String value = GsonUtils.toJson(msg);

        String text = String.format("on event, key = [%s], value=[%s]", key, value);
        AppLogger.log(text);

        // The event id becomes the entry key and the JSON becomes the value, so each DeviceAction
        // carries exactly one event.
        MapFieldEntry mfe = MapFieldEntry.newBuilder().setKey(key).setValue(value).build();

        DeviceAction da = DeviceAction.newBuilder().setActiontype(ACTIONTYPE.APP_OPEN).addProperties(mfe).build();
        ProtoLogManager.getInstance().onEvent(da, requestID);
        //清除
        clearEventMsg(key);
    }

    // 处于开始步骤的添加设备/升级消息保留，其余移除
    private void clearEventMsg(String key) {
        synchronized (msgMap) {
            if (msgMap.containsKey(key)) {
                // Example: a CLGPDSetupMessage under "70005" at step 1 stays cached, so the next
                // getEventMsg("70005", ...) returns the same object. Once it is reported at step
                // 2, it is removed. Messages of any other class are removed on every report.
                if ((!(msgMap.get(key) instanceof CLGPDSetupMessage) || ((CLGPDSetupMessage) msgMap.get(key)).getOperation().getStep() != 1)
                    && (!(msgMap.get(key) instanceof CLGPDUpdateMessage) || ((CLGPDUpdateMessage) msgMap.get(key)).getOperation().getStep() != 1)
                    )
                    msgMap.remove(key);
            }
        }
    }

    /**
     * @desc 获取事件消息
     * @param key 事件ID
     * @return T
     */
    public <T extends CLGPBaseMessage> T getEventMsg(String key, Class<T> tClass) {
        synchronized (msgMap) {
            CLGPBaseMessage msg = msgMap.get(key);
            if (msg == null) {
                try {
                    // Needs an accessible no-arg constructor. If reflection fails, null is
                    // returned and nothing is cached, and onEvent ignores a null message.
                    msg = tClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
                msg.setTempEventId(key);
                msg.setActionId(actionId);
                msg.setClackTime(System.currentTimeMillis());
                String phoneType = CloudPathResolver.getPhoneType(IPCamApplication.getContext());
                msg.setPhoneType(phoneType);
                msgMap.put(key, msg);
            }
            // Unchecked cast: if a message of another class is already cached under this key, the
            // caller gets a ClassCastException.
            return (T) msg;
        }
    }

    public String getActionId() {
        return actionId;
    }
}

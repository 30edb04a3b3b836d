package com.privivel.delegate.event;

/**
 * Carries an event type code and an optional payload. Listeners dispatch on the int alone, so
 * codes must stay unique within the meaning they are checked for.
 */
public class DataChangedEvent {

    // EVENT TYPE DEFINE
    public static final int EVENT_TYPE_FACE_IMPROVE_INFO = 1;

    public static final int EVENT_TYPE_SHOWN_CAMERA_CHANGED = 2;

    public static final int EVENT_TYPE_GROUP_CHANGED = 3;


    public static final int IOT_CHANGE_DEVICE_STATUS = 4;
    // 删除某个设备
    public static final int IOT_DELETE_DEVICE = 5;
    // 某个设备绑定成功
    public static final int IOT_ADD_DEVICE_SUCCESS = 6;

    public static final int FORMAT_SDCARD_SUCCESS = 7;

    public static final int WAKE_DOOR_BELL = 8;
    // 取消添加某个设备
    public static final int IOT_ADD_DEVICE_CANCEL = 9;
    // 关闭播放器
    public static final int EVENT_CLOSE_PLAYER = 10;

    /**
     * Distinct from EVENT_CHANGE_DEVICE_POSITION, so a listener comparing the type can tell
     * these two events apart.
     */
    public static final int FORMAT_CLOUD_SUCCESS = 14;
    // 关闭播放器和activity
    public static final int EVENT_CLOSE_PLAYER_ACTIVITY = 11;

    public static final int EVENT_CHANGE_GATEWAY_DEFENCE = 12;

    /**
     * Distinct value from FORMAT_CLOUD_SUCCESS; any new code must be checked against every constant
     * here, not just the neighbours.
     */
    public static final int EVENT_CHANGE_DEVICE_POSITION = 13;

    // 当前店铺的key
    public static final int EVENT_TYPE_CURRENT_STORE_ID_CHANGE = 20;

    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_DEVICE_NUM = 21;
    // 更改展示状态
    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_DEVICE_SHOW_STATE = 22;
    // 修改当前默认店号
    public static final int EVENT_TYPE_CURRENT_DEFAULT_GROUP_ID = 23;

    // 选择上方标签ipc/pfs页面
    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_IPC_PAGE = 24;

    public static final int EVENT_TYPE_CURRENT_UPDATE_ORG_IPC_PAGE = 25;

    // 更改展示状态
    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_NODE_PAGE = 32;

    public static final int EVENT_TYPE_UPDATE_FOLLOW_PAGE = 33;

    public static final int EVENT_TYPE_UPDATE_SWITCH_MUL_STATE = 34;

    public static final int EVENT_TYPE_PERSON_COUNT_STATUS = 35;

    public static final int EVENT_TYPE_SET_PFS = 36;

    public static final int EVENT_TYPE_SET_PERSON_REGION = 37;

    // 修改设备名称本地成功
    public static final int EVENT_TYPE_DEVICE_CHANGE_NAME_SUCCESS = 38;

    public static final int EVENT_TYPE_SDK_INIT_SUCCESS = 39;

    public static final int EVENT_TYPE_CAMERA_INFO_STATE_FOLLOW = 40;

    public static final int EVENT_TYPE_CAMERA_INFO_STATE_IPC = 41;

    public static final int EVENT_TYPE_CHANG_HEADER_CONTENT =48;

    public static final int EVENT_TYPE_CHANG_SELECT_COUNTRY =49;
    public static final int EVENT_TYPE_CHANG_CANCEL_SHARE =50;

    public static final int EVENT_TYPE_CHANG_HEADER_NEW =51;

    /**
     * Both fields are final, so an event is immutable once posted and may be shared by several
     * listeners.
     */
    private final int mEventType;
    private final Object mData;

    public DataChangedEvent(int eventType) {
        mEventType = eventType;
        // The one-argument form always leaves the payload null; listeners must not assume
        // getData() is non-null.
        mData = null;
    }

    public DataChangedEvent(int eventType, Object object) {
        mEventType = eventType;
        mData = object;
    }

    /**
     * Returns the event type of this event
     *
     * @return the event type
     */
    public int getEventType() {
        return mEventType;
    }

    /**
     * Returns the data of this event
     *
     * @return the data of this event
     */
    public Object getData() {
        // The payload type is untyped; each receiver casts it according to the event type it
        // checked.
        return mData;
    }
}

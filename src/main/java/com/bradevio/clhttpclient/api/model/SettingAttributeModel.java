package com.bradevio.clhttpclient.api.model;

/**
 * 默认的设备属性值；
 *
 * Setting attribute model
 */
public enum SettingAttributeModel {
    /**
     * 默认属性值
     */
    AttributeId_Default(99999, ""),
    /**
     * 以下是固化设备属性;
     *
     * Attribute id fix ability
     */
    AttributeId_FixAbility(500, ""),
    /**
     * Attribute id device ability
     */
    AttributeId_DeviceAbility(501, ""),
    /**
     * 直播时长限制
     *
     * Attribute id live time limit
     */
    AttributeId_LiveTimeLimit(988, ""),
    /**
     * 链接管理;
     *
     * Attribute id link config
     */
    AttributeId_LinkConfig(992, ""),
    /**
     * 防拆卸选择
     *
     * Attribute id antitamper choose
     */
    AttributeId_AntitamperChoose(994, ""),
    /**
     * 防拆卸（防拆模式）
     *
     * Attribute id antitamper
     */
    AttributeId_Antitamper(995, ""),
    /**
     * 传输质量选择
     *
     * Attribute id transfer quality choose
     */
    AttributeId_TransferQualityChoose(996, ""),
    /**
     * 传输质量
     *
     * Attribute id transfer quality
     */
    AttributeId_TransferQuality(997, ""),
    /**
     * 水印;
     *
     * Attribute id water mark
     */
    AttributeId_WaterMark(998, "{\"status\":1}"),
    /**
     * 直播防录策略模式;
     *
     * Attribute id live strategy
     */
    AttributeId_LiveStrategy(999, ""),

    /**
     * 码率
     *
     * Attribute id bitrate
     */
    AttributeId_Bitrate(1000, ""),
    /**
     * 静默;
     *
     * Attribute id static frame
     */
    AttributeId_StaticFrame(1001, "{\"status\":1}"),
    /**
     * 时间水印
     *
     * Attribute id time watermark
     */
    AttributeId_TimeWatermark(1002, ""),
    /**
     * 音轨选择;
     *
     * Attribute id sound track
     */
    AttributeId_SoundTrack(1003, "{\"status\":1}"),
    /**
     * 声音触发敏感度;
     *
     * Attribute id sound sensibility
     */
    AttributeId_SoundSensibility(1004, "{\"status\":3}"),
    /**
     * 声音触发消息推送;
     *
     * Attribute id cry push
     */
    AttributeId_CryPush(1005, "{\"status\":1}"),
    /**
     * 声音触发开关;
     *
     * Attribute id cry status
     */
    AttributeId_CryStatus(1006, "{\"status\":1}"),
    /**
     * 防拆卸通知
     *
     * Attribute id tamper alarm
     */
    AttributeId_TamperAlarm(1008, "{\"status\":1}"),
    /**
     * 扬声器开关
     *
     * Attribute id speaker ability
     */
    AttributeId_SpeakerAbility(1009, "{\"status\":1}"),

    /**
     * 远程唤醒;
     *
     * Attribute id remote wake
     */
    AttributeId_RemoteWake(1010, "{\"status\":1}"),
    /**
     * 宽动态开关;
     *
     * Attribute id wdr
     */
    AttributeId_WDR(1011, "{\"status\":1}"),

    /**
     * 画面异动触发推送通知;
     *
     * Attribute id face detect push
     */
    AttributeId_FaceDetectPush(1013, "{\"status\":1}"),

    /**
     * 画面异动触发开关;
     *
     * Attribute id face detect ability
     */
    AttributeId_FaceDetectAbility(1014, "{\"status\":1}"),

    /**
     * 云录像开关;
     *
     * Attribute id cloud record
     */
    AttributeId_CloudRecord(1015, "{\"status\":1}"),

    /**
     * 富文本开关;
     *
     * Attribute id rich text
     */
    AttributeId_RichText(1016, "{\"status\":1}"),

    /**
     * 对讲音量;
     *
     * Attribute id audio talk volume
     */
    AttributeId_AudioTalkVolume(1017, "{\"vol\":100}"),

    /**
     * 静音时间;
     *
     * Attribute id silence time
     */
    AttributeId_SilenceTime(1012, ""),

    /**
     * 防拆卸触发通知开关
     *
     * Attribute id tamper alarm notify
     */
    AttributeId_TamperAlarmNotify(1020, "{\"status\":1}"),

    /**
     * 门铃音量 {"vol":50}
     *
     * Attribute id bell ring volume
     */
    AttributeId_BellRingVolume(1021, "{\"vol\":50}"),
    /**
     * 单次录制时间 {"recordtime":15}
     *
     * Attribute id bell record time
     */
    AttributeId_BellRecordTime(1022, "{\"recordtime\":15}"),
    /**
     * 侦测区域
     *
     * Attribute id people detection region
     */
    AttributeId_PeopleDetectionRegion(1023, ""),

    /**
     * 互动模式
     *
     * Attribute id hotspot switch
     */
    AttributeId_HotspotSwitch(1024, "{\"status\":1}"),

    /**
     * 互动模式数据上传频率 {"value":60}
     *
     * Attribute id hotspot data frequency
     */
    AttributeId_HotspotDataFrequency(1025, "{\"value\":60}"),
    /**
     * 互动模式数据采集频率 {"value":1}
     *
     * Attribute id hotspot collect frequency
     */
    AttributeId_HotspotCollectFrequency(1026, "{\"value\":1}"),


    /**
     * 出纳上班时间设置
     *
     * Attribute id cashier schedule
     */
    AttributeId_CashierSchedule(1027, ""),

    /**
     * 互动模式的实时数据存档频率 {"value":10}
     *
     * Attribute id hotspot data archive frequency
     */
    AttributeId_HotspotDataArchiveFrequency(1028, "{\"value\":10}"),



    /**
     * 人脸识别开关
     *
     * Attribute id face recognition switch
     */
    FaceRecognitionSwitch(1029, "{\"status\":1}"),

    /**
     * 人脸识别参数
     *
     * Attribute id face recognition param
     */
    FaceRecognitionParam(1020, ""),

    /**
     * 全彩开关 {"value":2}
     *
     * Attribute id full color switch
     */
    AttributeId_FullColorSwitch(1031, "{\"value\":2}"),

    /**
     * 人脸识别设置
     *
     * Attribute id face recognition setting
     */
    FaceRecognitionSetting(1032, "");

    /**
     * Enum constants are shared across the whole process, so the setters below change the value
     * for every user of the constant.
     */
    SettingAttributeModel(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * ID
     */
    private int id;
    /**
     * JSON格式字符串的值
     */
    private String value;
    /**
     * attribute描述
     */
    private String desc;

    /**
     * Gets the Desc.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Gets the Id.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the Desc.
     */
    public void setDesc(String desc) {
        // desc starts null for every constant and is set only here.
        this.desc = desc;
    }

    /**
     * Sets the Id.
     */
    public void setId(int id) {
        // Changing an id here alters it for every user of that constant; ids are not enforced
        // unique: TamperAlarmNotify and FaceRecognitionParam both hold 1020, so any lookup by id
        // that stops at the first match returns whichever is declared first.
        this.id = id;
    }

    /**
     * Sets the Value.
     */
    public void setValue(String value) {
        // Values are JSON strings such as {"status":1}; an empty string means no default, and
        // nothing checks that the new text is valid JSON.
        this.value = value;
    }

    @Override
    public String toString() {
        // The value is printed without quotes, so JSON text appears as it is.
        return "SettingAttributeModel{" +
                "id=" + id +
                ", value=" + value +
                ", desc='" + desc + '\'' +
                '}';
    }
}

/*
 * Holds one device's settings as a tree of optional child objects, mapped to and from a
 * `<general>` XML element with the Simple XML framework. Each field carries an `@Element(required
 * = false)` annotation. When a document is read, any child element that is present is bound into
 * its field. Any field whose element is absent stays null. Because the root is not strict,
 * elements the class does not declare are skipped rather than rejected. The getters and setters
 * only read and replace field references, with no validation or copying. Callers must therefore
 * null-check every value they read.
 */
package com.v2.settings.bean;

import com.bradevio.settings.bean.*;
import com.iot.industry.business.purchase.data.AutoCruise;
import com.iot.industry.business.purchase.data.MotionTrack;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 设置信息
 */
@Root(name = "general", strict = false)
public class General {

    /**
     * Returns the field declared as `HDR` further down. It is the same field that `getHdr` reads,
     * so either name gives the same object, and null when the last parsed document had no `<HDR>`
     * element.
     */
    public HDR getHDR() {
        return HDR;
    }

    /**
     * Replaces the same `HDR` field that `setHdr` writes. Whichever of the two setters runs last
     * decides the value, and passing null makes the element drop out when the object is written
     * back to XML.
     */
    public void setHDR(HDR HDR) {
        this.HDR = HDR;
    }

    /**
     * With no explicit name, Simple XML uses the field name, so this binds to
     * `<motionDetectionSchedules>`. `required = false` means a document without that element still
     * parses and leaves this field null.
     */
    @Element(required = false)
    private MotionDetectionSchedules motionDetectionSchedules;

    /**
     * Gives back the bound schedules object or null, and performs no defaulting. A caller that
     * reads sub-values must check for null first, or it fails on devices whose XML omits this
     * element.
     */
    public MotionDetectionSchedules getMotionDetectionSchedules() {
        return motionDetectionSchedules;
    }

    /**
     * Stores the reference as given. Later changes to the passed object are visible here because
     * nothing is copied.
     */
    public void setMotionDetectionSchedules(MotionDetectionSchedules motionDetectionSchedules) {
        this.motionDetectionSchedules = motionDetectionSchedules;
    }

    /**
     * Reads the `titleOSD` field that is declared just below this accessor. Where a field sits in
     * the class has no bearing on its mapping, because Simple XML finds the annotation on the
     * field itself.
     */
    public TitleOSD getTitleOSD() {
        return titleOSD;
    }

    public void setTitleOSD(TitleOSD titleOSD) {
        this.titleOSD = titleOSD;
    }

    /**
     * Binds to `<titleOSD>`. The letter case of the element name must match the field name
     * exactly, so renaming this field also renames the element the parser looks for.
     */
    @Element(required = false)
    private TitleOSD titleOSD;


    /**
     * Maps `<cruiseInterval>`. It is a separate element from `cruiseMode`, `cruiseSpeed`,
     * `cruiseSchedules`, `cruisePoint` and `autoCruise` below, and each of them is set or left
     * null on its own.
     */
    @Element(required = false)
    private CruiseInterval cruiseInterval;

    public CruiseInterval getCruiseInterval() {
        return cruiseInterval;
    }

    public void setCruiseInterval(CruiseInterval cruiseInterval) {
        this.cruiseInterval = cruiseInterval;
    }

    /**
     * Maps `<personSchedules>`. It is independent of `motionDetectionSchedules`, so a document may
     * carry one schedule set and not the other.
     */
    @Element(required = false)
    private PersonSchedules personSchedules;

    public PersonSchedules getPersonSchedules() {
        return personSchedules;
    }

    public void setPersonSchedules(PersonSchedules personSchedules) {
        this.personSchedules = personSchedules;
    }

    //双目摄像机
    @Element(required = false)
    private BinoCam binoCam;
    //双目参数调整
    @Element(required = false)
    private BinoParam binoParam;
    //自动巡航
    @Element(required = false)
    private AutoCruise autoCruise;

    //本地录像最大时长
    @Element(required = false)
    private SDCardRecordDuration sdCardRecordDuration;

    //本地录像回看模式
    @Element(required = false)
    private LocalPlaybackMode localPlaybackMode;

    /**
     * Returns the value bound from `<binoCam>`, or null. The neighbouring `binoParam` and
     * `imageType` fields are separate elements, and nothing here keeps them in agreement.
     */
    public BinoCam getBinoCam() {
        return binoCam;
    }

    public void setBinoCam(BinoCam binoCam) {
        this.binoCam = binoCam;
    }

    public BinoParam getBinoParam() {
        return binoParam;
    }

    public void setBinoParam(BinoParam binoParam) {
        this.binoParam = binoParam;
    }

    /**
     * The `AutoCruise` type is imported from a different package than most other setting types. It
     * is still bound through the same field-name rule, to `<autoCruise>`, and its inner layout
     * comes from that class's own annotations.
     */
    public AutoCruise getAutoCruise() {
        return autoCruise;
    }

    public void setAutoCruise(AutoCruise autoCruise) {
        this.autoCruise = autoCruise;
    }

    /**
     * The field is spelled `sdCardRecordDuration` while the type is `SDCardRecordDuration`. The
     * XML element follows the field spelling.
     */
    public SDCardRecordDuration getSdCardRecordDuration() {
        return sdCardRecordDuration;
    }

    public void setSdCardRecordDuration(SDCardRecordDuration sdCardRecordDuration) {
        this.sdCardRecordDuration = sdCardRecordDuration;
    }

    /**
     * Returns the `<localPlaybackMode>` value or null. It is independent of `localRecording` and
     * `recordModel`.
     */
    public LocalPlaybackMode getLocalPlaybackMode() {
        return localPlaybackMode;
    }

    public void setLocalPlaybackMode(LocalPlaybackMode localPlaybackMode) {
        this.localPlaybackMode = localPlaybackMode;
    }

    /**
     * 时区
     */
    @Element(required = false)
    private TimeZone timeZone;

    /**
     * 设备Mac地址
     */
    @Element(required = false)
    private MacAddress macAddress;

    /**
     * 设备ID
     */
    @Element(required = false)
    private DeviceId deviceId;

    /**
     * 无线网络
     */
    @Element(required = false)
    private WifiNetWork wifiNetWork;

    /**
     * 抗闪烁
     */
    @Element(required = false)
    private AntiFlicker antiFlicker;

    /**
     * Returns the field bound through an explicit element name. The Java name is `hdVideo`, but
     * the XML element is `<HDVideo>`, as set by the `name` attribute on its annotation.
     */
    public HDVideo getHdVideo() {
        return hdVideo;
    }

    /**
     * Setting this to null leaves `<HDVideo>` out when the object is serialized, because the
     * element is optional.
     */
    public void setHdVideo(HDVideo hdVideo) {
        this.hdVideo = hdVideo;
    }

    /**
     * 高清视频
     */
    @Element(name = "HDVideo", required = false)
    private HDVideo hdVideo;

    /**
     * Reads the field whose annotation names the element `<DVRPlan>`. Without that `name`
     * attribute the parser would look for `<dvrPlan>` and leave this field null for documents that
     * use the upper-case form.
     */
    public DVRPlan getDvrPlan() {
        return dvrPlan;
    }

    public void setDvrPlan(DVRPlan dvrPlan) {
        this.dvrPlan = dvrPlan;
    }

    /**
     * 计划任务录像
     */
    @Element(name = "DVRPlan", required = false)
    private DVRPlan dvrPlan;


    /**
     * 视频质量
     */
    @Element(required = false)
    private VideoQuality videoQuality;

    /**
     * 镜像翻转
     */
    @Element(required = false)
    private CameraImageRotate cameraImageRotate;

    /**
     * Returns `<networkQuality>`, which is a separate element from `<wifiQuality>`. Both may be
     * present, absent, or present alone.
     */
    public NetworkQuality getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(NetworkQuality networkQuality) {
        this.networkQuality = networkQuality;
    }

    /**
     * 网络质量
     */
    @Element(required = false)
    private NetworkQuality networkQuality;

    /**
     * 无线质量
     */
    @Element(required = false)
    private WifiQuality wifiQuality;

    /**
     * 设备状态
     */
    @Element(required = false)
    private Status status;

    /**
     * 定时关机
     */
    @Element(required = false)
    private ScheduleTurnOff scheduleTurnOff;

    /**
     * 夜视灯开关
     */
    @Element(required = false)
    private InfraredLight infraredLight;

    /**
     * 夜视仪开关
     */
    @Element(required = false)
    private NightVision nightVision;

    /**
     * 状态灯
     */
    @Element(required = false)
    private StatusLight statusLight;

    /**
     * 摄像机声音
     */
    @Element(required = false)
    private CameraSound cameraSound;

    /**
     * 音量静音
     */
    @Element(required = false)
    private VolumeMute volumeMute;

    /**
     * 日程开关和定时
     */
    @Element(required = false)
    private ScheduleMute scheduleMute;

    /**
     * 移动侦测区域设置
     */
    @Element(required = false)
    private MotionRegions motionRegions;

    /**
     * 移动侦测灵敏度
     */
    @Element(required = false)
    private MotionSensitivity motionSensitivity;

    /**
     * 声音侦测灵敏度
     */
    @Element(required = false)
    private SoundSensitivity soundSensitivity;

    /**
     * 通知间隔
     */
    @Element(required = false)
    private NotificationInterval notificationInterval;

    /**
     * Returns the value bound from `<fullDuplexTalk>`, declared just below, or null when the
     * element was absent.
     */
    public FullDuplexTalk getFullDuplexTalk() {
        return fullDuplexTalk;
    }

    public void setFullDuplexTalk(FullDuplexTalk fullDuplexTalk) {
        this.fullDuplexTalk = fullDuplexTalk;
    }

    /**
     * 双向通话模式
     */
    @Element(required = false)
    private FullDuplexTalk fullDuplexTalk;

    /**
     * Reads `<magicZoom>`. It is a separate setting from `opticalZoom` and `zoomRatio`, which each
     * have their own field and element.
     */
    public MagicZoom getMagicZoom() {
        return magicZoom;
    }

    public void setMagicZoom(MagicZoom magicZoom) {
        this.magicZoom = magicZoom;
    }

    /**
     * 变焦
     */
    @Element(required = false)
    private MagicZoom magicZoom;

    /**
     * 摄像机名字
     */
    @Element(required = false)
    private Title title;

    /**
     * 描述
     */
    @Element(required = false)
    private Description description;

    /**
     * 录像类型
     */
    @Element(required = false)
    private RecordTo recordTo;

    /**
     * 移动侦测
     */
    @Element(required = false)
    private MotionDetection motionDetection;

    /**
     * 声音侦测
     */
    @Element(required = false)
    private SoundDetection soundDetection;

    /**
     * 人脸侦测
     */
    @Element(required = false)
    private FaceDetection faceDetection;

    /**
     * 云存储
     */
    @Element(required = false)
    private CloudRecord cloudRecord;

    /**
     * 日程云存储
     */
    @Element(required = false)
    private ScheduleCloudRecord scheduleCloudRecord;

    /**
     * 通知远程电话
     */
    @Element(required = false)
    private PhoneNotification phoneNotification;

    /**
     * 通知远程邮箱
     */
    @Element(required = false)
    private EmailNotification emailNotification;

    /**
     * 离线通知的配置
     */
    @Element(required = false)
    private OfflineConfig offlineConfig;

    /**
     * 夜视灵敏度
     */
    @Element(required = false)
    private NightVisionSensitivity nightVisionSensitivity;

    /**
     * websocket
     */
    @Element(required = false)
    private WebSocket webSocket;

    /**
     * sd卡状态
     */
    @Element(required = false)
    private SdCard sdCard;

    /**
     * 告警蜂鸣
     */
    @Element(required = false)
    private AlarmBuzz alarmBuzz;

    /**
     * 单双目类型
     */
    @Element(required = false)
    private ImageType imageType;

    /**
     * The `name` attribute makes the element `<SDKVersion>`, while the Java field is `sdkVersion`.
     * The accessors `getSdkVersion` and `setSdkVersion` follow the field spelling, not the XML
     * one.
     */
    @Element(name = "SDKVersion", required = false)
    private SDKVersion sdkVersion;

    /**
     * Binds to `<model>`. Like every element in this class it may be absent, leaving the field
     * null.
     */
    @Element(required = false)
    private Model model;

    /**
     * The `Log` type resolves from this package or the wildcard settings import, not from a
     * logging library. It binds to `<log>`.
     */
    @Element(required = false)
    private Log log;

    /**
     * sdcard特性
     */
    @Element(required = false)
    private SdcardFeature sdcardFeature;

    /**
     * 自定义检测
     */
    @Element(required = false)
    private SelfDefine selfDefine;

    /**
     * 时间戳OSD
     */
    @Element(required = false)
    private TimeOSD timeOSD;

    /**
     * 拆卸报警
     */
    @Element(required = false)
    private TamperDetection tamperDetection;

    /**
     * 注销
     */
    @Element(required = false)
    private SelfUnreg selfUnreg;

    /**
     * 重启
     */
    @Element(required = false)
    private Reboot reboot;

    /**
     * Returns the value bound from `<p2pthumb>`, the field declared just below, spelled exactly as
     * the element.
     */
    public P2pthumb getP2pthumb() {
        return p2pthumb;
    }

    public void setP2pthumb(P2pthumb p2pthumb) {
        this.p2pthumb = p2pthumb;
    }

    /**
     * 缩略图
     */
    @Element(required = false)
    private P2pthumb p2pthumb;

    /**
     * 扩展OSD
     */
    @Element(required = false)
    private ExtOSD extOSD;

    /**
     * 实况查看
     */
    @Element(required = false)
    private LiveCtrl liveCtrl;

    /**
     * 全景摄像头安装位置
     */
    @Element(required = false)
    private FisheyeInstallPos fisheyeInstallPos;

    /**
     * 设备类型
     */
    @Element(required = false)
    private DeviceType deviceType;


    /**
     * 录像模式
     */

    @Element(required = false)
    private RecordModel recordModel;

    /**
     * 防晕车
     */
    @Element(required = false)
    private HlStatus hlStatus;

    /**
     * 小时间隔时间段
     */
    @Element(required = false)
    private HlPeroid hlPeroid;

    /**
     * 左右垂直频率
     */
    @Element(required = false)
    private HlFrequency hlFrequency;

    /**
     * 截图
     */
    @Element(required = false)
    private ScreenShot image;

    /**
     * 定时图片等级
     */
    @Element(required = false)
    private ImageTimingLevel imageTimingLevel;


    /**
     * 当前定时图片等级
     */
    @Element(required = false)
    private ImageTimingLevels imageTimingLevels;

    /**
     * Returns the plural `imageTimingLevels` field, bound to `<imageTimingLevels>`. It is a
     * different element from the singular `imageTimingLevel`, and the two names differ by one
     * letter, so a mix-up reads the wrong value.
     */
    public ImageTimingLevels getImageTimingLevels() {
        return imageTimingLevels;
    }

    public void setImageTimingLevels(ImageTimingLevels imageTimingLevels) {
        this.imageTimingLevels = imageTimingLevels;
    }

    /**
     * 定时设置
     */
    @Element(required = false)
    private ImageTimingSchedule imageTimingSchedule;

    /**
     * 机械快门
     */
    @Element(required = false)
    private MechicalShutter mechicalShutter;

    /**
     * 声音识别
     */
    @Element(required = false)
    private SoundIDLoc soundIDLoc;


    /**
     * 开机提示音
     */
    @Element(required = false)
    private BootSound bootSound;

    /**
     * 拓展跟踪：回看时间
     */
    @Element(required = false)
    private MotionTrackBackTime motionTrackBackTime;

    /**
     * 本地录像
     */
    @Element(required = false)
    private LocalRecording localRecording;

    /**
     * 截图水印
     */
    @Element(required = false)
    private ScreenshotWatermark screenshotWatermark;

    /**
     * 设置录像时长
     */
    @Element(required = false)
    private VideoRecordTime videoRecordTime;

    /**
     * led 灯
     */
    @Element(required = false)
    private LightControl light;

    /**
     * 富文本
     */
    @Element(required = false)
    private RichText richText;

    /**
     * Binds to `<g4NetWork>`, using the field's exact mixed case. It sits beside `wifiNetWork` as
     * an independent element.
     */
    @Element(required = false)
    private G4NetWork g4NetWork;

    /**
     * Binds to `<audioVideo>`. Its accessors appear later in the class and read and write only
     * this field.
     */
    @Element(required = false)
    private AudioVideo audioVideo;

    /**
     * The field name starts with capitals, so the element is `<PIRSensitivity>`. Renaming it to
     * camel case would change the element the parser expects, unless a `name` attribute is added.
     */
    @Element(required = false)
    private PIRSensitivity PIRSensitivity;

    /**
     * Maps `<PIRStatus>`, with the field name doubling as the element name and the type name.
     */
    @Element(required = false)
    private PIRStatus PIRStatus;

    /**
     * Maps `<PIRDetection>`. Two getter and setter pairs, `get/setPIRDetection` and
     * `get/setPirDetection`, both read and write this one field.
     */
    @Element(required = false)
    private PIRDetection PIRDetection;

    /**
     * Binds to `<bellRing>`. Its getter and setter follow immediately.
     */
    @Element(required = false)
    private BellRing bellRing;

    public BellRing getBellRing() {
        return bellRing;
    }

    public void setBellRing(BellRing bellRing) {
        this.bellRing = bellRing;
    }

    /**
     * Returns the field declared earlier under the "recording mode" comment, bound to
     * `<recordModel>`. It is distinct from `recordTo` and `recordTime`.
     */
    public RecordModel getRecordModel() {
        return recordModel;
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }


    /**
     * Binds to `<peopleDetectionNotify>`. It is separate from `peopleDetection` on the next field,
     * so notification and detection can be present independently.
     */
    @Element(required = false)
    private PeopleDetectionNotify peopleDetectionNotify;
    @Element(required = false)
    private PeopleDetection peopleDetection;

    /**
     * Maps `<deviceLensPTZ>`. Its getter and setter come much later in the class, and it is a
     * different element from `ptz`, `ptzPano` and `noPtzPreset`.
     */
    @Element(required = false)
    private DeviceLensPTZ deviceLensPTZ;

    /**
     * Returns `<acoustoOptic>`. The related `acoustoOpticAlarmFeature` and `acoustoOpticAlarmDur`
     * settings live in their own fields further down.
     */
    public AcoustoOptic getAcoustoOptic() {
        return acoustoOptic;
    }

    public void setAcoustoOptic(AcoustoOptic acoustoOptic) {
        this.acoustoOptic = acoustoOptic;
    }

    @Element(required = false)
    private AcoustoOptic acoustoOptic;
    
    /**
     * Returns the field declared below, bound to `<opticalZoom>`, or null.
     */
    public OpticalZoom getOpticalZoom() {
        return opticalZoom;
    }

    public void setOpticalZoom(OpticalZoom opticalZoom) {
        this.opticalZoom = opticalZoom;
    }

    /**
     * Returns the field bound to `<ptzPano>`. The type is `PTZPano`, but the element name follows
     * the lower-camel field name.
     */
    public PTZPano getPtzPano() {
        return ptzPano;
    }

    public void setPtzPano(PTZPano ptzPano) {
        this.ptzPano = ptzPano;
    }

    /**
     * Returns the `offlineSpeechRecongize` field under a different accessor name. The XML element
     * keeps the field spelling `<offlineSpeechRecongize>`, and `getOfflineSpeechRecongize` returns
     * the same reference.
     */
    public OfflineSpeechRecongize getSpeechRecognition() {
        return offlineSpeechRecongize;
    }

    /**
     * Writes the same field as `setOfflineSpeechRecongize`, so the two setters overwrite each
     * other.
     */
    public void setSpeechRecognition(OfflineSpeechRecongize offlineSpeechRecongize) {
        this.offlineSpeechRecongize = offlineSpeechRecongize;
    }

    @Element(required = false)
    private OpticalZoom opticalZoom;
    
    @Element(required = false)
    private PTZPano ptzPano;

    /**
     * Bound to `<offlineSpeechRecongize>`, spelled as the field is. Changing the spelling changes
     * which element is read.
     */
    @Element(required = false)
    private OfflineSpeechRecongize offlineSpeechRecongize;

    /**
     * Returns the `<cameraFocus>` value declared just below, or null.
     */
    public CameraFocus getCameraFocus() {
        return cameraFocus;
    }

    public void setCameraFocus(CameraFocus cameraFocus) {
        this.cameraFocus = cameraFocus;
    }

    @Element(required = false)
    private CameraFocus cameraFocus;

    /**
     * Returns `<noPtzPreset>`, a separate element from the other PTZ-related fields.
     */
    public NoPtzPreset getNoPtzPreset() {
        return noPtzPreset;
    }

    public void setNoPtzPreset(NoPtzPreset noPtzPreset) {
        this.noPtzPreset = noPtzPreset;
    }

    @Element(required = false)
    private NoPtzPreset noPtzPreset;

    /**
     * Returns the value bound from `<zoomRatio>` or null. Nothing in this class relates it to
     * `opticalZoom` or `magicZoom`.
     */
    public ZoomRatio getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(ZoomRatio zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    @Element(required = false)
    private ZoomRatio zoomRatio;

    /**
     * Returns the `light` field, of type `LightControl`, bound to `<light>`. `getLightControl`
     * returns the same reference under another name.
     */
    public LightControl getLight() {
        return light;
    }

    /**
     * Replaces the `light` field, just as `setLightControl` does.
     */
    public void setLight(LightControl light) {
        this.light = light;
    }


    /**
     * One of two getter names for the `PIRDetection` field. This one matches the element's
     * capitalisation.
     */
    public PIRDetection getPIRDetection() {
        return PIRDetection;
    }

    public void setPIRDetection(PIRDetection PIRDetection) {
        this.PIRDetection = PIRDetection;
    }

    /**
     * Same field as `getPIRDetection`. The camel-case name lets callers that expect conventional
     * bean naming reach it too.
     */
    public PIRDetection getPirDetection() {
        return PIRDetection;
    }

    /**
     * Writes the same `PIRDetection` field as `setPIRDetection`.
     */
    public void setPirDetection(PIRDetection PIRDetection) {
        this.PIRDetection = PIRDetection;
    }

    /**
     * Returns the same reference as `getSpeechRecognition`.
     */
    public OfflineSpeechRecongize getOfflineSpeechRecongize() {
        return offlineSpeechRecongize;
    }

    public void setOfflineSpeechRecongize(OfflineSpeechRecongize offlineSpeechRecongize) {
        this.offlineSpeechRecongize = offlineSpeechRecongize;
    }

    /**
     * Maps `<videoRecord>`. It is independent of `videoRecordTime` and `recordTime`, which have
     * their own elements.
     */
    @Element(required = false)
    private VideoRecord videoRecord;

    public VideoRecord getVideoRecord() {
        return videoRecord;
    }

    public void setVideoRecord(VideoRecord videoRecord) {
        this.videoRecord = videoRecord;
    }

    /**
     * Maps `<videoAdjust>`. `videoAdjustData` below is a separate element, so either may arrive
     * without the other.
     */
    @Element(required = false)
    private VideoAdjust videoAdjust;

    public VideoAdjust getVideoAdjust() {
        return videoAdjust;
    }

    public void setVideoAdjust(VideoAdjust videoAdjust) {
        this.videoAdjust = videoAdjust;
    }

    @Element(required = false)
    private VideoAdjustData videoAdjustData;

    public VideoAdjustData getVideoAdjustData() {
        return videoAdjustData;
    }

    public void setVideoAdjustData(VideoAdjustData videoAdjustData) {
        this.videoAdjustData = videoAdjustData;
    }

    //强制破坏告警
    @Element(required = false)
    private ForceDestroyAlert forceDestroyAlert;

    /**
     * Returns the value bound from `<forceDestroyAlert>`, or null.
     */
    public ForceDestroyAlert getForceDestroyAlert() {
        return forceDestroyAlert;
    }

    public void setForceDestroyAlert(ForceDestroyAlert forceDestroyAlert) {
        this.forceDestroyAlert = forceDestroyAlert;
    }

    //低功耗模式
    @Element(required = false)
    private LowPowerMode lowPowerMode;

    /**
     * Returns `<lowPowerMode>`, or null when the device's XML did not include it.
     */
    public LowPowerMode getLowPowerMode() {
        return lowPowerMode;
    }

    public void setLowPowerMode(LowPowerMode lowPowerMode) {
        this.lowPowerMode = lowPowerMode;
    }
    /**
     * 副灯
     */
    @Element(required = false)
    private SubStatusLight subStatusLight;

    /**
     * Returns `<subStatusLight>`, which is separate from `statusLight`, so setting one does not
     * change the other.
     */
    public SubStatusLight getSubStatusLight() {
        return subStatusLight;
    }

    public void setSubStatusLight(SubStatusLight subStatusLight) {
        this.subStatusLight = subStatusLight;
    }
    /**
     * Maps `<privacyRegion>`. It is independent of `motionRegions` and `personRegion`.
     */
    @Element(required = false)
    private PrivacyRegion privacyRegion;

    public PrivacyRegion getPrivacyRegion() {
        return privacyRegion;
    }

    public void setPrivacyRegion(PrivacyRegion privacyRegion) {
        this.privacyRegion = privacyRegion;
    }

    //声光报警功能
    @Element(required = false)
    private AcoustoOpticAlarmFeature acoustoOpticAlarmFeature;

    /**
     * Returns `<acoustoOpticAlarmFeature>`, or null.
     */
    public AcoustoOpticAlarmFeature getAcoustoOpticAlarmFeature() {
        return acoustoOpticAlarmFeature;
    }

    public void setAcoustoOpticAlarmFeature(AcoustoOpticAlarmFeature acoustoOpticAlarmFeature) {
        this.acoustoOpticAlarmFeature = acoustoOpticAlarmFeature;
    }

    //巡航
    @Element(required = false)
    private CruiseMode cruiseMode;

    /**
     * Returns `<cruiseMode>`. The cruise speed, schedules and point settings that follow are each
     * read from their own element.
     */
    public CruiseMode getCruiseMode() {
        return cruiseMode;
    }

    public void setCruiseMode(CruiseMode cruiseMode) {
        this.cruiseMode = cruiseMode;
    }

    /**
     * Maps `<cruiseSpeed>`. It is optional like every other field here.
     */
    @Element(required = false)
    private CruiseSpeed cruiseSpeed;

    public CruiseSpeed getCruiseSpeed() {
        return cruiseSpeed;
    }

    public void setCruiseSpeed(CruiseSpeed cruiseSpeed) {
        this.cruiseSpeed = cruiseSpeed;
    }

    /**
     * Maps `<cruiseSchedules>`. It is a different element from `personSchedules` and
     * `motionDetectionSchedules`.
     */
    @Element(required = false)
    private CruiseSchedules cruiseSchedules;

    public CruiseSchedules getCruiseSchedules() {
        return cruiseSchedules;
    }

    public void setCruiseSchedules(CruiseSchedules cruiseSchedules) {
        this.cruiseSchedules = cruiseSchedules;
    }

    /**
     * Maps `<cruisePoint>`.
     */
    @Element(required = false)
    private CruisePoint cruisePoint;

    public CruisePoint getCruisePoint() {
        return cruisePoint;
    }

    public void setCruisePoint(CruisePoint cruisePoint) {
        this.cruisePoint = cruisePoint;
    }

    //声光报警时间
    @Element(required = false)
    private AcoustoOpticAlarmDur acoustoOpticAlarmDur;

    /**
     * Returns `<acoustoOpticAlarmDur>`, or null.
     */
    public AcoustoOpticAlarmDur getAcoustoOpticAlarmDur() {
        return acoustoOpticAlarmDur;
    }

    public void setAcoustoOpticAlarmDur(AcoustoOpticAlarmDur acoustoOpticAlarmDur) {
        this.acoustoOpticAlarmDur = acoustoOpticAlarmDur;
    }

    /**
     * Maps `<ptz>`. It is one of several separate PTZ-related elements; see `deviceLensPTZ`,
     * `ptzPano` and `noPtzPreset`.
     */
    @Element(required = false)
    private Ptz ptz;

    public Ptz getPtz() {
        return ptz;
    }

    public void setPtz(Ptz ptz) {
        this.ptz = ptz;
    }

    /**
     * Returns the `<mic>` field declared further down, or null.
     */
    public Mic getMic() {
        return mic;
    }

    public void setMic(Mic mic) {
        this.mic = mic;
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Speaker speaker) {
        this.speaker = speaker;
    }

    /**
     * Maps `<mic>`. `speaker` on the next field is its own element.
     */
    @Element(required = false)
    private Mic mic;

    @Element(required = false)
    private Speaker speaker;

    /**
     * Maps `<personDirection>`. `personStatus` and `personRegion` that follow are separate
     * elements.
     */
    @Element(required = false)
    private PersonDirection personDirection;

    public PersonDirection getPersonDirection() {
        return personDirection;
    }

    public void setPersonDirection(PersonDirection personDirection) {
        this.personDirection = personDirection;
    }

    @Element(required = false)
    private PersonStatus personStatus;

    public PersonStatus getPersonStatus() {
        return personStatus;
    }

    public void setPersonStatus(PersonStatus personStatus) {
        this.personStatus = personStatus;
    }

    @Element(required = false)
    private PersonRegion personRegion;

    public PersonRegion getPersonRegion() {
        return personRegion;
    }

    public void setPersonRegion(PersonRegion personRegion) {
        this.personRegion = personRegion;
    }

    /**
     * Returns the value bound from `<faceRecognitionArgs>`. It is separate from `faceDetection`.
     */
    public FaceRecognitionArgs getFaceRecognitionArgs() {
        return faceRecognitionArgs;
    }

    public void setFaceRecognitionArgs(FaceRecognitionArgs faceRecognitionArgs) {
        this.faceRecognitionArgs = faceRecognitionArgs;
    }

    @Element(required = false)
    private FaceRecognitionArgs faceRecognitionArgs;

    /**
     * Reads the same `HDR` field as `getHDR`, under a camel-case name.
     */
    public HDR getHdr() {
        return HDR;
    }

    /**
     * Writes the same `HDR` field as `setHDR`.
     */
    public void setHdr(HDR HDR) {
        this.HDR = HDR;
    }

    /**
     * The field is named in capitals, so the element is `<HDR>`. The two getter and setter pairs
     * above all target this single field.
     */
    @Element(required = false)
    private HDR HDR;

    /**
     * Stores the `<lightIntensity>` value. It is independent of the `light` field.
     */
    public void setLightIntensity(LightIntensity lightIntensity) {
        this.lightIntensity = lightIntensity;
    }

    public LightIntensity getLightIntensity() {
        return lightIntensity;
    }

    /**
     * Maps `<lightIntensity>`, declared after its accessors.
     */
    @Element(required = false)
    private LightIntensity lightIntensity;


    /**
     * Returns the `deviceLensPTZ` field declared near `peopleDetection`.
     */
    public DeviceLensPTZ getDeviceLensPTZ() {
        return deviceLensPTZ;
    }

    public void setDeviceLensPTZ(DeviceLensPTZ deviceLensPTZ) {
        this.deviceLensPTZ = deviceLensPTZ;
    }


    public AudioVideo getAudioVideo() {
        return audioVideo;
    }

    public void setAudioVideo(AudioVideo audioVideo) {
        this.audioVideo = audioVideo;
    }

    public RichText getRichText() {
        return richText;
    }

    public void setRichText(RichText richText) {
        this.richText = richText;
    }


    /**
     * Returns `<soundIDLocDuration>`. It is separate from `soundIDLoc` and `soundIDLocVolume`.
     */
    public SoundIDLocDuration getSoundIDLocDuration() {
        return soundIDLocDuration;
    }

    public void setSoundIDLocDuration(SoundIDLocDuration soundIDLocDuration) {
        this.soundIDLocDuration = soundIDLocDuration;
    }

    public SoundIDLocVolume getSoundIDLocVolume() {
        return soundIDLocVolume;
    }

    public void setSoundIDLocVolume(SoundIDLocVolume soundIDLocVolume) {
        this.soundIDLocVolume = soundIDLocVolume;
    }


    /**
     * Returns the value bound from `<andlink>`, the field declared just below.
     */
    public Andlink getAndlink() {
        return andlink;
    }

    public void setAndlink(Andlink andlink) {
        this.andlink = andlink;
    }

    @Element(required = false)
    private Andlink andlink;

    /**
     * Writes the `g4NetWork` field declared near the PIR fields.
     */
    public void setG4NetWork(G4NetWork g4NetWork) {
        this.g4NetWork = g4NetWork;
    }

    public G4NetWork getG4NetWork() {
        return g4NetWork;
    }

    public PeopleDetectionNotify getPeopleDetectionNotify() {
        return peopleDetectionNotify;
    }

    public void setPeopleDetectionNotify(PeopleDetectionNotify peopleDetectionNotify) {
        this.peopleDetectionNotify = peopleDetectionNotify;
    }

    public PeopleDetection getPeopleDetection() {
        return peopleDetection;
    }

    public void setPeopleDetection(PeopleDetection peopleDetection) {
        this.peopleDetection = peopleDetection;
    }

    /**
     * Returns `<recordTime>`. It is separate from `videoRecordTime`, so both elements may appear
     * with different values.
     */
    public RecordTime getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(RecordTime recordTime) {
        this.recordTime = recordTime;
    }

    @Element(required = false)
    private RecordTime recordTime;

    /**
     * Returns `<talkVolume>`. It is a different element from `volumeMute` and `soundIDLocVolume`.
     */
    public TalkVolume getTalkVolume() {
        return talkVolume;
    }

    public void setTalkVolume(TalkVolume talkVolume) {
        this.talkVolume = talkVolume;
    }

    @Element(required = false)
    private TalkVolume talkVolume;
    /**
     * `MotionTrack` comes from the same outside package as `AutoCruise`. It binds to
     * `<motionTrack>` by field name.
     */
    @Element(required = false)
    private MotionTrack motionTrack;

    public MotionTrack getMotionTrack() {
        return motionTrack;
    }

    public void setMotionTrack(MotionTrack motionTrack) {
        this.motionTrack = motionTrack;
    }

    /**
     * Returns `<motionTrackSensitivity>`. It is separate from `motionSensitivity` and from
     * `motionTrackBackTime`.
     */
    public MotionTrackSensitivity getMotionTrackSensitivity() {
        return motionTrackSensitivity;
    }

    public void setMotionTrackSensitivity(MotionTrackSensitivity motionTrackSensitivity) {
        this.motionTrackSensitivity = motionTrackSensitivity;
    }

    @Element(required = false)
    private MotionTrackSensitivity motionTrackSensitivity;


    /**
     * Returns the value bound from `<viewTimeline>`, or null.
     */
    public ViewTimeline getViewTimeline() {
        return viewTimeline;
    }

    public void setViewTimeline(ViewTimeline viewTimeline) {
        this.viewTimeline = viewTimeline;
    }

    @Element(required = false)
    private ViewTimeline viewTimeline;


    /**
     * Second accessor name for the `light` field. It returns the same reference as `getLight`.
     */
    public LightControl getLightControl() {
        return light;
    }

    /**
     * Writes the `light` field, so it overwrites whatever `setLight` stored.
     */
    public void setLightControl(LightControl light) {
        this.light = light;
    }

    /**
     * Returns `<videoRecordTime>`, or null.
     */
    public VideoRecordTime getVideoRecordTime() {
        return videoRecordTime;
    }

    public void setVideoRecordTime(VideoRecordTime videoRecordTime) {
        this.videoRecordTime = videoRecordTime;
    }

    public ScreenshotWatermark getScreenshotWatermark() {
        return screenshotWatermark;
    }

    public void setScreenshotWatermark(ScreenshotWatermark screenshotWatermark) {
        this.screenshotWatermark = screenshotWatermark;
    }

    public LocalRecording getLocalRecording() {
        return localRecording;
    }

    public void setLocalRecording(LocalRecording localRecording) {
        this.localRecording = localRecording;
    }

    /**
     * Returns the `<motionTrackBackTime>` value, or null.
     */
    public MotionTrackBackTime getMotionTrackBackTime() {
        return motionTrackBackTime;
    }

    /**
     * Despite its parameter name, this assigns only `motionTrackBackTime`. The `bootSound` field
     * is changed solely through `setBootSound`.
     */
    public void setMotionTrackBackTime(MotionTrackBackTime bootSound) {
        this.motionTrackBackTime = bootSound;
    }

    public BootSound getBootSound() {
        return bootSound;
    }

    /**
     * Writes the `bootSound` field bound to `<bootSound>`.
     */
    public void setBootSound(BootSound bootSound) {
        this.bootSound = bootSound;
    }

    @Element(required = false)
    private SoundIDLocDuration soundIDLocDuration;

    @Element(required = false)
    private SoundIDLocVolume soundIDLocVolume;

    /**
     * Maps `<idLocBackTime>`. It is distinct from `motionTrackBackTime`.
     */
    @Element(required = false)
    private IdLocBackTime idLocBackTime;

    public IdLocBackTime getIdLocBackTime() {
        return idLocBackTime;
    }

    public void setIdLocBackTime(IdLocBackTime idLocBackTime) {
        this.idLocBackTime = idLocBackTime;
    }

    /**
     * Returns `<autoTracking>`, declared below. It is separate from `motionTrack`.
     */
    public AutoTracking getAutoTracking() {
        return autoTracking;
    }

    public void setAutoTracking(AutoTracking autoTracking) {
        this.autoTracking = autoTracking;
    }

    @Element(required = false)
    private AutoTracking autoTracking;

    /**
     * Returns `<soundIDLoc>`. Its duration and volume live in their own fields.
     */
    public SoundIDLoc getSoundIDLoc() {
        return soundIDLoc;
    }

    public void setSoundIDLoc(SoundIDLoc soundIDLoc) {
        this.soundIDLoc = soundIDLoc;
    }

    /**
     * Returns the field spelled `mechicalShutter`. The element name uses that same spelling.
     */
    public MechicalShutter getMechicalShutter() {
        return mechicalShutter;
    }

    public void setMechicalShutter(MechicalShutter mechicalShutter) {
        this.mechicalShutter = mechicalShutter;
    }

    public ImageTimingSchedule getImageTimingSchedule() {
        return imageTimingSchedule;
    }

    public void setImageTimingSchedule(ImageTimingSchedule imageTimingSchedule) {
        this.imageTimingSchedule = imageTimingSchedule;
    }

    /**
     * Returns the singular `imageTimingLevel`. Compare `getImageTimingLevels`, which reads another
     * element.
     */
    public ImageTimingLevel getImageTimingLevel() {
        return imageTimingLevel;
    }

    public void setImageTimingLevel(ImageTimingLevel imageTimingLevel) {
        this.imageTimingLevel = imageTimingLevel;
    }

    /**
     * Returns the `image` field, whose type is `ScreenShot`. The XML element is `<image>`,
     * following the field name rather than the type.
     */
    public ScreenShot getImage() {
        return image;
    }

    public void setImage(ScreenShot image) {
        this.image = image;
    }

    public HlFrequency getHlFrequency() {
        return hlFrequency;
    }

    public void setHlFrequency(HlFrequency hlFrequency) {
        this.hlFrequency = hlFrequency;
    }

    /**
     * Returns the field spelled `hlPeroid`, bound to `<hlPeroid>` with that spelling.
     */
    public HlPeroid getHlPeroid() {
        return hlPeroid;
    }

    public void setHlPeroid(HlPeroid hlPeroid) {
        this.hlPeroid = hlPeroid;
    }

    /**
     * Returns `<hlStatus>`. It is independent of `hlPeroid` and `hlFrequency`.
     */
    public HlStatus getHlStatus() {
        return hlStatus;
    }

    public void setHlStatus(HlStatus hlStatus) {
        this.hlStatus = hlStatus;
    }

    /**
     * Returns the `<deviceType>` value. It is unrelated to `imageType` and `model` within this
     * class.
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public FisheyeInstallPos getFisheyeInstallPos() {
        return fisheyeInstallPos;
    }

    public void setFisheyeInstallPos(FisheyeInstallPos fisheyeInstallPos) {
        this.fisheyeInstallPos = fisheyeInstallPos;
    }

    public LiveCtrl getLiveCtrl() {
        return liveCtrl;
    }

    public void setLiveCtrl(LiveCtrl liveCtrl) {
        this.liveCtrl = liveCtrl;
    }

    public ExtOSD getExtOSD() {
        return extOSD;
    }

    public void setExtOSD(ExtOSD extOSD) {
        this.extOSD = extOSD;
    }

    /**
     * Returns the `<reboot>` value as parsed. This bean only holds it and issues nothing.
     */
    public Reboot getReboot() {
        return reboot;
    }

    public void setReboot(Reboot reboot) {
        this.reboot = reboot;
    }

    /**
     * Returns the `<selfUnreg>` value, or null.
     */
    public SelfUnreg getSelfUnreg() {
        return selfUnreg;
    }

    public void setSelfUnreg(SelfUnreg selfUnreg) {
        this.selfUnreg = selfUnreg;
    }

    public TamperDetection getTamperDetection() {
        return tamperDetection;
    }

    public void setTamperDetection(TamperDetection tamperDetection) {
        this.tamperDetection = tamperDetection;
    }

    /**
     * Returns `<timeOSD>`. It is separate from `titleOSD` and `extOSD`.
     */
    public TimeOSD getTimeOSD() {
        return timeOSD;
    }

    public void setTimeOSD(TimeOSD timeOSD) {
        this.timeOSD = timeOSD;
    }

    public SelfDefine getSelfDefine() {
        return selfDefine;
    }

    public void setSelfDefine(SelfDefine selfDefine) {
        this.selfDefine = selfDefine;
    }

    public SdcardFeature getSdcardFeature() {
        return sdcardFeature;
    }

    public void setSdcardFeature(SdcardFeature sdcardFeature) {
        this.sdcardFeature = sdcardFeature;
    }

    public Log getLog() {
        return log;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Returns the field whose element is named `<SDKVersion>`.
     */
    public SDKVersion getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(SDKVersion sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    /**
     * The explicit `this.` makes no difference here. It reads the same field a bare name would.
     */
    public AlarmBuzz getAlarmBuzz() {
        return this.alarmBuzz;
    }

    public void setAlarmBuzz(AlarmBuzz alarmBuzz) {
        this.alarmBuzz = alarmBuzz;
    }

    public SdCard getSdCard() {
        return this.sdCard;
    }

    public void setSdCard(SdCard sdCard) {
        this.sdCard = sdCard;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public NightVisionSensitivity getNightVisionSensitivity() {
        return nightVisionSensitivity;
    }

    public void setNightVisionSensitivity(NightVisionSensitivity nightVisionSensitivity) {
        this.nightVisionSensitivity = nightVisionSensitivity;
    }

    public OfflineConfig getOfflineConfig() {
        return offlineConfig;
    }

    public void setOfflineConfig(OfflineConfig offlineConfig) {
        this.offlineConfig = offlineConfig;
    }

    public EmailNotification getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        this.emailNotification = emailNotification;
    }

    public PhoneNotification getPhoneNotification() {
        return phoneNotification;
    }

    public void setPhoneNotification(PhoneNotification phoneNotification) {
        this.phoneNotification = phoneNotification;
    }

    public WifiQuality getWifiQuality() {
        return wifiQuality;
    }

    public void setWifiQuality(WifiQuality wifiQuality) {
        this.wifiQuality = wifiQuality;
    }

    public ScheduleCloudRecord getScheduleCloudRecord() {
        return scheduleCloudRecord;
    }

    public void setScheduleCloudRecord(ScheduleCloudRecord scheduleCloudRecord) {
        this.scheduleCloudRecord = scheduleCloudRecord;
    }

    public CloudRecord getCloudRecord() {
        return cloudRecord;
    }

    public void setCloudRecord(CloudRecord cloudRecord) {
        this.cloudRecord = cloudRecord;
    }

    public FaceDetection getFaceDetection() {
        return faceDetection;
    }

    public void setFaceDetection(FaceDetection faceDetection) {
        this.faceDetection = faceDetection;
    }

    public SoundDetection getSoundDetection() {
        return soundDetection;
    }

    public void setSoundDetection(SoundDetection soundDetection) {
        this.soundDetection = soundDetection;
    }

    public MotionDetection getMotionDetection() {
        return motionDetection;
    }

    public void setMotionDetection(MotionDetection motionDetection) {
        this.motionDetection = motionDetection;
    }

    public RecordTo getRecordTo() {
        return recordTo;
    }

    public void setRecordTo(RecordTo recordTo) {
        this.recordTo = recordTo;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public NotificationInterval getNotificationInterval() {
        return notificationInterval;
    }

    public void setNotificationInterval(NotificationInterval notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    public SoundSensitivity getSoundSensitivity() {
        return soundSensitivity;
    }

    public void setSoundSensitivity(SoundSensitivity soundSensitivity) {
        this.soundSensitivity = soundSensitivity;
    }

    public MotionSensitivity getMotionSensitivity() {
        return motionSensitivity;
    }

    public void setMotionSensitivity(MotionSensitivity motionSensitivity) {
        this.motionSensitivity = motionSensitivity;
    }

    public MotionRegions getMotionRegions() {
        return motionRegions;
    }

    public void setMotionRegions(MotionRegions motionRegions) {
        this.motionRegions = motionRegions;
    }

    public ScheduleMute getScheduleMute() {
        return scheduleMute;
    }

    public void setScheduleMute(ScheduleMute scheduleMute) {
        this.scheduleMute = scheduleMute;
    }

    public VolumeMute getVolumeMute() {
        return volumeMute;
    }

    public void setVolumeMute(VolumeMute volumeMute) {
        this.volumeMute = volumeMute;
    }

    public CameraSound getCameraSound() {
        return cameraSound;
    }

    public void setCameraSound(CameraSound cameraSound) {
        this.cameraSound = cameraSound;
    }

    public StatusLight getStatusLight() {
        return statusLight;
    }

    public void setStatusLight(StatusLight statusLight) {
        this.statusLight = statusLight;
    }

    public NightVision getNightVision() {
        return nightVision;
    }

    public void setNightVision(NightVision nightVision) {
        this.nightVision = nightVision;
    }

    public InfraredLight getInfraredLight() {
        return infraredLight;
    }

    public void setInfraredLight(InfraredLight infraredLight) {
        this.infraredLight = infraredLight;
    }

    public ScheduleTurnOff getScheduleTurnOff() {
        return scheduleTurnOff;
    }

    public void setScheduleTurnOff(ScheduleTurnOff scheduleTurnOff) {
        this.scheduleTurnOff = scheduleTurnOff;
    }

    /**
     * `Status` here is the settings type, bound to `<status>`.
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public AntiFlicker getAntiFlicker() {
        return antiFlicker;
    }

    public void setAntiFlicker(AntiFlicker antiFlicker) {
        this.antiFlicker = antiFlicker;
    }

    public WifiNetWork getWifiNetWork() {
        return wifiNetWork;
    }

    public void setWifiNetWork(WifiNetWork wifiNetWork) {
        this.wifiNetWork = wifiNetWork;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the capitalised `PIRStatus` field. Only one accessor pair exists for it.
     */
    public PIRStatus getPIRStatus() {
        return PIRStatus;
    }

    public void setPIRStatus(PIRStatus PIRStatus) {
        this.PIRStatus = PIRStatus;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(MacAddress macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Returns the `<PIRSensitivity>` value, or null.
     */
    public PIRSensitivity getPIRSensitivity() {
        return PIRSensitivity;
    }

    public void setPIRSensitivity(PIRSensitivity PIRSensitivity) {
        this.PIRSensitivity = PIRSensitivity;
    }

    /**
     * Returns the settings `TimeZone` type. `java.util.TimeZone` is not imported, so the name
     * refers to the type from this package or the settings import.
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns `<cameraImageRotate>`, or null.
     */
    public CameraImageRotate getCameraImageRotate() {
        return cameraImageRotate;
    }

    public void setCameraImageRotate(CameraImageRotate cameraImageRotate) {
        this.cameraImageRotate = cameraImageRotate;
    }

    /**
     * Builds a one-line dump by string concatenation. Each non-null child is rendered by its own
     * `toString`, and each null field prints as "null". Not every field appears: for example
     * `motionDetectionSchedules`, `titleOSD`, `cruiseInterval`, `personSchedules`, `HDR`,
     * `videoRecord`, `lowPowerMode`, `privacyRegion`, `cruiseMode` and the person fields are not
     * included. A newly added field only shows up here once it is added to this list.
     */
    @Override
    public String toString() {
        // The fields are listed in a fixed order that does not follow their declaration order.
        // With every field null, the result is "General{timeZone=null, macAddress=null, ..."
        // through "speaker=null}".
        return "General{" +
                "timeZone=" + timeZone +
                ", macAddress=" + macAddress +
                ", deviceId=" + deviceId +
                ", wifiNetWork=" + wifiNetWork +
                ", antiFlicker=" + antiFlicker +
                ", hdVideo=" + hdVideo +
                ", dvrPlan=" + dvrPlan +
                ", videoQuality=" + videoQuality +
                ", cameraImageRotate=" + cameraImageRotate +
                ", status=" + status +
                ", scheduleTurnOff=" + scheduleTurnOff +
                ", infraredLight=" + infraredLight +
                ", nightVision=" + nightVision +
                ", statusLight=" + statusLight +
                ", cameraSound=" + cameraSound +
                ", volumeMute=" + volumeMute +
                ", scheduleMute=" + scheduleMute +
                ", motionRegions=" + motionRegions +
                ", motionSensitivity=" + motionSensitivity +
                ", soundSensitivity=" + soundSensitivity +
                ", notificationInterval=" + notificationInterval +
                ", magicZoom=" + magicZoom +
                ", title=" + title +
                ", description=" + description +
                ", recordTo=" + recordTo +
                ", motionDetection=" + motionDetection +
                ", soundDetection=" + soundDetection +
                ", faceDetection=" + faceDetection +
                ", cloudRecord=" + cloudRecord +
                ", scheduleCloudRecord=" + scheduleCloudRecord +
                ", wifiQuality=" + wifiQuality +
                ", networkQuality=" + networkQuality +
                ", phoneNotification=" + phoneNotification +
                ", emailNotification=" + emailNotification +
                ", offlineConfig=" + offlineConfig +
                ", nightVisionSensitivity=" + nightVisionSensitivity +
                ", webSocket=" + webSocket +
                ", sdCard=" + sdCard +
                ", alarmBuzz=" + alarmBuzz +
                ", imageType=" + imageType +
                ", sdkVersion=" + sdkVersion +
                ", model=" + model +
                ", log=" + log +
                ", sdcardFeature=" + sdcardFeature +
                ", selfDefine=" + selfDefine +
                ", timeOSD=" + timeOSD +
                ", tamperDetection=" + tamperDetection +
                ", selfUnreg=" + selfUnreg +
                ", reboot=" + reboot +
                ", p2pthumb=" + p2pthumb +
                ", extOSD=" + extOSD +
                ", liveCtrl=" + liveCtrl +
                ", fisheyeInstallPos=" + fisheyeInstallPos +
                ", deviceType=" + deviceType +
                ", fullDuplexTalk=" + fullDuplexTalk +
                ", hlStatus=" + hlStatus +
                ", hlPeroid=" + hlPeroid +
                ", hlFrequency=" + hlFrequency +
                ", image=" + image +
                ", imageTimingLevel=" + imageTimingLevel +
                ", imageTimingLevels=" + imageTimingLevels +
                ", imageTimingSchedule=" + imageTimingSchedule +
                ", mechicalShutter=" + mechicalShutter +
                ", soundIDLoc=" + soundIDLoc +
                ", bootSound=" + bootSound +
                ", motionTrackBackTime=" + motionTrackBackTime +
                ", localRecording=" + localRecording +
                ", screenshotWatermark=" + screenshotWatermark +
                ", videoRecordTime=" + videoRecordTime +
                ", light=" + light +
                ", richText=" + richText +
                ", g4NetWork=" + g4NetWork +
                ", audioVideo=" + audioVideo +
                ", PIRSensitivity=" + PIRSensitivity +
                ", PIRStatus=" + PIRStatus +
                ", bellRing=" + bellRing +
                ", recordModel=" + recordModel +
                ", peopleDetectionNotify=" + peopleDetectionNotify +
                ", peopleDetection=" + peopleDetection +
                ", recordTime=" + recordTime +
                ", talkVolume=" + talkVolume +
                ", motionTrack=" + motionTrack +
                ", motionTrackSensitivity=" + motionTrackSensitivity +
                ", soundIDLocDuration=" + soundIDLocDuration +
                ", soundIDLocVolume=" + soundIDLocVolume +
                ", idLocBackTime=" + idLocBackTime +
                ", autoTracking=" + autoTracking +
                ", andlink=" + andlink +
                ", viewTimeline=" + viewTimeline +
                ", PIRDetection=" + PIRDetection +
                ", deviceLensPTZ=" + deviceLensPTZ +
                ", lightIntensity=" + lightIntensity +
                ", acoustoOptic=" + acoustoOptic +
                ", opticalZoom=" + opticalZoom +
                ", ptzPano=" + ptzPano +
                ", autoCruise=" + autoCruise +
                ", offlineSpeechRecongize=" + offlineSpeechRecongize +
                ", cameraFocus=" + cameraFocus +
                ", noPtzPreset=" + noPtzPreset +
                ", zoomRatio=" + zoomRatio +
                ", binoCam=" + binoCam +
                ", binoParam=" + binoParam +
                ", sdCardRecordDuration=" + sdCardRecordDuration +
                ", ptz=" + ptz +
                ", mic=" + mic +
                ", speaker=" + speaker +
                '}';
    }
}

/*
 * Saves one device setting, or reboots the device. The constructor keeps the device id, the
 * request and subrequest codes, the value and a callback. start() looks up the device, puts its
 * token into the IOT config, has parseParams turn the codes and value into a profile path and a
 * typed setting bean, then sends it with saveSettingByPath, or calls rebootDevice for request
 * 1829. When the response arrives, its fail flag goes first to the callback, then to the finished
 * listener, and last to a local broadcast.
 */
package com.privivel.delegate.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.iot.common.IPCamApplication;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.iot.IOT;
import com.bradevio.settings.bean.AcoustoOptic;
import com.bradevio.settings.bean.AlarmBuzz;
import com.bradevio.settings.bean.AntiFlicker;
import com.iot.industry.business.purchase.data.AutoCruise;
import com.bradevio.settings.bean.AutoTracking;
import com.bradevio.settings.bean.CameraImageRotate;
import com.bradevio.settings.bean.CloudRecord;
import com.bradevio.settings.bean.EmailNotification;
import com.bradevio.settings.bean.FaceDetection;
import com.bradevio.settings.bean.FisheyeInstallPos;
import com.v2.settings.bean.General;
import com.bradevio.settings.bean.HDVideo;
import com.bradevio.settings.bean.LightControl;
import com.bradevio.settings.bean.LightIntensity;
import com.bradevio.settings.bean.MotionDetection;
import com.bradevio.settings.bean.MotionSensitivity;
import com.bradevio.settings.bean.NightVision;
import com.bradevio.settings.bean.NotificationInterval;
import com.bradevio.settings.bean.OpticalZoom;
import com.bradevio.settings.bean.PeopleDetectionNotify;
import com.bradevio.settings.bean.PersonRegion;
import com.bradevio.settings.bean.PhoneNotification;
import com.bradevio.settings.bean.Profile;
import com.bradevio.settings.bean.Regions;
import com.bradevio.settings.bean.SoundDetection;
import com.bradevio.settings.bean.SoundSensitivity;
import com.bradevio.settings.bean.Status;
import com.bradevio.settings.bean.StatusLight;
import com.bradevio.settings.bean.TimeZone;
import com.bradevio.settings.bean.Title;
import com.bradevio.settings.bean.VideoQuality;
import com.bradevio.settings.bean.VolumeMute;

import java.util.List;

public class SaveSettingTask {
    private static final String TAG = "SaveSettingTask";
    /**
     * Built fresh for each task; only the time zone branches of parseParams touch it, storing the
     * time zone in its General.
     */
    private final Profile profile;
    private final String srcId;
    private int request;
    private int subrequest;
    private Object data;
    /**
     * Filled by parseParams and passed to saveSettingByPath; stays null when the chosen branch
     * sets nothing.
     */
    private String path;
    /**
     * The setting bean, or raw data, sent with path; it stays null for branches that set only a
     * path or nothing at all.
     */
    private Object object;
    private final ISaveSettingCallback callback;
    /**
     * Optional and null by default, so no one is told of completion unless setFinishedListener is
     * called before the response arrives.
     */
    private ITaskFinishedListener listener = null;

    public SaveSettingTask(final String srcId, final int request, final int subrequest, final Object data,
                           final ISaveSettingCallback callback) {
        profile = new Profile();
        this.srcId = srcId;
        this.request = request;
        this.subrequest = subrequest;
        this.data = data;
        this.callback = callback;
    }

    void setFinishedListener(ITaskFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Compares only the two codes and ignores srcId and data, so 1793/2 tasks for two different
     * devices count as equal.
     */
    boolean equalsTask(int request, int subrequest) {
        return this.request == request && this.subrequest == subrequest;
    }

    boolean equalsTask(SaveSettingTask task) {
        return this.request == task.request && this.subrequest == task.subrequest;
    }

    /**
     * Called after the ISaveSettingCallback, with the task itself so the holder can tell which
     * task ended.
     */
    public interface ITaskFinishedListener {
        void onFinished(SaveSettingTask task, int request, int subrequest);
    }

    public interface ISaveSettingCallback {
        /**
         * Receives the original data unchanged; failFlag is 0 on success, as the broadcast treats
         * it, and -1 when no result came back.
         */
        void onEnd(String srcId, int request, int subrequest, Object data, int failFlag);
    }

    public void start() {
        // getToken() is called with no null check, so srcId must name a device that DeviceManager
        // knows.
        CameraDeviceInfo device = DeviceManager.getInstance().findDevice(srcId);
        // The token goes into the IOT singleton's shared config before either request is issued,
        // so it applies to whichever call follows.
        IOT.getInstance().setConfig("token", device.getToken());
        // Both branches forward to this one callback, so a reboot and a save report in the same
        // order: callback, then listener, then broadcast.
        final CLCallback<EsdRequestResult> innerCallback = new CLCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                // A null result (no answer) is reported as failure -1.
                int failFlag = result == null ? -1 : result.getFailflag();
                Logger.i(String.format("Do setting , srcId=[%s], request=[%s], subrequest=[%s], result[%s]", srcId, request, subrequest, failFlag));
                if (callback != null) {
                    callback.onEnd(srcId, request, subrequest, data, failFlag);
                }

                if (listener != null) {
                    listener.onFinished(SaveSettingTask.this, request, subrequest);
                }

                sendFinishedBroadcast(failFlag);
            }
        };

        // Must run before the request, because it fills path and object. If it throws (an unknown
        // 1793 subrequest, or data of the wrong type for a cast), the exception leaves start
        // before any request is sent, and no callback, listener or broadcast fires.
        parseParams(request, subrequest, data);

        // Request 1829 reboots the device instead of saving a setting path
        if (request == 1829) {
            // The reboot ignores path and object; parseParams has already run and only logged,
            // because 1829 falls into its default branch.
            IOT.getInstance().rebootDevice(srcId, new CLCallback<EsdRequestResult>() {
                @Override
                public void onResponse(EsdRequestResult result) {
                    innerCallback.onResponse(result);
                }
            });
        } else {
            IOT.getInstance().saveSettingByPath(srcId, -1, path, object, new CLCallback<EsdRequestResult>() {
                @Override
                public void onResponse(EsdRequestResult result) {
                    innerCallback.onResponse(result);
                }
            });
        }
    }

    /**
     * The boolean extra is true only when failFlag is 0; a -1 from a null result, or any device
     * fail flag, sends false. LocalBroadcastManager keeps the broadcast inside the app process.
     */
    private void sendFinishedBroadcast(int failFlag) {
        Context context = IPCamApplication.getContext();
        Intent intent = new Intent(".SaveSettingCompleted");
        intent.putExtra(".OperationResult", failFlag == 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Maps the request and subrequest codes to a profile path and a bean holding data converted to
     * the type that bean takes. Booleans become "On"/"Off" strings, and numbers are cast or
     * parsed. The casts require data of the exact boxed type, so a mismatch throws a
     * ClassCastException up through start.
     */
    private void parseParams(int request, int subrequest, Object data) {
        switch (request) {
            case 167:
                path = "profile/general/fisheyeInstallPos";
                // data must be an Integer here; any other type fails the cast.
                object = new FisheyeInstallPos();
                ((FisheyeInstallPos) object).setValue((Integer) data);
                break;
            case 1793:
                switch (subrequest) {
                    // Negative subrequests select notification settings rather than profile fields
                    // indexed from 1.
                    case -4095:
                        path = "profile/general/phoneNotification";
                        object = new PhoneNotification();
                        ((PhoneNotification) object).setValue((String) data);
                        break;
                    case -4094:
                        path = "profile/general/emailNotification";
                        object = new EmailNotification();
                        ((EmailNotification) object).setValue((boolean) data ? "On" : "Off");
                        break;
                    case 1:
                        path = "profile/general/title";
                        object = new Title();
                        ((Title) object).setValue((String) data);
                        break;
                    case 2:
                        path = "profile/general/motionDetection";
                        object = new MotionDetection();
                        ((MotionDetection) object).setValue((boolean) data ? "On" : "Off");
                        break;
                    // Known subrequests that carry nothing to save
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                    case 20:
                    case 22:
                    case 24:
                    case 27:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        // path and object keep whatever they held, which is null on a fresh task,
                        // so the save is sent with nulls.
                        break;
                    case 15:
                        path = "profile/general/motionSensitivity";
                        object = new MotionSensitivity();
                        ((MotionSensitivity) object).setValue((Integer) data);
                        break;
                    case 17:
                        path = "profile/general/wifiNetWork";
                        // Only the path is set; object stays null.
                        break;
                    case 18:
                        path = "profile/general/timeZone";
                        // Creates General on demand so the time zone can be recorded in this
                        // task's profile. The bean that is sent is a separate TimeZone holding the
                        // same value.
                        if (profile.getGeneral() == null) {
                            profile.setGeneral(new General());
                        }

                        TimeZone timeZone = new TimeZone();
                        timeZone.setValue(String.valueOf(data));
                        profile.getGeneral().setTimeZone(timeZone);
                        object = new TimeZone();
                        ((TimeZone) object).setValue((String) data);
                        break;
                    case 19:
                        path = "profile/general/statusLight";
                        object = new TimeZone();
                        object = new StatusLight();
                        ((StatusLight) object).setValue((boolean) data ? "On" : "Off");
                        break;
                    case 21:
                        path = "profile/general/nightVision";
                        object = new NightVision();
                        ((NightVision) object).setValue((String) data);
                        break;
                    case 23:
                        path = "profile/general/cameraImageRotate";
                        object = new CameraImageRotate();
                        ((CameraImageRotate) object).setValue((int) data);
                        break;
                    case 28:
                        path = "profile/general/soundDetection";
                        object = new SoundDetection();
                        ((SoundDetection) object).setValue((boolean) data ? "On" : "Off");
                        break;
                    case 29:
                        path = "profile/general/soundSensitivity";
                        object = new SoundSensitivity();
                        ((SoundSensitivity) object).setValue((Integer) data);
                        break;
                    case 30:
                        path = "profile/general/HDVideo";
                        object = new HDVideo();
                        ((HDVideo) object).setValue((int) data == 0 ? "Off" : "On");
                        break;
                    case 36:
                        path = "profile/general/antiFlicker";
                        object = new AntiFlicker();
                        ((AntiFlicker) object).setValue(Integer.parseInt(String.valueOf(data)));
                        break;
                    case 37:
                        path = "profile/general/volumeMute";
                        object = new VolumeMute();
                        ((VolumeMute) object).setValue((String) data);
                        break;
                    case 38:
                        path = "profile/general/lightIntensity";
                        object = new LightIntensity();
                        ((LightIntensity) object).setValue((Integer) data);
                        break;
                    case 57:
                        path = "profile/general/videoQuality";
                        object = new VideoQuality();
                        ((VideoQuality) object).setValue(String.valueOf(data));
                        break;
                    case 64:
                        path = "profile/general/cloudRecord";
                        object = new CloudRecord();
                        ((CloudRecord) object).setValue("On".equalsIgnoreCase(String.valueOf(data)) ? "On" : "Off");
                        break;
                    case 66:
                        path = "profile/general/faceDetection";
                        object = new FaceDetection();
                        ((FaceDetection) object).setValue((boolean) data ? "On" : "Off");
                        break;
                    case 67:
                        path = "profile/general/notificationInterval";
                        object = new NotificationInterval();
                        ((NotificationInterval) object).setValue((int) data);
                        break;
                    case 89:
                        path = "profile/general/alarmBuzz";
                        object = new AlarmBuzz();
                        ((AlarmBuzz) object).setStatus((String) data);
                        ((AlarmBuzz) object).setBuzzTime(30);
                        break;
                    case 94:
                        path = "profile/general/personRegion";
                        object = new PersonRegion();
                        PersonRegion.RegionList regions = new PersonRegion.RegionList();
                        // The cast is unchecked, so the list's elements are not checked here; a
                        // list of another type fails only when an element is read as Regions.
                        regions.setRegion((List<Regions>) data);
                        ((PersonRegion) object).setRegions(regions);
                        break;
                    case 96:
                        path = "profile/general/deviceLensPTZ";
                        // The caller's object is sent as is, with no wrapping bean, so its shape
                        // must already match what the path expects.
                        object = data;
                        break;
                    case 97:
                        path = "profile/general/sdCard";
                        object = data;
                        break;
                    case 98:
                        path = "profile/general/opticalZoom";
                        object = new OpticalZoom();
                        ((OpticalZoom) object).setValue((Integer) data);
                        break;
                    case 99:
                        path = "profile/general/light";
                        object = new LightControl();
                        ((LightControl) object).setValue((String) data);
                        break;
                    case 100:
                        path = "profile/general/acoustoOptic";
                        object = new AcoustoOptic();
                        ((AcoustoOptic) object).setValue(String.valueOf(data));
                        break;
                    case 101:
                        path = "profile/general/autoTracking";
                        object = new AutoTracking();
                        ((AutoTracking) object).setValue((String) data);
                        break;
                    case 102:
                        path = "profile/general/peopleDetectionNotify";
                        object = new PeopleDetectionNotify();
                        ((PeopleDetectionNotify) object).setValue((String) data);
                        break;
                    case 161:
                        path = "profile/general/autoCruise";
                        object = new AutoCruise();
                        ((AutoCruise) object).setValue(String.valueOf(data));
                        break;
                    default:
                        // Any 1793 subrequest not listed above aborts the task with this
                        // exception.
                        throw new IllegalArgumentException(String.format("Can not convert subrequest=[%s]", subrequest));
                }
                break;
            case 1815:
                path = "profile/general/status";
                object = new Status();
                ((Status) object).setValue(String.valueOf(data));
                break;
            case 1824:
                // Unlike 1793, an unknown subrequest here does not throw; it leaves path and
                // object unset.
                switch (subrequest) {
                    case 1:
                        // Same effect as 1793/18, but String.valueOf lets non-String data through.
                        path = "profile/general/timeZone";
                        if (profile.getGeneral() == null) {
                            profile.setGeneral(new General());
                        }

                        TimeZone timeZone = new TimeZone();
                        timeZone.setValue(String.valueOf(data));
                        profile.getGeneral().setTimeZone(timeZone);
                        object = new TimeZone();
                        ((TimeZone) object).setValue(String.valueOf(data));
                        break;
                    case 2:
                        path = "profile/general/title";
                        object = new Title();
                        ((Title) object).setValue(String.valueOf(data));
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Unmapped requests, including 1829, only log, so path and object stay as they
                // were.
                Logger.i(String.format("Have not parse params for request: %s", request));
                break;
        }
    }
}

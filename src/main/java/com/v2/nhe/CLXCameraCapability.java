/*
 * Answers whether a camera supports a feature, and reads its raw setting values, from the
 * CameraInfo setting-extends map of attribute id to string. Each isSupport method passes a word
 * index and a single-bit mask to checkCapability, which parses attribute 501 and tests that bit.
 * Two of them also accept a flag taken straight from CameraInfo. The get methods look up other
 * attribute ids through getCanaryValue, and nothing is cached, so every call rescans the map and
 * reparses the JSON.
 */
package com.v2.nhe;

import android.text.TextUtils;

import com.bradevio.clhttpclient.api.model.SettingAttributeModel;
import com.v2.clsdk.model.CameraInfo;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CLXCameraCapability {
    /**
     * Each constant is one bit of a capability word, and several share a value because they are
     * tested against different words. KeyLight and KeyBellRingVolume are both 8, and KeyMotion and
     * KeyHotMap are both 32. The callers below use index 0 for Light, Buzzer, Motion and
     * StaticFrame, and index 1 for BellRingVolume, PeopleDetectionRe, HotMap and FullColorSwitch.
     */
    public static final int KeyAntitamper = 1;
    public static final int KeyTransferQuality = 1 << 1;
    public static final int KeySpeaker = 1 << 2;
    public static final int KeyAudioTalkVolume = 1 << 27;
    public static final int KeyLight = 1 << 3;
    public static final int KeyBellRingVolume = 1 << 3;
    public static final int KeyBuzzer = 1 << 4;
    public static final int KeyPeopleDetectionRe = 1 << 4;
    public static final int KeyHotMap = 1 << 5;
    public static final int KeyPerson = 1 << 7;
    public static final int KeyMotion = 1 << 5;
    public static final int KeyStaticFrame = 1 << 8;
    public static final int KeyFullColorSwitch = 1 << 8;
    public static final int KeyTimeWatermark = 1 << 9;
    public static final int KeySoundTrack = 1 << 11;
    public static final int KeyCryStatus = 1 << 13;
    public static final int KeySoundSensibility = 1 << 12;
    public static final int KeySDFormat = 1 << 10;
    public static final int KeyTamperAlarm = 1 << 17;
    public static final int KeyFaceDetection = 1 << 16;
    public static final int KeySound = 1 << 6;
    /**
     * Stored as passed in; when it is null, checkCapability returns false and getCanaryValue
     * returns an empty string.
     */
    CameraInfo cameraInfo;
    public CLXCameraCapability(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public boolean checkCapability(int index ,int capability){
        /**
         * Attribute 501 carries a "desc" list of capability bitmasks;
         * index selects the bitmask to test against capability.
         */
        if(null != cameraInfo){
            Map<Integer, String> mapExtends = cameraInfo.getSettingExtends();
            if(null != mapExtends && mapExtends.size() > 0){
                Integer settingAttributeId = 0;
                String settingValue = "";
                for(Map.Entry<Integer, String> entry : mapExtends.entrySet()){
                    settingAttributeId = entry.getKey();
                    settingValue = entry.getValue();
                    if(501 == settingAttributeId){
                        if(! TextUtils.isEmpty(settingValue)) {
                            try {
                                JSONObject object = new JSONObject(settingValue);
                                // The desc value is flattened to a comma list by stripping
                                // brackets and spaces, so "[96, 288]" becomes "96,288" and cap
                                // holds "96" and "288".
                                String descJson = object.optString("desc").replaceAll("\\[", "").replaceAll("]","").replaceAll(" ","");
                                String[] cap = descJson.split(",");
                                // An index past the end of the list means the camera reports no
                                // such word, so the feature counts as unsupported.
                                if(index >= cap.length){
                                    return false;
                                }
                                // Worked example: isSupportMotion tests cap[0] = 96 against
                                // KeyMotion 32, and 96 & 32 = 32, so it returns true. KeyPerson
                                // 128 gives 0 against the same word and falls through.
                                if( (Integer.valueOf(cap[index]) & capability) > 0){
                                    return true;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                // A malformed attribute or a non-numeric entry is only logged; the
                                // loop then moves on and the method ends in false.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    public boolean isSupportSound(){
        return checkCapability(0,KeySound);
    }

    public boolean isSupportMotion(){
        return checkCapability(0,KeyMotion);
    }


    public boolean isSupportFullColorSwitch(){
        return checkCapability(1,KeyFullColorSwitch);
    }

    public boolean isSupportPerson(){
        // True if either the bitmask bit is set or CameraInfo itself reports people detection;
        // isSupportFace follows the same pattern with face detection.
        return checkCapability(0, KeyPerson) || cameraInfo.isSupportPeopleDetection();
    }

    public boolean isSupportPeopleDetectionRegion(){
        return checkCapability(1,KeyPeopleDetectionRe);
    }

    public boolean isSupportHotMap(){
        return checkCapability(1,KeyHotMap);

    }

    public boolean isSupportFace(){
        return checkCapability(0, KeyFaceDetection) || cameraInfo.isSupportFaceDetection();
    }

    public boolean isSupportDeviceTamperAlarm(){
        return checkCapability(0,KeyTamperAlarm);
    }

    public boolean isSupportSoundTrack(){
        return checkCapability(0,KeySoundTrack);

    }
    public boolean isSupportCryDetected(){
        return checkCapability(0,KeyCryStatus);
    }
    public boolean isSupportSoundSensibility(){
        return checkCapability(0,KeySoundSensibility);
    }

    public boolean isSupportAudioTalkVolume(){
        return checkCapability(0,KeyAudioTalkVolume);
    }

    public boolean isSupportSDFormat(){
        return checkCapability(0,KeySDFormat);
    }

    public boolean isSupportStaticFrame(){
        return checkCapability(0,KeyStaticFrame);
    }

    public boolean isSupportBellRingVolume(){
        return checkCapability(1,KeyBellRingVolume);
    }
    public boolean isSupportLight(){
        return checkCapability(0,KeyLight);
    }
    public boolean isSupportBuzzer(){
        return checkCapability(0,KeyBuzzer);
    }


    /**
     * Scans the map entry by entry and returns the first value whose key equals attributeId,
     * unboxing the key for the comparison. An absent id, an empty map or a null cameraInfo yields
     * an empty string.
     */
    public  String getCanaryValue(int attributeId) {
        String value = "";
        if (null != cameraInfo) {
            Map<Integer, String> mapExtends = cameraInfo.getSettingExtends();
            if (null != mapExtends && mapExtends.size() > 0) {
                Integer settingAttributeId = 0;
                String settingValue = "";
                Iterator<Map.Entry<Integer, String>> iterator = mapExtends.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    settingAttributeId = entry.getKey();
                    settingValue = entry.getValue();
                    if (attributeId == settingAttributeId) {
                        return settingValue;
                    }
                }
            }
        }
        return value;
    }

    /**
     * These four getters return the raw stored string for their SettingAttributeModel id, so
     * callers must parse it themselves.
     */
    public String getCryPush() {
        return getCanaryValue(SettingAttributeModel.AttributeId_CryPush.getId());
    }

    public String getCryStatus() {
        return getCanaryValue(SettingAttributeModel.AttributeId_CryStatus.getId());
    }

    public String getSoundSensibility() {
        return getCanaryValue(SettingAttributeModel.AttributeId_SoundSensibility.getId());
    }

    public String getSoundTrack() {
        return getCanaryValue(SettingAttributeModel.AttributeId_SoundTrack.getId());
    }

}

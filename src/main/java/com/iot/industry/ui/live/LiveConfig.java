/*
 * Answers the live screen's camera-configuration questions from the CameraDeviceInfo and
 * CLXDeviceSession handed to the constructor. The session is read only for the live channel, and
 * every other answer comes from the device info. Most methods pass one device field straight
 * through. A few combine fields: SD-card playback, service days, PTZ support, fish-eye shape,
 * audio talk and firmware-update eligibility. The class stores nothing of its own beyond the two
 * references, and setGbPlayState is its only write, which goes into the shared device info, so
 * answers follow whatever that object holds at call time.
 */
package com.iot.industry.ui.live;

import android.text.TextUtils;

import com.iot.async.BitFlags;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.v2.nhe.CLXDeviceSession;

public class LiveConfig implements LiveContract.Config {

    public static final int MODE_TOP = 1;
    public static final int MODE_WALL = 2;
    /**
     * Read here only by getLiveChannel; protected access also leaves it visible to subclasses.
     */
    protected CLXDeviceSession mDeviceSession;
    /**
     * Every answer except getLiveChannel reads this reference, so later changes to the same object
     * show up in later calls.
     */
    private CameraDeviceInfo mCameraInfo;

    /**
     * Neither argument is null-checked: a null deviceInfo fails on the first getter that reads it,
     * and a null session fails only in getLiveChannel.
     */
    public LiveConfig(CameraDeviceInfo deviceInfo, CLXDeviceSession deviceSession) {
        this.mDeviceSession = deviceSession;
        this.mCameraInfo = deviceInfo;
    }

    @Override
    public String getSrcId() {
        return mCameraInfo.getSrcId();
    }

    @Override
    public String getShareId() {
        return mCameraInfo.getShareId();
    }

    /**
     * Hard-wired to false whatever the device reports; isTrial below is the same.
     */
    @Override
    public boolean isDenfence() {
        return false;
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isGatewayCamera() {
        // Case-sensitive substring test, so a model of "gateway" in lower case does not match, and
        // a null model throws NullPointerException.
        return mCameraInfo.getModel().contains("Gateway");
    }

    @Override
    public boolean isFishEyeCamera() {
        // Decided by BitFlags over the PTZ feature value; useExtraAudioTalk consults the device's
        // own isFishEyeCamera instead of this method.
        return BitFlags.isBitTwoThousandFortyEightSet(mCameraInfo.getPtzFeature());
    }

    @Override
    public boolean isExpired() {
        return mCameraInfo.isExpired();
    }

    @Override
    public String getTimeZone() {
        return mCameraInfo.getTimeZone();
    }

    @Override
    public boolean isPrivateShare() {
        return mCameraInfo.isPrivateShare();
    }

    @Override
    public boolean isPlayRecordWithSDCard() {
        // mode 0 falls back to the SD card once a non-GB device's service has expired
        boolean threeGExpired = mCameraInfo.getPlayRecordMode() == 0
                && !mCameraInfo.isGBDevice()
                && mCameraInfo.isExpired();
        // Traced: mode 2 gives true; mode 0 on an expired non-GB device gives true; mode 0 on a GB
        // device or an unexpired one, and any other mode such as 1, gives false.
        return mCameraInfo.getPlayRecordMode() == 2 || threeGExpired;
    }

    @Override
    public int getServiceDays() {
        if (mCameraInfo.isGBDevice()) {
            // GB devices report a fixed 30 days and ignore their own service-days value.
            return 30;
        } else {
            return mCameraInfo.getServiceDays();
        }
    }

    @Override
    public int getServiceStatus() {
        return mCameraInfo.getServiceStatus();
    }

    @Override
    public int getServiceRemainDays() {
        return mCameraInfo.getRemainingDaysToBeExpire();
    }

    @Override
    public boolean isSupportSdcard() {
        return mCameraInfo.isSupportSdcard();
    }

    @Override
    public boolean isForceUpdate() {
        return mCameraInfo.isForceUpdate();
    }

    @Override
    public boolean isOffByUpdate() {
        return mCameraInfo.isOffByUpdate();
    }

    @Override
    public boolean isOnline() {
        return mCameraInfo.isOnline();
    }

    @Override
    public boolean isCameraScheduleOn() {
        // Backed by the device's power-on flag.
        return mCameraInfo.isPowerOn();
    }

    @Override
    public int getLiveChannel() {
        // Delegates to the session with the fixed arguments false and true.
        return mDeviceSession.getLiveChannel(false, true);
    }

    @Override
    public String getCameraName() {
        return mCameraInfo.getName();
    }

    @Override
    public boolean allowFullRelay() {
        return mCameraInfo.allowFullRelay();
    }

    @Override
    public boolean supportAudioTalk() {
        // Two-way talk needs both a microphone and a speaker, while supportMicrophone below checks
        // the microphone alone.
        return mCameraInfo.hasMicrophone() && mCameraInfo.hasSpeaker();
    }

    @Override
    public boolean supportMicrophone() {
        return mCameraInfo.hasMicrophone();
    }

    @Override
    public boolean isSupportFullDuplexTalk() {
        return mCameraInfo.isSupportFullDuplexTalk();
    }

    @Override
    public boolean isDoorbell() {
        // Any sleep-capable model counts as a doorbell here, just as isDoorbellOffline maps to the
        // sleeping flag.
        return mCameraInfo.isSleepCapableModel();
    }

    @Override
    public boolean isUpdatingCameraFW() {
        return mCameraInfo.isUpdateDownloading() || mCameraInfo.isUpdateInstalling();
    }

    @Override
    public boolean useExtraAudioTalk() {
        // Traced: a gateway camera under a private share gives false, any other gateway camera
        // gives true, and the device's fish-eye flag gives true on its own.
        return mCameraInfo.isFishEyeCamera() || (isGatewayCamera() && !isPrivateShare());
    }

    @Override
    public boolean isSupportPTZ() {

        // The isEmpty test shields the contains call from a null alias; an alias containing "HDC"
        // counts as PTZ-capable even when the feature check fails.
        return BitFlags.isBitSixteenFlag(mCameraInfo.getPtzFeature()) || (!TextUtils.isEmpty(mCameraInfo.getCameraModelAlias()) && mCameraInfo.getCameraModelAlias().contains("HDC"));
    }


    @Override
    public boolean is180RectangleFishEye() {
        // Needs the same feature check as isFishEyeCamera plus an image type of exactly 1.
        return BitFlags.isBitTwoThousandFortyEightSet(mCameraInfo.getPtzFeature()) && 1 == mCameraInfo.getImageType();
    }

    @Override
    public String getFishEyeInstallPos() {
        return mCameraInfo.getFisheyeInstallPos();
    }

    @Override
    public boolean isSupportLightControl() {
        return mCameraInfo.isSupportLightControl();
    }

    @Override
    public boolean isSupportAcoustoOptic() {
        return mCameraInfo.isSupportAcoustoOptic();
    }

    @Override
    public int getLightControlFeature() {
        return mCameraInfo.getLightControlFeature();
    }

    @Override
    public int getAcoustoOpticFeature() {
        return mCameraInfo.getAcoustoOpticFeature();
    }

    @Override
    public int getLightControlValue() {
        return mCameraInfo.getLightControlValue();
    }

    @Override
    public int getAcoustoOpticValue() {
        return mCameraInfo.getAcoustoOpticValue();
    }

    @Override
    public boolean isSupportLightIntensity() {
        return mCameraInfo.isSupportLightIntensity();
    }

    @Override
    public int getLightIntensityValue() {
        return mCameraInfo.getLightIntensity();
    }

    @Override
    public boolean isSupportNewP2P() {
        return mCameraInfo.isSupportNewP2P();
    }

    @Override
    public boolean isAllowUpdate() {
        // All five must hold; isOnline and isOffByUpdate go through this class's own methods, so a
        // subclass overriding them changes this result too.
        return this.isOnline()
                && mCameraInfo.isHaveUpdate()
                && !mCameraInfo.isUpdateDownloading()
                && !mCameraInfo.isUpdateInstalling()
                && !isOffByUpdate();
    }

    @Override
    public boolean isWaitUpdate() {
        return mCameraInfo.canStartUpdate();
    }

    @Override
    public boolean isSupportTimeOSD() {
        return mCameraInfo.isSupportTimeOSD();
    }

    @Override
    public boolean isTimeOSDFeatureEnable() {
        return mCameraInfo.getTimeOSDFeature();
    }

    @Override
    public boolean isGbPlayState() {
        // Backed by the hasPackage flag that setGbPlayState writes, while gbHasPackage reads a
        // different flag, isFollowed.
        return mCameraInfo.hasPackage();
    }

    @Override
    public void setGbPlayState(Boolean state) {
        // Unboxes state, so a null Boolean throws NullPointerException; the write lands in the
        // shared device info, visible to every holder of it.
        mCameraInfo.setHasPackage(state.booleanValue());
    }

    @Override
    public boolean gbHasPackage() {
        return mCameraInfo.isFollowed();
    }

    @Override
    public boolean isSupportGB() {
        return mCameraInfo.isGBDevice();
    }

    @Override
    public boolean isHDVideo() {
        // Calling equalsIgnoreCase on the literal keeps a null value from throwing; "on" or "ON"
        // give true, while null, "Off" and anything else give false.
        return "On".equalsIgnoreCase(mCameraInfo.getHDVideo());
    }

    @Override
    public boolean isFHDVideoOn() {
        return mCameraInfo.isLargeResolution();
    }

    @Override
    public boolean isApMode() {
        return mCameraInfo.isApMode();
    }

    @Override
    public int getPrivPTZ() {
        // Same "HDC" alias rule as isSupportPTZ: such models report 1 without consulting the
        // device's own value.
        if (!TextUtils.isEmpty(mCameraInfo.getCameraModelAlias()) && mCameraInfo.getCameraModelAlias().contains("HDC")) {
            return 1;
        } else {
            return mCameraInfo.getPrivPTZ();
        }
    }

    @Override
    public int getPrivView() {
        return mCameraInfo.getPrivView();
    }

    @Override
    public boolean isDoorbellOffline() {
        return mCameraInfo.isSleeping();
    }

}

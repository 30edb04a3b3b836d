/*
 * Declares an ARouter provider contract that lets modules open app screens without depending on
 * their classes. The void methods take a Context and start the navigation themselves, while the
 * create methods only build and return an Intent, leaving the launch to the caller. Several
 * targets come as overload pairs, one form of which also accepts an Intent.
 */
package com.privivel.delegate.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.iot.devicecomponents.CameraDeviceInfo;

public interface IAppProvider extends IProvider {

    /**
     * Opens live playback for the given camera, with progress passed as a long alongside the
     * device info.
     */
    void jumpToPlayerLivePage(Context context, CameraDeviceInfo info, long progress);

    void jumpToMessagePage(Context context, String srcID, String cameraName);

    void jumpToCloudAlbumPage(Context context, boolean isSelectTime);

    void jumpToCloudAlbumPage(Context context, boolean isSelectTime, Intent intent);

    Intent createRegisterIntent(Context context);

    Intent createSelectRegionIntent(Context context);

    Intent createFeedbackIntent(Context context);

    Intent createPrivacyPolicyIntent(Context context);

    Intent createAddDeviceIntent(Context context, String cameraType);

    Intent createSettingIntent(Context context, String cameraName, String srcID);

    void JumpToMulPlayerPage(Context context);

    void JumpToMulPlayerPage(Context context, Intent intent);

    void jumpToMainPage(Context context);

    void clearAndJumpLogin(Context context);

    void jumpToContentPage(Context context, Intent intent);

    void jumpToContentPage(Context context, int position);

    void createAddDeviceDoorBellIntent(Context context);
}

/*
 * Implements the app's navigation provider, registered with ARouter at "/main/app" so other
 * modules can open these screens through the router. Most methods build an explicit Intent for one
 * activity, add extras, and either start it or return it for the caller to start. The React Native
 * entries share a pattern: refresh the H5 locale, set a MODULE_CODE extra and enable hybrid
 * logging. jumpToPlayerLivePage is the one asynchronous path: for most devices it swaps in a
 * shared-camera token and refreshes device settings on a worker thread, then launches the player
 * on the main thread. getAppName supplies the app label placed in H5 post data.
 */
package com.iot.industry.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import dalrenor.HybridBridge;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.router.IAppProvider;
import com.privivel.delegate.util.JumpUtils;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.common.util.IOTUtil;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.adddevice.AddDeviceH5DoorBellActivity;
import com.iot.industry.rn.CLXReactNativeActivity;
import com.iot.industry.ui.cloudalbum.CloudAlbumActivity;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.fragment.holder.CommIPCListManager;
import com.iot.industry.ui.fragment.notification.data.NotificationMessageHelper;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.multiplayer.MultiPlayerActivity;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.iot.IOT;
import com.bradevio.settings.bean.DeviceType;
import com.bradevio.settings.bean.HDVideo;
import com.bradevio.settings.bean.PeopleDetection;
import com.bradevio.settings.bean.Profile;
import com.bradevio.settings.bean.ViewTimeline;
import com.v2.nhe.common.utils.LocaleUtils;
import com.v2.nhe.common.utils.ThreadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/app", name = "主页面")
public class IAppProviderImpl implements IAppProvider {
    @Override
    public void JumpToMulPlayerPage(Context context) {
        Intent intent = new Intent(context, MultiPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * setFlags replaces any flags the caller had already put on the passed intent rather than
     * adding to them.
     */
    @Override
    public void JumpToMulPlayerPage(Context context, Intent intent) {
        intent.setClass(context, MultiPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void jumpToCloudAlbumPage(Context context, boolean from_ipc_setting_local_change) {

        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra(".local_change", from_ipc_setting_local_change);
        context.startActivity(intent);
    }

    @Override
    public void jumpToCloudAlbumPage(Context context, boolean from_ipc_setting_local_change, Intent intent) {
        intent.putExtra(".local_change", from_ipc_setting_local_change);
        intent.setClass(context, CloudAlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void jumpToContentPage(Context context, int fragmentType) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(".fragmentType", fragmentType);
        context.startActivity(intent);
    }

    @Override
    public void jumpToContentPage(Context context, Intent intent) {
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void jumpToMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public Intent createRegisterIntent(Context context) {
        CLH5Protocol.updateLocal(LocaleUtils.getLocale());
        Intent intent = new Intent(context, CLXReactNativeActivity.class);
        intent.putExtra("MODULE_CODE", "APP_Register");
        HybridBridge.setCLXHybridLog(true);
        return intent;
    }

    @Override
    public void jumpToPlayerLivePage(final Context context, final CameraDeviceInfo ipcDevice, final long eventStartTime) {
        if (!ipcDevice.getSrcId().contains("gb")) {
            // The device's own token is installed first so the player has a token even if the
            // shared-token request below fails.
            IOT.getInstance().setConfig("token", ipcDevice.getToken());
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a ThreadManager worker because both this request and the settings
                    // read below are synchronous calls.
                    ShareTokenBatch shareTokenBatch = JumpUtils.getSharedCameraTokenBatchSync(ipcDevice.getShareId());
                    if (shareTokenBatch != null && "200".equals(shareTokenBatch.getCode())) {
                        List<ShareTokenBatch.ShareData> data = shareTokenBatch.getData();
                        // Only a single returned share entry is trusted; zero or several entries
                        // fall back to the account token, while a null batch or a non-"200" code
                        // leaves the token installed earlier.
                        if (data != null && data.size() == 1) {
                            String shareToken = data.get(0).getToken();
                            // The share token is written to the IOT setting config, the device
                            // object, the share map and the DeviceManager copy so later lookups
                            // all see the same token.
                            IOT.getInstance().setSettingConfig("token", shareToken);

                            ipcDevice.setToken(shareToken);
                            IOTUtil.getInstance().putShareMap(ipcDevice.getShareId(), shareToken);
                            CameraDeviceInfo cameraDeviceInfo = DeviceManager.getInstance().findDevice(ipcDevice.getSrcId());
                            cameraDeviceInfo.setToken(shareToken);
                            // Each block below reads one field of the profile's general section
                            // and copies it onto ipcDevice only when present, leaving older values
                            // untouched otherwise.
                            Profile profile = (Profile) IOT.getInstance().getCurrentSettingSync(ipcDevice.getSrcId(), "", -1);
                            if (profile != null && profile.getGeneral() != null) {
                                ViewTimeline viewTimeline = profile.getGeneral().getViewTimeline();
                                if (viewTimeline != null)
                                    ipcDevice.setPlayRecordMode(viewTimeline.getValue());
                            }

                            if (profile != null && profile.getGeneral() != null) {
                                PeopleDetection people = profile.getGeneral().getPeopleDetection();
                                // Support is true only when the value is exactly "On" and support
                                // is exactly "1"; any other combination sets it false.
                                if (people != null)
                                    ipcDevice.setSupportPeopleDetection("On".equals(people.getValue()) && "1".equals(people.getSupport()));
                            }

                            if (profile != null && profile.getGeneral() != null) {
                                HDVideo hdVideo = profile.getGeneral().getHdVideo();
                                if (hdVideo != null)
                                    ipcDevice.setHDVideo(hdVideo.getValue());
                            }

                            if (profile != null && profile.getGeneral() != null) {
                                DeviceType deviceType = profile.getGeneral().getDeviceType();
                                if (deviceType != null)
                                    ipcDevice.setCameraModelAlias(deviceType.getValue());
                            }

                            // Persists the refreshed token and settings before the player is
                            // launched.
                            DeviceManager.getInstance().updateDevice(ipcDevice);
                        } else {
                            IOT.getInstance().setSettingConfig("token", CloudManager.getInstance().getToken());
                            ipcDevice.setToken(CloudManager.getInstance().getToken());
                        }
                    }

                    // Activity start is posted to the main looper, so it always happens after the
                    // worker finishes, whichever token branch ran.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra(".src", ipcDevice.getSrcId());
                            intent.setClass(context, NHERefactorPlayerActivity.class);
                            // Zero or a negative start time means no event, so the extra is left
                            // out and the player opens without it.
                            if (eventStartTime > 0) {
                                intent.putExtra(".EventStartTime", eventStartTime);
                            }
                            context.startActivity(intent);
                        }
                    });

                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra(".src",ipcDevice.getSrcId());
            intent.setClass(context, NHERefactorPlayerActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void jumpToMessagePage(Context context, String srcId, String token) {
        // Installs the given token before routing, then opens the content page with fragment type
        // 5 for this source id via JumpUtils.
        IOT.getInstance().setConfig("token", token);
        Intent intent = new Intent();
        intent.putExtra(".fragmentType", 5);
        intent.putExtra(".src", srcId);
        JumpUtils.jumpToContentPage(context, intent);
    }

    @Override
    public Intent createFeedbackIntent(Context context) {
        // If either JSON put fails, the exception is printed and the partly filled object is still
        // turned into post data.
        Intent intent = new Intent(context, BaseH5Activity.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", getAppName(context));
            jsonObject.put("backButtonType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cameraPostData = CLH5Protocol.generatePostDataDefault(jsonObject);
        intent.putExtra("..url", URLConstant.getIns().URL_FEEDBACK);
        intent.putExtra("..WebViewPostData", cameraPostData);
        // The title string depends on the USE_TK_DOOR_BELL app setting.
        intent.putExtra("..title", context.getResources().getString(AppSetting.USE_TK_DOOR_BELL ? R.string.left_drawer_help_feedback_tk : R.string.left_drawer_help_feedback));
        return intent;
    }


    @Override
    public Intent createPrivacyPolicyIntent(Context context) {
        String policyUrl = URLConstant.getIns().URL_PRIVACY_POLICY;

        Intent intent = new Intent(context, BaseH5Activity.class);
        // Passing null asks CLH5Protocol for its default post data with no extra fields.
        String cameraPostData = CLH5Protocol.generatePostDataDefault(null);
        intent.putExtra("..url", policyUrl);
        intent.putExtra("..WebViewPostData", cameraPostData);
        intent.putExtra("..title", context.getResources().getString(R.string.login_privacy_policy));

        return intent;
    }


    @Override
    public Intent createAddDeviceIntent(Context context, String screenName) {
        CLH5Protocol.updateLocal(LocaleUtils.getLocale());
        Intent intent2 = new Intent(context,CLXReactNativeActivity.class);
        intent2.putExtra("MODULE_CODE", "ADD_Device");
        intent2.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        HybridBridge.setCLXHybridLog(true);
        return intent2;
    }

    @Override
    public void createAddDeviceDoorBellIntent(Context context) {
        CLH5Protocol.updateLocal(LocaleUtils.getLocale());
        String urlConstant = URLConstant.getIns().URL_ADD_DOOR_BELL;
        Intent intent = new Intent(context, AddDeviceH5DoorBellActivity.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", getAppName(context));
            jsonObject.put("deviceMac", SessionDef.getSelfSrcId(context));
            // The app setting is sent as a string flag, "1" or "0".
            jsonObject.put("showNBDoorLock", AppSetting.USE_NB_DOOR_LOCK ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("..url", urlConstant);
        intent.putExtra("..WebViewPostData", CLH5Protocol.generatePostDataDefault(jsonObject));
        // The extra set to true asks the H5 page to use its offline cache.
        intent.putExtra("..WebViewOffLineCache", true);
        context.startActivity(intent);
    }

    @Override
    public Intent createSettingIntent(Context context,String ipcSrcId,String shareToken) {
        CLH5Protocol.updateLocal(LocaleUtils.getLocale());
        Intent intent3 = new Intent(context,CLXReactNativeActivity.class);
        intent3.putExtra("MODULE_CODE", "APP_Setting");
        intent3.putExtra("INTENT_KEY_PARENT_SRC_ID", ipcSrcId);
        intent3.putExtra("INTENT_KEY_SHARE_TOKEN", shareToken);
        HybridBridge.setCLXHybridLog(true);
        return intent3;
    }

    @Override
    public Intent createSelectRegionIntent(Context context) {
        CLH5Protocol.updateLocal(LocaleUtils.getLocale());
        Intent intent3 = new Intent(context,CLXReactNativeActivity.class);
        intent3.putExtra("MODULE_CODE", "APP_SeleteRegion");
        HybridBridge.setCLXHybridLog(true);
        return intent3;
    }

    @Override
    public void clearAndJumpLogin(Context context) {
        CommIPCListManager.clear();
        NotificationMessageHelper.deleteAll(context);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Resolves the label through the package's labelRes resource id; if the package lookup throws
     * NameNotFoundException the error is printed and null is returned, which callers put into
     * their JSON as is.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Opens screens and builds intents that belong to other modules, reached only through interfaces.
 * Each method looks up a provider through ARouter and hands the call on with its arguments
 * unchanged. Lookups are not cached, so every call asks ARouter again.
 * getSharedCameraTokenBatchSync is the exception: it calls the cloud SDK directly instead of a
 * provider.
 */
package com.privivel.delegate.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.router.IAppProvider;
import com.privivel.delegate.router.IOrganizationProvider;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.iot.IOT;

/**
 * Opens screens of other modules: each call is handed on to the provider that ARouter finds
 * (IAppProvider at "/main/app", IOrganizationProvider at "/component/organization").
 */
public class JumpUtils {

    /**
     * Finds the app-module provider by its interface type. The result is used at once and never
     * stored.
     */
    private static IAppProvider app() {
        return ARouter.getInstance().navigation(IAppProvider.class);
    }

    /**
     * Finds the organization provider the same way. Only jumpToOrgManagerPage uses it.
     */
    private static IOrganizationProvider organization() {
        return ARouter.getInstance().navigation(IOrganizationProvider.class);
    }

    public static void JumpToMulPlayerPage(Context context) {
        app().JumpToMulPlayerPage(context);
    }

    /**
     * This overload hands the caller's intent to the provider as it is, extras included.
     */
    public static void JumpToMulPlayerPage(Context context, Intent intent) {
        app().JumpToMulPlayerPage(context, intent);
    }

    /**
     * eventStartTime is passed on unchanged. The provider decides what the live page does with it.
     */
    public static void jumpToPlayerLivePage(Context context, CameraDeviceInfo info, long eventStartTime) {
        app().jumpToPlayerLivePage(context, info, eventStartTime);
    }

    public static void jumpToMessagePage(Context context, String srcId, String token) {
        app().jumpToMessagePage(context, srcId, token);
    }

    public static void jumpToCloudAlbumPage(Context context, boolean isLocalChange) {
        app().jumpToCloudAlbumPage(context, isLocalChange);
    }

    /**
     * Like the two-argument form, but the caller's intent also goes to the provider.
     */
    public static void jumpToCloudAlbumPage(Context context, boolean isLocalChange, Intent intent) {
        app().jumpToCloudAlbumPage(context, isLocalChange, intent);
    }

    public static void jumpToContentPage(Context context, Intent intent) {
        app().jumpToContentPage(context, intent);
    }

    /**
     * fragmentType is passed on as a bare int. Its meaning lies with the provider.
     */
    public static void jumpToContentPage(Context context, int fragmentType) {
        app().jumpToContentPage(context, fragmentType);
    }

    public static void jumpToMainPage(Context context) {
        app().jumpToMainPage(context);
    }

    /**
     * The create methods from here return the provider's intent for the caller to start. The
     * door-bell method further down returns nothing.
     */
    public static Intent createRegisterIntent(Context context) {
        return app().createRegisterIntent(context);
    }

    public static Intent createSelectRegionIntent(Context context) {
        return app().createSelectRegionIntent(context);
    }

    public static Intent createFeedbackIntent(Context context) {
        return app().createFeedbackIntent(context);
    }

    public static Intent createPrivacyPolicyIntent(Context context) {
        return app().createPrivacyPolicyIntent(context);
    }

    /**
     * screenName goes to the provider unchanged.
     */
    public static Intent createAddDeviceIntent(Context context, String screenName) {
        return app().createAddDeviceIntent(context, screenName);
    }

    /**
     * srcId and shareToken are both passed on as given. Neither is checked for null or empty.
     */
    public static Intent createSettingIntent(Context context, String srcId, String shareToken) {
        return app().createSettingIntent(context, srcId, shareToken);
    }

    /** Starts the door-bell add-device page itself (the provider starts it). */
    public static void createAddDeviceDoorBellIntent(Context context) {
        app().createAddDeviceDoorBellIntent(context);
    }

    public static void jumpToOrgManagerPage(Context context) {
        organization().jumpToOrgManagerPage(context);
    }

    /**
     * Asks the cloud, blocking, for the token of one share, with the request body that
     * ApiService.getSharedCameraTokenBatch sends. Must not run on the main thread.
     */
    public static ShareTokenBatch getSharedCameraTokenBatchSync(String shareId) {
        // Identifies the caller by the real user key from VirtualUserManager, and runs on the
        // calling thread until the SDK returns.
        return IOT.getInstance().getShareTokenByBatchSync(VirtualUserManager.getInstance().getRealUserPK(),
                ApiService.shareTokenBatchBody(shareId));
    }
}

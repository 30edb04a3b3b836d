/*
 * Sets up app-wide services when the process starts and tracks whether the app's UI is visible.
 * attachBaseContext installs MultiDex before anything else runs. onCreate then calls
 * initOtherConfig, which starts native loading, routing and the country, config and network
 * managers, and registers a connectivity receiver. It also opens the greenDAO message database,
 * sets up logging and the image loader, and registers activity callbacks. onTrimMemory and the
 * resume callback share the isBackGround flag: hiding the UI sets it and posts BackgroundEvent,
 * and the next activity resume clears it and posts ForegroundEvent.
 */
package com.iot.industry;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.event.BackgroundEvent;
import com.privivel.delegate.event.ForegroundEvent;
import com.privivel.delegate.manager.ConfigFileManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.SystemUtils;
import com.iot.common.logger.Logger;
import com.iot.common.logger.LoggerManager;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.database.CameraContract;
import com.iot.industry.business.quickcall.LifecycleManager;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.module.h5.WebProtocolManager;
import com.iot.industry.module.picasso.PicassoManager;
import com.iot.industry.module.rn.RNUpdateVersionManager;
import com.iot.industry.ui.fragment.notification.data.DaoMaster;
import com.iot.industry.ui.fragment.notification.data.DaoSession;
import com.bradevio.iot.IOT;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.common.utils.LocaleUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

public class IPCamApplication extends com.iot.common.IPCamApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // initOtherConfig runs before the HTTPS download setup, so the DAO session and network
        // receiver exist by the time onCreate returns.
        initOtherConfig();
        PicassoManager.httpsDownloadConfig(this);
        Logger.d("IPCamApplication starts");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i("IPCamApplication.onConfigurationChanged()");
        // Re-running init with LocaleUtils.getLocale() passes the locale in effect after the
        // change, for example after a system language switch.
        FlowUtils.init(getContext(), "Android_SDK", LocaleUtils.getLocale(), "");
    }

    @Override
    protected void attachBaseContext(Context base) {
        Logger.i("launcher---- : IPCamApplication attachBaseContext Start = " + SystemUtils.getCurrentTime());
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached by super, and must finish before
        // classes from secondary dex files are loaded, which is why it runs here rather than in
        // onCreate.
        MultiDex.install(this);
        Logger.i("launcher---- : IPCamApplication attachBaseContext End = " + SystemUtils.getCurrentTime());
    }

    /**
     * Created once in initOtherConfig; getDaoSession returns null if called before onCreate has
     * run.
     */
    private DaoSession daoSession;

    private void initOtherConfig() {
        IOT.enableSoLoader(true);
        // SoLoader.init runs after the IOT flag is set; false is its nativeExopackage argument.
        com.facebook.soloader.SoLoader.init(getApplicationContext(), false);
        ARouter.init(this);
        CameraContract.setAuthority(BuildConfig.APPLICATION_ID);

        CountryManager.getInstance().init();
        AppSetting.oem.initData(getApplicationContext());
        ConfigFileManager.init(getApplicationContext());
        NetworkManager.init(getBaseContext());

        //module NetSrv register广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Both the connectivity action and the Wi-Fi state action go to the same receiver, which
        // refreshes NetworkManager on either one.
        registerReceiver(receiver, intentFilter);

        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so rows in the message database do not survive a schema upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "message");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        // init log module
        LoggerManager.init();

        //rn 强制更新
        RNUpdateVersionManager.init(getApplicationContext());

        //sdk h5
        WebProtocolManager.initWebProtocol(this);

        ScreenUtils.disableAPIDialog();

        try {
            // Images are cached in memory and on disk. The disk cache lives in the external cache
            // directory, capped at 100 * 1024 * 1024 = 104,857,600 bytes, with MD5-hashed file
            // names. Any exception is swallowed, leaving ImageLoader uninitialized while startup
            // continues.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new LruDiskCache(getExternalCacheDir(), new Md5FileNameGenerator(), 100 * 1024 * 1024))
                .defaultDisplayImageOptions(options)
                .build();
            ImageLoader.getInstance().init(config);
        } catch (Exception ignored) {

        }
        // LifecycleManager's callbacks are registered first, so they see each activity event
        // before the anonymous callback below.
        registerActivityLifecycleCallbacks(LifecycleManager.getInstance().getLifecycleCallbacks());
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the first resume after a background transition posts ForegroundEvent; later
                // resumes find the flag false.
                if (isBackGround) {
                    isBackGround = false;
                    EventBus.getDefault().post(new ForegroundEvent());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Starts false, so the first resume at launch posts no ForegroundEvent.
     */
    private boolean isBackGround;

    public static boolean sPauseApplication;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                Logger.i("received network action: " + action);
                NetworkManager.updateNetworkState(getBaseContext());
            }

        }
    };

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only TRIM_MEMORY_UI_HIDDEN marks the app as backgrounded; other levels only reach super.
        // Each such call posts a BackgroundEvent, even if the flag is already set.
        if (ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level) {
            isBackGround = true;
            EventBus.getDefault().post(new BackgroundEvent());
        }
    }
}

/*
 * Adds foreground and background tracking to BaseActivity. The overridden start and finish methods
 * set a flag, so the onPause that follows them is not reported to ApplicationManager as the app
 * going to the background; any other pause is reported. onResume clears the flag, marks the
 * activity visible and reports the app coming to the front. Both onCreate and onResume reload
 * ASCManager's default parameters when the user name or token is empty. A local receiver for
 * ".SaveSettingCompleted" is registered in onCreate and removed in onDestroy, which also clears a
 * GestureBoostManager context field, found by reflection, when it points at this activity.
 */
package com.privivel.delegate.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.manager.ApplicationManager;
import com.privivel.delegate.network.NetworkManager;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 每个activity的设置参数
 */
public class BaseAppActivity extends BaseActivity {
    /**
     * BaseActivity's subscriber already takes this nested type, so the override below matches its
     * signature and receives the same events.
     */
    public static class MessageEvent {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Set before the call, so the onPause caused by the new activity sees it.
        sSuppressForNewActivityFlag = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode) {
        sSuppressForNewActivityFlag = true;
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        sSuppressForNewActivityFlag = true;
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() returns; the pause caused by finishing comes later, so it is
        // suppressed the same way.
        sSuppressForNewActivityFlag = true;
    }

    // 启动新Activity或结束当前Activity时，onPause不视为应用进入后台
    private boolean sSuppressForNewActivityFlag = false;
    /**
     * Starts true and follows onResume and onPause; the receiver ignores broadcasts while it is
     * false.
     */
    private boolean bVisible = true;


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Set true in onDestroy and never reset.
     */
    private boolean bClosed = false;

    // 处理广播了
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        // Drops the broadcast if the activity has been destroyed, is paused or is finishing.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当前Activity的状态不是显示，直接不处理广播消息。
            if (isClosed()) {
                return;
            }
            if (!isVisble()) {
                return;
            }
            // 如果当前Activity正在结束，直接不要处理广播消息了。
            if (isFinishing()) {
                return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置亮色状态栏
        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        // If either value is empty, the defaults are reloaded through the application context
        // rather than the activity.
        if (TextUtils.isEmpty(ASCManager.userName) || TextUtils.isEmpty(ASCManager.getToken())) {
            ASCManager.loadDefaultParams(getApplicationContext());
        }
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // 监听设置保存完成的广播
        intentFilter.addAction(".SaveSettingCompleted");
        // 注册本地广播LocalBroadcastManager
        LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so that a start which never paused this activity cannot hide a later real
        // background pause.
        sSuppressForNewActivityFlag = false;
        bVisible = true;

        // 应用回到前台
        ApplicationManager.getInstance().onAppGoFront();
        if (TextUtils.isEmpty(ASCManager.userName) || TextUtils.isEmpty(ASCManager.getToken())) {
            ASCManager.loadDefaultParams(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: pressing Home pauses with the flag false and reports background; opening
        // another screen pauses with it true and reports nothing. The flag is reset in both cases.
        if (!sSuppressForNewActivityFlag) {
            ApplicationManager.getInstance().onAppGoBackground();
        }
        sSuppressForNewActivityFlag = false;
        bVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bClosed = true;
        // 解除注册本地广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
        // Clears the reflected field only when it holds this activity, so a reference to any other
        // context is left in place.
        fixHuaWeiMemoryLeak();
        // super.onDestroy has already unregistered from EventBus, so this check finds nothing to
        // do.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NetworkManager.removeListener(this);
    }

    @Override
    public void onNetworkStatusChanged(boolean connectedFlag) {
        Logger.d("onNetworkStatusChanged connectedFlag:" + connectedFlag);
    }

    public boolean isVisble() {
        return bVisible;
    }

    public boolean isClosed() {
        return bClosed;
    }

    /**
     * 主线程处理事件
     *
     * @param messageEvent 事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

    }


    /**
     * fix 华为内存泄漏问题
     */
    public void fixHuaWeiMemoryLeak() {
        Class G;
        try {
            //利用反射
            G = Class.forName("android.gestureboost.GestureBoostManager");
            // f.get ignores its argument because sGestureBoostManager is static; it yields the
            // instance whose mContext is then compared with this.
            Field f = G.getDeclaredField("sGestureBoostManager");
            f.setAccessible(true);
            Object obj = f.get(G);
            Field f1 = G.getDeclaredField("mContext");
            f1.setAccessible(true);

            Object obj1 = f1.get(obj);
            if (obj1 == this) {
                f1.set(obj, null);
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * A base FragmentActivity that restarts the app when created while IPCamApplication.APP_STATUS is
 * not 1, and that registers itself with NetworkManager and ActivityLifeCallbackManager. It
 * subscribes to the default EventBus in onStart and unsubscribes in onDestroy. As a resize
 * listener, it turns each height change into a message on a WeakHandler. The handler's callback
 * calls hideAreaForSoftInput when the layout shrank by more than both the status bar and
 * navigation bar heights, and showAreaWhenSoftInputHide otherwise; both hooks are empty here for
 * subclasses to fill.
 */
package com.privivel.delegate.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.privivel.delegate.network.NetworkManager;
import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.IPCamApplication;
import com.iot.common.logger.Logger;
import com.iot.common.manager.ActivityLifeCallbackManager;
import com.iot.common.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description ：Activity的基类，所有的Activity都应该继承它
 */
public class BaseActivity extends FragmentActivity implements NetworkManager.INetworkStatusListener, ResizeConstraintLayout.OnResizeListener {
    // 获取当前Activity对象
    public Activity mActivity;
    /**
     * Reacts only to Msg_LayoutResized. Any arg1 other than LAYOUTRESIZELARGER is treated as the
     * layout shrinking.
     */
    private Handler.Callback callback = message -> {
        if (message.what == Msg_LayoutResized) {
            if (message.arg1 == LAYOUTRESIZELARGER) {
                showAreaWhenSoftInputHide();
            } else {
                hideAreaForSoftInput();
            }
        }
        return false;
    };
    private WeakHandler mHandler = new WeakHandler(callback);
    // 布局尺寸变化的消息及其参数
    private static final int Msg_LayoutResized = 3;
    private static final int LAYOUTRESIZELARGER = 1;
    private static final int LAYOUTRESIZESMALLER = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("onTrimMemory level: " + " APP_STATUS: " + IPCamApplication.APP_STATUS);
        // finish() does not return from onCreate, so super.onCreate and the registrations below
        // still run for this activity after the restart is started.
        if (IPCamApplication.APP_STATUS != 1) {
            /**
             * 异常退出后重新打开APP，并关闭当前界面
             */
            restartAPP(this);
            finish();
        }
        super.onCreate(savedInstanceState);
        Logger.d("savedInstanceState: " + savedInstanceState);
        // 注册网络状态的监听
        NetworkManager.addListener(this);
        // 把当前BaseAppActivity对象添加到Activity管理器中
        ActivityLifeCallbackManager.getInstance().addActivity(this);
        // 打印所有Activity的名称
        ActivityLifeCallbackManager.getInstance().printAllActivity();
        // Assigned last, so mActivity is null until onCreate completes; OnResize reads the window
        // and resources through it.
        mActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // 网络状态的改变回调函数
    @Override
    public void onNetworkStatusChanged(boolean connectedFlag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 移除网络状态的监听
        NetworkManager.removeListener(this);
    }

    public static class MessageEvent {
    }

    /**
     * 主线程处理事件
     *
     * @param messageEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseAppActivity.MessageEvent messageEvent) {

    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // An old height of 0 means there was no earlier layout to compare with, so no message is
        // sent.
        if (oldh == 0) {
            return;
        }
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        Resources resources = mActivity.getResources();
        // The navigation bar height comes from the platform's navigation_bar_height dimension,
        // looked up by name.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        int flag = LAYOUTRESIZELARGER;
        // Example: with a 72 px status bar and a 144 px navigation bar, a drop from 2000 to 1200
        // (800 px) gives LAYOUTRESIZESMALLER. A drop of 100 px, or any growth, stays
        // LAYOUTRESIZELARGER.
        if (h < oldh) {
            int dis = oldh - h;
            if (dis > statusBarHeight && dis > navigationBarHeight) {
                flag = LAYOUTRESIZESMALLER;
            }
        }
        Message msg = new Message();
        msg.what = Msg_LayoutResized;
        msg.arg1 = flag;
        mHandler.sendMessage(msg);
    }

    public void showAreaWhenSoftInputHide() {

    }

    public void hideAreaForSoftInput() {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.d("onTrimMemory level:" + level);
    }

    // 重新启动当前APP
    public static void restartAPP(Context context) {
        // The .APP_RE_START extra marks the launch as a restart. FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above the launch activity when it is already in the task.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(IPCamApplication.getContext().getPackageName());
        if (intent != null) {
            intent.putExtra(".APP_RE_START", true);
            // 清空堆栈
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
        Logger.d("onTrimMemory level:" + " restartAPP");
    }
}

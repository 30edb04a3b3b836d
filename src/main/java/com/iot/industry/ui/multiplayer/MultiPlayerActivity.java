/*
 * Shows a full-screen, paged grid of live camera tiles for one parent device, with a title bar
 * that hides itself and left/right page arrows. The camera list is read from DeviceManager in
 * initViews; later add, remove and status callbacks from the base class update the adapter and the
 * pager in place. When notifyDeviceChange fires, handlerNVRData fetches each store device's
 * children off the UI thread and appends them to the grid. mHandler delays both the adapter's page
 * switch and the title-bar hide. Everything registered in onCreate is released in onDestroy, and
 * onPause finishes the activity, so it never stays in the background.
 */
package com.iot.industry.ui.multiplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseDeviceActivity;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.order.CameraListOrderManager;
import com.iot.industry.business.utils.WakeupHelper;
import com.iot.industry.view.draggableviewpager.DragDropGrid;
import com.iot.industry.view.draggableviewpager.DraggableViewPager;
import com.iot.industry.view.draggableviewpager.callbacks.OnPageChangedListener;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MultiPlayerActivity extends BaseDeviceActivity implements NetworkManager.INetworkStatusListener {

    private final static String TAG = "MultiPlayerActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the pager's current page for
     * onRestoreInstanceState.
     */
    private static final String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
    /**
     * Handled by mHandler; arg1 carries the new page number.
     */
    private static final int MESSAGE_CURRENT_PAGE_CHANGED = 0x01;
    private static final int MESSAGE_HIDE_TITLE_BAR = 0x02;
    /**
     * Milliseconds the title bar stays up after launch or after the last tap before
     * MESSAGE_HIDE_TITLE_BAR hides it.
     */
    private static final int DELAY_TIME = 5000;
    DraggableViewPager mDrgVpg;
    CameraDraggableViewPagerAdapter mDrgVpgAdapter;
    private ImageView imgNavLeft;
    private ImageView imgNavRight;
    /**
     * True while the arrows are in their shown state; onPageChanged re-evaluates them only then,
     * so arrows hidden for a full-screen tile stay hidden.
     */
    private boolean isNavBarShow = false;
    private WakeupHelper mWakeLocker;
    private Dialog alertDialog;
    private View mTitleBarView;
    /**
     * Refreshes the date label when the system date rolls over; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                updateDate();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CURRENT_PAGE_CHANGED:
                    mDrgVpgAdapter.setCurrentPage(msg.arg1);
                    break;
                case MESSAGE_HIDE_TITLE_BAR:
                    hideTitleBar();
                    break;
            }
        }
    };

    @Override
    public String getSrcId() {
        return VirtualUserManager.getInstance().getStoreId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so the window is set up before the
        // layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setFullScreenWindowLayout(getWindow());
        super.onCreate(savedInstanceState);
        isFirstEnter = false;
        setContentView(R.layout.activity_multi_player);

        hideSystemNavBar();
        // Whenever the system bars reappear, they are hidden again, which keeps the screen
        // immersive.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        hideSystemNavBar();
                    }
                });
        mWakeLocker = new WakeupHelper(getApplicationContext());
        // The helper keeps this mode until mWakeLocker.clear() in onDestroy.
        mWakeLocker.setAlways();
        initViews();
        updateDate();
        // Passes page 0 to the adapter 500 ms from now, the same way a later page change would.
        onCurrentPageChanged(0);
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TITLE_BAR, DELAY_TIME);
        NetworkManager.addListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mReceiver, filter);
        AppSetting.UseOpenGlRender = true;
        boolean isConnected = NetworkManager.isNetworkConnected();
        // With no network only a toast is shown; the activity still stays open with the list
        // already loaded.
        if (!isConnected) {
            UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
    }

    /**
     * Skipped in follow mode. Otherwise, for each device in the store's group, the children are
     * appended to the adapter: for a non-favorite device they come from a server request, and for
     * a favorite one they come straight from DeviceManager by share id. The pager is redrawn on
     * the UI thread after each batch.
     */
    private void handlerNVRData() {
        if (getIntent().getBooleanExtra(".go_mul_play_page_form_follow_page", false)) {
            return;
        }
        List<CameraDeviceInfo> nvrDevices = DeviceManager.getInstance().getDevicesByGroup(VirtualUserManager.getInstance().getStoreId());
        RxJavaUtils.doInIOThread(() ->{
            for (CameraDeviceInfo nvrDevice : nvrDevices) {
                if (nvrDevice.isFavorite() == false) {
                    gbGetDeviceList(nvrDevice, new ApiService.ApiServiceCallback() {
                        @Override
                        public void onResponse(Object response) {
                            RxJavaUtils.doInIOThread(() -> {
                                // The response is the list gbGetDeviceList reads back from
                                // DeviceManager by the parent's share id, so it can include
                                // devices beyond the ones just fetched.
                                List<CameraDeviceInfo> subDevices = (List<CameraDeviceInfo>) response;
                                for (CameraDeviceInfo camera : subDevices) {
                                    mDrgVpgAdapter.addCameraInfo(camera);
                                }
                                RxJavaUtils.doInUIThread(() -> {
                                    mDrgVpg.notifyDataSetChanged();
                                });
                            });
                        }
                    });
                } else {
                    List<CameraDeviceInfo> subDevices = DeviceManager.getInstance().getDevicesByStoreId(nvrDevice.getShareId());
                    for (CameraDeviceInfo camera : subDevices) {
                        mDrgVpgAdapter.addCameraInfo(camera);
                    }
                    RxJavaUtils.doInUIThread(() -> {
                        mDrgVpg.notifyDataSetChanged();
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void hideSystemNavBar() {
        View decorView = getWindow().getDecorView();
        // Stays 0 below Jelly Bean, which clears every visibility flag instead of hiding the bars.
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sticky immersive mode lets a swipe show the bars briefly; they then hide again
                // on their own.
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, can bring the bars back, so they are
        // hidden again.
        hideSystemNavBar();
    }

    private void initViews() {
        mTitleBarView = findViewById(R.id.multi_player_rl_title);
        ImageView ivBack = findViewById(R.id.multi_player_iv_back);
        ivBack.setColorFilter(Color.WHITE);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDrgVpg = (DraggableViewPager) findViewById(R.id.multi_player_drgvpg);
        // On notched screens the pager is sized with the width and height swapped. For example, if
        // ScreenUtils reports 1080 by 2340, the pager becomes 2340 wide and 1080 high. The log
        // lines that follow only record sizes.
        if (ScreenUtils.hasNotchInPhone(this)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDrgVpg.getLayoutParams();
            params.height = ScreenUtils.getDeviceWidth(this);
            params.width = ScreenUtils.getDeviceHeight(this);
            Logger.i(String.format(Locale.getDefault(), "params.width = %d, statusBarHeight = %d, virtualBarHeight= %d", params.width, ScreenUtils.getStatusBarHeight(this), ScreenUtils.getVirtualBarHeight(this)));
            Logger.i(String.format(Locale.getDefault(), "getDeviceHeight = %d, getDeviceWidth= %d", ScreenUtils.getDeviceHeight(this), ScreenUtils.getDeviceWidth(this)));
            int realSize[] = new int[2];
            ScreenUtils.getRealScreen(this, realSize);
            Logger.i(String.format(Locale.getDefault(), "realSize[0] = %d, realSize[1]= %d", realSize[0], realSize[1]));
            mDrgVpg.setLayoutParams(params);
        }
        mDrgVpgAdapter = new CameraDraggableViewPagerAdapter(this, mDrgVpg);
        mDrgVpgAdapter.setCameraList(loadCameraList());
        mDrgVpg.setAdapter(mDrgVpgAdapter);
        mDrgVpg.setDragEnabled(true);
        mDrgVpg.setItemDoubleClickFullScreenEnabled(true);
        mDrgVpg.setPageScrollAnimationEnabled(false);
        mDrgVpg.setOnPageChangedListener(mOnPageChangedListener);
        // A single tap toggles the title bar. A full-screen change hides or restores the arrows
        // and tells the adapter which tile changed.
        mDrgVpg.setClickListener(new DragDropGrid.OnDragDropGridItemClickListener() {
            @Override
            public void onClick(View view, int row, int column) {
                hideSystemNavBar();
                if (mTitleBarView.getVisibility() == View.VISIBLE) {
                    hideTitleBar();
                } else {
                    showTitleBar();
                }
            }

            @Override
            public void onDoubleClick(View view, int row, int column) {
                hideSystemNavBar();
            }

            @Override
            public void onFullScreenChange(View view, int row, int column, boolean isFullScreen) {
                hideSystemNavBar();
                if (isFullScreen) {
                    hideNavBar();
                } else {
                    showNavBar();
                }
                mDrgVpgAdapter.onItemFullScreen(row, column, isFullScreen);
            }
        });
        mDrgVpg.setSwapListener(new DragDropGrid.OnSwapItemListener() {
            @Override
            public void swapItem(int oldIndex, int newIndex) {
                // Dropping a tile back in its own slot changes nothing, so no reorder is stored
                // and no event is posted.
                if (oldIndex != newIndex) {
                    // Persists the new order, then posts a DataChangedEvent announcing the
                    // position change.
                    CameraListOrderManager.getInstance().changeCameraPosition(oldIndex, newIndex);
                    EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_CHANGE_DEVICE_POSITION));
                }
            }
        });

        imgNavLeft = (ImageView) findViewById(R.id.navi_bar_left);
        imgNavLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrgVpg.scrollLeft();
            }
        });
        imgNavRight = (ImageView) findViewById(R.id.navi_bar_right);
        imgNavRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrgVpg.scrollRight();
            }
        });

        // Sets the arrows' first visibility from the pages the adapter now holds.
        showNavBar();
    }

    /**
     * Follow mode, chosen by the intent extra, lists the follow parent's devices; otherwise the
     * parent MAC's devices are listed. Either list is then passed through sortByOnline.
     */
    private List<CameraDeviceInfo> loadCameraList() {
        List<CameraDeviceInfo> cameras;
        String parentMac = "";
        if (getIntent().getBooleanExtra(".go_mul_play_page_form_follow_page", false)) {
            //跟随
            parentMac = MultiDeviceManager.getInstance().getFollowParentMac();
        } else {
            parentMac = MultiDeviceManager.getInstance().getParentMac();
        }

        cameras = DeviceManager.getInstance().getDevicesByStoreId(parentMac);
        return DeviceManager.getInstance().sortByOnline(cameras);
    }

    /**
     * Formats the current date using the system date format for this context.
     */
    private void updateDate() {
        TextView dateTextView = (TextView) findViewById(R.id.multi_player_tv_date);
        dateTextView.setText(SystemUtils.getDateFormat(getApplicationContext()).format(new Date()));
    }

    @Override
    public void onBackPressed() {
        hideSystemNavBar();
        // While one tile fills the screen, back only leaves full screen; a second back finishes
        // the activity and asks for portrait orientation.
        if (mDrgVpg.isFullScreen()) {
            mDrgVpg.exitFullScreen();
        } else {
            super.onBackPressed();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen in any way ends the activity. The isFinishing check skips finish when
        // back has already started finishing it.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter's tiles, releases the wake helper, then drops the receiver and
        // network listener added in onCreate.
        mDrgVpgAdapter.close(true);
        mWakeLocker.clear();
        unregisterReceiver(mReceiver);
        NetworkManager.removeListener(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which restores the first page.
        int currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
        mDrgVpg.restoreCurrentPage(currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the value is part of the bundle the framework keeps.
        outState.putInt(CURRENT_PAGE_KEY, mDrgVpg.currentPage());
        super.onSaveInstanceState(outState);
    }

    private OnPageChangedListener mOnPageChangedListener = new OnPageChangedListener() {
        @Override
        public void onPageChanged(DraggableViewPager pager, int newPageNumber) {
            // Schedules the adapter's page switch, then refreshes the arrows for the new position
            // unless they are hidden for full screen.
            onCurrentPageChanged(newPageNumber);
            if (isNavBarShow) {
                showNavBar();
            }
        }

        @Override
        public void onNoPageItemClick() {
            hideSystemNavBar();
            if (mTitleBarView.getVisibility() == View.VISIBLE) {
                hideTitleBar();
            } else {
                showTitleBar();
            }
        }
    };

    private void onCurrentPageChanged(int arg1) {
        hideSystemNavBar();
        Message msg = new Message();
        msg.what = MESSAGE_CURRENT_PAGE_CHANGED;
        msg.arg1 = arg1;
        // Earlier pending messages are not removed, so a fast swipe across pages delivers each one
        // in order, and the last page number is the one the adapter keeps.
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Each arrow shows only if a page exists in its direction. For example, on page 1 of 3 the
     * left arrow is gone and the right one is visible.
     */
    private void showNavBar() {
        if (mDrgVpg.canScrollToPreviousPage()) {
            imgNavLeft.setVisibility(View.VISIBLE);
        } else {
            imgNavLeft.setVisibility(View.GONE);
        }

        if (mDrgVpg.canScrollToNextPage()) {
            imgNavRight.setVisibility(View.VISIBLE);
        } else {
            imgNavRight.setVisibility(View.GONE);
        }

        isNavBarShow = true;
    }

    private void hideNavBar() {
        imgNavLeft.setVisibility(View.GONE);
        imgNavRight.setVisibility(View.GONE);
        isNavBarShow = false;
    }

    private void showTitleBar() {
        // Every call restarts the 5 s countdown, so each tap keeps a visible bar up longer without
        // animating it again.
        mHandler.removeMessages(MESSAGE_HIDE_TITLE_BAR);
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TITLE_BAR, DELAY_TIME);
        if (mTitleBarView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Slides in from one bar height above its resting place over 300 ms.
        Animation animation = new TranslateAnimation(0f, 0f, -mTitleBarView.getHeight(), 0f);
        animation.setDuration(300);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.startAnimation(animation);
    }

    private void hideTitleBar() {
        // Already gone means nothing to animate.
        if (mTitleBarView.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = new TranslateAnimation(0f, 0f, 0f, -mTitleBarView.getHeight());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleBarView.setVisibility(View.GONE);
            }
        });
        // The bar must stay visible while it slides up; it becomes GONE only in onAnimationEnd.
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.startAnimation(animation);
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) { }

    private void wifiInvalid() {
        if (isFinishing())
            return;

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = UIApiUtils.createAlertBuilder(MultiPlayerActivity.this)
                .setTitle(getResources().getString(R.string.common_cant_connect))
                .setMessage(getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppName(this)))
                .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void addDevice(String srcId) {
        super.addDevice(srcId);
        // Looks the device up by srcId and appends it, then redraws the pager.
        mDrgVpgAdapter.addCameraInfo(DeviceManager.getInstance().findDevice(srcId));
        mDrgVpg.notifyDataSetChanged();
    }

    @Override
    public void removeDevice(String srcId, String groupId, boolean removeSharedDevicesGroup) {
        super.removeDevice(srcId, groupId, removeSharedDevicesGroup);
        // Only acts on devices the grid shows. Full screen is exited before removal, so no removed
        // tile stays enlarged.
        if (mDrgVpgAdapter.hasTargetDevice(srcId)) {
            if (mDrgVpg.isFullScreen()) {
                mDrgVpg.exitFullScreen();
            }
            mDrgVpgAdapter.removeCameraInfo(srcId);
            mDrgVpg.notifyDataSetChanged();
        }
    }

    @Override
    public void offLineDevice(CameraDeviceInfo cameraDeviceInfo, boolean isFavorite) {
        super.offLineDevice(cameraDeviceInfo, isFavorite);
        // Status changes reach a tile only if the adapter holds a view for that srcId; the same
        // check guards the three methods below.
        if (mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()) != null) {
            mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()).receiveOffLineMsg();
        }

    }

    @Override
    public void onLineDevice(CameraDeviceInfo cameraDeviceInfo) {
        super.onLineDevice(cameraDeviceInfo);
        if (mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()) != null) {
            mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()).receiveOnLineMsg();
        }

    }

    @Override
    public void turnOnDevice(CameraDeviceInfo cameraDeviceInfo) {
        super.turnOnDevice(cameraDeviceInfo);
        if (mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()) != null) {
            mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()).receiveTurnOnMsg();
        }
    }

    @Override
    public void turnOffDevice(CameraDeviceInfo cameraDeviceInfo) {
        super.turnOffDevice(cameraDeviceInfo);
        if (mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()) != null) {
            mDrgVpgAdapter.getSubViewBySrcId(cameraDeviceInfo.getSrcId()).receiveTurnOffMsg();
        }
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> cameras, DataSource dataSource) {
        super.notifyDeviceChange(cameras, dataSource);
        // Any device change in the base class triggers a fresh load of store children.
        handlerNVRData();
    }

    /**
     * The class lock is held only while the request is issued; the response arrives later, outside
     * it.
     */
    private static synchronized void gbGetDeviceList(CameraDeviceInfo deviceInfo, ApiService.ApiServiceCallback callback) {
        ApiService.getInstance().gbGetDeviceList(VirtualUserManager.getInstance().getStoreId(), deviceInfo.getOwnerId(), deviceInfo.getShareId(), new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object response) {
                GBGetDeviceListResult result = (GBGetDeviceListResult) response;
                // With no result or no data, the callback is never invoked.
                if (result == null || result.getData() == null) {
                    return;
                }

                List<CameraDeviceInfo> cameras = new ArrayList<>();
                List<String> deviceList = new ArrayList<>();
                for (int index = 0; index < result.getData().size(); index++) {
                    GBGetDeviceListResult.GBDeviceInfo gbDeviceInfo = result.getData().get(index);
                    // An entry without a device id uses its channel id instead, so every converted
                    // channel has an id.
                    if (TextUtils.isEmpty(gbDeviceInfo.getDeviceId())) {
                        gbDeviceInfo.setDeviceId(gbDeviceInfo.getChannelId());
                    }
                    CameraDeviceInfo channel = CameraDeviceInfo.fromGbDeviceInfo(gbDeviceInfo);
                    // Every channel records the parent's share id in its ip address field.
                    channel.setIpAddress(deviceInfo.getShareId());
                    cameras.add(channel);
                    // Only type-0 entries that fromGbDeviceInfo does not mark as GB devices go
                    // into the id list sent to dispatchRefresh. Every entry, including those,
                    // still goes into cameras.
                    if (gbDeviceInfo.getType() == 0) {
                        if (!channel.isGBDevice()) {
                            deviceList.add(gbDeviceInfo.getDeviceId());
                        }
                    }
                }

                DeviceManager.getInstance().dispatchRefresh(VirtualUserManager.getInstance().getRealUserToken(), deviceList, cameras, new DeviceManager.RefreshCallback() {
                    @Override
                    public void OnRefreshDeviceList(List<CameraDeviceInfo> devices) {
                        // Stores the refreshed devices in DeviceManager first, so the store list
                        // read back for the callback already contains them.
                        DeviceManager.getInstance().updateDevices(devices);
                        if (callback != null) {
                            callback.onResponse(DeviceManager.getInstance().getDevicesByStoreId(deviceInfo.getShareId()));
                        }
                    }
                });
            }
        });
    }
}

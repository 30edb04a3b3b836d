/*
 * Shows the user's cameras as a pull-to-refresh grid whose contents come from the subclass through
 * getCurrentListData and pass through handlerData into the adapter. Device callbacks, local
 * broadcasts and EventBus events then edit mCurrentCameraInfoList in place and repaint.
 * notifyDeviceChange either rebuilds the list or splices in the devices under an NVR chosen by
 * setOnlyNvrView. Thumbnail tasks for the visible rows run through GetDevicePreviewManager and are
 * paused, stopped or restarted with the lifecycle and network state. initView must run first,
 * since it creates the adapter and registers the receiver that onDestroyView unregisters. Password
 * changes, account removal and invalid tokens clear the saved session and open the login page.
 */
package com.iot.industry.ui.fragment.ipc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.delegate.util.CacheUtils;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.WeakHandler;
import com.iot.common.widget.rv.IDeviceItem;
import com.iot.common.widget.rv.RecyclerViewAdapter;
import com.iot.common.widget.rv.RecyclerViewHolder;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceListener;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.business.data.DeviceItemCamera;
import com.iot.industry.business.manager.camera.GetDevicePreviewManager;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.business.update.UpdateManager;
import com.iot.industry.ui.fragment.holder.CommIPCListManager;
import com.iot.industry.ui.fragment.holder.CommIPCListViewHolder;
import com.iot.industry.ui.fragment.holder.CommIPCListViewHolderPresenter;
import com.iot.industry.ui.fragment.orgipc.OrgIPCListFragment;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.view.CommSwitchMulOrSingleView;
import com.iot.industry.view.GridSpacingItemDecoration;
import com.iot.industry.view.MulTypeGridSpacingItemDecoration;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.clsdk.console.CLXSessionConsole;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.clsdk.session.CLSessionRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 摄像头列表页面基类
 */

public abstract class BaseIPCListFragment extends BaseFragment implements DeviceListener, BaseIPCListContract.View {

    private CommSwitchMulOrSingleView mCommSwitchMulOrSingleView;
    private TextView mBaseIpcListEmptyTv;
    private RecyclerView mBaseIpcListRecyclerView;
    private SwipeRefreshLayout mBaseIpcSrlView;
    private LinearLayout mCommonHeaderContentLL;
    private TextView mCommonHeaderTItleTv;
    private ImageView mCommonScreenMulManagerIv;
    private MulTypeGridSpacingItemDecoration mMulTypeGridItemDecoration;
    private GridLayoutManager mGridManager;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the same list object that handlerData received, not a copy. The device callbacks add
     * and remove items from it directly, and it stays null until the first handlerData call.
     */
    private List<IDeviceItem> mCurrentCameraInfoList;
    private RecyclerViewAdapter mIpcListAdapter;
    /**
     * Static, so every instance of this fragment shares one layout mode. It is loaded from
     * preferences in initView and replaced by event 20; the span lookup reads it on each layout.
     */
    private static Boolean mbIpcShowMulState;//IPC当前显示状态
    // Tag for no network status and empty camera list status
    private static final String NO_NETWORK_LIST = "NO_NETWORK_LIST";
    /**
     * Compared with equals in showEmptyOrNetWorkState to pick the empty-list text and image over
     * the no-network ones.
     */
    private static final String EMPTY_LIST = "EMPTY_LIST";
    /**
     * Presenter
     */
    private BaseIPCListContract.Presenter mPresenter;
    /**
     * Stays IPC_LIST until initView asks the subclass, and it is handed to every view holder the
     * adapter creates.
     */
    private PAGE_TYPE mCurrentPageTyp = PAGE_TYPE.IPC_LIST;
    /**
     * NVR whose child devices the next notifyDeviceChange should insert. setOnlyNvrView sets it;
     * onPause and pull-to-refresh clear it so a stale request is dropped.
     */
    private CameraDeviceInfo mOnlyNVRCameraInfo;
    /**
     * Position in mCurrentCameraInfoList at which the NVR's child items are inserted.
     */
    private int mOnlyNVRCameraInfoIndex;
    private GridLayoutManager mLinearManager;
    private GridSpacingItemDecoration mGridItemDecoration;
    private GridSpacingItemDecoration mLinearItemDecoration;
    private ImageView mManagerAddIv;
    /**
     * Assigned in onAttach and used only by the two logout paths.
     */
    private EncryptPreference preferences;
    /**
     * Created at the end of initView and set to null in onDestroy, which is why most callers check
     * it for null first.
     */
    private GetDevicePreviewManager getPreviewMgr;

    /**
     * Acts on four of the actions registered in initView. Preview results, camera deletion, the
     * close-all signal and token invalidation are each matched case-insensitively.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // A successful thumbnail only needs a repaint. A failed relay fetch for a camera that
            // supports P2P thumbnails is stopped and retried over P2P. Failures of other types are
            // left alone.
            if (action.equalsIgnoreCase(".GetDevicePreview")) {
                boolean success = intent.getBooleanExtra(".OperationResult", false);
                String deviceMac = (String) intent.getCharSequenceExtra(".src");

                IDeviceItem item = findCameraItemBySrcId(deviceMac);
                if (item != null && item instanceof DeviceItemCamera) {
                    CameraDeviceInfo info = ((DeviceItemCamera) item).mCameraInfo;
                    Logger.i(String.format("P2PThumbnail type = [%s]，mac=[%s]", intent.getStringExtra(".GetDevicePreviewType"), deviceMac));
                    if (success) {
                        onlyNotifyAdapter();
                    } else if ("Relay".equalsIgnoreCase(intent.getStringExtra(".GetDevicePreviewType"))
                            && info != null && info.isSupportP2PThumbnail()) {
                        Logger.i("P2PThumbnail：send get thumbnail via relay fail:" + deviceMac);
                        // 获取全景摄像头P2P预览图
                        getPreviewMgr.stop(deviceMac);
                        getPreviewMgr.startP2pThumb(info);
                    }
                }

            } else if (action.equalsIgnoreCase(".DeleteCamera")) {
                // The list is repainted even when no item matches the removed id, as long as the
                // id is not empty.
                Logger.d("receive Common.DELETECAMERA");
                String sharedId = intent.getStringExtra(".src");
                if (!TextUtils.isEmpty(sharedId)) {
                    IDeviceItem validtodelete = findCameraItemBySrcId(sharedId);
                    if (validtodelete != null) {
                        mCurrentCameraInfoList.remove(validtodelete);
                    }
                    onlyNotifyAdapter();
                }
            } else if (action.equalsIgnoreCase(".close.activities")) {
                // This action is also broadcast by both logout paths below, so the hosting
                // activity closes before the login page opens.
                mActivity.finish();
            } else if (".InvalidToken".equalsIgnoreCase(action)) {
                // Follows the same logout path as a password change reported by the camera message
                // channel.
                quitToLoginPageWhenPasswordChanged();
            }
        }
    };

    /**
     * Builds the layout and wires it up at once, so every view field is set before any lifecycle
     * or callback method runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_ipc_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * Order matters here. The page type and the layout mode must be known before handlerAdapter
     * builds the holders and span lookup. The receiver is registered before the preview manager
     * exists, so a preview broadcast arriving in between would reach a null getPreviewMgr.
     */
    public void initView(View view) {
        mBaseIpcListRecyclerView = view.findViewById(R.id.base_ipc_list_rv);
        mBaseIpcListEmptyTv = view.findViewById(R.id.base_ipc_list_empty_tv);
        mBaseIpcSrlView = view.findViewById(R.id.base_ipc_srl_view);
        mCommonHeaderContentLL = view.findViewById(R.id.common_header_content_ll);
        mManagerAddIv = view.findViewById(R.id.manger_iv);
        mCommonHeaderTItleTv = view.findViewById(R.id.common_header_title_tv);
        mCommonScreenMulManagerIv = view.findViewById(R.id.common_screen_mul_manager_iv);
        mCommSwitchMulOrSingleView = view.findViewById(R.id.comm_switch_mul_or_single_view);
        // mPresenter is assigned only through setPresenter, and view holders read it when they are
        // created.
        new BaseIPCListPresenter(this);
        // Restores the saved layout mode, falling back to the single-column layout (false) when
        // nothing was stored.
        mbIpcShowMulState = EncryptPreference.getInstance(mActivity, "GeneralInfo").getBoolean(".ipc_show_mul_state", false);
        // Asks the subclass for the page type before handlerAdapter uses it.
        mCurrentPageTyp = getCurrentPageType();
        handlerAdapter();
        handlerOpenState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".GetDevicePreview");
        filter.addAction(".close.activities");
        filter.addAction(".UpdateCameraStubStatus");
        filter.addAction(".UpdateCameraFirmware");
        filter.addAction(".NetworkStateChanged");
        filter.addAction(".DeleteCamera");
        filter.addAction(".InvalidToken");
        // This registration is paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        getPreviewMgr = new GetDevicePreviewManager(IPCamApplication.getContext());
    }

    public void handlerOpenState() {
        mCommSwitchMulOrSingleView.handlerOpenState();
    }

    /**
     * Passes false to the switch view.
     */
    public void showSwitchView() {
        mCommSwitchMulOrSingleView.setShowSwitch(false);
    }

    /**
     * 是否显示withCommHeaderIpcFragment顶部
     */
    public void isShowCommHeader(Boolean isShow, int color) {
        mCommonHeaderContentLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The color argument is passed to setText as a string resource id. A negative value leaves
        // the title text unchanged.
        if (color > -1) {
            mCommonHeaderTItleTv.setText(color);
        }
    }

    /**
     * 多屏查看跳转
     */
    public void setOnCommonScreenMulManager(@Nullable View.OnClickListener onClickListener) {
        mCommonScreenMulManagerIv.setOnClickListener(onClickListener);
    }

    /**
     * Sets up the adapter, a two-span grid manager, its item decoration and the click and scroll
     * listeners. It must run after the view fields are found.
     */
    private void handlerAdapter() {
        mIpcListAdapter = new RecyclerViewAdapter(mActivity, new RecyclerViewAdapter.OnViewHolderListener() {
            @Override
            public RecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
                // The inflater is created once, lazily, and reused for every later holder.
                if (mLayoutInflater == null) {
                    mLayoutInflater = LayoutInflater.from(mActivity);
                }
                View commItemLayout = mLayoutInflater.inflate(R.layout.ipc_list_item_new_layout, parent, false);
                // Each holder receives the presenter's update-check callback and the current page
                // type, so mPresenter must already be set when the first row is laid out.
                return new CommIPCListViewHolder(commItemLayout, mActivity, mPresenter.getCheckCameraUpdateCallback(), mCurrentPageTyp);
            }
        });
        mBaseIpcListRecyclerView.setAdapter(mIpcListAdapter);
        mMulTypeGridItemDecoration = new MulTypeGridSpacingItemDecoration(mActivity);

        // Two spans per row. The span lookup gives a camera 1 span in multi mode (two per row) or
        // 2 spans in single mode (one full row).
        int colmurmunsize = 2;
        mGridManager = new GridLayoutManager(mActivity, colmurmunsize);

        // Applies the layout manager and span lookup before the click and scroll listeners are
        // attached.
        handleSwitchShowState();
        handleClick();
    }

    /**
     * Repaints unless a logout just set transitToNextView. The flag is then reset so later resumes
     * repaint again. Preview tasks are stopped when offline and restarted when online.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean quitToLoginPage = EncryptPreference.getInstance(mActivity, "GeneralInfo").getBoolean(".APP_IS_EXIT_LOGIN", true);
        // This flag is static on the holder presenter, so whoever sets it affects the next resume
        // of any list page.
        if (!CommIPCListViewHolderPresenter.transitToNextView) {
            onlyNotifyAdapter();
            Logger.d("notifyDeviceChange cameraInfo size is onResume: ");
        }
        CommIPCListViewHolderPresenter.transitToNextView = false;
        // When offline, the session router is marked disconnected and a dialog is shown with the
        // app name filled into the message.
        if (!NetworkManager.isNetworkConnected()) {
            CLSessionRouter.getInstance().setNetworkStatus(false);
            DialogUtils.showPositiveAlertDialog(mActivity, this.getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppName(mActivity)));
            getPreviewMgr.stopAll();
        } else {
            getPreviewMgr.restartAll();
        }
    }

    /**
     * Drops any pending NVR expansion so it cannot apply to a device list that arrives after the
     * user returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        mOnlyNVRCameraInfo = null;
    }

    /**
     * Removes queued update-check messages, which use the same id as sendMSGCameraUpdateCheck, and
     * pauses previews rather than stopping them, so onResume can restart them.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(MSG_CamreaUpdateCheck);
        if (getPreviewMgr != null) {
            getPreviewMgr.pauseAll();
        }
    }

    /**
     * Matches the receiver registration made in initView when the view was created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerDestroy();
    }

    /**
     * Stops every preview task and releases the manager. Later null-checked calls then do nothing.
     */
    private void handlerDestroy() {
        if (getPreviewMgr != null) {
            getPreviewMgr.stopAll();
            getPreviewMgr = null;
        }
    }

    /**
     * Wires row taps, pull-to-refresh, the visible-range tracking for thumbnails and the
     * add/manage button.
     */
    private void handleClick() {
        mIpcListAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(mActivity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }
                if (data instanceof DeviceItemCamera) {
                    CameraDeviceInfo cameraInfo = ((DeviceItemCamera) data).mCameraInfo;
                    // A tap is ignored when the camera has a pending update prompt not postponed
                    // to next time, or when an update status is recorded for it. In either case
                    // the row's own update UI handles the tap instead of opening live view.
                    if ((!CommIPCListViewHolderPresenter.showUpdateTipNextTime(cameraInfo.getSrcId()) && cameraInfo.shouldPromptUpdate()) ||
                            CommIPCListManager.hasStatusUpdate(cameraInfo.getSrcId())) {// 此处如果有 有固件升级，点击不处理
                        return;
                    }

                    JumpUtils.jumpToPlayerLivePage(mActivity, cameraInfo, 0);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
            }
        });

        // Without a network the spinner is turned off at once. Otherwise the NVR expansion is
        // dropped and the cached update states are cleared before the subclass reloads.
        mBaseIpcSrlView.setOnRefreshListener(() -> {
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(mActivity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                mBaseIpcSrlView.setRefreshing(false);
                return;
            }
            mBaseIpcSrlView.setRefreshing(true);
            // A refresh rebuilds the list from scratch, so an earlier NVR expansion request no
            // longer applies.
            mOnlyNVRCameraInfo = null;
            // 重新检测更新
            CommIPCListManager.clear();
            handlerRefreshClick();
        });

        mBaseIpcListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible range seen during scrolling, used when the scroll state changes.
            private int mGridViewStartIndex, mGridViewEndIndex;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updateGetDevicePreviewTask(mGridViewStartIndex, mGridViewEndIndex);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = mBaseIpcListRecyclerView.getLayoutManager();
                int startIndex = 0, endIndex = 0;
                if (layoutManager instanceof GridLayoutManager) {
                    startIndex = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    endIndex = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                mGridViewStartIndex = startIndex;
                // The stored end is first plus last minus one. For example, first 4 and last 9
                // store 12; updateGetDevicePreviewTask then raises it to at least 7 and stops at
                // the list size.
                mGridViewEndIndex = startIndex + endIndex - 1;
            }
        });

        mManagerAddIv.setOnClickListener((v) -> {
            DialogManager.showManagerPopWindow(v, mActivity, true);
        });
    }

    /**
     * 处理切换显示状态
     */
    private void handleSwitchShowState() {
        // Runs once from handlerAdapter and again whenever event 20 changes the layout mode.
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_UPDATE_SWITCH_MUL_STATE));
        handlerOpenState();
        mBaseIpcListRecyclerView.setHasFixedSize(true);

        mGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position outside the list, or a list that is still null, throws. The catch
                // returns 0 instead of crashing the layout.
                try {
                    IDeviceItem item = mCurrentCameraInfoList.get(position);
                    // Only one of the two terms can be non-zero. A camera in multi mode gives 1 +
                    // 0 = 1, in single mode 0 + 2 = 2, and any non-camera item gives 0.
                    int value1 = (item instanceof DeviceItemCamera && mbIpcShowMulState) ? 1 : 0;
                    int value2 = (item instanceof DeviceItemCamera && !mbIpcShowMulState) ? 2 : 0;
                    return value1 + value2;
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        mBaseIpcListRecyclerView.setLayoutManager(mGridManager);
        // Removing the decoration first keeps repeated calls from stacking a second copy, which
        // would double the spacing.
        mBaseIpcListRecyclerView.removeItemDecoration(mMulTypeGridItemDecoration);
        mBaseIpcListRecyclerView.addItemDecoration(mMulTypeGridItemDecoration);
        mIpcListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(BaseIPCListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 子类刷新当前界面方法
     */
    public void notifyAdapter() {
        // Unlike onlyNotifyAdapter, this reloads the data from the subclass, replaces the shared
        // list and updates the empty state.
        if (mIpcListAdapter != null) {
            List<IDeviceItem> cameraList = getCurrentListData();
            handlerData(cameraList);

            mIpcListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Repaints with the existing data and does not change mCurrentCameraInfoList. Before
     * handlerAdapter has run it does nothing.
     */
    public void onlyNotifyAdapter() {

        if (mIpcListAdapter != null) {
            mIpcListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only on cameras already in the current list. It stores the new state in DeviceManager,
     * repaints, and starts a thumbnail fetch from the camera's thumbnail URL.
     */
    private void handlerCommonCameraLister(CameraDeviceInfo cameraInfo) {
        if (findCameraItemBySrcId(cameraInfo.getSrcId()) != null) {
            DeviceManager.getInstance().updateDevice(cameraInfo);
            onlyNotifyAdapter();
            if (getPreviewMgr != null) {
                getPreviewMgr.start(cameraInfo, cameraInfo.getThumbnailURL());
            }
        }
    }

    /**
     * Linear scan returning the first item whose id equals srcId. It returns null before any list
     * has been loaded.
     */
    public IDeviceItem findCameraItemBySrcId(String srcId) {
        if (mCurrentCameraInfoList == null) {
            return null;
        }
        for (IDeviceItem item : mCurrentCameraInfoList) {
            if (item.getSrcId().equals(srcId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * The four status callbacks (online, offline, on, off) all log the status and defer to
     * handlerCommonCameraLister.
     */
    @Override
    public void onLineDevice(CameraDeviceInfo cameraInfo) {
        if (cameraInfo != null) {
            Logger.d("callback function onLineDevice mCameraInfo status is : " + cameraInfo.getDisplayStatus());
            handlerCommonCameraLister(cameraInfo);
        }
    }

    @Override
    public void offLineDevice(CameraDeviceInfo cameraInfo, boolean serviceChanged) {
        if (cameraInfo != null) {
            Logger.d("callback function offLineDevice mCameraInfo status is :" + cameraInfo.getDisplayStatus());
            handlerCommonCameraLister(cameraInfo);
        }
    }

    @Override
    public void turnOnDevice(CameraDeviceInfo cameraInfo) {
        if (cameraInfo != null) {
            Logger.d("callback function turnOnDevice mCameraInfo status is : " + cameraInfo.getDisplayStatus());
            handlerCommonCameraLister(cameraInfo);
        }
    }

    @Override
    public void turnOffDevice(CameraDeviceInfo cameraInfo) {
        if (cameraInfo != null) {
            Logger.d("callback function turnOffDevice mCameraInfo status is : " + cameraInfo.getDisplayStatus());
            handlerCommonCameraLister(cameraInfo);
        }
    }

    @Override
    public void isCameraBusy(CameraDeviceInfo cameraInfo) {
    }

    @Override
    public void addDevice(String id) {
        if (!TextUtils.isEmpty(id)) {
            final CameraDeviceInfo device = DeviceManager.getInstance().findDevice(id);
            if (device == null) {
                return;
            }
            Logger.d("callback function addDevice mCameraInfo status is : " + device.getDisplayStatus());
            // The membership check keeps a repeated add from creating a duplicate row.
            // handlerCommonCameraLister then finds the item and starts its thumbnail.
            if (findCameraItemBySrcId(id) == null) {
                mCurrentCameraInfoList.add(new DeviceItemCamera(device));
            }
            handlerCommonCameraLister(device);
        }
    }

    @Override
    public void removeDevice(String id, String store, boolean connector) {
        Logger.d("callback function removeDevice");
        if (!TextUtils.isEmpty(id)) {
            // The matched item is removed, its preview task is stopped by id, and the list is
            // repainted; store and connector are not read.
            IDeviceItem validtodelete = findCameraItemBySrcId(id);
            if (validtodelete != null) {
                mCurrentCameraInfoList.remove(validtodelete);
            }
            if (getPreviewMgr != null) {
                getPreviewMgr.stop(id);
            }
            onlyNotifyAdapter();
        }
    }

    @Override
    public void updatingStatus(CameraDeviceInfo cameraInfo, int UpdatingStatus) {
        // Only status 0 is handled. It clears the locally cached update state of all cameras,
        // repaints, and checks updates again for this one camera.
        if (UpdatingStatus == 0) {
            Logger.d("callback function updatingStatus  UpdatingStatus_Finished");
            CommIPCListManager.clear();//如果有更新，固件相应会清空所有固件的本地信息
            onlyNotifyAdapter();
            UpdateManager.checkCameraUpdate(cameraInfo.getSrcId(), mPresenter.getCheckCameraUpdateCallback());
        }
    }

    @Override
    public void updatingCamera(CameraDeviceInfo cameraInfo, XmppUpdateResponse updatingStatus) {
    }

    @Override
    public void downloadProgress(CameraDeviceInfo cameraInfo) {
        Logger.d("callback function downloadProgress");
        if (cameraInfo != null) {
            Logger.d("callback function downloadProgress mCameraInfo status is : " + cameraInfo.getDisplayStatus());
            if (findCameraItemBySrcId(cameraInfo.getSrcId()) != null) {
                onlyNotifyAdapter();
            }
        }
    }

    @Override
    public void serviceChange(CameraDeviceInfo cameraInfo) {
    }

    @Override
    public void magicZoom(CameraDeviceInfo cameraInfo) {
        Logger.d("callback function magicZoom");
        if (cameraInfo != null) {
            Logger.d("callback function magicZoom mCameraInfo status is : " + cameraInfo.getDisplayStatus());
            IDeviceItem existItem = findCameraItemBySrcId(cameraInfo.getSrcId());
            // The callback's data is not used. The camera object already held in the list is
            // passed on instead.
            if (existItem != null && existItem instanceof DeviceItemCamera) {
                handlerCommonCameraLister(((DeviceItemCamera) existItem).mCameraInfo);
            }
        }
    }

    @Override
    public void addDeviceError(JSONObject errstring) {
        Logger.d("callback function addDeviceError");
    }

    /**
     * Synchronized, so two deliveries cannot both run the NVR splice or rebuild the list at once.
     * It does nothing unless a presenter is set.
     */
    @Override
    public synchronized void
    notifyDeviceChange(List<CameraDeviceInfo> cameraInfos, DataSource dataSource) {
        Logger.d("notifyDeviceChange List<CameraInfo> cameraInfos: " + GsonUtils.toJson(cameraInfos));
        DialogUtils.hideProgressCircle();
        if (mPresenter != null) {
            mBaseIpcSrlView.setRefreshing(false);
            // In the NVR path the subclass list is not reloaded. Children fetched for the NVR are
            // inserted at the recorded index.
            if (mOnlyNVRCameraInfo != null) {
                // 如果查看仅nvr下的所有设备，并且favorite = false
                if (DeviceManager.getInstance().getDevicesByStoreId(mOnlyNVRCameraInfo.getShareId()).size() > 0 || mOnlyNVRCameraInfo.isFavorite()) {
                    // Skips the fetch when the NVR's store already has devices or the NVR is
                    // already favorite, so the children are not inserted twice.
                    return;
                }
                // Marking the NVR favorite before the request makes a later notifyDeviceChange
                // skip a second fetch for it.
                mOnlyNVRCameraInfo.setFavorite(true);
                DeviceManager.getInstance().updateDevice(mOnlyNVRCameraInfo);
                mPresenter.gbGetDeviceList(mOnlyNVRCameraInfo, new ApiService.ApiServiceCallback() {
                    @Override
                    public void onResponse(Object o) {
                        List<CameraDeviceInfo> response = (List<CameraDeviceInfo>) o;
                        List<IDeviceItem> addedDeviceItemList = new ArrayList<>();
                        for (CameraDeviceInfo cameraInfo : response) {
                            addedDeviceItemList.add(new DeviceItemCamera(cameraInfo));
                        }
                        // Inserts the children right after the recorded index. For example, index
                        // 3 with two children puts them at positions 3 and 4, shifting later rows
                        // down.
                        mCurrentCameraInfoList.addAll(mOnlyNVRCameraInfoIndex, addedDeviceItemList);
                        mIpcListAdapter.setDatas(mCurrentCameraInfoList, true);
                        mIpcListAdapter.notifyDataSetChanged();

                        updateGetDevicePreviewTask(0, 0);
                        if (getPreviewMgr != null) {
                            getPreviewMgr.restartAll();
                        }
                        mPresenter.doAllCameraUpdateCheckProcess(getCurrentListData());
                    }
                });
            } else {
                // Ordinary path: reload from the subclass, refresh the visible thumbnails, restart
                // all preview tasks, then start the update checks.
                List<IDeviceItem> cameraList = getCurrentListData();
                handlerData(cameraList);
                // 更新缩略图任务
                updateGetDevicePreviewTask(0, 0);
                // 重启所有取缩略图任务
                if (getPreviewMgr != null) {
                    getPreviewMgr.restartAll();
                }
                mPresenter.doAllCameraUpdateCheckProcess(cameraList);
                // Counts camera items whose info reports online. Three online out of five items
                // gives the header text "(3/5)".
                int onlineCount = 0;
                for (IDeviceItem item : cameraList) {
                    if (item instanceof DeviceItemCamera && ((DeviceItemCamera) item).mCameraInfo != null
                            && ((DeviceItemCamera) item).mCameraInfo.isOnline()) {
                        onlineCount++;
                    }
                }
                // Only the organization list page posts this header count.
                if (this instanceof OrgIPCListFragment) {
                    EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_HEADER_NEW, "(" + onlineCount + "/" + cameraList.size() + ")"));
                }
            }
        }
    }

    /**
     * Both message types force a logout. Any other type is ignored.
     */
    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType type, Object message, Map<String, String> extra) {

        if (type == OnCameraMessageListener.MessageType.ChangePassword) {
            // 修改密码，强制退出到登录页面
            quitToLoginPageWhenPasswordChanged();
        } else if (type == OnCameraMessageListener.MessageType.RemoveAccount) {
            // 删除账号，强制退出到登录页面
            quitToLoginPageWhenAccountRemoved();
        }
    }

    /**
     * Clears the saved password, tokens and related keys and commits them before tearing down the
     * session and managers, so a restart cannot reuse the old credentials.
     */
    private void quitToLoginPageWhenAccountRemoved() {
        Logger.i("process account removed message sent by xmpp");

        preferences.putString(".password", null);
        preferences.remove(".SmbLoginPassword");
        preferences.remove("VipNumber");
        preferences.remove("NeedSetVip");
        preferences.putString(".cloudtoken", null);
        preferences.remove(".shorttoken");

        preferences.putLong("RateTimestamp", -1);
        preferences.commit();
        Logger.i("quitToLoginPageWhenAccountRemoved editor token null");

        // Logs out and disconnects before resetting the device and user managers, then clears
        // organization config and the whole app cache.
        ASCManager.logout();
        CLXSessionConsole.disconnect();
        DeviceManager.getInstance().reset();
        MultiDeviceManager.getInstance().release();
        VirtualUserManager.getInstance().release();
        // 清空配置信息
        ARouter.getInstance().navigation(IOrganizationProvider.class).orgClear();
        // 清空所有缓存
        CacheUtils.clearAllCache(mActivity.getApplicationContext());

        // Closes every activity listening for this action, including this fragment's own, then
        // opens login with a flag telling it the account was deleted.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(".close.activities"));
        Intent exitToLoginPage = new Intent();
        exitToLoginPage.putExtra(".DeleteAccountSuccess", true);
        exitToLoginPage.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(exitToLoginPage);

        // Makes the next onResume skip its repaint while the page is being closed.
        CommIPCListViewHolderPresenter.transitToNextView = true;
    }

    /**
     * Builds a map from each camera in the chosen range to its thumbnail URL and hands it to the
     * preview manager as the full task set. Any exception, including a null manager after
     * onDestroy, is caught and only printed.
     */
    private synchronized void updateGetDevicePreviewTask(int start, int end) {
        try {
            Logger.i(String.format("updateGetDevicePreviewTask start: %s, %s", start, end));
            Map<CameraDeviceInfo, String> tasks = new HashMap<>();
            if (mIpcListAdapter != null) {
                // An end of 0 or less means "use what is on screen", so the layout manager's
                // visible range replaces both bounds.
                if (end <= 0 && mBaseIpcListRecyclerView != null) {
                    RecyclerView.LayoutManager layoutManager = mBaseIpcListRecyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        start = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        end = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    Logger.i(String.format("updateGetDevicePreviewTask gv index: %s, %s", start, end));
                }
                // The end is raised to at least 7 and the start floored at 0. A call with (0, 0)
                // and items 0..3 visible therefore covers positions 0..7, or fewer when the list
                // is shorter.
                end = end > 7 ? end : 7;
                start = start < 0 ? 0 : start;
                Logger.i(String.format("updateGetDevicePreviewTask index inited: %s, %s", start, end));
                if (mIpcListAdapter != null) {
                    // The loop stops at the adapter's data size, so an end past the list is
                    // harmless.
                    for (int i = start; i <= end && i < mIpcListAdapter.mDatas.size(); i++) {
                        IDeviceItem item = (IDeviceItem) mIpcListAdapter.getItem(i);
                        if (item instanceof DeviceItemCamera) {
                            final CameraDeviceInfo info = ((DeviceItemCamera) item).mCameraInfo;
                            // Sleep-capable cameras that are not GB devices always get a task.
                            // Other cameras get one only when online and powered on.
                            if (info.isSleepCapableModel() && !info.isGBDevice()) {
                                tasks.put(info, info.getThumbnailURL());
                            } else if (info.isOnline() && info.isPowerOn()) {
                                tasks.put(info, info.getThumbnailURL());
                            }
                        }
                    }
                }
            }
            getPreviewMgr.updateTasks(tasks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared list and the adapter data together so that position-based lookups, such
     * as the span lookup, match what is drawn.
     */
    private void
    handlerData(List<IDeviceItem> cameraList) {
        mCurrentCameraInfoList = cameraList;
        mIpcListAdapter.setDatas(cameraList, true);
        mIpcListAdapter.notifyDataSetChanged();
        // An empty list shows the subclass's no-data text and hides the refresh layout.
        showEmptyOrNetWorkState(cameraList.size() <= 0, EMPTY_LIST);
    }

    /**
     * Runs on the main thread because every case changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        switch (event.getEventType()) {
            case 50:
                handlerRefreshClick();
                break;
            case 20:
                // The event data must be a Boolean. It replaces the static layout mode before the
                // grid is rebuilt.
                mbIpcShowMulState = (Boolean) event.getData();
                handleSwitchShowState();
                break;
            case 24:
            // Both event types reload the list from the subclass.
            case 25:
                handlerData(getCurrentListData());
                break;

            default:
                break;
        }
    }

    /**
     * Loads the preferences here so the logout paths have them once the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = EncryptPreference.getInstance(context, "GeneralInfo");
    }

    /**
     * Same teardown as the account-removed path. Only the log text and the extra passed to the
     * login page differ.
     */
    private void quitToLoginPageWhenPasswordChanged() {
        Logger.i("process change password message sent by xmpp");

        preferences.putString(".password", null);
        preferences.remove(".SmbLoginPassword");
        preferences.remove("VipNumber");
        preferences.remove("NeedSetVip");
        preferences.putString(".cloudtoken", null);
        preferences.remove(".shorttoken");

        preferences.putLong("RateTimestamp", -1);
        preferences.commit();
        Logger.i("quitToLoginPageWhenPasswordChanged editor token null");

        ASCManager.logout();
        CLXSessionConsole.disconnect();
        DeviceManager.getInstance().reset();
        MultiDeviceManager.getInstance().release();
        VirtualUserManager.getInstance().release();
        // 清空配置信息
        ARouter.getInstance().navigation(IOrganizationProvider.class).orgClear();
        // 清空所有缓存
        CacheUtils.clearAllCache(mActivity.getApplicationContext());

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(".close.activities"));
        Intent exitToLoginPage = new Intent();
        // Tells the login page that the password was changed elsewhere.
        exitToLoginPage.putExtra(".passwordchanged_other", true);
        exitToLoginPage.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(exitToLoginPage);

        CommIPCListViewHolderPresenter.transitToNextView = true;
    }

    /**
     * Stops preview tasks and marks the router offline on disconnect, and does the reverse on
     * reconnect. It then passes !connected, so a reconnect hides the message text and shows the
     * list.
     */
    @Override
    public void onNetworkStatusChanged(boolean connected) {
        super.onNetworkStatusChanged(connected);
        if (!connected) {
            Logger.i("network disconnected1!!!");
            getPreviewMgr.stopAll();
            CLSessionRouter.getInstance().setNetworkStatus(false);
        } else {
            Logger.i("network reconnected1!!!");
            getPreviewMgr.restartAll();
            CLSessionRouter.getInstance().setNetworkStatus(true);
        }

        // Show empty text view when network is down
        showEmptyOrNetWorkState(!connected, NO_NETWORK_LIST);
    }

    /**
     * The same text view serves both the empty-list and the no-network state. type selects the
     * message and image, and showText selects visibility.
     */
    private void showEmptyOrNetWorkState(boolean showText, String type) {
        boolean isEmptytype = type.equals(EMPTY_LIST);
        // getString and getResources need an attached fragment, so text and image are set only
        // when added. Visibility is set either way.
        if (isAdded()) {
            mBaseIpcListEmptyTv.setText(getString(isEmptytype ? getNoDataStr() : R.string.network_connect_fail));
            Drawable d = getResources().getDrawable(isEmptytype ? R.drawable.img_empty_list : R.drawable.img_no_network);
            mBaseIpcListEmptyTv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        }
        mBaseIpcListEmptyTv.setVisibility(showText ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the refresh layout's space in the layout while the text
        // is shown.
        mBaseIpcSrlView.setVisibility(showText ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shared by sendMSGCameraUpdateCheck and the removeMessages call in onStop.
     */
    private final int MSG_CamreaUpdateCheck = 14;

    @SuppressLint("HandlerLeak")
    private Handler.Callback mHandlerCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CamreaUpdateCheck:
                    @SuppressWarnings("unchecked") ArrayList
                            showCapabilities = (ArrayList) msg.obj;
                    int visible = msg.arg1;
                    int enforce = msg.arg2;
                    break;
            }
            return true;
        }
    };

    /**
     * The callback is wrapped in a WeakHandler instead of being subclassed.
     */
    private final Handler handler = new WeakHandler(mHandlerCallBack);

    @Override
    public void
    sendMSGCameraUpdateCheck(ArrayList<String> showCapabilities, boolean visible, boolean enforce) {
        // A message is queued only when there are capabilities to show. The log and the repaint
        // happen in every case.
        if (showCapabilities.size() > 0) {
            Message msg = handler.obtainMessage(MSG_CamreaUpdateCheck, showCapabilities);
            msg.arg1 = visible ? 1 : 0;
            msg.arg2 = enforce ? 1 : 0;
            handler.sendMessage(msg);
        }
        Logger.i(String.format("check update end: show=[%s], force=[%s]", visible, enforce));
        onlyNotifyAdapter();
    }

    /**
     * Records the NVR and the insertion index used by the next notifyDeviceChange. onPause or a
     * pull-to-refresh clears the NVR.
     */
    public void
    setOnlyNvrView(CameraDeviceInfo onlyNvrView, int index) {
        this.mOnlyNVRCameraInfo = onlyNvrView;
        this.mOnlyNVRCameraInfoIndex = index;
    }

    /**
     * Source of the list for handlerData, notifyAdapter and events 24 and 25. The returned list is
     * kept and edited in place.
     */
    public abstract List<IDeviceItem> getCurrentListData();

    /**
     * 获取当前页面类型
     */
    public abstract PAGE_TYPE getCurrentPageType();

    /**
     * 获取没有设备显示的内容
     */
    public int getNoDataStr() {
        // Default empty-list message. Subclasses may return a different string resource.
        return R.string.no_device_under_node;
    }

    /**
     * 点击顶部刷新按钮
     */
    public abstract void handlerRefreshClick();

    /**
     * 当前存在页面类型
     */
    public enum PAGE_TYPE {
        /**
         * Passed to each view holder to tell the two list pages apart.
         */
        IPC_LIST, IPC_FOLLOW
    }
}

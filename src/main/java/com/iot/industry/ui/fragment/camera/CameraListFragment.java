/*
 * Hosts the live camera list screen. It builds the header and tab bar, places a child list
 * fragment in the content container and forwards the device events it receives to that child. A
 * presenter, created in onCreateView and handed back through setPresenter, does two jobs: it
 * resets the default group on each accepted device list change, and it resolves the camera named
 * by a notification intent. The startResult field links these steps. An intent flagged 1 is
 * handled once server or cache device data arrives, and the handler then writes -1 back so the
 * intent is not handled again. The screen also checks for app updates, asks before exit on back,
 * and reacts to EventBus data change events on the main thread.
 */
package com.iot.industry.ui.fragment.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceListener;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.business.update.UpdateManager;
import com.iot.industry.ui.fragment.camera.adapter.IpcOrgVpAdapter;
import com.iot.industry.ui.fragment.holder.CommIPCListViewHolderPresenter;
import com.iot.industry.ui.fragment.orgipc.OrgIPCListFragment;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.view.CommSwitchMulOrSingleView;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.bradevio.clhttpclient.api.model.SMBGetStoreListResult;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.iot.IOT;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播主界面
 *
 */

public class CameraListFragment extends BaseFragment implements NetworkManager.INetworkStatusListener, DeviceListener, CameraListContract.View {
    private RadioButton mTabNodeRb;
    private RadioButton mTabIpcRb;
    private RadioGroup mTabContainerRg;
    private ViewPager mIpcOrgListVp;
    private IpcOrgVpAdapter mIpcOrgVpAdapter;
    private TextView mDeviceNumTv;
    /**
     * Read from the GeneralInfo preferences in initView, with false when the key is absent.
     */
    private boolean mbCurrentMulState = false;
    private boolean mbCurrentShowOp = true;
    private ImageView mOrgManagerIv;
    private ImageView mScreenMulManagerIv;
    private ImageView mIpcAddIv;
    private ImageView mIpcAddTempIv;
    private ImageView mIpcManagerIv;
    private boolean onPageSelectedOnceState = false;
    private boolean mIsClickListItemLeaveState = false;
    /**
     * Start mode taken from the launching intent. A value of 1 means a notification camera is
     * still to be opened once device data arrives, and the handlers set it to -1 when done.
     */
    public int startResult = 0;
    private ThemeAlertDialog alertDialog;
    /**
     * Compared with 1 in both device count visibility checks; the count is shown only when this
     * equals 1.
     */
    private int mPageSelectedPosition;
    private TextView mHeaderTitleTv;
    private View mIpcTempLine;
    private CommSwitchMulOrSingleView mCommSwitchMulOrSingleView;
    private OrgIPCListFragment mOrgIPCListFragment;
    private View mManagerIV;
    private LinearLayout mHeaderRl;

    private boolean mIsAllowRefreshPeopleShapeEvent = false;

    private CameraListContract.Presenter mPresenter;
    /**
     * Reply type from the last notification intent handled; openPlayerUI passes it on to the
     * player.
     */
    private String isNotificationReplyType;

    public void allowRefreshPeopleShapeEvent() {
        mIsAllowRefreshPeopleShapeEvent = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView creates the presenter, so it passes true. With true, only
        // the URL branch can run, and the method returns before it touches mPresenter.
        handlerCheckNotify(mActivity.getIntent(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_org_layout, container, false);
        // The presenter registers itself through setPresenter in its constructor, and mPresenter
        // is the only reference to it. This must run before any code that calls the presenter.
        new CameraListPresenter(this);
        initView(view, savedInstanceState);
        return view;
    }


    private void initView(View view, Bundle savedInstanceState) {
        mTabNodeRb = view.findViewById(R.id.tab_node_rb);
        mTabIpcRb = view.findViewById(R.id.tab_ipc_rb);
        mTabContainerRg = view.findViewById(R.id.tab_container_rg);
        mHeaderTitleTv = (TextView) view.findViewById(R.id.header_title_tv);
        mIpcOrgListVp = view.findViewById(R.id.ipc_org_list_vp);
        mDeviceNumTv = (TextView) view.findViewById(R.id.txt_num_tv);
        mOrgManagerIv = (ImageView) view.findViewById(R.id.org_manager_iv);
        mIpcAddTempIv = (ImageView) view.findViewById(R.id.ipc_add_temp_iv);
        mIpcTempLine = view.findViewById(R.id.ipc_temp_line);
        mScreenMulManagerIv = (ImageView) view.findViewById(R.id.screen_mul_manager_iv);
        mIpcAddIv = (ImageView) view.findViewById(R.id.ipc_add_iv);
        mIpcManagerIv = (ImageView) view.findViewById(R.id.ipc_manager_iv);
        mCommSwitchMulOrSingleView = (CommSwitchMulOrSingleView) view.findViewById(R.id.comm_switch_mul_or_single_view);

        mManagerIV = view.findViewById(R.id.manger_iv);
        mHeaderRl = (LinearLayout) view.findViewById(R.id.header_ll);
        mbCurrentMulState = EncryptPreference.getInstance(mActivity, "GeneralInfo").getBoolean(".ipc_show_mul_state", false);

        // The header shows the store name and the total device count; for example, store S with 12
        // devices gives "S (12)". onNewIntent redraws it the same way, and event 51 replaces it.
        mHeaderTitleTv.setText(String.format("%s (%s)", VirtualUserManager.getInstance().getStoreName(), VirtualUserManager.getInstance().getAllDeviceNum()));
        if (mActivity.getIntent() != null) {
            // A missing extra yields 0. A value of 1 makes notifyDeviceChange open the notified
            // camera later.
            startResult = mActivity.getIntent().getIntExtra(".startresult", 0);
        }
        // Creates the child list before handlerClick wires the buttons and before any device
        // callback forwards to the child.
        handlerViewFragment(savedInstanceState);
        handlerClick();
        checkNewAppVersion();

    }

    /**
     * 构建fragment
     *
     * @param savedInstanceState
     */
    private void handlerViewFragment(Bundle savedInstanceState) {
        // A new child fragment replaces the container on every view creation; the device callbacks
        // below forward to it.
        mOrgIPCListFragment = new OrgIPCListFragment();
        // Uses the activity's fragment manager, not the child manager, so content_fl is looked up
        // in the activity's view hierarchy.
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_fl, mOrgIPCListFragment);
        mFragmentTransaction.commit();
    }

    /**
     * 检查更新
     */
    private void checkNewAppVersion() {
        // The check is skipped when the SDK is not initialised, the activity is finishing, an
        // update dialog is already up or a download is running, so repeated view creation does not
        // stack dialogs.
        if (mActivity != null && IOT.isInited() && !mActivity.isFinishing() && !UpdateManager.isUpdateDialogShown()
                && !UpdateManager.isDownloading) {
            // Clears any earlier result before the request; it is set again only when the server
            // reports a nonzero update type.
            UpdateManager.setmUpdateInfo(null);
            UpdateManager.checkAppUpdate(SystemUtils.getVesionName(getActivity()), null, new CLCallback<EsdCheckCompatibilityRet>() {
                @Override
                public void onResponse(EsdCheckCompatibilityRet ret) {
                    // The response may arrive after the screen has gone, in which case nothing is
                    // shown.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    // A null result or a failflag other than 0 is ignored.
                    if (ret != null && ret.getFailflag() == 0) {
                        Logger.i("result.url =" + ret.getUrl() + " version =" + ret.getVersion() + " updateType =" + ret.getUpdatetype()
                                + " urlType =" + ret.getUrltype());
                        // Update type 0 means no action; any other value is stored in
                        // UpdateManager first.
                        if (ret.getUpdatetype() != 0) {
                            UpdateManager.setmUpdateInfo(ret);
                            // Cases: url type 2 with update type 2 stores the result but shows no
                            // dialog. Update type 1 broadcasts .ClientAvailable locally and shows
                            // the dialog with false as the last argument. Update type 2 with
                            // another url type shows it with true. Other nonzero types are only
                            // stored.
                            if (ret.getUrltype() == 2 && ret.getUpdatetype() == 2) {
                                // no dialog for this url type and update type
                            } else if (ret.getUpdatetype() == 1) {
                                Intent intent = new Intent(".ClientAvailable");
                                LocalBroadcastManager.getInstance((getActivity())).sendBroadcast(intent);
                                UpdateManager.showUpdateAppDialog(getActivity(), ret.getVersion(), ret.getUrl(),
                                        ret.getUrltype(), ret.getChecksum(), ret.getClientDesc(), false);
                            } else if (ret.getUpdatetype() == 2) {
                                UpdateManager.showUpdateAppDialog(getActivity(), ret.getVersion(), ret.getUrl(),
                                        ret.getUrltype(), ret.getChecksum(), ret.getClientDesc(), true);
                            }
                        }
                    }
                }
            });
        }
    }

    private void handlerClick() {
        // clicks on this view are consumed without action
        mIpcAddTempIv.setOnClickListener(view -> {});
        // The node tab sets the parent from the store list that the organization provider
        // (obtained through ARouter) returns for the current level. It then shows page 0 and shows
        // the switch view.
        mTabNodeRb.setOnClickListener(view -> {
            MultiDeviceManager.getInstance().setParentMac(ARouter.getInstance().navigation(IOrganizationProvider.class).getStoreList(MultiDeviceManager.getInstance().getParentCurrentLevel()));
            mIpcOrgListVp.setCurrentItem(0);
            mCommSwitchMulOrSingleView.setShowSwitch(true);
        });
        // The IPC tab shows page 1 and hides the switch, so the two tabs keep the switch in step
        // with the page.
        mTabIpcRb.setOnClickListener(view -> {
            mIpcOrgListVp.setCurrentItem(1);
            mCommSwitchMulOrSingleView.setShowSwitch(false);
        });
        // Organization management and device adding both need the network; when offline they stop
        // with a toast.
        mOrgManagerIv.setOnClickListener(view -> {
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(mActivity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                return;
            }
            JumpUtils.jumpToOrgManagerPage(mActivity);
        });
        mScreenMulManagerIv.setOnClickListener(view -> JumpUtils.JumpToMulPlayerPage(mContext));
        // clicks on this view are consumed without action
        mIpcManagerIv.setOnClickListener(view -> {});
        mIpcAddIv.setOnClickListener(view -> {
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(mActivity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                return;
            }
            mActivity.startActivity(JumpUtils.createAddDeviceIntent(mActivity, "addModeList"));
        });
        mManagerIV.setOnClickListener(view -> DialogManager.showManagerPopWindow(view, mActivity, false));
    }

    private void handlerOpenState() {
        mCommSwitchMulOrSingleView.handlerOpenState();
    }

    @Override
    public void onLineDevice(CameraDeviceInfo devInfo) {
        // A camera's report may run before the pager adds this page (DeviceManager holds the
        // state the list loads), so it is dropped then, as in notifyDeviceChange.
        if (isAdded()) {
            mOrgIPCListFragment.onLineDevice(devInfo);
        }
    }

    /**
     * Guarded like onLineDevice; the callbacks below forward to the child without the isAdded
     * check.
     */
    @Override
    public void offLineDevice(CameraDeviceInfo devInfo, boolean forceOffline) {
        if (isAdded()) {
            mOrgIPCListFragment.offLineDevice(devInfo, forceOffline);
        }
    }

    @Override
    public void turnOnDevice(CameraDeviceInfo devInfo) {
        mOrgIPCListFragment.turnOnDevice(devInfo);
    }

    @Override
    public void turnOffDevice(CameraDeviceInfo devInfo) {
        mOrgIPCListFragment.turnOffDevice(devInfo);
    }

    /**
     * 设备列表添加设备
     *
     * @param srcID
     */
    @Override
    public void addDevice(String srcID) {
        mOrgIPCListFragment.addDevice(srcID);
    }

    @Override
    public void removeDevice(String srcID, String devCate, boolean retDB) {
        mOrgIPCListFragment.removeDevice(srcID, devCate, retDB);
    }

    @Override
    public void serviceChange(CameraDeviceInfo camera) {
        mOrgIPCListFragment.serviceChange(camera);
    }

    @Override
    public void updatingCamera(CameraDeviceInfo camera, XmppUpdateResponse updrsp) {
        mOrgIPCListFragment.updatingCamera(camera, updrsp);
    }

    @Override
    public void updatingStatus(CameraDeviceInfo camera, int updStatus) {
        mOrgIPCListFragment.updatingStatus(camera, updStatus);
    }

    @Override
    public void downloadProgress(CameraDeviceInfo camera) {
        mOrgIPCListFragment.downloadProgress(camera);
    }

    @Override
    public void magicZoom(CameraDeviceInfo camera) {
        mOrgIPCListFragment.magicZoom(camera);
    }

    @Override
    public void isCameraBusy(CameraDeviceInfo camDevInfo) {
        mOrgIPCListFragment.isCameraBusy(camDevInfo);
    }

    @Override
    public void addDeviceError(JSONObject retObj) {
        mOrgIPCListFragment.addDeviceError(retObj);
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> devInfoList, DataSource dataSource) {
        // Lists are ignored while offline or while the fragment is not attached.
        if (!NetworkManager.isNetworkConnected() || !isAdded()) {
            return;
        }
        mOrgIPCListFragment.notifyDeviceChange(devInfoList, dataSource);
        // Each accepted list change writes "-1" as the default group id through the presenter.
        mPresenter.smbGetDefaultGroupId();
        // A pending notification (startResult 1) is handled only on server or cache data. Once the
        // presenter's callback runs, startResult becomes -1 and later lists skip this block.
        if (startResult == 1 && (dataSource == DataSource.SERVER || dataSource == DataSource.CACHE)) {
            if (getActivity() == null || getActivity().getIntent() == null) {
                return;
            }
            // Passes false so the camera lookup runs, not only the URL check.
            handlerCheckNotify(mActivity.getIntent(), false);
        }
    }

    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType msgType, Object cameraContext, Map<String, String> param) {
        mOrgIPCListFragment.onCameraMessage(msgType, cameraContext, param);
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // The count view is visible only when connected and mPageSelectedPosition is 1; otherwise
        // INVISIBLE keeps its layout space.
        mDeviceNumTv.setVisibility(connected && mPageSelectedPosition == 1 ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void setPresenter(CameraListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Activity getCurrentActivity() {
        return mActivity;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHeaderTitleTv.setText(String.format("%s (%s)", VirtualUserManager.getInstance().getStoreName(), VirtualUserManager.getInstance().getAllDeviceNum()));
        // Each new intent replaces startResult, and only 1 triggers handling at once. Any other
        // value cancels a pending lookup, and a message URL in such an intent is not opened here.
        startResult = intent.getIntExtra(".startresult", 0);
        if (startResult == 1) {
            handlerCheckNotify(intent, false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the notification flags and clears LiveViewDeviceID, which openPlayerUI and
        // openPlayerWakeup set before starting the player.
        AppSetting.RecvNotification = false;
        AppSetting.DisplayNotification = true;
        AppSetting.LiveViewDeviceID = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With USE_TK_DOOR_BELL set, back is not consumed, so the caller's default handling runs.
        if (AppSetting.USE_TK_DOOR_BELL) return false;
        // Back is consumed and replaced by a confirmation dialog; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            comfirmExit();
            return true;
        }

        return false;
    }

    private void comfirmExit() {
        // No dialog is built for a missing or finishing activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Confirm dismisses the dialog and exits; cancel only dismisses it.
        alertDialog = UIApiUtils.createAlertBuilder(mActivity)
                .setTitle(getResources().getString(R.string.common_careful))
                .setMessage(getResources().getString(R.string.homepage_confirm_exit_ed))
                .setPositiveButton(getResources().getString(R.string.homepage_exit_ed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        procExit();
                    }
                }).setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    private void procExit() {
        // Logs out first, then resets the device manager, then closes the activity.
        ASCManager.logout();
        DeviceManager.getInstance().reset();
        mActivity.finish();
    }


    /**
     * Runs on the main thread, so the handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        switch (event.getEventType()) {
            // Type 51 carries a String that is appended to the store name after a store list
            // check.
            case 51:
                handlerHeaderContentUpdate((String) event.getData());
                break;
            case 24:
                mIpcOrgListVp.setCurrentItem(1);
                break;
            // Type 21 carries a List; only its size is used, for the count view.
            case 21:
                List list = (List) event.getData();
                handlerDeviceNumState(list.size());
                break;
            case 34:
                handlerOpenState();
                break;
            default:
                break;
        }
    }

    private void handlerDeviceNumState(int size) {
        // The text is set even when the view stays hidden; for example, size 0 gives "0" with
        // INVISIBLE.
        mDeviceNumTv.setVisibility(size > 0 && mPageSelectedPosition == 1 ? View.VISIBLE : View.INVISIBLE);
        mDeviceNumTv.setText(String.valueOf(size));
    }


    /**
     * isUrlJump true limits the method to the URL branch; false continues to the camera lookup.
     */
    private void handlerCheckNotify(final Intent intent, boolean isUrlJump) {
        Logger.d("handlerCheckNotify checkUrlOnly: " + isUrlJump + ", intent: " + intent);

        if (intent == null) {
            return;
        }

        String ringCallType = intent.getStringExtra(".UpnsRingCallType");
        String url = intent.getStringExtra("COMMON_MSG_URL");
        // Stored before the URL check, so the reply type is kept even when a URL is opened.
        isNotificationReplyType = intent.getStringExtra("common_notification_reply_type");
        // A message URL wins over a camera: it opens the H5 page in a new task and returns.
        if (!TextUtils.isEmpty(url)) {
            // Marks the intent handled and clears its URL, so later passes over the same intent
            // take neither this branch nor the startResult == 1 path.
            startResult = -1;
            intent.putExtra(".startresult", startResult);
            intent.putExtra("COMMON_MSG_URL", "");
            final Intent h5regIntent = new Intent(mActivity, BaseH5Activity.class);
            h5regIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The post data is generated from an empty JSON object.
            String msgejson = CLH5Protocol.generatePostDataDefault(new JSONObject());
            h5regIntent.putExtra(".showLoginFragmentAfterAds", true);
            h5regIntent.putExtra("..url", url);
            h5regIntent.putExtra("..WebViewPostData", msgejson);
            startActivity(h5regIntent);
            return;
        }

        if (isUrlJump) return;

        final String srcId = intent.getStringExtra(".src");
        // A missing .EventStartTime yields -1L, which is passed on to the player unchanged.
        final long eventStartTime = intent.getLongExtra(".EventStartTime", -1L);
        // For an empty srcId the presenter never calls back, so no player opens and startResult
        // keeps its value.
        mPresenter.getCameraInfoByNotify(srcId, device -> handlerCameraInfoExit(intent, ringCallType, eventStartTime, device));
    }

    /**
     * Callback target for the lookup. o is the camera the presenter resolved, which can be the
     * locally found one when the server returns no device.
     */
    private void handlerCameraInfoExit(Intent intent, String ringCallType, long eventStartTime, Object o) {
        CameraDeviceInfo camera = (CameraDeviceInfo) o;
        // Marks the notification handled even when camera is null and no player starts.
        startResult = -1;
        intent.putExtra(".startresult", startResult);
        // The call type "cam_call" opens the player in wakeup mode. Any other value, null
        // included, opens the normal player at the event time.
        if ("cam_call".equals(ringCallType)) {
            openPlayerWakeup(camera);
        } else {
            openPlayerUI(camera, eventStartTime);
        }
        CommIPCListViewHolderPresenter.transitToNextView = true;
    }

    private void openPlayerUI(CameraDeviceInfo camera, long eventStartTime) {
        // Returns early on a missing activity or camera, skipping LiveViewDeviceID and
        // transitToNextView.
        if (mActivity == null || camera == null) {
            return;
        }

        AppSetting.LiveViewDeviceID = camera.getSrcId();
        Intent intent = new Intent();
        intent.putExtra(".src", camera.getSrcId());
        intent.putExtra(".EventStartTime", eventStartTime);
        intent.putExtra(".startresult", 1);
        intent.putExtra("common_notification_reply_type", isNotificationReplyType);
        intent.setClass(mActivity, NHERefactorPlayerActivity.class);
        mActivity.startActivity(intent);
        CommIPCListViewHolderPresenter.transitToNextView = true;
    }

    private void openPlayerWakeup(CameraDeviceInfo camera) {
        if (mActivity == null || camera == null) {
            return;
        }

        AppSetting.LiveViewDeviceID = camera.getSrcId();
        Intent intent = new Intent();
        intent.putExtra(".src", camera.getSrcId());
        // Wakeup mode passes the device name and the restart and wakeup flags instead of the event
        // time and reply type.
        intent.putExtra(".devicename", camera.getName());
        intent.putExtra(".RestartActicity", true);
        intent.putExtra(".OpenDoorbellWakeup", true);
        intent.setClass(mActivity, NHERefactorPlayerActivity.class);
        mActivity.startActivity(intent);
        CommIPCListViewHolderPresenter.transitToNextView = true;
    }

    /**
     * 设置头部
     *
     * @param deviceNum
     */
    private void handlerHeaderContentUpdate(String deviceNum) {
        // The store id is read once and compared with each returned store; the title changes only
        // when the list contains it.
        String mStoreId = VirtualUserManager.getInstance().getStoreId();
        ApiService.getInstance().gbGetStoreList(mStoreId, new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object obj) {
                SMBGetStoreListResult result = (SMBGetStoreListResult) obj;
                if (result != null && result.getData() != null) {
                    List<SMBStoreInfo> list = result.getData();
                    for (SMBStoreInfo info : list) {
                        if (info.getStoreId().equals(mStoreId)) {
                            // The format here is name, a space, then the count, unlike "name
                            // (count)" in initView and onNewIntent. A repeated match only sets the
                            // same text again.
                            mHeaderTitleTv.setText(VirtualUserManager.getInstance().getStoreName() + " " + deviceNum);
                        }
                    }
                }
            }
        });
    }

}

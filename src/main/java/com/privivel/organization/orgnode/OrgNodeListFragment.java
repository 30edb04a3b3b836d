/*
 * Shows one level of the organization tree as a list of device nodes and lets the user go down
 * into a node and back up. Tapping a node fetches its children from the server, merges them into
 * the shared DeviceManager, and then either opens the device page or lists the child nodes and
 * records the new depth. The level counter, the mCameraInfos cache and the adapter rows move
 * together: each step changes level, reads that level's key from OrgNodeListManager, and sets both
 * the cache and the adapter. When DeviceManager calls notifyDeviceChange, the list for the current
 * level is reloaded. Pull-to-refresh asks the server for a reload.
 */
package com.privivel.organization.orgnode;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.privivel.organization.R;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.widget.rv.RecyclerViewAdapter;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceListener;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrgNodeListFragment extends BaseFragment implements OrgNodeListContract.View, DeviceListener {
    /**
     * Keys passed to showEmptyOrNetWorkState to choose between the empty-list and no-network text
     * and image; they are compared with equals.
     */
    private static final String NO_NETWORK_LIST = "NO_NETWORK_LIST";
    private static final String EMPTY_LIST = "EMPTY_LIST";
    private TextView mBackTopLevelTv;
    private RecyclerView mNodeListRecyclerView;
    private TextView mNodeListEmptyTv;
    private SwipeRefreshLayout mNodeSrlView;
    private RelativeLayout mTopTipContainerRl;
    private OrgNodeListContract.Presenter mPresenter;
    private RecyclerViewAdapter mNodeListAdapter;
    //记录缓存的数据
    private List<CameraDeviceInfo> mCameraInfos;
    /**
     * Current depth in the tree, 0 at the top. It indexes OrgNodeListManager's per-level keys and
     * is copied to MultiDeviceManager as the parent current level.
     */
    private int level = 0;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_org_node_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        mBackTopLevelTv = view.findViewById(R.id.back_top_level_tv);
        mNodeListRecyclerView = view.findViewById(R.id.node_list_rv);
        mNodeListEmptyTv = view.findViewById(R.id.node_list_empty_tv);
        mNodeSrlView = view.findViewById(R.id.node_srl_view);
        mTopTipContainerRl = view.findViewById(R.id.top_tip_container_rl);
        // The presenter calls setPresenter from its constructor, so mPresenter is set once this
        // line returns.
        new OrgNodeListPresenter(this);
        // handlerAdapter must run before handlerClick, because handlerClick attaches the item
        // listener to the adapter that handlerAdapter creates.
        handlerAdapter();
        handlerClick();
    }

    private void handlerClick() {
        mNodeListAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<CameraDeviceInfo>() {

            @Override
            public void onItemClick(View itemView, int position, CameraDeviceInfo data) {
                // Ignores taps until a list has been cached, because the tapped node is read from
                // mCameraInfos by position rather than taken from the data argument.
                if (mCameraInfos != null && mCameraInfos.size() > 0) {
                    // When offline, it only shows a toast, so no request starts and no progress
                    // dialog opens.
                    if (!NetworkManager.isNetworkConnected()) {
                        UIApiUtils.showNewStyleToast(mActivity, getString(R.string.network_connect_fail),
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    final CameraDeviceInfo cameraInfo = mCameraInfos.get(position);
                    // The progress circle is hidden only inside the callbacks below, both on an
                    // empty response and after the device refresh.
                    DialogUtils.showProgressCircle(mActivity);
                    // Requests the tapped node's children using the current store id together with
                    // the node's owner id and share id.
                    ApiService.getInstance().gbGetDeviceList(VirtualUserManager.getInstance().getStoreId(),
                            cameraInfo.getOwnerId(), cameraInfo.getShareId(), new ApiService.ApiServiceCallback() {
                                @Override
                                public void onResponse(Object result) {
                                    GBGetDeviceListResult deviceListResult = (GBGetDeviceListResult) result;
                                    // A null result or missing data only closes the progress
                                    // dialog; the level, cache and rows stay as they were.
                                    if (deviceListResult != null && deviceListResult.getData() != null) {
                                        List<CameraDeviceInfo> cameraDeviceInfoList = new ArrayList<>();
                                        List<String> oldCrids = new ArrayList<>();
                                        for (GBGetDeviceListResult.GBDeviceInfo deviceInfo : deviceListResult.getData()) {
                                            // An entry without a device id takes its channel id,
                                            // so every converted device has an id.
                                            if (TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                                                deviceInfo.setDeviceId(deviceInfo.getChannelId());
                                            }
                                            CameraDeviceInfo cameraDeviceInfo = CameraDeviceInfo
                                                    .fromGbDeviceInfo(deviceInfo);
                                            // Each child stores the tapped node's share id in its
                                            // IP address field.
                                            cameraDeviceInfo.setIpAddress(cameraInfo.getShareId());
                                            cameraDeviceInfoList.add(cameraDeviceInfo);
                                            //网关下有普通设备，则将普通设备的ID插入oldCrids
                                            if (deviceInfo.getType() == 0 && !cameraDeviceInfo.isGBDevice()) {
                                                oldCrids.add(deviceInfo.getDeviceId());
                                            }
                                        }
                                        // The share id serves as both the channel id and the
                                        // parent mac, and the owner id serves as the entry id.
                                        MultiDeviceManager.getInstance().setChannelId(cameraInfo.getShareId());
                                        MultiDeviceManager.getInstance().setEntryId(cameraInfo.getOwnerId());
                                        MultiDeviceManager.getInstance().setParentMac(cameraInfo.getShareId());
                                        // Merges the fetched children into DeviceManager. The
                                        // callback then decides from the merged data whether the
                                        // tapped node has child nodes of its own.
                                        DeviceManager.getInstance().dispatchRefresh(
                                                VirtualUserManager.getInstance().getRealUserToken(), oldCrids,
                                                cameraDeviceInfoList, new DeviceManager.RefreshCallback() {

                                                    @Override
                                                    public void OnRefreshDeviceList(List<CameraDeviceInfo> list) {
                                                        // updateDevices runs before getDevicesByGroup so
                                                        // that the lookup sees the children just fetched.
                                                        DeviceManager.getInstance().updateDevices(list);
                                                        List<CameraDeviceInfo> listCameraDeviceInfo = DeviceManager
                                                                .getInstance()
                                                                .getDevicesByGroup(cameraInfo.getShareId());
                                                        // When nothing is grouped under the node, the level
                                                        // still advances and the node becomes the refresh
                                                        // context. Two events then pass this organization's
                                                        // device list and open its device page, while this
                                                        // list stays unchanged.
                                                        if (listCameraDeviceInfo.size() <= 0) {
                                                            MultiDeviceManager.getInstance().setParentCurrentLevel(
                                                                    ++level);
                                                            // 网关下没有子账户
                                                            MultiDeviceManager.getInstance()
                                                                    .addRefreshDeviceModel(cameraInfo.getOwnerId(),
                                                                            cameraInfo.getShareId(),
                                                                            cameraInfo.getShareId());
                                                            // The event carries the devices whose store id
                                                            // equals the node's share id, as looked up by the
                                                            // presenter.
                                                            org.greenrobot.eventbus.EventBus.getDefault()
                                                                    .post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_SELECT_ORG_DEVICE_NUM, mPresenter
                                                                            .gbGetCurrentOrgDeviceList(cameraInfo
                                                                                    .getShareId())));
                                                            org.greenrobot.eventbus.EventBus.getDefault()
                                                                    .post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_SELECT_ORG_IPC_PAGE));
                                                        } else {
                                                            // 网关下仍然有子用户
                                                            OrgNodeListManager.getInstance().addChildStoreList(
                                                                    ++level, cameraInfo.getShareId());
                                                            // The key for the new level was stored just above
                                                            // using the pre-incremented level. For example, a
                                                            // tap at level 0 stores the share id at 1, and level
                                                            // is 1 here as well.
                                                            MultiDeviceManager.getInstance().setParentCurrentLevel(
                                                                    level);
                                                            MultiDeviceManager.getInstance()
                                                                    .addRefreshDeviceModel(cameraInfo.getOwnerId(),
                                                                            cameraInfo.getShareId(),
                                                                            cameraInfo.getShareId());
                                                            // Reads back the key just stored, so this yields the
                                                            // devices grouped under the tapped node's share id.
                                                            List<CameraDeviceInfo> cameraDeviceInfoList = DeviceManager
                                                                    .getInstance().getDevicesByGroup
                                                                    (OrgNodeListManager.getInstance().getStoreList
                                                                            (level));
                                                            // The cache takes the devices of the new level that
                                                            // the adapter shows; a later click indexes
                                                            // mCameraInfos by position.
                                                            mCameraInfos = cameraDeviceInfoList;
                                                            mNodeListAdapter.setDatas(cameraDeviceInfoList, true);
                                                            // After going down at least one level, the back
                                                            // control is shown.
                                                            mBackTopLevelTv.setVisibility(View.VISIBLE);
                                                            // Posts an event of type 21 carrying the devices
                                                            // whose store id equals the new level's key,
                                                            // followed by an update event for the device page.
                                                            org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent
                                                                    (21,
                                                                            mPresenter.gbGetCurrentOrgDeviceList(
                                                                                    OrgNodeListManager
                                                                                            .getInstance()
                                                                                            .getStoreList
                                                                                                    (level))));
                                                            org.greenrobot.eventbus.EventBus.getDefault()
                                                                    .post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_UPDATE_ORG_IPC_PAGE));
                                                        }
                                                        // Closes the progress dialog for both branches once
                                                        // the refresh callback has run.
                                                        DialogUtils.hideProgressCircle();
                                                    }
                                                });
                                    } else {
                                        DialogUtils.hideProgressCircle();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position, CameraDeviceInfo data) {
            }
        });

        // Going back steps one level up. level is decremented before it is used, then that level's
        // key and its grouped devices are read. For example, at level 2 the list shows the devices
        // grouped under the key stored for level 1.
        mBackTopLevelTv.setOnClickListener(v -> {
            List<CameraDeviceInfo> cameraDeviceInfoList = DeviceManager.getInstance()
                    .getDevicesByGroup(OrgNodeListManager.getInstance().getStoreList(--level));
            MultiDeviceManager.getInstance().setParentCurrentLevel(level);
            mCameraInfos = cameraDeviceInfoList;
            mNodeListAdapter.setDatas(mCameraInfos, true);
            // Back at the top, the control is hidden again and MultiDeviceManager.release is
            // called.
            if (level == 0) {
                mBackTopLevelTv.setVisibility(View.INVISIBLE);
                MultiDeviceManager.getInstance().release();
            }
        });
        mNodeSrlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // An offline pull stops the spinner at once and sends nothing.
                if (NetworkManager.isNetworkConnected() == false) {
                    UIApiUtils.showNewStyleToast(mActivity, getString(R.string.network_connect_fail),
                            Toast.LENGTH_SHORT);
                    mNodeSrlView.setRefreshing(false);
                    return;
                }
                mNodeSrlView.setRefreshing(true);
                // Asks for a server-side reload for the current refresh model. The spinner is
                // stopped later, in notifyDeviceChange.
                DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER,
                        VirtualUserManager.getInstance().getRealUserToken(), VirtualUserManager.getInstance()
                                .getStoreId(), MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel()
                                .getEntryId(),
                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                        MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                        Long.parseLong("0"));
            }
        });
    }

    private void handlerAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNodeListRecyclerView.setLayoutManager(layoutManager);
        // OrgNodeListViewHolder builds and binds every row of this adapter.
        mNodeListAdapter = new RecyclerViewAdapter(mActivity, new OrgNodeListViewHolder(mActivity));
        mNodeListRecyclerView.setAdapter(mNodeListAdapter);
    }

    @Override
    public void setPresenter(OrgNodeListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> list, DataSource dataSource) {
        // Does nothing until the presenter has registered. Otherwise it ends any pull-to-refresh
        // spinner and reloads the devices grouped under the current level's key.
        if (mPresenter != null) {
            mNodeSrlView.setRefreshing(false);
            // The cache and the adapter receive the same list, so the positions reported by taps
            // line up with the cache.
            mCameraInfos = mPresenter.gbGetDeviceListWithChild(OrgNodeListManager.getInstance().getStoreList(level));
            handlerData(mCameraInfos);
        }
    }

    private void handlerData(List<CameraDeviceInfo> cameraInfos) {
        // Traced for an empty list: the tip bar first goes GONE, then showEmptyOrNetWorkState sets
        // it INVISIBLE and shows the empty text. For a non-empty list, it ends up VISIBLE and the
        // text is hidden.
        boolean isEmptyList = cameraInfos.size() > 0 ? false : true;
        mTopTipContainerRl.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
        mNodeListAdapter.setDatas(cameraInfos, true);
        showEmptyOrNetWorkState(isEmptyList, EMPTY_LIST);
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {
        super.onNetworkStatusChanged(isConnected);
        // Going offline shows the no-network placeholder. Reconnecting hides the placeholder and
        // shows the list again, whatever the list holds.
        showEmptyOrNetWorkState(!isConnected, NO_NETWORK_LIST);
    }

    private void showEmptyOrNetWorkState(boolean isShow, String emptyOrNetWork) {
        // Any key other than EMPTY_LIST selects the no-network text and image.
        boolean isEmptyList = emptyOrNetWork.equals(EMPTY_LIST);
        // Text and image are set only while the fragment is added, because getString and
        // getResources need a host. The visibility changes below run in every case.
        if (isAdded()) {
            mNodeListEmptyTv.setText(getString(isEmptyList ? R.string.no_organization_under_node : R.string
                    .network_connect_fail));
            Drawable drawable = getResources().getDrawable(isEmptyList ? R.drawable.img_empty_list : R.drawable
                    .img_no_network);
            mNodeListEmptyTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        mNodeListEmptyTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mNodeSrlView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        mTopTipContainerRl.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Of the DeviceListener callbacks, only notifyDeviceChange does any work here; this one and
     * those below it are empty.
     */
    @Override
    public void addDevice(String devid) {

    }

    @Override
    public void addDeviceError(JSONObject error) {

    }

    @Override
    public void removeDevice(String devid, String devCrid, boolean result) {

    }

    @Override
    public void isCameraBusy(CameraDeviceInfo cinfo) {

    }

    @Override
    public void turnOnDevice(CameraDeviceInfo cinfo) {

    }

    @Override
    public void turnOffDevice(CameraDeviceInfo cinfo) {

    }

    @Override
    public void updatingCamera(CameraDeviceInfo cinfo, XmppUpdateResponse obj) {

    }

    @Override
    public void updatingStatus(CameraDeviceInfo cinfo, int status) {

    }

    @Override
    public void downloadProgress(CameraDeviceInfo cinfo) {

    }

    @Override
    public void serviceChange(CameraDeviceInfo cinfo) {

    }

    @Override
    public void offLineDevice(CameraDeviceInfo cinfo, boolean isOnLine) {

    }

    @Override
    public void onLineDevice(CameraDeviceInfo cinfo) {

    }

    @Override
    public void magicZoom(CameraDeviceInfo cinfo) {

    }

    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType type, Object obj, Map<String, String> params) {

    }
}

/*
 * Presents the event messages of one camera at a time, sitting between a view and a model that
 * reports results back through IEventDataListener. Cameras are read from DeviceManager and sorted
 * by CameraListOrderManager into sortedCameraInfos, with sortedName kept index-aligned for the
 * view's device popup. The selected camera is held in mCameraInfo and currentPosition, and
 * eventType is the active filter. Event requests pass 0 to refresh and 1 to load more.
 * initTargetDeviceEvent has to fill the sorted list before any index-based call, and the list
 * field keeps a device-list snapshot used to spot changes.
 */
package com.iot.industry.ui.fragment.message;

import com.privivel.delegate.network.NetworkManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.business.manager.order.CameraListOrderManager;
import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter implements NetworkManager.INetworkStatusListener, MessageContract.IEventDataListener, MessageContract.Presenter {

    /**
     * View this presenter drives; it is given this presenter in the constructor.
     */
    private MessageContract.View mView;
    private MessageContract.Model mModel;
    private CameraDeviceInfo mCameraInfo;
    private List<CameraDeviceInfo> sortedCameraInfos = new ArrayList<>();
    private List<String> sortedName = new ArrayList<>();
    private EventType eventType;
    private boolean bFromPlayer;
    /**
     * Snapshot of the last device list seen, compared in notifyDataChanged to tell a membership
     * change from a plain update.
     */
    private ArrayList<CameraDeviceInfo> list = new ArrayList<>();
    /**
     * Index into sortedCameraInfos of the selected camera, reused when names are refreshed.
     */
    private int currentPosition;

    /**
     * Wires itself as presenter of the view, event listener of the model and network listener, and
     * starts with the EVENT_ALL filter.
     */
    MessagePresenter(MessageContract.View messageView, MessageContract.Model messageModel, boolean fromPlayer) {
        this.mView = messageView;
        mView.setPresenter(this);
        this.mModel = messageModel;
        this.mModel.setEventDataListener(this);
        this.bFromPlayer = fromPlayer;
        eventType = EventType.EVENT_ALL;
        NetworkManager.addListener(this);
    }

    @Override
    public void start() {
        final List<CameraDeviceInfo> cameraDeviceInfoList = DeviceManager.getInstance().getNonPrivateDevices();
        final int size = cameraDeviceInfoList.size();
        if (size == 0) {
            mView.showEmptyDeviceView();
        }
    }

    @Override
    public void initTargetDeviceEvent(int index) {
        // Requires index to be within the sorted list when it is non-empty, since get(index) below
        // is not range-checked.
        List<CameraDeviceInfo> cameraInfos = CameraListOrderManager.getInstance().sortCameraList(DeviceManager.getInstance().getDeviceList2());

        filterOwnCameraList(cameraInfos);
        if (sortedCameraInfos.size() == 0) {
            mView.showEmptyDeviceView();
        } else {
            // 加载第index个相机
            mCameraInfo = sortedCameraInfos.get(index);
            if (!NetworkManager.isNetworkConnected()) {
                mView.showNoNetWorkView();
            }
            mView.hideEmptyDeviceView();
            mView.initAdapter();

            // switchCurrentCamera requests EVENT_ALL only for unexpired cameras; changeEventType
            // then requests again regardless of expiry.
            switchCurrentCamera(index,false);

            changeEventType(EventType.EVENT_ALL);
        }
    }

    /**
     * Copies every camera in sorted order and builds sortedName in the same order, so position i
     * in both lists refers to the same camera.
     */
    private void filterOwnCameraList(List<CameraDeviceInfo> cameraInfos) {

        sortedCameraInfos.clear();
        for (CameraDeviceInfo cameraDeviceInfo : cameraInfos) {
            sortedCameraInfos.add(cameraDeviceInfo);
        }

        sortedName.clear();
        for (CameraDeviceInfo cameraDeviceInfo : sortedCameraInfos) {
            sortedName.add(cameraDeviceInfo.getName());
        }
    }

    //处理接收过来的删除信息
    @Override
    public void processDeleteMessage(String srcId, String name) {
        List<CameraDeviceInfo> cameraInfos;
        if (mCameraInfo == null) {
            return;
        }

        // The list is rebuilt before checking srcId, so it already reflects the deletion.
        cameraInfos = CameraListOrderManager.getInstance().sortCameraList(DeviceManager.getInstance().getDeviceList2());
        filterOwnCameraList(cameraInfos);
        if (!srcId.equalsIgnoreCase(mCameraInfo.getSrcId())) {
            // Keeps the current camera selected by finding its new position. For example, with [A,
            // B, C] sorted, C selected and B deleted, the list becomes [A, C] and index is 1. It
            // stays 0 if no match is found.
            int index = 0;
            for (CameraDeviceInfo camera : sortedCameraInfos) {
                if (mCameraInfo.getSrcId().equalsIgnoreCase(camera.getSrcId())) {
                    index = sortedCameraInfos.indexOf(camera);
                    break;
                }
            }
            mView.initDeviceListPopWindow(sortedName, false, index);
        } else {
            // The emptiness test uses the non-private device list, while sortedCameraInfos comes
            // from getDeviceList2.
            if (DeviceManager.getInstance().getNonPrivateDevices().size() == 0) {
                mView.showEmptyViewAfterDelete();
            } else {
                switchCurrentCamera(0, false);
                mView.initDeviceListPopWindow(sortedName, true, 0);
            }
            mView.showDeviceDeletedDialog(name);
        }
        list.clear();
        list.addAll(DeviceManager.getInstance().getDeviceList2());
    }

    @Override
    public void processAddDeviceMessage() {
        // Defaults to the first camera when nothing was selected before; in that case the adapter
        // is created first.
        int index = 0;
        List<CameraDeviceInfo> cameraInfos = CameraListOrderManager.getInstance().sortCameraList(DeviceManager.getInstance().getDeviceList2());
        filterOwnCameraList(cameraInfos);
        if (mCameraInfo != null) {
            for (CameraDeviceInfo camera : sortedCameraInfos) {
                if (mCameraInfo.getSrcId().equalsIgnoreCase(camera.getSrcId())) {
                    index = sortedCameraInfos.indexOf(camera);
                    break;
                }
            }

        } else {
            mView.initAdapter();
        }
        mView.initDeviceListPopWindow(sortedName, false, index);
        list.clear();
        list.addAll(DeviceManager.getInstance().getDeviceList2());
        // Reloads events for the camera at index. It returns without effect if the sorted list is
        // empty.
        switchCurrentCamera(index, false);
    }

    @Override
    public void notifyDataChanged(List<CameraDeviceInfo> data, DataSource mSource) {
        if (data == null || data.size() == 0) {
            mView.showEmptyDeviceView();
        } else {
            // Membership change, for example snapshot [A, B] and data [A, C]: selection resets to
            // the first camera. Same members in any order, for example [B, A]: only names are
            // refreshed at currentPosition.
            if (!isEqual(list, data)) {
                initTargetDeviceEvent(0);
                mView.initDeviceListPopWindow(sortedName, true, 0);
            } else {
                List<CameraDeviceInfo> cameraInfos = CameraListOrderManager.getInstance().sortCameraList(DeviceManager.getInstance().getDeviceList2());
                filterOwnCameraList(cameraInfos);
                mView.refreshDeviceName(sortedName, currentPosition);
            }
            // The snapshot is updated only for non-empty data; an empty update leaves the old
            // snapshot in place.
            list.clear();
            list.addAll(data);
        }
    }

    /**
     * True when both lists have the same size and the second is contained in the first, judged by
     * the element type's equals. Duplicates can make unequal lists pass.
     */
    private boolean isEqual(List<CameraDeviceInfo> list, List<CameraDeviceInfo> currentList) {
        return list.size() == currentList.size() && list.containsAll(currentList);
    }

    @Override
    public void resetIndex() {
        initTargetDeviceEvent(0);
        mView.initDeviceListPopWindow(sortedName, true, 0);
    }

    @Override
    public void switchCurrentCamera(int index, boolean isTarget) {
        // With an empty list, size - 1 is -1, so any non-negative index returns here. A negative
        // index is not guarded.
        if (index > sortedCameraInfos.size() - 1) {
            return;
        }
        if (sortedCameraInfos.get(index) == null) {
            return;
        }
        currentPosition = index;
        mCameraInfo = sortedCameraInfos.get(index);
        mView.setCurrentCamera(mCameraInfo);
        mModel.setCameraInfo(mCameraInfo);
        // Switching camera always resets the filter to EVENT_ALL in both view and presenter.
        mView.filterEventType(EventType.EVENT_ALL);
        eventType = EventType.EVENT_ALL;
        // Expired cameras are selected but get no request and no loading view.
        boolean isTrial = mCameraInfo.isExpired();
        if (!isTrial) {
            // 如果未过期的话，加载数据
            mView.showLoadingView();
            mModel.requestEventData(0, EventType.EVENT_ALL);
        }
    }

    @Override
    public void changeEventType(EventType type) {
        eventType = type;
        mView.showLoadingView();
        mModel.requestEventData(0, eventType);
        mView.filterEventType(type);
    }

    @Override
    public void selectEventDay(long startTime) {
        // The start time is stored before the null check, so a later request still uses it if no
        // camera is selected yet.
        setRefreshStartTime(startTime);
        if (mCameraInfo == null) {
            return;
        }
        boolean isTrial = mCameraInfo.isExpired();
        if (!isTrial) {
            mView.showLoadingView();
            mModel.requestEventData(0, eventType);
        }
    }

    @Override
    public void setRefreshStartTime(long startTime) {
        mModel.setRefreshStartTime(startTime);
    }

    @Override
    public void deleteChooseEvent() {
        mView.showLoadingView();
        // A result code of 0 counts as success and any other code is passed to the view. A null
        // result produces no view call, so the loading view stays.
        mModel.deleteEvents(mView.getChooseEvent(), new CLRegionCallback<CloudRequestResult>() {
            @Override
            public void onDataChanged(CloudRequestResult data) {
                if (data != null) {
                    mView.showEventDeleted(data.getCode() == 0,data.getCode());
                }
            }

            @Override
            public void onDataError(int errorCode) {
                mView.showEventDeleted(false,errorCode);
            }

            @Override
            public void onDataComplete(long completeTask, long totalTask) {
            }

            @Override
            public boolean isContinue() {
                return true;
            }
        });
    }

    @Override
    public void refreshEventData() {
        mModel.requestEventData(0, eventType);
    }

    @Override
    public void loadMoreEventData() {
        mModel.requestEventData(1, eventType);
    }

    /**
     * A null list returns before the loading view is hidden.
     */
    @Override
    public void onEventDataRefreshed(List<EventInfo> events) {
        if (events == null) {
            return;
        }

        // 将加载更多的起始时间记录到Model中
        if (events.size() > 0) {
            // The last event's start time becomes the cursor that loadMoreEventData (request type
            // 1) continues from. An empty list leaves the cursor unchanged.
            mModel.setLoadMoreStartTime(events.get(events.size() - 1).getStartTime());
        }
        mView.refreshEventList(events);
        mView.hideLoadingView();
    }

    @Override
    public void onEventDataLoadMore(List<EventInfo> events) {
        if (events == null) {
            return;
        }

        // 将加载更多的起始时间记录到Model中
        if (events.size() > 0) {
            mModel.setLoadMoreStartTime(events.get(events.size() - 1).getStartTime());
        }
        mView.loadMoreEventList(events);
        mView.hideLoadingView();
    }

    @Override
    public void onEventDataCompleted() {
        mView.showCompleteReceiveDataView();
        mView.hideLoadingView();
    }

    @Override
    public void onEventDataFailed() {
        mView.showEventDataFailed();
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        /**
         * 网络恢复连接后，去掉切换Tab的禁用
         */
        if (connected) {
            // Only a reconnect is handled; losing the connection changes nothing here.
            mView.setTopTabEnableStatus(true);
        }
    }
}

/*
 * Shows the camera devices stored under the current parent MAC as a list and keeps a separate
 * header view in step by posting DataChangedEvent messages on EventBus. A refresh tap asks
 * DeviceManager for a server-side update keyed by the real user token, the store id and the
 * current refresh device model. Each list rebuild from notifyAdapter also broadcasts the rebuilt
 * list. Online, offline and add-device callbacks each let the base class act first, then ask the
 * header to update.
 */
package com.iot.industry.ui.fragment.orgipc;

import android.view.View;

import com.privivel.delegate.event.DataChangedEvent;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.widget.rv.IDeviceItem;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.data.DeviceItemCamera;
import com.iot.industry.ui.fragment.ipc.BaseIPCListFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrgIPCListFragment extends BaseIPCListFragment {

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Runs after the base setup so the base's header handling is already in place, then passes
        // false to the base header switch.
        isShowCommHeader(false, -1);
    }

    @Override
    public void handlerRefreshClick() {
        // All identifying values come from the current refresh device model in MultiDeviceManager,
        // so that model must be set before a refresh tap. The trailing 0L is passed as given.
        DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER, VirtualUserManager.getInstance().getRealUserToken(), VirtualUserManager.getInstance().getStoreId(), MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(), MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(), 0L);
        // Posted right after the server request is sent, so the header updates without waiting for
        // the refreshed data.
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_HEADER_CONTENT));

    }


    @Override
    public List<IDeviceItem> getCurrentListData() {
        List<IDeviceItem> itemModels = new ArrayList<>();
        // Devices are fetched with MultiDeviceManager's parent MAC as the lookup key. Each
        // CameraDeviceInfo is wrapped in exactly one DeviceItemCamera and keeps its order, so
        // three devices give three items.
        List<CameraDeviceInfo> devices = DeviceManager.getInstance().getDevicesByStoreId(MultiDeviceManager.getInstance().getParentMac());
        for (CameraDeviceInfo model : devices) {
            DeviceItemCamera itemModel = new DeviceItemCamera(model);
            itemModels.add(itemModel);
        }
        // Cleared with null and 0 on every rebuild.
        setOnlyNvrView(null, 0);
        return itemModels;
    }

    @Override
    public BaseIPCListFragment.PAGE_TYPE getCurrentPageType() {
        return PAGE_TYPE.IPC_LIST;
    }

    @Override
    public void notifyAdapter() {
        // The base refresh runs first. The posted event then carries a list built by a fresh
        // getCurrentListData call, so listeners such as a device-count label see the same store's
        // devices.
        super.notifyAdapter();
        //通知列表数据已更新
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_SELECT_ORG_DEVICE_NUM, getCurrentListData()));
    }

    @Override
    public void onMessageEvent(DataChangedEvent dataChangedEvent) {
        super.onMessageEvent(dataChangedEvent);
        // Event types 23 and 40 both trigger a rebuild. Every other type is left to the base
        // handler alone.
        switch (dataChangedEvent.getEventType()) {
            case 23:
                notifyAdapter();
                break;
            case 40:
                notifyAdapter();
                break;

        }
    }

    @Override
    public void onLineDevice(CameraDeviceInfo deviceInfo) {
        // The base updates the device first, then the header is asked to recompute its contents.
        super.onLineDevice(deviceInfo);
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_HEADER_CONTENT));
    }


    @Override
    public void offLineDevice(CameraDeviceInfo deviceInfo, boolean isHappenInLiveVideo) {
        super.offLineDevice(deviceInfo, isHappenInLiveVideo);
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_HEADER_CONTENT));
    }

    @Override
    public void addDevice(String deviceId) {
        super.addDevice(deviceId);
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_HEADER_CONTENT));
    }

    @Override
    public int getNoDataStr() {
        return R.string.device_list_no_device;
    }
}

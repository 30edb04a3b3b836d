/*
 * Answers the view's device lookups by delegating to the shared DeviceManager. Its constructor
 * registers it with the view through setPresenter.
 */
package com.privivel.organization.orgnode;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;

import java.util.List;

public class OrgNodeListPresenter implements OrgNodeListContract.Presenter {

    public OrgNodeListPresenter(OrgNodeListContract.View view) {
        view.setPresenter(this);
    }

    @Override
    public List<CameraDeviceInfo> gbGetDeviceListWithChild(String parentMac) {
        return DeviceManager.getInstance().getDevicesByGroup(parentMac);
    }

    @Override
    public List<CameraDeviceInfo> gbGetCurrentOrgDeviceList(String parentMac) {
        // Looks up by store id rather than by group, so the same key can yield a different list
        // than gbGetDeviceListWithChild.
        return DeviceManager.getInstance().getDevicesByStoreId(parentMac);
    }
}

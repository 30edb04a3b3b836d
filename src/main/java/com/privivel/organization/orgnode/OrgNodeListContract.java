/*
 * Pairs the organization node list view with its presenter. The presenter answers device lookups
 * keyed by a parent identifier, returning either the devices grouped under it or the devices
 * belonging to that store id.
 */
package com.privivel.organization.orgnode;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.iot.devicecomponents.CameraDeviceInfo;

import java.util.List;

public interface OrgNodeListContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {

        List<CameraDeviceInfo> gbGetDeviceListWithChild(String parentMac);

        List<CameraDeviceInfo> gbGetCurrentOrgDeviceList(String parentMac);

    }
}

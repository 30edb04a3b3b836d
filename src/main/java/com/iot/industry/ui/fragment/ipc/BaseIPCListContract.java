/*
 * Declares the view/presenter pair for the camera list pages: the presenter checks cameras for
 * firmware updates and loads device lists, and the view receives the ids that need another check,
 * along with the critical and important flags.
 */
package com.iot.industry.ui.fragment.ipc;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.iot.common.widget.rv.IDeviceItem;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.business.update.CheckCameraUpdateTask;

import java.util.ArrayList;
import java.util.List;

public interface BaseIPCListContract {
    interface View extends BaseView<BaseIPCListContract.Presenter> {

        void sendMSGCameraUpdateCheck(ArrayList<String> srcId, boolean isCriticalBugUpdate, boolean isImportantUpdate);
    }

    interface Presenter extends BasePresenter {
        void doAllCameraUpdateCheckProcess(List<IDeviceItem> deviceItems);

        CheckCameraUpdateTask.CheckCameraUpateCallback getCheckCameraUpdateCallback();

        void gbGetDeviceList(CameraDeviceInfo deviceInfo, ApiService.ApiServiceCallback callback);
    }
}
